/*
 * Tests the OCR module through a TestHost that keeps every reply it gets. Each test clears the SDK
 * singleton and binds a fresh module. Tests that need a token sign in through the app-start hook.
 * startOCRLy then opens the camera screen, and the test writes a photo file whose text lines stand
 * for what is printed on the card. The camera screen is run with the module's own intent and its
 * result is handed back through onActivityResult, so each test checks the reply or the started
 * intent.
 */
package com.jalleno.ly_bdocr;

import android.app.Activity;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.ui.camera.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import host.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BDOCRWXModuleTest {
    private TestHost host;
    private BDOCRWXModule module;

    @Before
    public void setUp() {
        // The OCR singleton keeps its token between tests, so without this reset a sign-in in an
        // earlier test would make the first assertion of
        // signInAtStartIssuesTheTokenTheCameraIsGiven fail.
        ReflectionHelpers.setStaticField(OCR.class, "instance", null);
        host = new TestHost();
        module = host.bind(new BDOCRWXModule());
    }

    private void signIn() {
        // Signs in the way the app does at start, through the proxy's onCreate, rather than by
        // calling the SDK directly.
        new BDOCR_AppProxy().onCreate(RuntimeEnvironment.getApplication());
    }

    private ShadowActivity.IntentForResult start(String options) {
        // The host is the callback, and the started camera request is taken from the host's
        // activity, or null if startOCRLy started nothing.
        module.startOCRLy(JSONObject.parseObject(options), host);
        return host.nextStarted();
    }

    /** The user takes a photo holding the given text; the camera screen's result goes back to the module. */
    private JSONObject scan(String options, String photo) throws Exception {
        ShadowActivity.IntentForResult request = start(options);
        // Writes the photo to the path the module put in the intent, so the camera screen, built
        // from that same intent, finds it there.
        Files.write(Paths.get(request.intent.getStringExtra("outputFilePath")), photo.getBytes(StandardCharsets.UTF_8));
        Activity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        // Passes the camera screen's result code and intent back under the original request code,
        // as the system would on return.
        module.onActivityResult(request.requestCode, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        return host.lastReply();
    }

    @Test
    public void signInAtStartIssuesTheTokenTheCameraIsGiven() {
        // Before sign-in there is no token to pass, so the extra is absent. After sign-in the same
        // type carries one.
        assertNull(start("{type:'105'}").intent.getStringExtra("nativeToken"));
        signIn();
        assertNotNull(start("{type:'105'}").intent.getStringExtra("nativeToken"));
    }

    @Test
    public void idCardFrontSendsFrontFieldsAndThePhoto() throws Exception {
        signIn();
        // Four non-blank lines, so wordsResultNumber is 4 even though signDate, a back-side field,
        // is left out of a front-side reply.
        String photo = "name: 张三\ngender: 男\nidNumber: 110101199001011234\nsignDate: 20200101\n";
        JSONObject reply = scan("{type:'IDCardFront',isAutoTakePhoto:1}", photo);
        assertEquals(1, reply.getIntValue("status"));
        assertEquals("张三", reply.getString("name"));
        assertEquals("男", reply.getString("gender"));
        assertEquals("110101199001011234", reply.getString("idNumber"));
        assertFalse(reply.containsKey("signDate"));
        assertFalse(reply.containsKey("address"));
        assertEquals(4, reply.getIntValue("wordsResultNumber"));
        assertEquals(0, reply.getIntValue("direction"));
        String imgPath = reply.getString("imgPath");
        // The reply's Base64 must match Base64.DEFAULT, line breaks included, of the file at
        // imgPath.
        assertEquals(Base64.encodeToString(Files.readAllBytes(Paths.get(imgPath)), Base64.DEFAULT), reply.getString("bestImgBase64"));
    }

    @Test
    public void idCardBackSendsOnlyBackFields() throws Exception {
        signIn();
        JSONObject reply = scan("{type:'IDCardBack'}", "name: 张三\nsignDate: 20200101\nexpiryDate: 20400101\nissueAuthority: 某公安局\n");
        assertEquals(1, reply.getIntValue("status"));
        assertEquals("20200101", reply.getString("signDate"));
        assertEquals("20400101", reply.getString("expiryDate"));
        assertEquals("某公安局", reply.getString("issueAuthority"));
        assertFalse(reply.containsKey("name"));
    }

    @Test
    public void bankCardNumberLosesItsSpaces() throws Exception {
        signIn();
        JSONObject reply = scan("{type:'bankCard'}", "bankCardNumber: 6222 0000 1111\nbankName: 示例银行\nbankCardType: Credit\n");
        // "6222 0000 1111" comes back as "622200001111", with the spaces removed.
        assertEquals("622200001111", reply.getString("bankCardNumber"));
        assertEquals("示例银行", reply.getString("bankName"));
        assertEquals("Credit", reply.getString("bankCardType"));
    }

    @Test
    public void passportSendsTheServiceJsonAsTextObj() throws Exception {
        signIn();
        // Two photo lines give words_result_num 2, and index 1 of words_result holds the second
        // line, "E12345678".
        JSONObject textObj = scan("{type:'passport'}", "P<CHN\nE12345678\n").getJSONObject("textObj");
        assertEquals(2, textObj.getIntValue("words_result_num"));
        assertEquals("E12345678", textObj.getJSONArray("words_result").getJSONObject(1).getString("words"));
    }

    @Test
    public void generalTextEndsEachLineWithANewline() throws Exception {
        signIn();
        // The blank middle line is dropped and each kept line gets its own newline, which gives
        // "第一行\nsecond\n".
        assertEquals("第一行\nsecond\n", scan("{type:'128'}", "第一行\n\nsecond\n").getString("text"));
    }

    @Test
    public void customTemplateSendsTextObj() throws Exception {
        signIn();
        assertEquals(1, scan("{type:'132'}", "金额: 12.00\n").getJSONObject("textObj").getIntValue("words_result_num"));
    }

    @Test
    public void eachTypeOpensTheCameraWithItsOwnRequestCode() {
        // Both ID card sides share 102, and an unknown type such as "999" falls back to 105. No
        // sign-in is needed just to open the camera.
        Map<String, Integer> codes = Map.ofEntries(Map.entry("IDCardFront", 102), Map.entry("IDCardBack", 102),
                Map.entry("bankCard", 111), Map.entry("passport", 125), Map.entry("105", 105), Map.entry("106", 106),
                Map.entry("107", 107), Map.entry("108", 108), Map.entry("109", 109), Map.entry("110", 110),
                Map.entry("120", 120), Map.entry("121", 121), Map.entry("122", 122), Map.entry("123", 123),
                Map.entry("124", 124), Map.entry("126", 126), Map.entry("127", 127), Map.entry("128", 128),
                Map.entry("129", 129), Map.entry("130", 130), Map.entry("131", 131), Map.entry("132", 132),
                Map.entry("999", 105));
        codes.forEach((type, code) -> {
            ShadowActivity.IntentForResult started = start("{type:'" + type + "'}");
            // The type is the assertion message, so a failure names the entry. Iteration order
            // does not matter because each start is consumed on its own.
            assertEquals(type, (int) code, started.requestCode);
            assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        });
    }

    @Test
    public void onlyGeneralAndAccurateCodesAskForLocationsAndSmallGranularity() throws Exception {
        signIn();
        scan("{type:'107',detectDirection:1}", "a\n");
        // The SDK logs each request's parameters under tag OCR, so the first entry is the request
        // of the first scan.
        String request = ShadowLog.getLogsForTag("OCR").get(0).msg;
        // Code 107 with detectDirection 1 asks for locations, small granularity and direction
        // detection. Code 109 with no detectDirection asks for none of the first two and sets
        // detect_direction=false.
        assertTrue(request, request.contains("vertexes_location=true") && request.contains("recognize_granularity=small"));
        assertTrue(request, request.contains("detect_direction=true"));
        // Clearing the log makes get(0) below the second scan's request.
        ShadowLog.clear();
        scan("{type:'109'}", "a\n");
        request = ShadowLog.getLogsForTag("OCR").get(0).msg;
        assertFalse(request, request.contains("vertexes_location") || request.contains("recognize_granularity"));
        assertTrue(request, request.contains("detect_direction=false"));
    }

    @Test
    public void cancelRepliesStatus2() {
        ShadowActivity.IntentForResult request = start("{type:'passport'}");
        // Cancelling needs no sign-in and no photo: a RESULT_CANCELED with null data is enough for
        // a status 2 reply.
        module.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(2, host.lastReply().getIntValue("status"));
        assertEquals("用户取消", host.lastReply().getString("msg"));
    }

    @Test
    public void photoWithoutTextRepliesStatus0WithTheError() throws Exception {
        signIn();
        // A photo with only whitespace yields no lines, so recognition fails. The reply has status
        // 0, and the toast shows "err:" followed by the same errorMsg.
        JSONObject reply = scan("{type:'IDCardFront'}", "  \n");
        assertEquals(0, reply.getIntValue("status"));
        assertEquals("识别失败", reply.getString("msg"));
        assertEquals("err:" + reply.getString("errorMsg"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recognitionBeforeSignInRepliesStatus0() throws Exception {
        // Without signIn the recognition error is passed through, and its message mentions signing
        // in.
        JSONObject reply = scan("{type:'bankCard'}", "bankCardNumber: 6222\n");
        assertEquals(0, reply.getIntValue("status"));
        assertTrue(reply.getString("errorMsg").contains("sign in"));
    }

    @Test
    public void emptyTypeOnlyShowsAToast() {
        // A JSONObject with no type only shows a toast: no camera start and no reply.
        module.startOCRLy(new JSONObject(), host);
        assertEquals("type为空", ShadowToast.getTextOfLatestToast());
        assertNull(host.nextStarted());
        assertTrue(host.replies.isEmpty());
    }

    @Test
    public void resultsAfterDestroyAreDropped() throws Exception {
        signIn();
        ShadowActivity.IntentForResult request = start("{type:'105'}");
        // Destroying the module before the result arrives means the later onActivityResult sends
        // nothing.
        module.destroy();
        module.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(host.replies.isEmpty());
    }
}
