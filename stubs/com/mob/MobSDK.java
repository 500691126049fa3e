// Stand-in for MobTech's com.mob.MobSDK: the shared start-up of the SMS and share stand-ins; keeps the app context.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static synchronized Context getContext() {
        return context;
    }
}
