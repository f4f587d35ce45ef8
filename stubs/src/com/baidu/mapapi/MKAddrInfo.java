// Stand-in for the Baidu map SDK's com.baidu.mapapi.MKAddrInfo (a reverse-geocoding result),
// which no registry serves. The stand-in MKSearch never produces one.
package com.baidu.mapapi;

public class MKAddrInfo {

	public MKGeocoderAddressComponent addressComponents;
}
