/*
 * Tests the Meiqia plugin through a TestHost that keeps every reply in order. Each test clears the
 * MQManager singleton, binds a fresh plugin, and destroys it afterwards. The helper methods call
 * one script method with the host as callback and read a field from the latest reply, so each
 * helper relies on its own call having replied last. Event tests register a receiver and then idle
 * the main looper, so queued events reach the host as extra replies. The open tests grant or
 * withhold storage permission and inspect the intents started on the host's activity.
 */
package com.quanovex.uni_meiqia;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.meiqia.core.MQManager;
import com.meiqia.core.MQScheduleRule;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.activity.MQMessageFormActivity;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.taobao.weex.annotation.JSMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import host.TestHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeiqiaPlugTest {
    private TestHost host;
    private MeiqiaPlug plug;

    @Before
    public void setUp() {
        // Clears the service singleton so clients, conversations and the current client from an
        // earlier test do not carry over.
        ReflectionHelpers.setStaticField(MQManager.class, "instance", null);
        host = new TestHost();
        plug = host.bind(new MeiqiaPlug());
    }

    @After
    public void tearDown() {
        plug.destroy();
    }

    private static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    private String createClient() {
        plug.createMQClient(host);
        // The reply's clientId field is read, so createMQClient must reply before this returns.
        return host.lastReply().getString("clientId");
    }

    private String clientId() {
        // Gives the current client's id, or null when none has been made current.
        plug.getClientId(host);
        return host.lastReply().getString("clientId");
    }

    private int count() {
        plug.getCount(host);
        return host.lastReply().getIntValue("count");
    }

    private void idle() {
        // Queued events only reach the host when the main looper runs its posted tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createMQClientRepliesANewIdAndKeepsTheCurrentClient() {
        String first = createClient();
        assertEquals(1, host.lastReply().getIntValue("code"));
        // Each call makes a distinct client, yet neither becomes current, so clientId() stays
        // null.
        assertNotEquals(first, createClient());
        assertNull(clientId());
    }

    @Test
    public void clientOnlineByIdBecomesCurrent() {
        String id = createClient();
        // Bringing a client online by its id also makes it the current client.
        plug.setClientOnlineWithClientId(json("{clientId:'" + id + "'}"), host);
        assertEquals(1, host.lastReply().getIntValue("code"));
        assertEquals(id, clientId());
    }

    @Test
    public void failureCodesOfTheServiceArePassedThrough() {
        plug.setClientOnlineWithClientId(json("{clientId:'nobody'}"), host);
        // The service's own error code goes through unchanged, with a message that starts with
        // "设置失败:".
        assertEquals(MQManager.ERROR_CLIENT_NOT_FOUND, host.lastReply().getIntValue("code"));
        assertTrue(host.lastReply().getString("msg").startsWith("设置失败:"));
        plug.setEnd(host);
        assertEquals(MQManager.ERROR_NO_CONVERSATION, host.lastReply().getIntValue("code"));
    }

    @Test
    public void emptyIdsGetNoReply() {
        // An empty id or token on any of these three methods produces no reply at all, not even a
        // failure.
        plug.setClientOnlineWithClientId(json("{clientId:''}"), host);
        plug.setCurrentClient(new JSONObject(), host);
        plug.registerDeviceToken(json("{token:''}"), host);
        assertTrue(host.replies.isEmpty());
    }

    @Test
    public void currentClientOnlineGetsAnId() {
        // Going online with no current client makes one, so clientId() is no longer null.
        plug.setCurrentClientOnline(host);
        assertEquals(1, host.lastReply().getIntValue("code"));
        assertNotNull(clientId());
    }

    @Test
    public void setCurrentClientSwitchesByCustomizedId() {
        String id = createClient();
        // An existing client id switches straight to it. The unknown customized id 'user-42' binds
        // a new client, and switching back and forth returns that same bound client, so the
        // mapping is kept.
        plug.setCurrentClient(json("{clientIdOrCustomizedId:'" + id + "'}"), host);
        assertEquals("切换成功", host.lastReply().getString("msg"));
        assertEquals(id, clientId());
        plug.setCurrentClient(json("{clientIdOrCustomizedId:'user-42'}"), host);
        String bound = clientId();
        assertNotEquals(id, bound);
        plug.setCurrentClient(json("{clientIdOrCustomizedId:'" + id + "'}"), host);
        plug.setCurrentClient(json("{clientIdOrCustomizedId:'user-42'}"), host);
        assertEquals(bound, clientId());
    }

    @Test
    public void currentAgentIsTheOneAssignedOnline() {
        plug.getCurrentAgent(host);
        assertEquals(1, host.lastReply().getIntValue("code"));
        // Before any client is online the reply still has code 1, but its agent object is empty.
        assertTrue(host.lastReply().getJSONObject("agent").isEmpty());
        plug.setCurrentClientOnline(host);
        plug.getCurrentAgent(host);
        JSONObject agent = host.lastReply().getJSONObject("agent");
        assertEquals(1, host.lastReply().getIntValue("code"));
        // Agent fields use capitalised keys such as AgentId and Nickname.
        assertNotNull(agent.getString("AgentId"));
        assertNotNull(agent.getString("Nickname"));
    }

    @Test
    public void markingTheWelcomeReadOrUnreadShowsInTheCount() {
        plug.setCurrentClientOnline(host);
        // Going online brings one unread welcome message, id 1. Marking it read drops the count to
        // 0 and marking it unread restores 1.
        assertEquals(1, count());
        plug.updateMessage(json("{messageId:1,isRead:true}"), host);
        assertEquals(0, count());
        plug.updateMessage(json("{messageId:1,isRead:false}"), host);
        assertEquals(1, count());
    }

    @Test
    public void eachScriptMethodHasItsOwnName() {
        // The bridge finds a module's methods by name alone.
        Set<String> names = new HashSet<>();
        for (Method method : MeiqiaPlug.class.getMethods()) {
            if (method.isAnnotationPresent(JSMethod.class)) {
                // Set.add returns false on a repeated name, and the name is the failure message.
                assertTrue(method.getName(), names.add(method.getName()));
            }
        }
    }

    @Test
    public void clientTypingIsPassedToTheService() {
        plug.sendClientInputtingWithContent(json("{content:'我想问'}"), host);
        // The typed content ends the first MQManager log entry, and the call sends no reply.
        assertTrue(ShadowLog.getLogsForTag("MQManager").get(0).msg.endsWith("我想问"));
        assertTrue(host.replies.isEmpty());
    }

    @Test
    public void setEndEndsTheOpenConversation() {
        plug.setCurrentClientOnline(host);
        // The first setEnd closes the open conversation. The second finds none and returns
        // ERROR_NO_CONVERSATION.
        plug.setEnd(host);
        assertEquals(1, host.lastReply().getIntValue("code"));
        plug.setEnd(host);
        assertEquals(MQManager.ERROR_NO_CONVERSATION, host.lastReply().getIntValue("code"));
    }

    @Test
    public void offlineClientLeavesItsConversation() {
        plug.setCurrentClientOnline(host);
        // Going offline ends the conversation. Going online again opens a fresh one that setEnd
        // can close.
        plug.setClientOffline();
        plug.setEnd(host);
        assertEquals(MQManager.ERROR_NO_CONVERSATION, host.lastReply().getIntValue("code"));
        plug.setCurrentClientOnline(host);
        plug.setEnd(host);
        assertEquals(1, host.lastReply().getIntValue("code"));
    }

    @Test
    public void registerDeviceTokenSucceeds() {
        plug.registerDeviceToken(json("{token:'push-token'}"), host);
        assertEquals(1, host.lastReply().getIntValue("code"));
    }

    @Test
    public void eventsArriveWithTheirCodes() {
        plug.registerReceiver(host);
        plug.setCurrentClientOnline(host);
        // The online reply is cleared so that only events delivered by idle() are counted.
        host.replies.clear();
        idle();
        assertEquals(3, host.replies.size());
        // Events arrive in order: code 2 with the assigned agent, then code 1, then code 0 with a
        // text message.
        assertEquals(2, host.replies.get(0).getIntValue("code"));
        assertNotNull(host.replies.get(0).getJSONObject("agent").getString("AgentId"));
        assertEquals(1, host.replies.get(1).getIntValue("code"));
        assertEquals(0, host.replies.get(2).getIntValue("code"));
        assertEquals("text", host.replies.get(2).getJSONObject("message").getString("ContentType"));
    }

    @Test
    public void noEventsAfterUnregisterReceiver() {
        plug.registerReceiver(host);
        plug.unregisterReceiver();
        plug.setCurrentClientOnline(host);
        idle();
        // Only the online reply is kept, because unregistering stops every event.
        assertEquals(1, host.replies.size());
    }

    @Test
    public void closedServiceAnnouncesNothingUntilOpened() {
        plug.registerReceiver(host);
        plug.closeMeiqiaService();
        plug.setCurrentClientOnline(host);
        idle();
        // While closed, only the online reply arrives. After reopening, offline sends nothing
        // back, and online adds one reply plus three events: 1 + 1 + 3 = 5.
        assertEquals(1, host.replies.size());
        plug.openMeiqiaService();
        plug.setClientOffline();
        plug.setCurrentClientOnline(host);
        idle();
        assertEquals(5, host.replies.size());
    }

    @Test
    public void configSetsTheChatScreenSwitches() {
        // Config writes MQConfig statics. The second call leaves out isSound, isAvatar and
        // isMessages, which then read false, and 'right' gives CENTER.
        plug.Config(json("{isVoice:false,isSound:true,isAvatar:true,isMessages:true,titleGravity:'left'}"));
        assertFalse(MQConfig.isVoiceSwitchOpen);
        assertTrue(MQConfig.isSoundSwitchOpen && MQConfig.isShowClientAvatar && MQConfig.isLoadMessagesFromNativeOpen);
        assertEquals(MQConfig.ui.MQTitleGravity.LEFT, MQConfig.ui.titleGravity);
        plug.Config(json("{isVoice:true,titleGravity:'right'}"));
        assertTrue(MQConfig.isVoiceSwitchOpen);
        assertFalse(MQConfig.isSoundSwitchOpen || MQConfig.isShowClientAvatar || MQConfig.isLoadMessagesFromNativeOpen);
        assertEquals(MQConfig.ui.MQTitleGravity.CENTER, MQConfig.ui.titleGravity);
    }

    @Test
    public void openOnlyRequestsStorageUntilGranted() {
        // Without the storage permission, open only asks for it.
        plug.open(json("{text:'hi'}"));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity with this action, so it
        // comes before any chat screen; none follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", host.nextStartedIntent().getAction());
        assertNull(host.nextStartedIntent());
        plug.openUser(json("{text:'hi'}"));
        assertNull(host.nextStartedIntent());
    }

    private Intent opened(String args) {
        // A null argument is passed to open as it is.
        plug.open(args == null ? null : json(args));
        Intent intent = host.nextStartedIntent();
        assertEquals(MQConversationActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void openSchedulesByTheCodesPriority() {
        // Granting storage lets open start the chat screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When both agentId and groupId are given, the agent wins: no group extra and
        // REDIRECT_NONE.
        Intent intent = opened("{agentId:'a',groupId:'g',text:'t',clientId:'c'}");
        assertEquals("a", intent.getStringExtra("scheduledAgent"));
        assertNull(intent.getStringExtra("scheduledGroup"));
        assertEquals("t", intent.getStringExtra("preSendText"));
        assertEquals(MQScheduleRule.REDIRECT_NONE, intent.getSerializableExtra("scheduleRule"));
        assertEquals("c", intent.getStringExtra("clientId"));
        // A group alone is scheduled with REDIRECT_GROUP.
        intent = opened("{groupId:'g',text:'t'}");
        assertEquals("g", intent.getStringExtra("scheduledGroup"));
        assertEquals(MQScheduleRule.REDIRECT_GROUP, intent.getSerializableExtra("scheduleRule"));
        intent = opened("{text:'t'}");
        assertEquals("t", intent.getStringExtra("preSendText"));
        // Text alone sets no schedule rule.
        assertNull(intent.getSerializableExtra("scheduleRule"));
        intent = opened("{agentId:'a',groupId:'g'}");
        assertEquals("a", intent.getStringExtra("scheduledAgent"));
        assertNull(intent.getStringExtra("scheduledGroup"));
        intent = opened("{groupId:'g',customizedId:'u'}");
        assertEquals(MQScheduleRule.REDIRECT_GROUP, intent.getSerializableExtra("scheduleRule"));
        assertEquals("u", intent.getStringExtra("customizedId"));
        // open(null) starts the chat screen with no extras at all.
        assertNull(opened(null).getExtras());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void openUserSendsClientInfoWithoutScheduling() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        plug.openUser(json("{clientId:'c',name:'张三',agentId:'a',groupId:'g',text:'t'}"));
        Intent intent = host.nextStartedIntent();
        // clientInfo holds only clientId and name. Agent and text still go out as their own
        // extras, and the avatar switch ends up on.
        assertEquals(Map.of("clientId", "c", "name", "张三"), intent.getSerializableExtra("clientInfo"));
        assertEquals("a", intent.getStringExtra("scheduledAgent"));
        assertEquals("t", intent.getStringExtra("preSendText"));
        assertTrue(MQConfig.isShowClientAvatar);
    }

    @Test
    public void openMessageOpensTheLeaveMessageScreen() {
        plug.openMessage();
        // Here no storage permission is granted, yet the leave-message screen still starts.
        assertEquals(MQMessageFormActivity.class.getName(), host.nextStartedIntent().getComponent().getClassName());
    }

    @Test
    public void setClientIdAndSetCustomizedIdOpenTheChatAsThatClient() {
        plug.setClientId(json("{clientId:'c'}"));
        // Each setter opens the chat screen as that client, with the id in its own extra.
        assertEquals("c", host.nextStartedIntent().getStringExtra("clientId"));
        plug.setCustomizedId(json("{customizedId:'u'}"));
        assertEquals("u", host.nextStartedIntent().getStringExtra("customizedId"));
    }
}
