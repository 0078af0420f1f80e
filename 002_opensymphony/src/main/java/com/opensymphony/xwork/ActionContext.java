package com.opensymphony.xwork;

import com.opensymphony.xwork2.util.ValueStack;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The action invocation context. Provides access to page context and other Servlet-related objects,
 * as well as the ValueStack.
 *
 */
@Deprecated
public class ActionContext extends com.opensymphony.xwork2.ActionContext
{
    public static final String DEV_MODE = "__devMode";

    private static final Logger log = Logger.getLogger(ActionContext.class);

    private static final ThreadLocal<ActionContext> actionContextThreadLocal = new ThreadLocal<ActionContext>();

    private static final ThreadLocal<com.opensymphony.xwork2.ActionContext> superContextThreadLocal = new ThreadLocal<com.opensymphony.xwork2.ActionContext>();

    @Deprecated
    public ActionContext(Map context)
    {
        super(context);
    }

    @Deprecated
    public synchronized static ActionContext getContext()
    {
        // Logged on every call; only at DEBUG does the log carry a stack trace showing the caller.
        String message = "Detected a call to obsolete XWork1 ActionContext. Set log level to DEBUG on " + ActionContext.class.getCanonicalName() + " to find out where the call came from";
        if (log.isDebugEnabled())
        {
            log.debug(message, new Throwable());
        }
        else
        {
            log.info(message);
        }

        com.opensymphony.xwork2.ActionContext superContext = getSuperContext();

        // When this thread has no XWork2 context, the stale XWork1 mapping is dropped so a later
        // call cannot return it.
        if (superContext == null)
        {
            // The underlying XWork2 ActionContext has been removed for this thread, so remove any mapping to an old
            // ActionContext
            actionContextThreadLocal.remove();
            superContextThreadLocal.remove();
            return null;
        }

        ActionContext actionContext = actionContextThreadLocal.get();
        // Built lazily and cached, so repeated calls return the same wrapper while the thread keeps
        // the same XWork2 context; a new XWork2 context (a new request on a pooled thread) gets a new one.
        if (actionContext == null || superContextThreadLocal.get() != superContext)
        {
            ValueStack vs = superContext.getValueStack();

            // Reuses the context map of the XWork2 value stack
            actionContext = new ActionContext(vs.getContext());
            actionContextThreadLocal.set(actionContext);
            superContextThreadLocal.set(superContext);
        }

        return actionContext;
    }

    @Deprecated
    public synchronized static void setContext(ActionContext actionContext)
    {
        // Passing null clears this thread's mapping instead of storing null.
        if (actionContext != null)
        {
            actionContextThreadLocal.set(actionContext);
            superContextThreadLocal.set(getSuperContext());
        }
        else
        {
            actionContextThreadLocal.remove();
            superContextThreadLocal.remove();
        }
    }

    private static com.opensymphony.xwork2.ActionContext getSuperContext()
    {
        return com.opensymphony.xwork2.ActionContext.getContext();
    }
}
