/*
 * Centres a map view on the point given by the string extras latitude and longitude.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zalmetor.shangnamei.R;

/**
 * Shows a store on the map, centred on the extras latitude and longitude.
 */
public class LocationActiviy extends Activity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_activity);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Both extras must be present numeric strings, because Double.parseDouble throws on null
		// or malformed text.
		LatLng point = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")),
				Double.parseDouble(getIntent().getStringExtra("longitude")));
		// Only the centre is set, and the zoom is left unchanged.
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}
}
