package ru.dalvora.arrowflow;

public final class BuildConfig {
    public static final String APPLICATION_ID = "ru.dalvora.arrowflow";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_ID";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "0.2.0";
}
