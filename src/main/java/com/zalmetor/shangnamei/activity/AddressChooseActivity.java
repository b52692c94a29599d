/*
 * Lets the user pick a province, then a city, then a district from three chained lists, and
 * returns the choice to the caller. Provinces load on create through APIClient.getPro. Tapping a
 * province loads its cities through APIClient.getCity. Tapping a city posts to the business
 * endpoint, and the area names in the reply fill the district list. The fields sheng, shi and qu
 * hold the current choice, and each tap clears every level below it, so confirm passes only after
 * all three levels are chosen in order.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.htttpUtils.APIClient;
import com.zalmetor.shangnamei.model.Business;
import com.zalmetor.shangnamei.model.BusinessList;
import com.zalmetor.shangnamei.model.CityList;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Picks a province, then a city, then a district, and returns them with RESULT_OK as the extras
 * sheng, shi and qu.
 */
public class AddressChooseActivity extends Activity {
	/**
	 * These are the three levels from top to bottom, and each lower list is filled only after a
	 * row of the list above it is tapped.
	 */
	private ListView lvProvince, lvCity, lvDistrict;
	/**
	 * This is the current selection, and a null qu means the choice is incomplete, which confirm
	 * checks.
	 */
	private String sheng, shi, qu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_choose);
		lvProvince = (ListView) findViewById(R.id.id_province);
		lvCity = (ListView) findViewById(R.id.id_city);
		lvDistrict = (ListView) findViewById(R.id.id_district);

		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped name is read before anything is cleared. Nulling shi and qu and
				// emptying both lower lists keeps a city or district from an earlier province from
				// surviving a province change.
				sheng = (String) parent.getItemAtPosition(position);
				shi = null;
				qu = null;
				lvCity.setAdapter(null);
				lvDistrict.setAdapter(null);
				// The reply goes to a CityCallback bound to lvCity, which puts the city names into
				// that list.
				APIClient.getCity(sheng, new CityCallback(lvCity));
			}
		});
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				shi = (String) parent.getItemAtPosition(position);
				qu = null;
				// Only the district level is reset here, and the chosen province stays.
				lvDistrict.setAdapter(null);
				// The request runs asynchronously, so lvDistrict stays empty until the assistant's
				// assist method runs.
				getDistrict(shi);
			}
		});
		lvDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This is the last level, and no request follows. Setting qu is what lets confirm
				// go on.
				qu = (String) parent.getItemAtPosition(position);
			}
		});
		// This starts the chain, since only the province list loads without user input.
		APIClient.getPro(new CityCallback(lvProvince));
	}

	// 列表单选显示, 新的adapter同时清掉旧的选中项
	private void fill(ListView lv, List<String> names) {
		lv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, names));
	}

	// 区: 城市的商圈列表
	private void getDistrict(String city) {
		// The city name is the only form field sent.
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		httpParam.add(new BasicNameValuePair("city", city));
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {

			@Override
			public void assist(String result) {
				try {
					List<String> names = new ArrayList<String>();
					// The reply is unescaped with decodeUnicode before BusinessList.parse, and
					// each area's name becomes a row in reply order.
					for (Business business : BusinessList.parse(UrlCommon.decodeUnicode(result)).data) {
						names.add(business.getName());
					}
					fill(lvDistrict, names);
				} catch (Exception e) {
					// A parse or cast error is only printed, and lvDistrict is left empty.
					e.printStackTrace();
				}
			}

			@Override
			public void cancel() {
			}
		};
		// This posts to the full business address built by getToken, and the assistant above
		// receives the body.
		new AsyncHttpPostHelper(httpParam, assistant).execute(UrlCommon.getInstance().getToken(UrlCommon.businessUrl));
	}

	public void confirm(View view) {
		// qu is set only after sheng and shi are chosen, and a province or city tap nulls it, so a
		// non-null qu means all three levels are set.
		if (qu == null) {
			MyToast.showToast(this, "请选择省市区");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("sheng", sheng);
		intent.putExtra("shi", shi);
		intent.putExtra("qu", qu);
		setResult(RESULT_OK, intent);
		finish();
	}

	// 省、市列表共用: 把CityList的名字填进给定的列表
	private class CityCallback implements APIClient.ClientCallback {
		/**
		 * This is the list to fill. One class serves both provinces and cities, and only this
		 * target differs.
		 */
		private ListView lv;

		CityCallback(ListView lv) {
			this.lv = lv;
		}

		@Override
		public void onSuccess(Object data) {
			List<String> names = new ArrayList<String>();
			// Both replies arrive as CityList, and each Pro's name becomes a row.
			for (CityList.Pro pro : ((CityList) data).data) {
				names.add(pro.getName());
			}
			fill(lv, names);
		}

		@Override
		public void onError(Object data) {
			// Server errors and failures only show a toast, and the target list is left unfilled.
			MyToast.showToast(AddressChooseActivity.this, data.toString());
		}

		@Override
		public void onFailure(String message) {
			MyToast.showToast(AddressChooseActivity.this, message);
		}

		@Override
		public void onException(Exception e) {
		}

		@Override
		public void onPreConnection() {
		}

		@Override
		public void onCloseConnection() {
		}
	}
}
