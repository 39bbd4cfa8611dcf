package app.sdk.core.util;

import android.util.Log;

public class SdkLogger {
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
