/*
 * Sends JSON requests with the android-async-http client and passes each parsed JSON array, or a
 * failure, to an IResponseJArray callback. The constructor fixes the context, callback, relative
 * URL and body string. postData POSTs that body under Constants.BASE_URL, and
 * postDataWithoutParameters sends a GET with no body. Both return at once; the result arrives
 * later through the handler overrides, which report every failure through errorResponse with a
 * status code and a message.
 */
package com.dormelin.islamina.webservices;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRequestJArray {
	private Context context;
	private IResponseJArray response;
	private String relativeUrl, postParams;
	private int repeatCount = 0;
	
	
	public PostRequestJArray(Context context, IResponseJArray response,
			String relativeUrl, String postParams) {
		super();
		this.context = context;
		this.response = response;
		this.relativeUrl = relativeUrl;
		this.postParams = postParams;
	}

	public void postData() {
		try {
			// The body string is sent as-is in UTF-8 and is not checked as JSON here.
			StringEntity ent = new StringEntity(postParams, "application/json", "UTF-8");
			ent.setContentType(new BasicHeader("Content-Type", "application/json"));

			//Async Post Request using the android-async-http library
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(Global.TIMEOUT);	//Provide Timeout
			client.addHeader("Content-Type", "application/json");

			//Make a post call and get response object
			client.post(context, Constants.BASE_URL + relativeUrl, ent,
					"application/json", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray jsonResponse) {
							try {
								response.jsonResponse(jsonResponse);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// JSONObject.getJSONArray(""); without any param value.
						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  JSONObject json) {
							// A top-level object is accepted only if this array lookup succeeds;
							// otherwise the JSONException becomes a failure.
							try {
								response.jsonResponse(json.getJSONArray(""));
							} catch (JSONException e) {
								e.printStackTrace();
								// Passing the JSONObject selects the object overload, so the
								// caller gets errorResponse with "Failure".
								onFailure(statusCode, headers, e, json);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.e("POST_SERVICE_FAIL", "POST_SERVICE_FAIL");
							try {
								response.errorResponse(statusCode,
										"Failure");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								JSONArray errorResponse) {
							// The cast picks the JSONObject overload, because a bare null would
							// match both overloads; array error bodies are therefore reported like
							// object ones.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							Log.e("POST_SERVICE_FAIL", "POST_SERVICE_FAIL");
							try {
								response.errorResponse(statusCode,
										responseString);
							} catch (Exception e) {
								e.printStackTrace();
								// The toast appears only when the callback itself throws, so the
								// user still sees the service error text.
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.service_error_message),
										Toast.LENGTH_SHORT).show();
							}
						}

					});

		} catch (UnsupportedEncodingException e) {
			// If the entity cannot be built, no request is sent and the callback is never called.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sends a GET. When isCompleteUrl is true, relativeUrl is the whole address and BASE_URL is
	 * not prepended.
	 */
	public void postDataWithoutParameters( boolean isCompleteUrl) {
		// Each percent sign is escaped, e.g. "q=50%" becomes "q=50%25", so the server gets a
		// literal percent rather than the start of an escape.
		String newURL = Constants.BASE_URL + relativeUrl.replaceAll("%", "%25");
		if(isCompleteUrl)
			newURL = relativeUrl.replaceAll("%", "%25");
		//Async Get Request using the android-async-http library
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(Global.TIMEOUT);
		
		//Make a get call and get response object
		client.get(context, newURL, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONArray jsonResponse) {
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
						Log.e("POST_SERVICE_FAIL", "POST_SERVICE_FAIL");
						try {
							response.errorResponse(statusCode,
									"Failure");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Unlike postData, an exception from the callback here is only printed, and no
					// toast is shown.
					@Override
					public void onFailure(int statusCode, Header[] headers,
						  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Log.e("POST_SERVICE_FAIL", "POST_SERVICE_FAIL");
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
