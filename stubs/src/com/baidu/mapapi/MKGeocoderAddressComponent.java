// Stand-in for the Baidu map SDK's com.baidu.mapapi.MKGeocoderAddressComponent (the address parts
// of an MKAddrInfo), which no registry serves.
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {

	public String province;
	public String city;
	public String district;
	public String street;
	public String streetNumber;
}
