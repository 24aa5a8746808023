// Stand-in for the uni-app host (not served): the hook class the host calls at app start.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
