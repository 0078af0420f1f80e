/*
 * Holds variables only in memory, with no persistence, whereas Bamboo keeps variable definitions
 * in its database.
 */
package com.atlassian.bamboo.variable;

import com.atlassian.bamboo.plan.PlanIdentifier;
import com.atlassian.bamboo.plan.PlanKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class VariableDefinitionManager
{
    private final Map<Long, List<VariableDefinition>> environmentVariables = new ConcurrentHashMap<>();
    private final Map<PlanKey, List<VariableDefinition>> planVariables = new ConcurrentHashMap<>();
    private final List<VariableDefinition> globalVariables = new CopyOnWriteArrayList<>();

    public void addEnvironmentVariable(long environmentId, VariableDefinition variable)
    {
        environmentVariables.computeIfAbsent(environmentId, id -> new CopyOnWriteArrayList<>()).add(variable);
    }

    public void addPlanVariable(PlanKey planKey, VariableDefinition variable)
    {
        planVariables.computeIfAbsent(planKey, key -> new CopyOnWriteArrayList<>()).add(variable);
    }

    public void addGlobalVariable(VariableDefinition variable)
    {
        globalVariables.add(variable);
    }

    public List<VariableDefinition> getDeploymentEnvironmentVariables(long environmentId)
    {
        return new ArrayList<>(environmentVariables.getOrDefault(environmentId, List.of()));
    }

    /** The global variables whose key the environment does not define. */
    public List<VariableDefinition> getGlobalNotOverriddenEnvironmentVariables(long environmentId)
    {
        Set<String> overridden = getDeploymentEnvironmentVariables(environmentId).stream().map(VariableDefinition::getKey).collect(Collectors.toSet());
        return globalVariables.stream().filter(v -> !overridden.contains(v.getKey())).collect(Collectors.toList());
    }

    public List<VariableDefinition> getPlanVariables(PlanIdentifier plan)
    {
        return new ArrayList<>(planVariables.getOrDefault(plan.getPlanKey(), List.of()));
    }

    public List<VariableDefinition> getGlobalVariables()
    {
        return new ArrayList<>(globalVariables);
    }
}
