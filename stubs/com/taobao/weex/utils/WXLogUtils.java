// Stand-in for the uni-app / Weex host (not served): the engine's log.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void e(String msg) {
        Log.e("weex", msg);
    }
}
