/*
 * Shows one dealer location on a Baidu map. The SDK is initialised before setContentView inflates
 * the layout holding the MapView. The intent extras are parsed into point first, because both
 * initMap and initOverlay read it: the map is centred at zoom 14 and a marker is added, with an
 * info window holding the address when one is given. When point is null, the map keeps its default
 * view and no marker is drawn. onResume, onPause and onDestroy are forwarded to the MapView.
 */
package com.android.cheyoohdriver.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.cheyoohdriver.utils.UITools;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ggeye.siiyti.api.R;

public class QuoteMapActivity extends Activity {
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String ADDRESS = "address";

    private BaiduMap mBaiduMap;
    private MapView mMapView = null;
    private String address;
    /**
     * Stays null unless both coordinate extras parse and are greater than zero.
     */
    LatLng point = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.quote_map_activity);

        initIntentData();
        initMap();

        initTitile();
        initOverlay();
    }

    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Without a point the map keeps the status it starts with.
        if (point != null) {
            // 普通地图 ,缩放级别:14;
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(point, 14.0f);
            mBaiduMap.setMapStatus(msu);
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        address = intent.getStringExtra(ADDRESS);
        String sLat = intent.getStringExtra(LAT);
        String sLng = intent.getStringExtra(LNG);
        // Both strings must be non-empty before any parsing is tried.
        if (!(TextUtils.isEmpty(sLat) || TextUtils.isEmpty(sLng))) {
            double lat = 0;
            double lng = 0;
            try {
                lat = Double.parseDouble(sLat);
                lng = Double.parseDouble(sLng);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Only strictly positive values pass, so a coordinate such as lat -33.8 or an exact 0
            // leaves point null.
            if (lat > 0 && lng > 0) {
                point = new LatLng(lat, lng);
            }
        }
    }

    /**
     * 标注
     */
    private void initOverlay() {
        // 没有有效坐标时不添加标注
        if (point == null) {
            return;
        }
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dealer);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        // infoWindow
        if (!TextUtils.isEmpty(address)) {
            TextView text = new TextView(this);
            // Width cap of 200 dp converted to pixels for the current screen density.
            text.setMaxWidth(UITools.dip2px(this, 200));
            text.setBackgroundResource(R.drawable.pop_talking_bg_white);
            text.setTextColor(getResources().getColor(R.color.black));
            text.setText(address);
            // The third argument is the info window's vertical offset from point.
            InfoWindow infoWindow = new InfoWindow(text, point, -80);
            mBaiduMap.showInfoWindow(infoWindow);
        }
    }

    private void initTitile() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.showNavigation(false);
        titleBar.setTitleText(R.string.dealer_address);
        titleBar.setTitleBackListener(new TitleBarLayout.TitleBackListener() {

            @Override
            public void onBackClick() {
                QuoteMapActivity.this.onBackPressed();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }
}
