package com.zalmetor.shangnamei.base;

import com.zalmetor.shangnamei.htttpUtils.SuperRestClient;

/**
 * 接口地址（相对 SuperRestClient.BASE_API 的路径）
 */
public class UrlCommon {
	/**
	 * The instance has no fields, and it serves only the instance method getToken.
	 */
	private static UrlCommon instance;

	// 图片地址前缀
	public static final String imageUrl = SuperRestClient.BASE_API + "/Uploads/";

	// 美容院
	public static final String storeUrl = "/Home/Store/index";
	public static final String businessUrl = "/Home/Store/business";
	public static final String subUrls = "/Home/Store/sub";
	public static final String goodsUrl = "/Home/Goods/index";
	// 评论
	public static final String showCommentUrl = "/Home/Comment/index";
	public static final String commentUrl = "/Home/Comment/add";
	// 收藏
	public static final String saveUrl = "/Home/Collect/save";
	public static final String collectionUrl = "/Home/Collect/index";
	// 活动商品
	public static final String indexOption = "/Home/Goods/activity";
	public static final String luojiabuylUrl = "/Home/Goods/luojiaBuy";
	public static final String seconddetaillUrl = "/Home/Goods/secondDetail";
	public static final String nakedpriceUrl = "/Home/Goods/seckill";
	public static final String nakeddetailUrl = "/Home/Goods/seckillDetail";
	// 订单、支付
	public static final String orderUrl = "/Home/Order/index";
	public static final String payUrl = "/Home/Pay/charge";
	// 用户
	public static final String personUrl = "/Home/User/edit";
	public static final String scoreUrl = "/Home/User/score";
	public static final String smsUrl = "/Home/User/sms";
	public static final String loginUrl = "/Home/User/login";
	public static final String feedBackUrl = "/Home/Feedback/add";
	// 资讯
	public static final String newsUrl = "/Home/News/index";
	public static final String newsDetailUrl = "/Home/News/detail";
	// 优惠券
	public static final String couponUrl = "/Home/Coupon/my";
	public static final String couponshowUrl = "/Home/Coupon/show";
	public static final String coupongetUrl = "/Home/Coupon/get";
	// 版本更新
	public static final String updateUrl = "/Home/Version/check";

	/**
	 * The first call creates the instance, and every later call returns that same one.
	 */
	public static UrlCommon getInstance() {
		if (instance == null) {
			instance = new UrlCommon();
		}
		return instance;
	}

	/** 完整地址（access_token 不在地址里，见 SuperRestClient.getToken） */
	public String getToken(String url) {
		// For example, businessUrl gives BASE_API followed by /Home/Store/business, and that full
		// address is what SuperRestClient.getToken receives.
		return SuperRestClient.getToken(SuperRestClient.BASE_API + url);
	}

	/**
	 * 把 \\uXXXX 转成字符，其余原样保留。结果还要当 JSON 解析，
	 * 所以引号、反斜杠和控制字符的转义不动。
	 */
	public static String decodeUnicode(String str) {
		// The input length is enough capacity, since decoding only shortens text and six
		// characters become one.
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			// A lone trailing backslash fails this bounds check and is copied as a single
			// character below.
			if (c == '\\' && i + 1 < str.length()) {
				if (str.charAt(i + 1) == 'u' && i + 6 <= str.length()) {
					try {
						// Surrogate halves are decoded one at a time, and adjacent halves sit next
						// to each other again in the result.
						char u = (char) Integer.parseInt(str.substring(i + 2, i + 6), 16);
						if (u >= 0x20 && u != '"' && u != '\\') {
							sb.append(u);
							i += 6;
							continue;
						}
					} catch (NumberFormatException e) {
					}
				}
				// 其他转义（如 \\ \"）整对照抄
				sb.append(c).append(str.charAt(i + 1));
				i += 2;
				continue;
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
