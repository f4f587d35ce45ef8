// Stand-in for the Baidu map SDK's com.baidu.mapapi.MKLocationManager, which no registry serves.
// There is no location provider: listeners are never called, so no location ever arrives.
package com.baidu.mapapi;

public class MKLocationManager {

	public boolean enableProvider(int provider) {
		return false;
	}

	public void requestLocationUpdates(LocationListener listener) {
	}

	public void removeUpdates(LocationListener listener) {
	}
}
