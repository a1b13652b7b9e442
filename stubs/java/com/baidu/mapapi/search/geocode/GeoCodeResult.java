/*
 * Stand-in for the Baidu map SDK (a map renderer and geocoding service that no registry serves):
 * the answer to an address search, which the app never asks.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
