/*
 * Holds a reply whose ret is a string and whose data is a single Rank object rather than a list;
 * parse maps it with Gson by field name and returns Gson's result.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class RankList implements Serializable {
	private static final long serialVersionUID = 4837857691192248154L;

	public String ret;
	public Rank data;

	public static RankList parse(String json) {
		RankList info = new RankList();
		Gson gson = new Gson();
		info.data = new Rank();
		info.data.list = new ArrayList<>();
		// A reply without a data key leaves data null.
		RankList result = gson.fromJson(json, new TypeToken<RankList>() {}.getType());
		return result;
	}

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}
	public Rank getData() {
		return data;
	}

	public void setData(Rank data) {
		this.data = data;
	}
}
