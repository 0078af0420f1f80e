package com.atlassian.plugin.spring.scanner.annotation.component;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public @interface Scanned
{
}
