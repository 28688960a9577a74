package com.valvirex.sdk;

/**
 * Build flags of the SDK (what the Android build generates for a library): this is a release
 * build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
