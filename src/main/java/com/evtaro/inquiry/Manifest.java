package com.evtaro.inquiry;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the app's custom manifest permission names as string constants.
     */
    public static final class permission {
        public static final String GetuiService="getui.permission.GetuiService";
    }
}
