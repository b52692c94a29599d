package com.zalmetor.shangnamei;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
