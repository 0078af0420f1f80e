package com.atlassian.bamboo.variable;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class VariableDefinition
{
    private final String key;
    private final String value;

    public VariableDefinition(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }
}
