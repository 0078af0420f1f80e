package com.atlassian.bamboo.deployments.results.service;

import com.atlassian.bamboo.deployments.results.DeploymentResult;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class DeploymentResultService
{
    private final Map<Long, List<DeploymentResult>> results = new ConcurrentHashMap<>();

    /** Results are added oldest first. */
    public void addResult(long environmentId, DeploymentResult result)
    {
        results.computeIfAbsent(environmentId, id -> new CopyOnWriteArrayList<>()).add(0, result);
    }

    /** Newest first, from offset, at most max. */
    public List<DeploymentResult> getDeploymentResultsForEnvironment(long environmentId, int offset, int max)
    {
        return results.getOrDefault(environmentId, List.of()).stream().skip(offset).limit(max).collect(Collectors.toList());
    }
}
