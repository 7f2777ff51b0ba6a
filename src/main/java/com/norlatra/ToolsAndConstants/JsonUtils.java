/*
 * Returns the error code string from a response shaped as {"apiError": {"Code": ...}}, throwing
 * JSONException when the text is not JSON or either key is absent.
 */
package com.norlatra.ToolsAndConstants;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {

    public static String getErrorCodeInResponce(String responce) throws JSONException {
        JSONObject jsonObject = new JSONObject(responce);
        jsonObject = jsonObject.getJSONObject(JsonConstants.ERROR_OBJECT);
        return jsonObject.getString(JsonConstants.ERROR_CODE);
    }

}
