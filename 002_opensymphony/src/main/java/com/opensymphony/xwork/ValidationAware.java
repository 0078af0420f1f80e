package com.opensymphony.xwork;

/**
 * ValidationAware objects can have field and action level error messages.
 *
 *
 */
@Deprecated
public interface ValidationAware extends com.atlassian.struts.ValidationAware
{
}
