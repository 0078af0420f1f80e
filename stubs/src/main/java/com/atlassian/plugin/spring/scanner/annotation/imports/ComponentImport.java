package com.atlassian.plugin.spring.scanner.annotation.imports;

/** Stand-in for the host's API (the CI server), which no registry serves: only what the plug-in calls. */
public @interface ComponentImport
{
}
