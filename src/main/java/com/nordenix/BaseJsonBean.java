package com.nordenix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bean read from a JSON text.
 */
public abstract class BaseJsonBean {

    public abstract void parseJson(String jsonString);

    /**
     * The text's JSON object; an empty object when the text is null or not a JSON object.
     */
    protected JSONObject getJsonObject(String jsonString) {
        if (jsonString != null) {
            try {
                return new JSONObject(jsonString);
            } catch (JSONException e) {
                // not a JSON object: read as empty
            }
        }
        return new JSONObject();
    }
}
