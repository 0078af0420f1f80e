package com.atlassian.bamboo.deployments.environments.service;

import com.atlassian.bamboo.deployments.environments.Environment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class EnvironmentService
{
    private final Map<Long, Environment> environments = new ConcurrentHashMap<>();

    public void addEnvironment(Environment environment)
    {
        environments.put(environment.getId(), environment);
    }

    public Environment getEnvironment(long environmentId)
    {
        return environments.get(environmentId);
    }
}
