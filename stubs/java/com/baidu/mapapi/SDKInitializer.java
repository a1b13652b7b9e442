/*
 * Stand-in for the Baidu map SDK (a map renderer and geocoding service that no registry serves):
 * there is nothing to initialise.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * Empty here, while Baidu's initialize sets up the SDK before any map is used.
	 */
	public static void initialize(Context context) {
	}
}
