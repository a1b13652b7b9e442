/*
 * Stand-in for the Baidu map SDK (a map renderer and geocoding service that no registry serves):
 * the map's status, moved by the app or panned by a drag, which tells the status listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	private MapStatus status = new MapStatus.Builder().build();
	private OnMapLoadedCallback loadedCallback;
	private OnMapStatusChangeListener listener;
	private boolean loaded;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
		if (loaded) {
			callback.onMapLoaded();
		}
	}

	void onLoaded() {
		loaded = true;
		if (loadedCallback != null) {
			loadedCallback.onMapLoaded();
		}
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored here; Baidu's map draws the device location layer when enabled.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/** Removes the overlays; the stand-in draws none. */
	public void clear() {
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
	}

	/** Pans by a drag of dx, dy pixels, at 256 pixels for the whole world at zoom 0. */
	void pan(float dx, float dy, int phase) {
		if (listener != null && phase == 0) {
			listener.onMapStatusChangeStart(status);
		}
		double degrees = 360 / (256 * Math.pow(2, status.zoom));
		status = new MapStatus(new LatLng(status.target.latitude + dy * degrees,
				status.target.longitude - dx * degrees), status.zoom);
		if (listener != null) {
			listener.onMapStatusChange(status);
			if (phase == 2) {
				listener.onMapStatusChangeFinish(status);
			}
		}
	}
}
