package com.norrivik.toydefense4free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
