package com.dormelin.islamina.webservices;

import android.content.Context;
import android.util.Log;

import com.dormelin.islamina.interfaces.IResponse;
import com.dormelin.islamina.utils.Global;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one GET to a complete URL. A JSON object result goes to jsonResponse; failures go to
 * errorResponse with the HTTP status code. The JSON-object twin of PostRequestJArray.
 */
public class PostRequest {
	private Context context;
	private IResponse response;
	private String url, postParams;

	public PostRequest(Context context, IResponse response,
			String url, String postParams) {
		super();
		this.context = context;
		this.response = response;
		this.url = url;
		this.postParams = postParams;
	}

	/**
	 * Issues a GET with no body to the complete URL. The postParams value is not used here.
	 */
	public void postDataWithoutParameters1() {
		String newURL = url.replaceAll("%", "%25");
		//Async Get Request using the android-async-http library
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(Global.TIMEOUT);

		//Make a get call and get response object
		client.get(context, newURL, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject jsonResponse) {
						try {
							response.jsonResponse(jsonResponse);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
						  Throwable throwable,
						  JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.e("GET_SERVICE_FAIL", "GET_SERVICE_FAIL");
						try {
							response.errorResponse(statusCode,
									"Failure");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
						  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Log.e("GET_SERVICE_FAIL", "GET_SERVICE_FAIL");
						try {
							response.errorResponse(statusCode,
									responseString);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}
}
