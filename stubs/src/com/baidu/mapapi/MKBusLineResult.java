// Stand-in for the Baidu map SDK's com.baidu.mapapi.MKBusLineResult (a bus line search result), which no registry
// serves. Only its type is used; the stand-in MKSearch never produces one.
package com.baidu.mapapi;

public class MKBusLineResult {
}
