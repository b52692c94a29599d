package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 门店的评论列表
 */
public class CommentList implements Serializable {
	private static final long serialVersionUID = 5750260264310784321L;

	public String ret;
	public String msg;
	public List<Comment> data;

	public static CommentList parse(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, new TypeToken<CommentList>() {
		}.getType());
	}

	public static class Comment implements Serializable {
		private static final long serialVersionUID = -2652047889174085442L;

		private String id;
		private String user_id;
		private String username;
		private String avatar;
		private String content;
		private String star;// 服务评分, 如 "4.0"
		private String jisu;// 技术评分
		private String create_time;

		public String getId() {
			return id;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getUsername() {
			return username;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getContent() {
			return content;
		}

		public String getStar() {
			return star;
		}

		public String getJisu() {
			return jisu;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}
