package com.PrireLin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
