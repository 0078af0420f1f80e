package com.atlassian.struts;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public class ValidationAwareSupport extends com.opensymphony.xwork2.ValidationAwareSupport implements ValidationAware
{
}
