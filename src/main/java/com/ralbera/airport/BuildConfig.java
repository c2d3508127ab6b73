package com.ralbera.airport;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
