package com.velreren.video.cartoon;

public final class BuildConfig {
   public static final boolean DEBUG = false;
}
