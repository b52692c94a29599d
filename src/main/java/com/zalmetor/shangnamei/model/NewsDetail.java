/*
 * Single news detail model with title, time, body, image and an optional video URL, parsed from
 * the object under the reply's data key.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmetor.shangnamei.base.BaseEntity;

import java.util.List;

import org.json.JSONObject;

/**
 * 资讯详情 (videourl 为空时没有视频)
 */
public class NewsDetail implements BaseEntity<NewsDetail> {
	private static final long serialVersionUID = 8051582588972727862L;

	private String title;
	private String create_time;
	private String detail;
	private String image;
	/**
	 * StringUtils.empty covers both ways of having no video: a missing key, which leaves null, and
	 * an empty string.
	 */
	private String videourl;

	public String getTitle() {
		return title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getDetail() {
		return detail;
	}

	public String getImage() {
		return image;
	}

	public String getVideourl() {
		return videourl;
	}

	@Override
	public List<NewsDetail> jsonString2EntityArray(String jsonString) throws Exception {
		return null;
	}

	@Override
	public NewsDetail jsonString2Entity(String jsonString) throws Exception {
		// Same path as FlashSalesDetail: a missing data object throws, while extra keys inside it
		// are ignored by Gson.
		JSONObject dataObject = new JSONObject(jsonString).getJSONObject("data");
		Gson gson = new Gson();
		return gson.fromJson(dataObject.toString(), new TypeToken<NewsDetail>() {
		}.getType());
	}
}
