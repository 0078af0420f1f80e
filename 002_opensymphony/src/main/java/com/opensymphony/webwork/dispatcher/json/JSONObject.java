/*
 * Wraps an org.json object, passing each call through JSONException.wrap so malformed text and
 * missing or mistyped keys come out as the checked exception.
 */
package com.opensymphony.webwork.dispatcher.json;

/**
 * A JSON object, handing on to org.json.
 */
@Deprecated
public class JSONObject
{
    private final org.json.JSONObject json;

    /**
     * Private, so getJSONObject wraps the nested org.json value directly instead of parsing it
     * again.
     */
    private JSONObject(org.json.JSONObject json)
    {
        this.json = json;
    }

    public JSONObject(String text) throws JSONException
    {
        this(JSONException.wrap(() -> new org.json.JSONObject(text)));
    }

    public JSONObject getJSONObject(String key) throws JSONException
    {
        return new JSONObject(JSONException.wrap(() -> json.getJSONObject(key)));
    }

    public JSONArray getJSONArray(String key) throws JSONException
    {
        return new JSONArray(JSONException.wrap(() -> json.getJSONArray(key)));
    }

    public String getString(String key) throws JSONException
    {
        return JSONException.wrap(() -> json.getString(key));
    }
}
