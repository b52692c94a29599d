/*
 * Sends the app's requests through one shared AsyncHttpClient. The get and post overloads join
 * BASE_API and a relative path, add the stored access_token as a request parameter, and hand the
 * reply to the caller's handler. Before each request is built, getAbsoluteUrl re-applies the
 * timeout and connection limit and calls getToken. getToken starts refreshToken when isOverdue
 * finds the stored token more than 110 minutes old. The static isRefreshingToken flag suppresses
 * that check: postWithoutRefresh sets it, and the refresh callback's onCloseConnection clears it.
 */
package com.zalmetor.shangnamei.htttpUtils;

import android.content.Context;
import android.util.Log;

import com.zalmetor.shangnamei.base.BaseApplication;
import com.zalmetor.shangnamei.model.RefreshToken;
import com.zalmetor.shangnamei.tool.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器Rest Api工具 Rest Client <br/>
 * 注意：使用AsyncHttpClient的方法都是异步的，也就是说会开启一个其他的线程去执行我们的请求，而且提供了回调实现，可以在发现回调中处理服务器返回的数据
 * @see com.loopj.android.http.RequestParams
 */

public class SuperRestClient {
	// 服务器地址: 系统属性 shangnamei.server
	public static final String BASE_API = System.getProperty("shangnamei.server", "http://203.0.113.10");
	/**
	 * Shared by every method here, so a timeout, connection limit or cookie store set on it
	 * applies to all later requests from any caller.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * While true, getToken skips the expiry check; only postWithoutRefresh sets it and only the
	 * refresh callback's onCloseConnection clears it.
	 */
	private static boolean isRefreshingToken = false;

	/**
	 * Returns the shared client itself, so any setting changed on it also changes every request
	 * this class sends.
	 */
	public static AsyncHttpClient getIntance() {
		return client;
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		// Java evaluates getAbsoluteUrl first, so tokenParams reads the token after any refresh
		// has been started; it adds access_token into the caller's own params object.
		client.get(getAbsoluteUrl(url), tokenParams(params), responseHandler);
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		// With no caller params, tokenParams creates a RequestParams only when a token is stored;
		// otherwise null is passed on.
		client.get(getAbsoluteUrl(url), tokenParams(null), responseHandler);
	}
	
	/**
	 * Unlike the other methods, the url is used exactly as given: no BASE_API prefix, no
	 * access_token and no expiry check.
	 */
	public static void getWeb(Context context,String url, RequestParams params,
	AsyncHttpResponseHandler responseHandler) {
		client.get(context,url, params, responseHandler);
		
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), tokenParams(params), responseHandler);

	}
	
	public static void post(Context context,String url, RequestParams params,
			TextHttpResponseHandler textHttpResponseHandler) {

		// Logs the cookie names in the store the client currently uses, to compare with the log
		// after the store is replaced.
		CookieStore cookies = (CookieStore) client.getHttpContext()
				.getAttribute(ClientContext.COOKIE_STORE);
		if (cookies != null) {
			for (Cookie c : cookies.getCookies())
				Log.d("main before ~~", c.getName());
		} else {
			Log.d("main  before~~", "cookies is null");
		}

		// Installs a new PersistentCookieStore bound to this context on the shared client, so this
		// request and every later one from any method here use it.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		// 添加到httpClient中
		client.setCookieStore(myCookieStore);

		CookieStore cookies1 = (CookieStore) client.getHttpContext()
				.getAttribute(ClientContext.COOKIE_STORE);
		if (cookies1 != null) {
			for (Cookie c : cookies1.getCookies())
				Log.d("main after ~~", c.getName());
		} else {
			Log.d("main  after~~", "cookies is null");
		}
		// The only post overload here that passes the context on to the client along with the
		// request.
		client.post(context, getAbsoluteUrl(url), tokenParams(params), textHttpResponseHandler);
	}

	public static void post(String urlString, RequestParams params,
			TextHttpResponseHandler textHttpResponseHandler) {
		client.post(getAbsoluteUrl(urlString), tokenParams(params), textHttpResponseHandler);
	}

	public static void postWithoutRefresh(String urlString, RequestParams params,
			TextHttpResponseHandler textHttpResponseHandler) {
		// The flag stays set after this call, so later requests from every method skip the expiry
		// check until a refresh's onCloseConnection clears it.
		isRefreshingToken = true;
		client.post( getAbsoluteUrl(urlString), tokenParams(params), textHttpResponseHandler);
	}

	public static void get(String urlString, RequestParams params,
			TextHttpResponseHandler textHttpResponseHandler) {
		client.get(getAbsoluteUrl(urlString), tokenParams(params),
				textHttpResponseHandler);
	}

	public static void get(String urlString,
			TextHttpResponseHandler textHttpResponseHandler) {
		client.get(getAbsoluteUrl(urlString), tokenParams(null), textHttpResponseHandler);
	}
	
	public static void post(String urlString,
			TextHttpResponseHandler textHttpResponseHandler) {
		client.post(getAbsoluteUrl(urlString), tokenParams(null), textHttpResponseHandler);
	}

	/**
	 * Sends exactly the same request as post(urlString, handler).
	 */
	public static void post(
			Context context, String urlString,
			TextHttpResponseHandler textHttpResponseHandler) {
		client.post(getAbsoluteUrl(urlString), tokenParams(null), textHttpResponseHandler);
		
	}



	/**
	 * Re-applies a 60-second timeout and a limit of 8 connections on every call. It then joins
	 * BASE_API and the path with no slash added between them, so a path "/x" gives BASE_API +
	 * "/x".
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		client.setTimeout(60 * 1000);// 设置连接超时
		client.setMaxConnections(8);
		// getToken may start a refresh but always returns the url unchanged.
		return getToken((BASE_API + relativeUrl));
	}

	/** 过期时刷新token; access_token 不放进地址, 由 tokenParams / tokenForm 放进请求参数 */
	public static String getToken(String url) {
		// isRefreshingToken 为 true 时不刷新token
		if (!isRefreshingToken && isOverdue()) {
			// The new token is stored only when the callback's onSuccess runs, through
			// saveTokenInfo; tokenParams picks up whatever token is stored at the moment it is
			// called.
			refreshToken();// 刷新token
			Log.i("测试", "进入刷新token！");
		}
		return url;
	}

	/** 已登录时把 access_token 加进请求参数 (POST 时在请求体里) */
	public static RequestParams tokenParams(RequestParams params) {
		// Read on every call, so a token saved by refreshToken is used by the next request built
		// after the save.
		String token = BaseApplication.getInstance().getUserInfo().getAccess_token();
		if (StringUtils.notEmpty(token)) {
			// Creates params only when there is a token to add; with no token a null params is
			// returned as null.
			if (params == null) params = new RequestParams();
			// Written into the caller's RequestParams object, not into a copy.
			params.put("access_token", token);
		}
		return params;
	}

	/** 已登录时把 access_token 加进表单参数 (AsyncHttpPostHelper 的请求体) */
	public static List<NameValuePair> tokenForm(List<NameValuePair> params) {
		// Copies the list so the caller's form is left unchanged; a null list makes the ArrayList
		// constructor throw NullPointerException.
		List<NameValuePair> form = new ArrayList<NameValuePair>(params);
		String token = BaseApplication.getInstance().getUserInfo().getAccess_token();
		if (StringUtils.notEmpty(token)) form.add(new BasicNameValuePair("access_token", token));
		return form;
	}

	/** token是否过期 */
	public static boolean isOverdue() {
		boolean overdue = false;
		long nowTime = System.currentTimeMillis();
		long tokenTime = BaseApplication.getInstance().getUserInfo()
				.getAccess_token_time();
		// When the stored time fails notEmpty, overdue stays false and no refresh is started.
		if (StringUtils.notEmpty(tokenTime)) {
			// The times are in milliseconds and are truncated to whole seconds and then whole
			// minutes. A token saved 111 minutes ago gives 6660 / 60 = 111 > 110, so it is
			// overdue. One saved 110 minutes 59 seconds ago gives 6659 / 60 = 110, so it is not.
			if ((nowTime / 1000 - tokenTime / 1000) / 60 > 110) { // 超过110分钟视为过期
				overdue = true;
			} else {
				overdue = false;
			}
		}
		return overdue;
	}

	/**
	 * 刷新token并保存
	 */
	public static void refreshToken() {

		// The refresh token is read once, here, and sent with APIClient.refreshToken; the result
		// is handled in the callback below.
		String refresh_token = BaseApplication.getInstance().getUserInfo()
				.getRefresh_token();
		// 重新获取token
		APIClient.refreshToken(refresh_token,
                new APIClient.ClientCallback() {



			@Override
			public void onPreConnection() {

			}

			@Override
			public void onSuccess(Object data) {
				// data must be a RefreshToken, or the cast throws ClassCastException inside the
				// callback.
				RefreshToken token = (RefreshToken) data;
				Log.i("测试", "刷新token成功");
				// 更新保存token信息
				BaseApplication.getInstance().saveTokenInfo(token);
			}

			@Override
			public void onError(Object data) {

			}

			@Override
			public void onException(Exception e) {

			}

			@Override
			public void onFailure(String msg) {

			}

			@Override
			public void onCloseConnection() {
				isRefreshingToken = false; // 刷新结束, 以后过期还要再刷新
			}

		});
	}



}
