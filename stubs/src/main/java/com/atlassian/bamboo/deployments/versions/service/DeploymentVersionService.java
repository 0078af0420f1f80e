/*
 * Keeps versions only in memory, per project and in the order added, whereas Bamboo stores
 * deployment versions in its database.
 */
package com.atlassian.bamboo.deployments.versions.service;

import com.atlassian.bamboo.deployments.versions.DeploymentVersion;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class DeploymentVersionService
{
    private final Map<Long, List<DeploymentVersion>> versions = new ConcurrentHashMap<>();

    /** Versions are added oldest first. */
    public void addVersion(long projectId, DeploymentVersion version)
    {
        versions.computeIfAbsent(projectId, id -> new CopyOnWriteArrayList<>()).add(version);
    }

    public List<DeploymentVersion> searchVersionsByName(long projectId, String text)
    {
        return versions.getOrDefault(projectId, List.of()).stream().filter(v -> v.getName().contains(text)).collect(Collectors.toList());
    }

    public DeploymentVersion getLatestVersionForProject(long projectId)
    {
        List<DeploymentVersion> all = versions.getOrDefault(projectId, List.of());
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }
}
