package com.opensymphony.webwork.dispatcher.json;

import java.util.function.Supplier;

/**
 * Thrown for malformed JSON text and for a key or index that is missing or holds another type.
 */
@Deprecated
public class JSONException extends Exception
{
    JSONException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }

    /** Runs a call into org.json, turning its unchecked exception into this one. */
    static <T> T wrap(Supplier<T> call) throws JSONException
    {
        try
        {
            return call.get();
        }
        catch (org.json.JSONException e)
        {
            throw new JSONException(e);
        }
    }
}
