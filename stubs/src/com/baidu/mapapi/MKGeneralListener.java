// Stand-in for the Baidu map SDK's com.baidu.mapapi.MKGeneralListener, which no registry serves.
// The stand-in BMapManager never calls it.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
