package com.syvalin.mxlock.theme.whiteWinterTrial;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
