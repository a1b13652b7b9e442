/*
 * Stand-in for the Baidu map SDK (a map renderer and geocoding service that no registry serves):
 * told the geocoder's answers.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
