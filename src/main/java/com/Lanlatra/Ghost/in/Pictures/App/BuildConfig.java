package com.Lanlatra.Ghost.in.Pictures.App;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
