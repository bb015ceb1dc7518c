package com.seltenix.backpainexercises;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
