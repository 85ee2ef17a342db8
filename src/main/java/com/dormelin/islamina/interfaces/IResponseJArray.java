package com.dormelin.islamina.interfaces;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Result of a request whose answer is a JSON array (see webservices.PostRequestJArray).
 */
public interface IResponseJArray {
    void jsonResponse(JSONArray result) throws JSONException;

    void errorResponse(int statusCode, String error);
}
