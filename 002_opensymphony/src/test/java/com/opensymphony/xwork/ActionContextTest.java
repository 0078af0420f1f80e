/*
 * Checks how the xwork ActionContext follows the xwork2 one: it wraps the map from the xwork2
 * value stack's getContext, reuses that wrapper until either context is replaced, returns a
 * context set on it directly, and gives null once the xwork2 context is cleared.
 */
package com.opensymphony.xwork;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.opensymphony.xwork2.util.ValueStack;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class ActionContextTest
{
    private Map<String, Object> stackContext = new HashMap<>();

    private void setXWork2Context()
    {
        ValueStack stack = (ValueStack) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ValueStack.class},
                (proxy, method, args) -> method.getName().equals("getContext") ? stackContext : null);
        Map<String, Object> context = new HashMap<>();
        context.put(com.opensymphony.xwork2.ActionContext.VALUE_STACK, stack);
        com.opensymphony.xwork2.ActionContext.setContext(new com.opensymphony.xwork2.ActionContext(context));
    }

    @After
    public void clear()
    {
        // Both contexts are static state, so they are cleared to keep one test's contexts out of
        // the next.
        com.opensymphony.xwork2.ActionContext.setContext(null);
        ActionContext.setContext(null);
    }

    @Test
    public void wrapsTheXWork2ValueStackContextOncePerThread()
    {
        setXWork2Context();
        ActionContext context = ActionContext.getContext();
        assertSame(stackContext, context.getContextMap());
        assertSame(context, ActionContext.getContext());

        ActionContext.setContext(null);
        ActionContext fresh = ActionContext.getContext();
        assertNotSame(context, fresh);
        ActionContext set = new ActionContext(new HashMap<>());
        ActionContext.setContext(set);
        assertSame(set, ActionContext.getContext());

        com.opensymphony.xwork2.ActionContext.setContext(null);
        assertNull(ActionContext.getContext());
        setXWork2Context();
        assertNotSame(set, ActionContext.getContext());
    }

    @Test
    public void aNewXWork2ContextOnTheSameThreadGetsANewWrapper()
    {
        setXWork2Context();
        ActionContext first = ActionContext.getContext();
        // Both proxies read the field on each call, so the new wrapper is told apart only by the
        // new xwork2 ActionContext instance.
        stackContext = new HashMap<>();
        setXWork2Context();
        assertNotSame(first, ActionContext.getContext());
        assertSame(stackContext, ActionContext.getContext().getContextMap());
    }
}
