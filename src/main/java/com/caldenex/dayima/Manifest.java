/*
 * Exposes, as a string constant, the name of this package's custom push-receive permission.
 */
package com.caldenex.dayima;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.caldenex.dayima.permission.MIPUSH_RECEIVE";
  }
}
