package com.zalmetor.shangnamei;

import com.zalmetor.shangnamei.base.BaseApplication;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.security.TripleDES;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class InfraTest extends AppTest {

	@Test
	public void tripleDesDecryptsWhatItEncrypts() {
		String secret = TripleDES.encryptIfNotEmptyStr("尚 token 123");
		assertNotEquals("尚 token 123", secret);
		assertEquals("尚 token 123", TripleDES.decryptIfNotEmptyStr(secret));
		assertEquals("", TripleDES.decryptIfNotEmptyStr("not base64 at all"));
	}

	@Test
	public void decodeUnicodeKeepsTheJsonValid() {
		assertEquals("{\"name\":\"美甲\",\"q\":\"a\\u0022b\"}",
				UrlCommon.decodeUnicode("{\"name\":\"\\u7f8e\\u7532\",\"q\":\"a\\u0022b\"}"));
	}

	@Test
	public void theStoredTokenStaysOutOfTheUrl() {
		SharedPreferencesUtil sp = new SharedPreferencesUtil(BaseApplication.getInstance());
		sp.saveString("access_token", "abc");
		sp.saveLong("access_token_time", System.currentTimeMillis());
		assertEquals(System.getProperty("shangnamei.server") + "/Home/Store/index",
				UrlCommon.getInstance().getToken(UrlCommon.storeUrl));
	}

	@Test
	public void postHelperPostsItsPairsAndHandsOnTheBody() {
		final List<String> got = new ArrayList<String>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", "13912345678"));
		new AsyncHttpPostHelper(params, recorder(got)).execute(UrlCommon.getInstance().getToken(UrlCommon.smsUrl));
		waitFor(() -> !got.isEmpty());
		assertEquals("\"send\"", got.get(0));
		assertTrue(stubserver.StubServer.log().contains("13912345678"));
	}

	@Test
	public void postHelperCancelsWhenTheServerCannotBeReached() {
		final List<String> got = new ArrayList<String>();
		new AsyncHttpPostHelper(new ArrayList<NameValuePair>(), recorder(got)).execute("http://127.0.0.1:1/x");
		waitFor(() -> !got.isEmpty());
		assertEquals("cancel", got.get(0));
	}

	private static AsyncHttpAssistant recorder(final List<String> got) {
		return new AsyncHttpAssistant() {
			public void assist(String result) {
				got.add(result);
			}

			public void cancel() {
				got.add("cancel");
			}
		};
	}
}
