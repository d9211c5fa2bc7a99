package com.landicorp.mpos.sand;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
