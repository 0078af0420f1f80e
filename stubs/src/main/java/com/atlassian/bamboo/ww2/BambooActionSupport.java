package com.atlassian.bamboo.ww2;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class BambooActionSupport
{
    public String doDefault() throws Exception
    {
        return "input";
    }
}
