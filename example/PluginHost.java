// The example host: does the uni-app host's part for both plugins under Robolectric, as the README
// shows. It runs the hook class at app start, binds each module to a page on a started Activity and
// plays the lines of the calls file named by -Dcalls:
//   <ocr|meiqia> <method> [JSON arguments]   calls that @JSMethod
//   camera <photo file> | camera cancel      the user takes the photo asked for, or backs out
//   allow                                    the user grants the permissions requested
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.jalleno.ly_bdocr.BDOCRWXModule;
import com.jalleno.ly_bdocr.BDOCR_AppProxy;
import com.quanovex.uni_meiqia.MeiqiaPlug;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginHost {
    private final PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
    /**
     * Keeps insertion order, so modules get their page and are destroyed as ocr, then meiqia; a
     * key is the first word of a call line.
     */
    private final Map<String, WXSDKEngine.DestroyableModule> modules = new LinkedHashMap<>();
    private Application app;
    private Activity activity;
    /**
     * Set by report() from what the plugin started; null until a camera was started, so a "camera"
     * line before that throws NullPointerException.
     */
    private ShadowActivity.IntentForResult cameraRequest;
    /**
     * Null until a permission was asked for, so an "allow" line before that throws
     * NullPointerException.
     */
    private ShadowActivity.PermissionsRequest permissionsRequest;
    private int toastsShown;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The hook runs before any call, as at app start; without it the camera gets no token and
        // recognition replies status 0.
        new BDOCR_AppProxy().onCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        modules.put("ocr", new BDOCRWXModule());
        modules.put("meiqia", new MeiqiaPlug());
        for (WXSDKEngine.DestroyableModule module : modules.values()) {
            module.mWXSDKInstance = new WXSDKInstance(activity);
        }
        // Without -Dcalls the path is null and Paths.get throws.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            // The limit of 3 keeps spaces inside the JSON: "ocr startOCRLy {type: 'passport'}"
            // gives ["ocr", "startOCRLy", "{type: 'passport'}"].
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].equals("camera")) {
                camera(words[1]);
            } else if (words[0].equals("allow")) {
                shadowOf(app).grantPermissions(permissionsRequest.requestedPermissions);
            } else {
                // An unknown module word gives null here and call() throws NullPointerException.
                call(modules.get(words[0]), words[1], words.length > 2 ? JSON.parseObject(words[2]) : null);
            }
            // Work the plugins posted to the main thread, such as receiver events, runs before
            // report() looks at what happened.
            shadowOf(Looper.getMainLooper()).idle();
            report();
        }
        for (WXSDKEngine.DestroyableModule module : modules.values()) {
            module.destroy();
        }
    }

    /** Calls the @JSMethod by name, as the bridge does. */
    private void call(Object module, String name, JSONObject args) throws IllegalAccessException {
        // The last match wins, and getMethods has no fixed order, so @JSMethod names must be
        // unique; no match leaves null and the next step throws.
        Method chosen = null;
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                chosen = method;
            }
        }
        Object[] values = new Object[chosen.getParameterCount()];
        for (int i = 0; i < values.length; i++) {
            // A JSONObject parameter gets the line's JSON (null when none was given); any other
            // parameter gets a printing callback.
            values[i] = chosen.getParameterTypes()[i] == JSONObject.class ? args : printer(name);
        }
        try {
            chosen.invoke(module, values);
        } catch (InvocationTargetException e) {
            // Only what the plugin method threw is printed and the run goes on; an
            // IllegalAccessException still ends it.
            out.println("  threw " + e.getCause());
        }
    }

    private JSCallback printer(String name) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                out.println("  " + name + " callback: " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    /** The camera screen runs with the intent the plugin started it with; its result goes back. */
    private void camera(String photo) throws Exception {
        // The request stays set, so a second "camera" line answers the same request again.
        ShadowActivity.IntentForResult request = cameraRequest;
        if (photo.equals("cancel")) {
            modules.get("ocr").onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        // The photo goes where the plugin told the camera to save, replacing any earlier file.
        Files.copy(Paths.get(photo), Paths.get(request.intent.getStringExtra("outputFilePath")), StandardCopyOption.REPLACE_EXISTING);
        Activity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        modules.get("ocr").onActivityResult(request.requestCode, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    private void report() {
        ShadowActivity.IntentForResult started;
        // Drains every request started since the last report, so each is printed once.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            out.println("  started " + started.intent + " request " + started.requestCode + " extras " + started.intent.getExtras());
            if (new ComponentName(activity, CameraActivity.class).equals(started.intent.getComponent())) {
                cameraRequest = started;
            }
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The last request keeps being returned; the reference check prints only a new one.
        if (asked != null && asked != permissionsRequest) {
            out.println("  permission requested " + Arrays.toString(asked.requestedPermissions) + " request " + asked.requestCode);
            permissionsRequest = asked;
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // getShownToasts holds every toast since start; toastsShown counts those already printed.
        for (; toastsShown < toasts.size(); toastsShown++) {
            out.println("  toast " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text"));
        }
    }
}
