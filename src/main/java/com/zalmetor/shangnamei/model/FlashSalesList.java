/*
 * Models a flash-sale response: ret, msg and a list of FlashSales records. parse and
 * jsonString2Entity read one response. jsonString2EntityArray reads several responses from the
 * array under a list key. FlashSales keeps every value as a string, so Gson fills it by key name
 * and callers convert numbers themselves.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmetor.shangnamei.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlashSalesList implements BaseEntity<FlashSalesList> {
	private static final long serialVersionUID = -7135385876049979642L;
	public String ret;
	public String msg;
	public List<FlashSales> data;

	public static FlashSalesList parse(String jsonString) {
		FlashSalesList entry = new FlashSalesList();
		Gson gson = new Gson();
		entry.data = new ArrayList<FlashSales>();
		// Gson's new object replaces entry, so the empty list above is lost and data is null when
		// the JSON lacks a data key.
		entry = gson.fromJson(jsonString, new TypeToken<FlashSalesList>() {
		}.getType());
		return entry;
	}

	public List<FlashSalesList> jsonString2EntityArray(String jsonString)
			throws Exception {
		// Unlike BusinessList, the array sits under the list key of an object:
		// {"list":[{...},{...}]} gives one FlashSalesList per element. If list is missing or not
		// an array, getJSONArray throws JSONException.
		JSONArray arr = new JSONObject(jsonString).getJSONArray("list");
		Gson gson = new Gson();
		List<FlashSalesList> entry = gson.fromJson(arr.toString(),
				new TypeToken<List<FlashSalesList>>() {
				}.getType());
		return entry;
	}

	@Override
	public FlashSalesList jsonString2Entity(String jsonString) throws Exception {
		// Parsing with JSONObject first makes non-object input fail with JSONException; its text
		// is then re-read by Gson.
		JSONObject jsonObject = new JSONObject(jsonString);
		Gson gson = new Gson();
		FlashSalesList entry = gson.fromJson(jsonObject.toString(),
				new TypeToken<FlashSalesList>() {
				}.getType());
		return entry;
	}

	/**
	 * Filled by Gson through its private fields, so each JSON key must match a field name exactly,
	 * e.g. partner_id or city_place_region. Prices, counts, times and coordinates all arrive as
	 * strings.
	 */
	public class FlashSales {

		private String id;
		private String name;
		private String partner_id;
		private String city;
		private String city_place_region;
		private String city_place_street;
		private String price;
		private String nowprice;
		private String fundprice;// 参与金
		private String img;
		private String intro;
		private String content;
		private String usetime;
		private String keeptime;
		private String begintime;
		private String overtime;
		private String type;
		private String successnum;
		private String virtualnum;
		private String maxnum;
		private String oncemax;
		private String oncemin;
		private String multibuy;
		private String allinone;
		private String totalnum;
		private String display;
		private String addtime;
		private String status;
		/**
		 * The name order must match the JSON key for Gson to fill it.
		 */
		private String order;
		private String sells_count;
		/**
		 * longitude and latitude are strings; convert them, e.g. with Double.parseDouble, before
		 * any numeric use.
		 */
		private String longitude;
		private String latitude;
		private String score;
		private String linkid;
		private String hotenabled;
		private String seckillprice;

		/**
		 * The getters and setters below only read and write the fields; Gson does not call them.
		 */
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPartner_id() {
			return partner_id;
		}

		public void setPartner_id(String partner_id) {
			this.partner_id = partner_id;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCity_place_region() {
			return city_place_region;
		}

		public void setCity_place_region(String city_place_region) {
			this.city_place_region = city_place_region;
		}

		public String getCity_place_street() {
			return city_place_street;
		}

		public void setCity_place_street(String city_place_street) {
			this.city_place_street = city_place_street;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getNowprice() {
			return nowprice;
		}

		public void setNowprice(String nowprice) {
			this.nowprice = nowprice;
		}

		public String getFundprice() {
			return fundprice;
		}

		public void setFundprice(String fundprice) {
			this.fundprice = fundprice;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUsetime() {
			return usetime;
		}

		public void setUsetime(String usetime) {
			this.usetime = usetime;
		}

		public String getKeeptime() {
			return keeptime;
		}

		public void setKeeptime(String keeptime) {
			this.keeptime = keeptime;
		}

		public String getBegintime() {
			return begintime;
		}

		public void setBegintime(String begintime) {
			this.begintime = begintime;
		}

		public String getOvertime() {
			return overtime;
		}

		public void setOvertime(String overtime) {
			this.overtime = overtime;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getSuccessnum() {
			return successnum;
		}

		public void setSuccessnum(String successnum) {
			this.successnum = successnum;
		}

		public String getVirtualnum() {
			return virtualnum;
		}

		public void setVirtualnum(String virtualnum) {
			this.virtualnum = virtualnum;
		}

		public String getMaxnum() {
			return maxnum;
		}

		public void setMaxnum(String maxnum) {
			this.maxnum = maxnum;
		}

		public String getOncemax() {
			return oncemax;
		}

		public void setOncemax(String oncemax) {
			this.oncemax = oncemax;
		}

		public String getOncemin() {
			return oncemin;
		}

		public void setOncemin(String oncemin) {
			this.oncemin = oncemin;
		}

		public String getMultibuy() {
			return multibuy;
		}

		public void setMultibuy(String multibuy) {
			this.multibuy = multibuy;
		}

		public String getAllinone() {
			return allinone;
		}

		public void setAllinone(String allinone) {
			this.allinone = allinone;
		}

		public String getTotalnum() {
			return totalnum;
		}

		public void setTotalnum(String totalnum) {
			this.totalnum = totalnum;
		}

		public String getDisplay() {
			return display;
		}

		public void setDisplay(String display) {
			this.display = display;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}

		public String getSells_count() {
			return sells_count;
		}

		public void setSells_count(String sells_count) {
			this.sells_count = sells_count;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getLinkid() {
			return linkid;
		}

		public void setLinkid(String linkid) {
			this.linkid = linkid;
		}

		public String getHotenabled() {
			return hotenabled;
		}

		public void setHotenabled(String hotenabled) {
			this.hotenabled = hotenabled;
		}

		public String getSeckillprice() {
			return seckillprice;
		}

		public void setSeckillprice(String seckillprice) {
			this.seckillprice = seckillprice;
		}

	}

}
