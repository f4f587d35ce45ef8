// Stand-in for the Baidu map SDK's com.baidu.mapapi.GeoPoint (a point in micro-degrees), which
// no registry serves.
package com.baidu.mapapi;

public class GeoPoint {

	/**
	 * The coordinates are dropped here, whereas the Baidu SDK's GeoPoint keeps them for its
	 * getters.
	 */
	public GeoPoint(int latitudeE6, int longitudeE6) {
	}
}
