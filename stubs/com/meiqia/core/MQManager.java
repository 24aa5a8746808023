// Stand-in for the customer-service chat SDK and its chat service (not served): a small in-memory
// service in this process with one agent on duty. Callbacks answer on the calling thread; events
// go out through LocalBroadcastManager.
package com.meiqia.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientOnlineCallback;
import com.meiqia.core.callback.OnEndConversationCallback;
import com.meiqia.core.callback.OnGetMQClientIdCallBackOn;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;
import com.meiqia.core.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MQManager {
    public static final int ERROR_CLIENT_NOT_FOUND = 20001;
    public static final int ERROR_NO_CONVERSATION = 20002;
    private static final String WELCOME = "您好，请问有什么可以帮您？";

    private static MQManager instance;

    private final Context context;
    private final MQAgent agentOnDuty = new MQAgent("1", "客服", "");
    private final Set<String> clients = new HashSet<>();
    private final Map<String, String> customizedIds = new HashMap<>();
    /** The agent of each client's open conversation. */
    private final Map<String, MQAgent> conversations = new HashMap<>();
    private final Map<String, String> deviceTokens = new HashMap<>();
    final Map<Long, MQMessage> messages = new LinkedHashMap<>();
    private String currentClientId;
    private boolean serviceOpen = true;

    private MQManager(Context context) {
        this.context = context;
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager(context.getApplicationContext());
        }
        return instance;
    }

    public void createMQClient(OnGetMQClientIdCallBackOn callback) {
        // Never fails in this stub; the real SDK creates the client on the chat server and can
        // call onFailure.
        callback.onSuccess(newClient());
    }

    private String newClient() {
        String clientId = UUID.randomUUID().toString().replace("-", "");
        clients.add(clientId);
        return clientId;
    }

    public String getCurrentClientId() {
        return currentClientId;
    }

    public void setClientOnlineWithClientId(String clientId, OnClientOnlineCallback callback) {
        if (!clients.contains(clientId)) {
            callback.onFailure(ERROR_CLIENT_NOT_FOUND, "client not found: " + clientId);
            return;
        }
        currentClientId = clientId;
        setCurrentClientOnline(callback);
    }

    public void setCurrentClientOnline(OnClientOnlineCallback callback) {
        if (currentClientId == null) {
            currentClientId = newClient();
        }
        if (!conversations.containsKey(currentClientId)) {
            conversations.put(currentClientId, agentOnDuty);
            MQMessage welcome = new MQMessage(messages.size() + 1, currentClientId, agentOnDuty, WELCOME);
            messages.put(welcome.getId(), welcome);
            announce(welcome);
        }
        callback.onSuccess(getCurrentAgent(), WELCOME, currentClientMessages(false));
    }

    private void announce(MQMessage message) {
        if (!serviceOpen) {
            return;
        }
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        broadcasts.sendBroadcast(new Intent("agent_change_action"));
        broadcasts.sendBroadcast(new Intent("agent_inputting_action"));
        broadcasts.sendBroadcast(new Intent("new_msg_received_action").putExtra("msgId", String.valueOf(message.getId())));
    }

    private List<MQMessage> currentClientMessages(boolean unreadOnly) {
        List<MQMessage> list = new ArrayList<>();
        for (MQMessage message : messages.values()) {
            if (message.getClientId().equals(currentClientId) && !(unreadOnly && message.isRead())) {
                list.add(message);
            }
        }
        return list;
    }

    public MQAgent getCurrentAgent() {
        return conversations.get(currentClientId);
    }

    public void updateMessage(long messageId, boolean isRead) {
        MQMessage message = messages.get(messageId);
        if (message != null) {
            message.setIsRead(isRead);
        }
    }

    public void getUnreadMessages(OnGetMessageListCallback callback) {
        callback.onSuccess(currentClientMessages(true));
    }

    public void sendClientInputtingWithContent(String content) {
        // Only logs in this stub; the real SDK sends the typing preview to the agent.
        Log.i("MQManager", "client " + currentClientId + " inputting: " + content);
    }

    public void setCurrentClient(String clientIdOrCustomizedId, SimpleCallback callback) {
        String clientId = clients.contains(clientIdOrCustomizedId) ? clientIdOrCustomizedId : customizedIds.get(clientIdOrCustomizedId);
        if (clientId == null) {
            clientId = newClient();
            customizedIds.put(clientIdOrCustomizedId, clientId);
        }
        currentClientId = clientId;
        callback.onSuccess();
    }

    public void setClientOffline() {
        conversations.remove(currentClientId);
    }

    public void endCurrentConversation(OnEndConversationCallback callback) {
        if (conversations.remove(currentClientId) == null) {
            callback.onFailure(ERROR_NO_CONVERSATION, "no conversation open");
            return;
        }
        callback.onSuccess();
    }

    public void registerDeviceToken(String token, OnRegisterDeviceTokenCallback callback) {
        // Kept only in memory here; the real SDK registers the token with the server for push
        // messages.
        deviceTokens.put(currentClientId, token);
        callback.onSuccess();
    }

    public void closeMeiqiaService() {
        // Here this only stops the event broadcasts; the real SDK closes its connection to the
        // chat service.
        serviceOpen = false;
    }

    public void openMeiqiaService() {
        serviceOpen = true;
    }
}
