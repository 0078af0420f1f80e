/*
 * Deprecated empty class that declares no members of its own.
 */
package com.opensymphony.xwork;

@Deprecated
public class DefaultTextProvider
{
}
