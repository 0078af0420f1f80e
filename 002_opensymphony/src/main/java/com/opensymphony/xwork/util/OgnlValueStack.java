/*
 * Deprecated type used in TextProvider signatures; both constructors throw
 * UnsupportedOperationException, so no instance can be built.
 */
package com.opensymphony.xwork.util;

@Deprecated
public class OgnlValueStack
{
    public OgnlValueStack()
    {
        throw new UnsupportedOperationException();
    }

    public OgnlValueStack(OgnlValueStack vs)
    {
        throw new UnsupportedOperationException();
    }

}
