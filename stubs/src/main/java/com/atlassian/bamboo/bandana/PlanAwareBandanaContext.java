package com.atlassian.bamboo.bandana;

import com.atlassian.bandana.BandanaContext;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class PlanAwareBandanaContext implements BandanaContext
{
    public static final PlanAwareBandanaContext GLOBAL_CONTEXT = new PlanAwareBandanaContext();
}
