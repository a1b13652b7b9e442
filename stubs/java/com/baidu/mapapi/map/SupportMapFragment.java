/*
 * Stand-in for the Baidu map SDK (a map renderer and geocoding service that no registry serves):
 * a support fragment whose plain view pans its BaiduMap on a drag.
 */
package com.baidu.mapapi.map;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final BaiduMap baiduMap = new BaiduMap();

	public BaiduMap getBaiduMap() {
		return baiduMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View map = new View(getActivity()) {
			private float lastX, lastY;

			@Override
			public boolean onTouchEvent(MotionEvent e) {
				int phase = e.getAction() == MotionEvent.ACTION_DOWN ? 0
						: e.getAction() == MotionEvent.ACTION_UP ? 2 : 1;
				if (phase == 0) {
					lastX = e.getX();
					lastY = e.getY();
				}
				baiduMap.pan(e.getX() - lastX, e.getY() - lastY, phase);
				lastX = e.getX();
				lastY = e.getY();
				return true;
			}
		};
		map.setBackgroundColor(Color.rgb(0xCF, 0xE8, 0xC8));
		map.post(new Runnable() {
			public void run() {
				baiduMap.onLoaded();
			}
		});
		return map;
	}
}
