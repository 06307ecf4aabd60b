/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.sellanor.deadzone;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.civilization.warz.permission.C2D_MESSAGE";
  }
}
