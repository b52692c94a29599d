/**
 * Stand-in for the Baidu map SDK: a plain view (usable from XML) with no map tiles; it draws a marker
 * in its middle and the coordinates of its map's centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Baidu's MapView also has onResume, onPause and onDestroy for the activity's lifecycle; this
	 * view has none of them.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4D8);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LatLng target = map.getMapStatus().target;
		if (target == null) {
			return;
		}
		float x = getWidth() / 2f, y = getHeight() / 2f;
		paint.setColor(Color.RED);
		canvas.drawCircle(x, y, paint.getTextSize() / 2, paint);
		paint.setColor(Color.BLACK);
		canvas.drawText(target.latitude + ", " + target.longitude, x, y + paint.getTextSize() * 2, paint);
	}
}
