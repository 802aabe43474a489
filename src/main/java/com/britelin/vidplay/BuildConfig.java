package com.britelin.vidplay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
