/*
 * Holds the name of the app's C2D_MESSAGE permission as a compile-time string constant.
 */
package com.d3p.ikemencollectionen;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.d3p.ikecollejp.permission.C2D_MESSAGE";
  }
}
