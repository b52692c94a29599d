/*
 * Posts form parameters in the background and hands the reply body to an AsyncHttpAssistant on the
 * UI thread. doInBackground sends to the first URL the parameters as passed through
 * SuperRestClient.tokenForm, encoded as UTF-8, and returns the body only for 2xx replies;
 * onPostExecute calls assist with it, or cancel on any other outcome.
 */
package com.zalmetor.shangnamei.util;

import android.os.AsyncTask;

import com.zalmetor.shangnamei.htttpUtils.SuperRestClient;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * 后台以表单 POST 参数（UTF-8，已登录时加 access_token），结果交给 AsyncHttpAssistant
 */
public class AsyncHttpPostHelper extends AsyncTask<String, Void, String> {
	private List<NameValuePair> params;
	private AsyncHttpAssistant assistant;

	public AsyncHttpPostHelper(List<NameValuePair> params, AsyncHttpAssistant assistant) {
		this.params = params;
		this.assistant = assistant;
	}

	@Override
	protected String doInBackground(String... urls) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// Only urls[0] is used; further URLs passed to execute are ignored.
			HttpPost post = new HttpPost(urls[0]);
			post.setEntity(new UrlEncodedFormEntity(SuperRestClient.tokenForm(params), "UTF-8"));
			HttpResponse response = client.execute(post);
			int code = response.getStatusLine().getStatusCode();
			if (code >= 200 && code < 300) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down in finally releases the client's connections after success, errors and
			// non-2xx replies alike.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// 失败或非 2xx 时 result 为 null
		if (result != null) {
			assistant.assist(result);
		} else {
			assistant.cancel();
		}
	}
}
