package com.dormelin.islamina.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a request whose answer is a JSON object (see webservices.PostRequest).
 */
public interface IResponse {
    void jsonResponse(JSONObject result) throws JSONException;

    void errorResponse(int statusCode, String error);
}
