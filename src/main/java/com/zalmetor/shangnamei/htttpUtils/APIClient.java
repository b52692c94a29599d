/*
 * Wraps server endpoints in static methods that build form parameters, post them through
 * SuperRestClient and turn the reply into calls on a ClientCallback. Each method calls
 * onPreConnection before the request goes out. When a reply arrives, onCloseConnection is called
 * first, then the body is read as JSON and its ret field decides the outcome: "0" leads to
 * onSuccess with a parsed model or a plain value, any other value leads to onError with the msg
 * field, and any exception while reading leads to onException. A transport failure gives
 * onCloseConnection followed by onFailure with the fixed FAILURE text. No state is kept between
 * calls.
 */
package com.zalmetor.shangnamei.htttpUtils;

import android.content.Context;
import android.util.Log;

import com.zalmetor.shangnamei.filter.BaseFilter;
import com.zalmetor.shangnamei.filter.FilterAddAddrees;
import com.zalmetor.shangnamei.filter.FilterAuthorize;
import com.zalmetor.shangnamei.filter.FilterNewOrder;
import com.zalmetor.shangnamei.filter.ShowGoodsFilter;
import com.zalmetor.shangnamei.model.AdvertList;
import com.zalmetor.shangnamei.model.CityList;
import com.zalmetor.shangnamei.model.IndexTopicList;
import com.zalmetor.shangnamei.model.Login;
import com.zalmetor.shangnamei.model.MyAddressList;
import com.zalmetor.shangnamei.model.Naked;
import com.zalmetor.shangnamei.model.RankList;
import com.zalmetor.shangnamei.model.RefreshToken;
import com.zalmetor.shangnamei.model.User;
import com.zalmetor.shangnamei.model.UserList;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class APIClient {
	/**
	 * Message handed to onFailure by every request method when the HTTP layer reports a failure;
	 * neither the server body nor the Throwable is passed on to the caller.
	 */
	private static final String FAILURE = "服务器出错！";
	private static final String ERROR = "请求出错！";

	public static final int RESULT_OK = 0;
	public static final int RESULT_ERR = -1;

	/**
	 * Receives the phases of one request. What onSuccess gets depends on the method: a parsed
	 * model, a List of config strings, or just the ret string "0". onError gets the server's msg
	 * text. The success branch runs inside try, so an exception thrown by the caller's own
	 * onSuccess is caught and followed by onException for the same request.
	 */
	public interface ClientCallback {
		void onPreConnection();
		void onCloseConnection();
		void onSuccess(Object obj);
		void onError(Object mesg);
		void onException(Exception e);
		void onFailure(String error);

	}

	/**
	 * Reports progress as a single int, separately from the request phases in ClientCallback.
	 */
	public interface FileProgressClientCallback {
		void onProgress(int progress);
	}


	/*
	 * 微信登录
	 * */
	public static void getAuthorize(Context context, FilterAuthorize filter,
			final ClientCallback callback) {

		// type and key are taken straight from the filter. This endpoint is posted with a Context,
		// as sendVerifyCode is, while most other methods here use overloads without one.
		RequestParams params = new RequestParams();

		params.put("type", filter.getType());

		params.put("key", filter.getKey());

		Log.i("微信登录！", "key");

		// onPreConnection runs on the caller's thread before the post is queued, so the caller can
		// show a loading state before any reply can arrive.
		callback.onPreConnection();

		SuperRestClient.post(context, "/Home/User/authorize", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Log.i("微信登录！", "成功");
				// The connection is closed before parsing, so the caller's loading state ends even
				// when the body turns out to be unreadable.
				callback.onCloseConnection();

				try {
					JSONObject json = new JSONObject(arg2);

					String ret = json.getString("ret");

					// ret is read as a string and compared with "0". If ret or msg is absent,
					// getString throws, and the catch sends onException instead of onError.
					if (ret.equals("0")) {
						// Login.parse is given the whole response text, not just a data field.
						Login data = Login.parse(arg2);

						callback.onSuccess(data);

					} else {
						Log.i("微信登录！", "错误" + arg2.toString());

						callback.onError(json.getString("msg"));
					}
				}catch (Exception e) {
					e.printStackTrace();
					callback.onException(e);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				Log.i("微信登录！", "失败" + arg3.toString());
				// This handler runs when the HTTP layer reports a failure such as a non-success
				// status. The caller sees only FAILURE, never the status code or the body.
				callback.onCloseConnection();
				callback.onFailure(FAILURE);
			}


		});
	}

	/*
	 * 刷新token
	 * */
	public static void refreshToken(String refresh_token,
									final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.put("refresh_token", refresh_token);

		callback.onPreConnection();

		// Unlike getAuthorize, this call passes no Context and goes through postWithoutRefresh.
		SuperRestClient.postWithoutRefresh("/Home/User/refreshToken", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Log.i("测试", "刷新token的信息：成功！！");
						callback.onCloseConnection();

						try {
							JSONObject json = new JSONObject(arg2);

							String ret = json.getString("ret");

							if (ret.equals("0")) {

								// The caller receives a RefreshToken parsed from the whole body;
								// only the refresh token itself was sent.
								RefreshToken data = RefreshToken.parse(arg2);

								callback.onSuccess(data);

							} else {
								callback.onError(json.getString("msg"));
							}
						} catch (Exception e) {
							// printStackTrace runs alongside onException, so the stack still
							// reaches the log when a callback ignores the exception.
							e.printStackTrace();
							callback.onException(e);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
										  Throwable arg3) {
						callback.onCloseConnection();
						callback.onFailure(FAILURE);
					}
				});
	}

	/*
	 * 美币排行榜
	 * */
	public static void beautyCoinRank(final ClientCallback callback) {
		callback.onPreConnection();
		// No parameters are sent, so the overload without RequestParams is used, as in the other
		// parameterless methods.
		SuperRestClient.post("/Home/Rank/index",
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						callback.onCloseConnection();
						try {
							JSONObject json = new JSONObject(arg2);

							String ret = json.getString("ret");

							if (ret.equals("0")) {
								RankList data = RankList.parse(arg2);
								callback.onSuccess(data);

							} else {
								callback.onError(json.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onException(e);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
										  Throwable arg3) {
						callback.onCloseConnection();
						callback.onFailure(FAILURE);
					}
				});
	}

	/*
	 * 秒杀
	 * */
	public static void showFlash(BaseFilter filter, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		// Only the page number from the filter is sent, so any other filter fields have no effect
		// on this request.
		params.put("page", filter.getPage());

		callback.onPreConnection();
		SuperRestClient.post("/Home/Goods/showFlash", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						callback.onCloseConnection();
						try {
							JSONObject json = new JSONObject(arg2);

							String ret = json.getString("ret");

							if (ret.equals("0")) {

								// The flash-sale reply is parsed with RankList, the same model
								// beautyCoinRank produces, so callers receive a RankList from both
								// methods.
								RankList data = RankList.parse(arg2);
								callback.onSuccess(data);

							} else {
								callback.onError(json.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onException(e);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
										  Throwable arg3) {
						callback.onCloseConnection();
						callback.onFailure(FAILURE);
					}

				});
	}

	/*
	 * 首页banner
	 * */
	public static void getIndexBanner(final ClientCallback callback) {
		callback.onPreConnection();

		SuperRestClient.post("/Home/Advert/index",
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						callback.onCloseConnection();

						try {
							JSONObject json = new JSONObject(arg2);

							String ret = json.getString("ret");

							if (ret.equals("0")) {

								// AdvertList.parse receives the full body text.
								AdvertList data = AdvertList.parse(arg2);
								callback.onSuccess(data);

							} else {
								callback.onError(json.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onException(e);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
										  Throwable arg3) {
						callback.onCloseConnection();

						callback.onFailure(FAILURE);
					}
				});

	}



	/**
	 * 发送验证码
	 * **/
	public static void sendVerifyCode(Context context, String phone, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);

		callback.onPreConnection();

		SuperRestClient.post(context, "/Home/User/sendVerifyCode", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				callback.onCloseConnection();
				try {
					JSONObject json = new JSONObject(s);

					String code = json.getString("ret");

					if (code.equals("0")) {
						// No model is built here; the caller receives the ret string, which is
						// always "0" on this branch.
						callback.onSuccess(code);
					} else {
						callback.onError(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onException(e);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				callback.onCloseConnection();
				callback.onFailure(FAILURE);
			}
		});

	}



	/*
	 * 获取收货地址
	 * */
	public static void addressIndex(final ClientCallback callback) {

		callback.onPreConnection();

		SuperRestClient.post("/Home/Address/index", new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				callback.onCloseConnection();

				try {
					JSONObject json = new JSONObject(arg2);

					String code = json.getString("ret");

					if (code.equals("0")) {
						MyAddressList list = MyAddressList.parse(arg2);
						callback.onSuccess(list);

					} else if (code.equals("1000")) {
						String msg = json.getString("msg");
						callback.onError(msg);
					} else {
						callback.onError(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onException(e);
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {
				callback.onCloseConnection();

				callback.onFailure(FAILURE);
			}
		});
	}

	/*
	 * 添加收货地址
	 * */
	public static void addAddress(FilterAddAddrees filter, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		// Five fields from the filter are sent as form values; editAddress sends the same five
		// plus id.
		params.put("receiver", filter.getReceiver());
		params.put("mobile", filter.getMobile());
		params.put("region", filter.getRegion());
		params.put("location", filter.getLocation());
		params.put("is_default", filter.getIs_default());

		callback.onPreConnection();
		SuperRestClient.post("/Home/Address/add", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						callback.onCloseConnection();

						try {
							JSONObject json = new JSONObject(arg2);

							String code = json.getString("ret");

							if (code.equals("0")) {
								// As with the other write operations, success yields only the ret
								// string "0", not a model.
								callback.onSuccess(code);
							} else {
								callback.onError(json.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onException(e);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
										  Throwable arg3) {
						callback.onCloseConnection();
						callback.onFailure(FAILURE);
					}
				});
	}

	/*
	 * 编辑收货地址
	 * */
	public static void editAddress(FilterAddAddrees filter,
								   final ClientCallback callback) {
		RequestParams params = new RequestParams();
		// id is sent ahead of the same five fields that addAddress sends.
		params.put("id", filter.getId());
		params.put("receiver", filter.getReceiver());
		params.put("mobile", filter.getMobile());
		params.put("region", filter.getRegion());
		params.put("location", filter.getLocation());
		params.put("is_default", filter.getIs_default());

		callback.onPreConnection();
		SuperRestClient.post("/Home/Address/edit", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						callback.onCloseConnection();

						try {
							JSONObject json = new JSONObject(arg2);

							String code = json.getString("ret");

							if (code.equals("0")) {
								callback.onSuccess(code);
							} else {
								callback.onError(json.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onException(e);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
										  Throwable arg3) {
						callback.onCloseConnection();
						callback.onFailure(FAILURE);
					}
				});
	}

	/*
	 * 删除收货地址
	 * */
	public static void deleteAddress(String idAddress,
									 final ClientCallback callback) {
		callback.onPreConnection();
		// onPreConnection has already fired before the parameters are built. Only the address id
		// string is sent.
		RequestParams params = new RequestParams();
		params.put("id", idAddress);
		SuperRestClient.post("/Home/Address/delete", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						callback.onCloseConnection();

						try {
							JSONObject json = new JSONObject(arg2);

							String code = json.getString("ret");

							if (code.equals("0")) {
								callback.onSuccess(code);
							} else {
								callback.onError(json.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onException(e);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
										  Throwable arg3) {
						callback.onCloseConnection();
						callback.onFailure(FAILURE);
					}
				});
	}

	/**
	 * 下单
	 * **/
	public static void newOrder(FilterNewOrder filter, final ClientCallback callback) {
		callback.onPreConnection();

		RequestParams params = new RequestParams();
		// All five order fields come from the filter. On success only the ret string is passed on,
		// so any order data in the body does not reach the caller.
		params.put("user_id", filter.getUser_id());
		params.put("goods_id", filter.getGoods_id());
		params.put("goods_num", filter.getGoods_num());
		params.put("activity_id", filter.getActivity_id());
		params.put("address_id", filter.getAddress_id());

		SuperRestClient.post("/Home/Order/newOrder", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				callback.onCloseConnection();
				try {
					JSONObject json = new JSONObject(s);

					String ret = json.getString("ret");

					if (ret.equals("0")) {
						callback.onSuccess(ret);
					} else {
						callback.onError(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onException(e);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				callback.onCloseConnection();
				callback.onFailure(FAILURE);
			}
		});
	}

	/**
	 * 访问配置
	 * **/
	public static void indexConfig(final ClientCallback callback) {
		callback.onPreConnection();
		SuperRestClient.post("/Home/Config/index", new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				callback.onCloseConnection();
				try {
					JSONObject json = new JSONObject(s);

					String ret = json.getString("ret");

					if (ret.equals("0")) {
						// Each of the four keys below is read with getString, so if any one is
						// missing the whole call ends in onException and no partial list is
						// delivered.
						JSONObject dataObject = json.getJSONObject("data");

						String order_fee_shipping_num = dataObject.getString("order.fee_shipping_num");//默认运费金额

						String resource_img_path = dataObject.getString("resource.img_path");//图像头缀

						String other_service_tel = dataObject.getString("other.service_tel");//客服电话

						String ctrl_rank_visitor = dataObject.getString("ctrl.rank_visitor");//排行榜访问权限

						// Callers read these values by position: index 0 is the shipping fee, 1
						// the image path prefix, 2 the service phone and 3 the rank access
						// setting. Adding or reordering entries shifts these indexes for every
						// consumer.
						List<String> list = new ArrayList<String>();
						list.add(order_fee_shipping_num);
						list.add(resource_img_path);
						list.add(other_service_tel);
						list.add(ctrl_rank_visitor);

						callback.onSuccess(list);

					} else {

						callback.onError(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onException(e);
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				callback.onCloseConnection();
				callback.onFailure(FAILURE);
			}
		});
	}

	/*
	 * 获取用户信息
	 * */
	public static void getUserInfo(final ClientCallback callback) {
		callback.onPreConnection();

		SuperRestClient.post("/Home/User/getUserInfo", new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				callback.onCloseConnection();

				try {
					JSONObject json = new JSONObject(arg2);

					String ret = json.getString("ret");

					if (ret.equals("0")) {

						// The UserList wrapper is unwrapped, and only its data field, a User, is
						// passed to onSuccess.
						UserList datas = UserList.parse(arg2);
						User info = datas.data;

						callback.onSuccess(info);
					} else {

						callback.onError(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onException(e);
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {
				callback.onCloseConnection();
				callback.onFailure(FAILURE);
			}
		});
	}

	/*
	 * 频道主题
	 * */
	public static void getTopicIndex(final ClientCallback callback) {
		callback.onPreConnection();

		SuperRestClient.post("/Home/Topic/index", new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				callback.onCloseConnection();
				try {
					JSONObject json = new JSONObject(arg2);

					String ret = json.getString("ret");

					if (ret.equals("0")) {

						// IndexTopicList.parse receives the full body, as most parsers in this
						// class do.
						IndexTopicList data = IndexTopicList.parse(arg2);
						callback.onSuccess(data);

					} else {
						callback.onError(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onException(e);
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {
				callback.onCloseConnection();
				callback.onFailure(FAILURE);
			}
		});

	}
	/**
	 * 商品详情
	 * */
	public static void showGoods(ShowGoodsFilter filter, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		// goods_id and activity_id are the only values sent for the product request.
		params.put("goods_id", filter.getGoods_id());
		params.put("activity_id", filter.getActivity_id());

		callback.onPreConnection();
		SuperRestClient.post("/Home/Goods/showGoods",params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				callback.onCloseConnection();
				try {
					JSONObject json = new JSONObject(arg2);

					String ret = json.getString("ret");

					if (ret.equals("0")) {

						// Unlike most methods here, the parser is given only the text of the data
						// field rather than the whole body.
						String dataJson = json.getString("data");

						Naked info = Naked.parse(dataJson);

						callback.onSuccess(info);

					} else {
						callback.onError(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onException(e);
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {
				callback.onCloseConnection();
				callback.onFailure(FAILURE);
			}

		});
	}

	/**
	 * 获取地区，省
	 * **/
	public static void getPro(final ClientCallback callback) {
		callback.onPreConnection();

		// getPro and getCity both deliver a CityList parsed from the full body. getCity differs
		// only in sending the chosen province.
		SuperRestClient.post("/Home/Index/getPro", new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				callback.onCloseConnection();
				try {
					JSONObject json = new JSONObject(s);

					String ret = json.getString("ret");

					if (ret.equals("0")) {
						CityList data = CityList.parse(s);
						callback.onSuccess(data);

					} else {
						callback.onError(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onException(e);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				callback.onCloseConnection();
				callback.onFailure(FAILURE);
			}
		});

	}

	/**
	 * 获取城市
	 * **/
	public static void getCity(String pro, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		// The pro argument is sent under the key province.
		params.put("province", pro);
		callback.onPreConnection();
		SuperRestClient.post("/Home/Index/getCity", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				callback.onCloseConnection();
				try {
					JSONObject json = new JSONObject(s);

					String ret = json.getString("ret");

					if (ret.equals("0")) {
						CityList data = CityList.parse(s);
						callback.onSuccess(data);

					} else {
						callback.onError(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onException(e);
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				callback.onCloseConnection();
				callback.onFailure(FAILURE);
			}
		});
	}

}
