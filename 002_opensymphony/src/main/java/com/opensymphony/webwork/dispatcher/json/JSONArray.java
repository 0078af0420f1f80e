/*
 * Wraps an org.json array; getString reports a missing index or a value that is not a string as
 * the checked JSONException.
 */
package com.opensymphony.webwork.dispatcher.json;

/**
 * A JSON array, handing on to org.json.
 */
@Deprecated
public class JSONArray
{
    private final org.json.JSONArray json;

    JSONArray(org.json.JSONArray json)
    {
        this.json = json;
    }

    public int length()
    {
        return json.length();
    }

    public String getString(int index) throws JSONException
    {
        return JSONException.wrap(() -> json.getString(index));
    }
}
