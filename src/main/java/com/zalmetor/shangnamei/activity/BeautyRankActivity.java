/*
 * Loads the beauty-coin ranking on create through APIClient.beautyCoinRank and shows it through
 * BeautyRankAdapter. Error and failure replies only show a toast, and the list then stays empty.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.adapter.BeautyRankAdapter;
import com.zalmetor.shangnamei.htttpUtils.APIClient;
import com.zalmetor.shangnamei.model.RankList;
import com.zalmetor.shangnamei.tool.MyToast;

/**
 * Tab 2: the beauty-coin rank list.
 */
public class BeautyRankActivity extends Activity {
	private ListView lvBeautyRank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_rank_main);
		lvBeautyRank = (ListView) findViewById(R.id.lv_beauty_rank);
		// This runs on every create, so an activity that is recreated fetches the ranking again.
		APIClient.beautyCoinRank(new APIClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				// The callback hands over an untyped object, which is cast to RankList, and its
				// data list backs the adapter directly.
				RankList rankList = (RankList) data;
				lvBeautyRank.setAdapter(new BeautyRankAdapter(BeautyRankActivity.this, rankList.data));
			}

			@Override
			public void onError(Object data) {
				MyToast.showToast(BeautyRankActivity.this, data.toString());
			}

			@Override
			public void onFailure(String message) {
				MyToast.showToast(BeautyRankActivity.this, message);
			}

			// Exceptions and connection start or end are ignored, so nothing signals loading.
			@Override
			public void onException(Exception e) {
			}

			@Override
			public void onPreConnection() {
			}

			@Override
			public void onCloseConnection() {
			}
		});
	}
}
