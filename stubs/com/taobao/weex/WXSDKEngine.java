// Stand-in for the uni-app / Weex host (not served): the engine's module base classes.
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

public class WXSDKEngine {
    /** A module the host tells when its page goes away. */
    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
