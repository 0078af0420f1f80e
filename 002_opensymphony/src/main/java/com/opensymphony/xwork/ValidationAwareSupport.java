package com.opensymphony.xwork;

/**
 * Default ValidationAware implementation. Implemented in a convenient
 * accumulation style where messages can be added over time, then
 * retrieved as a collection.
 *
 *
 */
@Deprecated
public class ValidationAwareSupport extends com.atlassian.struts.ValidationAwareSupport
{
}
