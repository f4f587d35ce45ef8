// Stand-in for the Tencent QQ SDK's com.tencent.open.HttpStatusException, which no registry
// serves. Only its type is used; the stand-in SDK never raises it.
package com.tencent.open;

public class HttpStatusException extends Exception {
}
