/*
 * Lets the user pick a place by dragging a Baidu map. The map starts centred on the lat and lng
 * extras. Once the map has loaded, each finished movement reverse-geocodes the new centre. A
 * successful result stores the address and location in centerAddr and centerLatLng and recentres
 * the map; a failure shows a toast. The right action-bar button returns these two values to the
 * caller as lat, lng and addr extras with RESULT_OK. The GeoCoder is created in onCreate and
 * destroyed in onDestroy.
 */
package com.lanlavo.jinshang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.utils.Variable;

public class ChooseAddressInMapActivity extends BaseActivity implements OnGetGeoCoderResultListener{
	private BaiduMap mBaiduMap = null;
	/**
	 * One GeoCoder per activity, with this activity registered as its listener, so lookups are
	 * answered in onGetReverseGeoCodeResult.
	 */
	GeoCoder mSearch = null; // 搜索模块
	private String centerAddr;
	private LatLng centerLatLng;
	/**
	 * True only until the first viewInMap call, which forces zoom 15; later calls keep whatever
	 * zoom the map currently has.
	 */
	private boolean isFirst = true;
	private double lat,lng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu map SDK is initialised before setContentView inflates the layout that holds
		// the map fragment.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_choose_address_map);
		
		setActionBarRight("选择地点");
		centerAddr = getIntent().getStringExtra("addr");
		// Missing extras default to 0, so the map would then open at latitude 0, longitude 0.
		lat = getIntent().getDoubleExtra("lat", 0);
		lng = getIntent().getDoubleExtra("lng", 0);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap = ((SupportMapFragment)(getSupportFragmentManager().findFragmentById(R.id.map))).getBaiduMap();
		mBaiduMap.setOnMapLoadedCallback(mapLoadedCallback);
		mBaiduMap.setMyLocationEnabled(true);
		
		// The addr extra read above is replaced by Variable.ADDR. That value is what gets returned
		// if no reverse geocode succeeds before submitting.
		centerAddr = Variable.ADDR;
		centerLatLng = new LatLng(lat, lng);
		viewInMap(centerLatLng);
	}
	
	/**
	 * Clears map overlays and moves the camera to latlng. For example, the first call uses zoom
	 * 15; a later call made after the user zoomed to 17 keeps 17.
	 */
	private void viewInMap(LatLng latlng){
		mBaiduMap.clear();
		float zoom = mBaiduMap.getMapStatus().zoom;
		if(isFirst){
			zoom = 15;
			isFirst = false;
		}
		MapStatus mMapStatus = new MapStatus.Builder()
		.target(latlng)
		.zoom(zoom)
		.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	
	/**
	 * 地图加载完成后
	 */
	BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
		@Override
		public void onMapLoaded() {
			// The movement listener is attached only here, so map movements before loading
			// finishes never start a reverse geocode.
			mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
		}
	};
	
	/**
	 * 地图移动监听
	 */
	BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		
		/**
		 * 手势操作地图，设置地图状态等操作导致地图状态开始改变
		 */
		@Override
		public void onMapStatusChangeStart(MapStatus status) {
		}

		/**
		 * 地图状态变化结束
		 */
		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			LatLng latLng = mapStatus.target;
			if (latLng != null) {
				// The lookup is asynchronous; its answer arrives in onGetReverseGeoCodeResult.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(latLng));
			}
		}

		/**
		 * 地图状态变化中
		 */
		@Override
		public void onMapStatusChange(MapStatus status) {
		}
	};

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		System.out.println("ddd");
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		try {
			// A null result or any error code other than NO_ERROR takes the failure branch and
			// keeps the previous address and location.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				showToast("获取位置信息失败, 请重新选址");
			} else {
				// An empty address string leaves centerLatLng and centerAddr unchanged, and no
				// toast is shown.
				if (result != null && result.getAddress().length() > 0) {
					centerLatLng = result.getLocation();
					centerAddr = result.getAddress();
					// Moves the map to the location the geocoder returned for the accepted
					// address.
					viewInMap(centerLatLng);
				} 
				
			}
		} catch (Exception e) {
			// An exception while reading the result is reported to the user the same way as a
			// failed lookup.
			System.out.println("*******************************1");
			showToast("获取位置信息失败, 请重新选址");
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the GeoCoder created in onCreate.
		mSearch.destroy();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right:
			tijiao();
			break;
		}
	}

	/**
	 * 设置返回内容
	 */
	private void tijiao() {
		// Returns the last accepted centre and address. If no geocode has succeeded, these are the
		// starting lat/lng and Variable.ADDR.
		Intent intent = new Intent();
		intent.putExtra("lat", centerLatLng.latitude);
		intent.putExtra("lng", centerLatLng.longitude);
		intent.putExtra("addr", centerAddr);
		setResult(RESULT_OK, intent);
		finish();
	}
}
