// Stand-in for the Baidu map SDK's com.baidu.mapapi.MKSearch, which no registry serves.
// There is no geocoding service: reverseGeocode sends no request and the listener gets no answer.
package com.baidu.mapapi;

public class MKSearch {

	public boolean init(BMapManager mapManager, MKSearchListener listener) {
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		return -1;
	}
}
