/*
 * Leaderboard reply: the ranked rows plus three image paths, img1 to img3, for the top three
 * places.
 */
package com.zalmetor.shangnamei.model;

import java.io.Serializable;
import java.util.List;

/**
 * 排行榜: 名次列表和前三名的奖牌图片
 */
public class Rank implements Serializable {
	private static final long serialVersionUID = 101409395466964026L;

	/**
	 * Public as well as exposed through getList, so code outside can replace the list directly.
	 */
	public List<Rankinfo> list;
	private String img1;
	private String img2;
	private String img3;

	public List<Rankinfo> getList() {
		return list;
	}

	public String getImg1() {
		return img1;
	}

	public String getImg2() {
		return img2;
	}

	public String getImg3() {
		return img3;
	}
}
