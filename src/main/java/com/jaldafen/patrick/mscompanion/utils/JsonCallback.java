/*
 * Callbacks through which PostJsonTask reports a parsed response, a success, or an error code with
 * the raw text.
 */
package com.jaldafen.patrick.mscompanion.utils;

import org.json.JSONObject;

public interface JsonCallback {
    public void onResponse(JSONObject result);

    public void onError(int resultCode, String rawResponse);

    public void onSuccess(JSONObject result);

}
