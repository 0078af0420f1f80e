package com.atlassian.bamboo.deployments.versions;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class DeploymentVersion
{
    private final long id;
    private final String name;

    public DeploymentVersion(long id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
