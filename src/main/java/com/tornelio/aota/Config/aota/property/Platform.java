package com.tornelio.aota.Config.aota.property;

public class Platform {

    public static final int PLATFORM_JAVA = 0;
    public static final int PLATFORM_ANDROID = 1;
    public static final int PLATFORM_JUNIT = 2;

    /**
     * Returns one of the PLATFORM_ constants by probing the classpath; the first probe that finds
     * its class wins.
     */
    public static int get() {
        try {
            // JUnit is checked before Android
            Class.forName("org.junit.Test");
            return PLATFORM_JUNIT;
        } catch (ClassNotFoundException e) {
            // Not JUnit, fall through to the Android check
        }

        try {
            Class.forName("android.os.Build");
            return PLATFORM_ANDROID;
        } catch (ClassNotFoundException ignored) {
            return PLATFORM_JAVA;
        }

    }

}
