package com.atlassian.bamboo.deployments.results;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class DeploymentResult
{
    private final String deploymentVersionName;
    private final String deploymentState;

    public DeploymentResult(String deploymentVersionName, String deploymentState)
    {
        this.deploymentVersionName = deploymentVersionName;
        this.deploymentState = deploymentState;
    }

    public String getDeploymentVersionName()
    {
        return deploymentVersionName;
    }

    public String getDeploymentState()
    {
        return deploymentState;
    }
}
