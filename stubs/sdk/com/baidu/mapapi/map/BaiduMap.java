// Stand-in for the Baidu map SDK's BaiduMap: the map status is ignored (there are no tiles);
// a marker shows its icon and the info window its view, in the middle of the MapView.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BaiduMap {
	private final MapView mMapView;
	private View mInfoView;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void addOverlay(OverlayOptions options) {
		if (options instanceof MarkerOptions && ((MarkerOptions) options).icon != null) {
			ImageView marker = new ImageView(mMapView.getContext());
			marker.setImageResource(((MarkerOptions) options).icon.resId);
			mMapView.addView(marker, centred());
		}
	}

	/** 显示信息窗口，同时只显示一个 */
	public void showInfoWindow(InfoWindow infoWindow) {
		if (mInfoView != null) {
			mMapView.removeView(mInfoView);
		}
		mInfoView = infoWindow.view;
		mInfoView.setTranslationY(infoWindow.yOffset);
		mMapView.addView(mInfoView, centred());
	}

	private static FrameLayout.LayoutParams centred() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}
}
