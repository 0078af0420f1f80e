package com.opensymphony.xwork2;

/**
 * ValidationAware objects can have field and action level error messages.
 *
 *
 */
@Deprecated
public interface ValidationAware extends com.atlassian.struts.ValidationAware
{
}
