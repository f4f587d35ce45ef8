// Stand-in for the Tencent QQ SDK's com.tencent.open.NetworkUnavailableException, which no
// registry serves. Only its type is used; the stand-in SDK never raises it.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}
