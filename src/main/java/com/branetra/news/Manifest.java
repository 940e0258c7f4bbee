package com.branetra.news;

/**
 * The permission name begins with the application id com.branetra.news.np.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.branetra.news.np.push.permission.C2D_MESSAGE";
  }
}
