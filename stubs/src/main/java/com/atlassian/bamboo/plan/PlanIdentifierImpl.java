package com.atlassian.bamboo.plan;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class PlanIdentifierImpl implements PlanIdentifier
{
    private final PlanKey planKey;

    public PlanIdentifierImpl(PlanIdentifier plan)
    {
        this.planKey = plan.getPlanKey();
    }

    public PlanKey getPlanKey()
    {
        return planKey;
    }
}
