package com.seltenia.TinyFreekick;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
