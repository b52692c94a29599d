/** Stand-in for the Baidu map SDK: the map of a MapView; it keeps the centre and has the view show it. */
package com.baidu.mapapi.map;

public class BaiduMap {

	private final MapView view;
	private MapStatus status = new MapStatus(null);

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = new MapStatus(update.target);
		view.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}
}
