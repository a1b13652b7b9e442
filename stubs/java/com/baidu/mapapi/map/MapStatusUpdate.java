/*
 * Stand-in for the Baidu map SDK (a map renderer and geocoding service that no registry serves):
 * a status to move the map to.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
