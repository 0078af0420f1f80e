package com.atlassian.bandana;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class BandanaManager
{
    private final Map<Map.Entry<BandanaContext, String>, Object> values = new ConcurrentHashMap<>();

    public Object getValue(BandanaContext context, String key)
    {
        return values.get(Map.entry(context, key));
    }

    public void setValue(BandanaContext context, String key, Object value)
    {
        values.put(Map.entry(context, key), value);
    }
}
