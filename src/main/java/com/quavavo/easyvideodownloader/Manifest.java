package com.quavavo.easyvideodownloader;

/**
 * Wrapper class that exposes the Manifest attributes.
 */
public final class Manifest {
  /**
   * Permission name string kept as a constant for code that checks or requests it.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.quavavo.easyvideodownloader.permission.C2D_MESSAGE";
  }
}
