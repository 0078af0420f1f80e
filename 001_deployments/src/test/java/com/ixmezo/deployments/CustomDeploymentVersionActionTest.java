/*
 * Drives the deployment form's action against the stub services, with settings in the global
 * Bandana context and variables in environment 7, checking which variables it lists, which values
 * it offers, which template it picks and its latest-version text. DeploymentCache is one shared
 * instance, so values added to it stay for later tests in the same JVM.
 */
package com.ixmezo.deployments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.atlassian.bamboo.bandana.PlanAwareBandanaContext;
import com.atlassian.bamboo.deployments.environments.service.EnvironmentService;
import com.atlassian.bamboo.deployments.execution.service.DeploymentExecutionService;
import com.atlassian.bamboo.deployments.execution.triggering.EnvironmentTriggeringActionFactory;
import com.atlassian.bamboo.deployments.results.service.DeploymentResultService;
import com.atlassian.bamboo.deployments.versions.service.DeploymentVersionService;
import com.atlassian.bamboo.plan.trigger.TriggerManager;
import com.atlassian.bamboo.user.BambooAuthenticationContext;
import com.atlassian.bamboo.variable.VariableDefinition;
import com.atlassian.bamboo.variable.VariableDefinitionManager;
import com.atlassian.bandana.BandanaManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class CustomDeploymentVersionActionTest
{
    private final VariableDefinitionManager variables = new VariableDefinitionManager();
    private final BandanaManager settings = new BandanaManager();
    private final CustomDeploymentVersionAction action = new CustomDeploymentVersionAction(new TriggerManager(), new DeploymentExecutionService(),
            new EnvironmentService(), new DeploymentVersionService(), new BambooAuthenticationContext(), new DeploymentResultService(),
            variables, new EnvironmentTriggeringActionFactory(), settings);

    {
        action.setEnvironmentId(7L);
    }

    private void set(String name, String value)
    {
        settings.setValue(PlanAwareBandanaContext.GLOBAL_CONTEXT, "com.ixmezo.custom.deploy." + name, value);
    }

    private void environment(String key, String value)
    {
        variables.addEnvironmentVariable(7, new VariableDefinition(key, value));
    }

    private List<String> keys()
    {
        return action.getVariables().stream().map(VariableDefinition::getKey).collect(Collectors.toList());
    }

    @Test
    public void variablesFollowTheMaskAndAddGlobalsNotOverridden()
    {
        environment("app_url", "https://staging");
        environment("API_TOKEN", "t");
        // This possible-values variable, written in capitals, is left out of the list even with no
        // mask set.
        environment("CD_app_url_POSSIBLE_VALUES", "{}");
        variables.addGlobalVariable(new VariableDefinition("region", "eu"));
        variables.addGlobalVariable(new VariableDefinition("app_url", "https://global"));
        assertEquals(List.of("app_url", "API_TOKEN"), keys());
        set("mask", "[a-z_]+");
        // API_TOKEN drops out, so the mask has to match the whole key: a partial match would
        // accept its underscore.
        assertEquals(List.of("app_url"), keys());
        set("globals", "true");
        // With globals on, region follows the environment's variables, while the global app_url is
        // left out because the environment defines that key.
        assertEquals(List.of("app_url", "region"), keys());
        action.setEnvironmentId(0L);
        // Environment 0 gives no variables at all, although the manager would return both globals
        // for an environment with nothing defined.
        assertEquals(List.of(), keys());
    }

    @Test
    public void possibleValuesJoinRecentValuesDefaultsAndTheVariableSkippingMalformedJson()
    {
        DeploymentCache.getInstance().add("deploy_color", "red");
        set("defaultValues", "{\"deploy_color\": [\"green\"]}");
        environment("cd_deploy_color_possible_values", "{\"deploy_color\": [\"blue\"]}");
        // Order is the recent value from the cache, then the defaults setting, then the variable,
        // each JSON keyed by the variable name.
        assertEquals(List.of("red", "green", "blue"), action.getPossibleValues("deploy_color"));
        set("defaultValues", "not json");
        environment("cd_deploy_color_possible_values", "{\"deploy_color\": [");
        // The truncated definition joins the list beside the first, so blue still comes from the
        // first while both malformed texts add nothing.
        assertEquals(List.of("red", "blue"), action.getPossibleValues("deploy_color"));
    }

    @Test
    public void templateComesFromTheVariableElseTheDefaultsWithTheListsSeparatorWhenNoneIsGiven()
    {
        set("lists", ";");
        set("defaultValues", "{\"tier\": {\"type\": \"select\", \"values\": [\"a\"]}, \"zone\": {\"type\": \"multiselect\", \"separator\": \"|\", \"values\": [\"x\", \"y\"]}}");
        environment("cd_tier_possible_values", "{\"tier\": {\"type\": \"multiselect\", \"values\": [\"b\", \"c\"]}}");
        environment("cd_zone_possible_values", "{\"zone\": {\"type\": 5}}");
        VariableElement tier = action.getTemplate("tier");
        // The variable's template wins over the defaults, and with no separator of its own it
        // takes the lists setting.
        assertEquals(List.of("multiselect", ";", List.of("b", "c")), List.of(tier.getType(), tier.getSeparator(), tier.getValues()));
        VariableElement zone = action.getTemplate("zone");
        // A type that is a number, not a string, rejects the variable's template, so the defaults'
        // template is used with its own bar.
        assertEquals(List.of("multiselect", "|", List.of("x", "y")), List.of(zone.getType(), zone.getSeparator(), zone.getValues()));
        // A name with no template still gets an object, with a null type.
        assertNull(action.getTemplate("other").getType());
    }

    @Test
    public void latestVersionIsUnknownForAProjectWithoutVersions()
    {
        action.setProjectId(3L);
        assertEquals("unknown", action.getLatestVersion());
    }
}
