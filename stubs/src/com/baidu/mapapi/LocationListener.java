// Stand-in for the Baidu map SDK's com.baidu.mapapi.LocationListener, which no registry serves.
// The stand-in MKLocationManager never calls it: no location ever arrives.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

	void onLocationChanged(Location location);
}
