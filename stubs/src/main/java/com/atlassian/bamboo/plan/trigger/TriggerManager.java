package com.atlassian.bamboo.plan.trigger;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class TriggerManager
{
}
