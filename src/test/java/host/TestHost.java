/*
 * Plays the host for the plugin tests. Each bound module gets a page on one started Activity, and
 * the host itself is the JS callback, keeping every reply in arrival order so tests can read the
 * latest reply or count them all.
 */
package host;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Does the host's part in the tests: a page on a started Activity, and a JS callback that keeps each reply. */
public class TestHost implements JSCallback {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final List<JSONObject> replies = new ArrayList<>();

    public <T extends WXModule> T bind(T module) {
        module.mWXSDKInstance = new WXSDKInstance(activity);
        return module;
    }

    public JSONObject lastReply() {
        // Null when nothing has replied yet.
        return replies.isEmpty() ? null : replies.get(replies.size() - 1);
    }

    public ShadowActivity.IntentForResult nextStarted() {
        // Each call removes one recorded start, oldest first, and returns null when none are left.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    public Intent nextStartedIntent() {
        ShadowActivity.IntentForResult started = nextStarted();
        return started == null ? null : started.intent;
    }

    @Override
    public void invoke(Object data) {
        // Replies are cast to JSONObject, so data of any other type throws ClassCastException.
        replies.add((JSONObject) data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        replies.add((JSONObject) data);
    }
}
