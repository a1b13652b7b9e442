/*
 * Stand-in for the Baidu map SDK (a map renderer and geocoding service that no registry serves):
 * how a search ended.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}
