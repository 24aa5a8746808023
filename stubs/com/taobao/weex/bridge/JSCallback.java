// Stand-in for the uni-app / Weex host (not served): a JS function handed to a module method.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Replies once; the host then lets the JS function go. */
    void invoke(Object data);

    /** Replies and keeps the JS function for further replies. */
    void invokeAndKeepAlive(Object data);
}
