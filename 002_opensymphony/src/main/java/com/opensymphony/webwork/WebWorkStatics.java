/*
 * Old WebWork name that inherits every constant unchanged from StrutsStatics.
 */
package com.opensymphony.webwork;

import org.apache.struts2.StrutsStatics;

@Deprecated
public interface WebWorkStatics extends StrutsStatics
{
}
