/*
 * Serializable holder for one topic goods item whose public string fields are filled from JSON by
 * Gson through parse.
 */
package com.zalmetor.shangnamei.activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class TopicGoods implements Serializable {
	private static final long serialVersionUID = -4022046275185177341L;
	public String id;
	public String name;
	public String img_thumb;
	public String intro;
	public String goods_price;
	/**
	 *  解析Json为Enty
	 * @param jsonString
	 * @return
	 */
	public static TopicGoods parse(String jsonString) {
		TopicGoods entry = new TopicGoods();
		Gson gson=new Gson();
		// Gson fills each field whose name matches a JSON key exactly; keys with no matching field
		// are ignored and fields with no key stay null.
		entry = gson.fromJson(jsonString, new TypeToken<TopicGoods>(){}.getType());
		return entry;
	}
}
