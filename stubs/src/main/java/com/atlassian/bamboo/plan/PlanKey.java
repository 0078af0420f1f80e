package com.atlassian.bamboo.plan;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public record PlanKey(String key)
{
}
