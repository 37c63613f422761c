/*
 * All requests funnel into execute. It builds a fresh DefaultHttpClient for each call with
 * 30-second connect and read timeouts, reads the whole body as UTF-8 text, and shuts the client
 * down afterwards. GetData sends a GET and PostData sends a JSON body. The FromUrl variants send
 * form-encoded pairs through postForm to the coupon and social-media endpoints under
 * GlobalData.serverName. Nothing is kept between calls.
 */
package com.ixnora.floridakeys.network;

import android.util.Log;

import com.ixnora.floridakeys.util.GlobalData;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONStringer;

import java.util.ArrayList;

/**
 * Blocking calls to the web service. Each returns the body of the answer (whatever its status),
 * or null when the request could not be made or read. Call them off the main thread.
 */
public class Webservice {

	private static final String TAG = "Webservice";
	/**
	 * Ends in "?" and is joined straight onto serverName; the shop and user ids travel in the POST
	 * body, not in the query.
	 */
	private static final String couponApi = "api/couponapi.php?";
	private static final int TIMEOUT_MS = 30000;

	public static String GetData(String url) {
		return execute(new HttpGet(url));
	}

	public static String PostData(String url, JSONStringer json) {
		try {
			HttpPost httppost = new HttpPost(url);
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");
			// Marks the body as JSON; the entity was built to encode the text as UTF-8.
			entity.setContentType("application/json");
			httppost.setEntity(entity);
			return execute(httppost);
		} catch (Exception e) {
			Log.e(TAG, "POST " + url + " failed: " + e);
			return null;
		}
	}

	/** The shop's coupons for this user, from the coupon API. */
	public static String FromUrl(String shopid, String userid) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("shopid", shopid));
		nameValuePairs.add(new BasicNameValuePair("userid", userid));
		// The two ids are sent as form fields in the body, for example shopid=3&userid=7.
		return postForm(GlobalData.serverName + couponApi, nameValuePairs);
	}

	/** The social media post of a feedback. */
	public static String FromUrl(ArrayList<NameValuePair> nameValuePairs) {
		return postForm(GlobalData.serverName + GlobalData.Facebook, nameValuePairs);
	}

	/** The shop's own social media post of a feedback. */
	public static String FromUrl_shop(ArrayList<NameValuePair> nameValuePairs) {
		return postForm(GlobalData.serverName + GlobalData.Facebook_shop, nameValuePairs);
	}

	private static String postForm(String url, ArrayList<NameValuePair> nameValuePairs) {
		try {
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			return execute(httppost);
		} catch (Exception e) {
			Log.e(TAG, "POST " + url + " failed: " + e);
			return null;
		}
	}

	private static String execute(HttpUriRequest request) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpParams params = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
			HttpResponse response = httpclient.execute(request);
			// The body is returned for any status, so an error page comes back as text and the
			// caller must judge it by its content.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, request.getMethod() + " " + request.getURI() + " failed: " + e);
			return null;
		} finally {
			// Runs on success and on failure, releasing the connections of the client that this
			// call made for itself.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
