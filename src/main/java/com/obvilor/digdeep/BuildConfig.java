package com.obvilor.digdeep;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
