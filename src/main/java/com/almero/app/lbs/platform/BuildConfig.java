package com.almero.app.lbs.platform;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
