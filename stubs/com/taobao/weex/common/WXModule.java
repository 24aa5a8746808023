// Stand-in for the uni-app / Weex host (not served): the base of every module.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    /** The page the host bound this module to. */
    public WXSDKInstance mWXSDKInstance;

    /** The host forwards its activity's results here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
