/*
 * Two transport paths share App's HttpClient. sendHttpRequest posts the jsonString form built by
 * generateJsonStringArg and turns every failure into an empty result.
 * sendPatrolHttpMultipartRequest uploads one photo and lets every exception reach its caller.
 * Callers parse the returned text as JSON themselves and decide success from its status fields.
 */
package com.melrolix.wanda.hotel.manager;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.wanda.hotel.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the dispatcher's request text and sends synchronous requests through App's HttpClient.
 * The sending methods block, so they run on a worker thread.
 */
public class HttpManager {
	private final static String TAG = "HttpManager";

	public static String generateJsonStringArg(Map<String, String> params, String serviceName, boolean flag,
			String userAccount) {
		// The envelope, sent as the form field "jsonString":
		// {"serviceName":"<bean>.<method>","userAccount":"<account>","flag":false,"params":{"<key>":"<value>",...}}
		// The server routes by serviceName. Every param value is a string: a null value is sent
		// as "", and an empty map gives "params":{}.
		JSONObject envelopeJO = new JSONObject();
		try {
			JSONObject paramsJO = new JSONObject();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				paramsJO.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
			envelopeJO.put("serviceName", serviceName);
			envelopeJO.put("userAccount", userAccount == null ? "" : userAccount);
			envelopeJO.put("flag", flag);
			envelopeJO.put("params", paramsJO);
		} catch (JSONException e) {
			Log.e(TAG, "generateJsonStringArg失败" + e.getMessage());
		}
		return envelopeJO.toString();
	}

	/**
	 * Posts params as a UTF-8 form. Returns the body of a 200 answer, and "" for any other answer
	 * or a failure, never null.
	 */
	public static String sendHttpRequest(String url, Map<String, String> params) {
		String result = "";
		try {
			// Any exception from here on, a malformed URL included, is caught below and yields "".
			HttpPost httppost = new HttpPost(url);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			// Values are URL-encoded as UTF-8, so non-ASCII text in jsonString reaches the server
			// intact.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = App.getHttpClient().execute(httppost);
			// The body is always read, which also releases the connection.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			int statusCode = response.getStatusLine().getStatusCode();
			Log.i(TAG, "sendHttpRequest-响应码:" + statusCode);
			// For example, a 500 answer with an error page in its body still returns "", the same
			// as a network failure, so callers cannot tell the two apart from the result.
			if (statusCode == HttpStatus.SC_OK) {
				result = body;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "sendHttpRequest失败" + e.getMessage());
		}
		return result;
	}

	/**
	 * Posts params as multipart. The value under "patrolImage" or "rectifyImage" is a local photo
	 * path and goes as a file part of that name; every other entry goes as a text part. A missing
	 * photo throws FileNotFoundException. Returns the body of the answer.
	 */
	public static String sendPatrolHttpMultipartRequest(String url, Map<String, String> params) throws Exception {
		RequestParams requestParams = new RequestParams();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if ("patrolImage".equals(entry.getKey()) || "rectifyImage".equals(entry.getKey())) {
				// Checked here, so a missing photo is not half-sent before the entity fails to read it.
				File file = new File(entry.getValue());
				if (!file.exists()) {
					throw new FileNotFoundException(entry.getValue());
				}
				// A File in RequestParams is what makes the entity built below multipart, with
				// this key as the part name.
				requestParams.put(entry.getKey(), file);
			} else {
				requestParams.put(entry.getKey(), entry.getValue());
			}
		}
		// The entity reports its progress to a handler; in synchronous mode that needs no Looper.
		AsyncHttpResponseHandler progressHandler = new AsyncHttpResponseHandler();
		progressHandler.setUseSynchronousMode(true);
		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(requestParams.getEntity(progressHandler));
		// Unlike sendHttpRequest, the status code is only logged. The body of a non-200 answer is
		// still returned, and the caller then fails on its status field.
		HttpResponse response = App.getHttpClient().execute(httppost);
		String result = EntityUtils.toString(response.getEntity(), "UTF-8");
		Log.i(TAG, "sendPatrolHttpMultipartRequest-响应码:" + response.getStatusLine().getStatusCode());
		return result;
	}
}
