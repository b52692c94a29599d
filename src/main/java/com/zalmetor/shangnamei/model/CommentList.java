/*
 * Gson model of a store's comment list: a data list of comments, each with a user name, an avatar
 * and the comment text.
 */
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

	public List<Comment> data;

	/**
	 * Maps the reply text straight onto this class, so only a top-level data key is read and any
	 * other keys in the reply are ignored.
	 */
	public static CommentList parse(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, new TypeToken<CommentList>() {
		}.getType());
	}

	public static class Comment implements Serializable {
		private static final long serialVersionUID = -2652047889174085442L;

		private String username;
		private String avatar;
		private String content;

		public String getUsername() {
			return username;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getContent() {
			return content;
		}
	}
}
