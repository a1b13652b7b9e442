/*
 * Stand-in for the Baidu map SDK (a map renderer and geocoding service that no registry serves):
 * makes a status update.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
