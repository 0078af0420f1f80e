/*
 * Drives the run form's action with one plan's variables on the stub managers, checking that it
 * lists nothing until a build key names the plan, then the plan's own variables, and with globals
 * on every global as well.
 */
package com.ixmezo.deployments;

import static org.junit.Assert.assertEquals;

import com.atlassian.bamboo.bandana.PlanAwareBandanaContext;
import com.atlassian.bamboo.plan.PlanKey;
import com.atlassian.bamboo.plan.PlanKeys;
import com.atlassian.bamboo.plan.cache.CachedPlanManager;
import com.atlassian.bamboo.plan.trigger.TriggerManager;
import com.atlassian.bamboo.user.BambooAuthenticationContext;
import com.atlassian.bamboo.variable.VariableDefinition;
import com.atlassian.bamboo.variable.VariableDefinitionManager;
import com.atlassian.bandana.BandanaManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class CustomRunSetupFormTest
{
    @Test
    public void planVariablesWithAllGlobalsAndTheirValues()
    {
        VariableDefinitionManager variables = new VariableDefinitionManager();
        BandanaManager settings = new BandanaManager();
        CachedPlanManager plans = new CachedPlanManager();
        CustomRunSetupForm action = new CustomRunSetupForm(new TriggerManager(), new BambooAuthenticationContext(), variables, settings, plans);
        PlanKey plan = PlanKeys.getPlanKey("SHOP-BUILD");
        // The lambda serves as the PlanIdentifier, whose one method returns the key.
        plans.addPlan(() -> plan);
        variables.addPlanVariable(plan, new VariableDefinition("branch", "main"));
        variables.addPlanVariable(plan, new VariableDefinition("cd_branch_possible_values", "{\"branch\": [\"develop\"]}"));
        variables.addPlanVariable(plan, new VariableDefinition("cd_stage_possible_values", "{\"stage\": {\"type\": \"select\", \"separator\": \",\", \"values\": [\"qa\"]}}"));
        variables.addGlobalVariable(new VariableDefinition("branch", "global"));

        assertEquals(List.of(), action.getVariables());
        action.setBuildKey("SHOP-BUILD");
        // Only main: the two possible-values variables are left out of the list.
        assertEquals(List.of("main"), action.getVariables().stream().map(VariableDefinition::getValue).collect(Collectors.toList()));
        settings.setValue(PlanAwareBandanaContext.GLOBAL_CONTEXT, "com.ixmezo.custom.deploy.globals", "true");
        // Unlike the deployment form, the global branch is added even though the plan defines
        // branch.
        assertEquals(List.of("main", "global"), action.getVariables().stream().map(VariableDefinition::getValue).collect(Collectors.toList()));
        // develop comes from the plan's possible-values variable; no defaults are set.
        assertEquals(List.of("develop"), action.getPossibleValues("branch"));
        VariableElement stage = action.getTemplate("stage");
        // The stage template comes from its possible-values variable alone; no stage variable is
        // needed.
        assertEquals(List.of("select", ",", List.of("qa")), List.of(stage.getType(), stage.getSeparator(), stage.getValues()));
    }
}
