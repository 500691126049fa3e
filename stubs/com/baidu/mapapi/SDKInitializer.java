// Stand-in for Baidu Map SDK's com.baidu.mapapi.SDKInitializer: must run before the search classes are made.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static synchronized void initialize(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /** Throws unless initialize has run (the search classes call this when they are made). */
    public static synchronized void checkInitialized() {
        if (context == null) {
            throw new IllegalStateException("you have not supplyed the global app context info from SDKInitializer.initialize(Context) function.");
        }
    }
}
