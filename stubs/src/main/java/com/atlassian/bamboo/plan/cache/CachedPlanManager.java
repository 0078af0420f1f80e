package com.atlassian.bamboo.plan.cache;

import com.atlassian.bamboo.plan.PlanIdentifier;
import com.atlassian.bamboo.plan.PlanKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class CachedPlanManager
{
    private final Map<PlanKey, PlanIdentifier> plans = new ConcurrentHashMap<>();

    public void addPlan(PlanIdentifier plan)
    {
        plans.put(plan.getPlanKey(), plan);
    }

    public PlanIdentifier getPlanByKey(PlanKey planKey)
    {
        return plans.get(planKey);
    }
}
