/*
 * Stand-in for the Baidu map SDK (a map renderer and geocoding service that no registry serves):
 * reverse geocoding answers on the main thread with an address made from the coordinates, until
 * destroy().
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		// Only the coordinates, formatted; Baidu's GeoCoder fetches a real address.
		final String address = String.format(Locale.US, "北纬%.5f 东经%.5f",
				option.location.latitude, option.location.longitude);
		return new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address, option.location));
				}
			}
		});
	}

	/** Releases the search: no answer reaches the listener after this. */
	public void destroy() {
		listener = null;
	}
}
