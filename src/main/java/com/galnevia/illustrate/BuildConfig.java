package com.galnevia.illustrate;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
