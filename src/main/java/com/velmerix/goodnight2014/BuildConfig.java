package com.velmerix.goodnight2014;

/*
 * This class describes build configuration properties.
 * Currently this class holds only debug configuration property to provide debug-specific settings.
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;

}
