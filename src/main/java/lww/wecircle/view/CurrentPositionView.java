/*
 * Draws a marker bitmap, decoded once in the constructor, over the given map view on each draw:
 * centred across the map's width and placed just above its vertical centre.
 */
package lww.wecircle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.torvenex.nearby.R;

public class CurrentPositionView extends View {
	private Bitmap marker;
	private MapView mapView;
	private int offsetX;
	private int offsetY;
	public CurrentPositionView(Context context, MapView mapView) {
		super(context);
		marker = BitmapFactory.decodeResource(getResources(), R.drawable.current_position);
		this.mapView = mapView;
	}
	
	public Bitmap getmBitmap() {
		return marker;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		offsetX = mapView.getWidth() / 2 - marker.getWidth() / 2;
		int top = mapView.getTop();
		int location[] = new int[2];
		mapView.getLocationOnScreen(location);
		int left = location[0];
		// The marker's bottom ends half a marker height above the map centre; for a map at screen
		// y 100 with height 800 and a 40 px marker, y is 100 + 400 - 60 = 440.
		offsetY = location[1] + mapView.getHeight() / 2 - marker.getHeight() * 3 / 2;
		canvas.drawBitmap(marker, offsetX, offsetY, null);
	}

}
