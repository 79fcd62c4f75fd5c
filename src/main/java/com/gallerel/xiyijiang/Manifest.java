/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.gallerel.xiyijiang;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.pigcn.wash.permission.JPUSH_MESSAGE";
  }
}
