package com.zalmetor.shangnamei.util;

/**
 * AsyncHttpPostHelper 的回调，都在 UI 线程执行
 */
public interface AsyncHttpAssistant {
	/** 请求成功，result 为返回内容 */
	void assist(String result);

	/** 请求失败 */
	void cancel();
}
