// Stand-in for MobTech SMSSDK's cn.smssdk.utils.SMSLog: the SDK's logger, writing to logcat under tag "SMSSDK".
package cn.smssdk.utils;

import android.util.Log;

public class SMSLog {
    private static final SMSLog INSTANCE = new SMSLog();

    public static SMSLog getInstance() {
        return INSTANCE;
    }

    public int d(String message) {
        return Log.d("SMSSDK", String.valueOf(message));
    }
}
