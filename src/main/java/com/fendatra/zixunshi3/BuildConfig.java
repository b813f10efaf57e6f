package com.fendatra.zixunshi3;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
