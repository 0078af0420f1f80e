package com.atlassian.bamboo.deployments.execution.service;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class DeploymentExecutionService
{
}
