/*
 * Bridges the MQManager customer-service chat library to JavaScript as a Weex module whose methods
 * run on the UI thread. Most methods wrap one MQManager call and turn its result into a JSONObject
 * with "code" and "msg"; callback methods report code 1 on success and pass the library's own code
 * on failure. Config writes static MQConfig flags that later chat screens read, and open and
 * openUser build the chat-screen intent. registerReceiver must run before any chat event reaches
 * JavaScript: it stores the callback in _jsCallback, which MessageReceiver then invokes for each
 * matching local broadcast until unregisterReceiver or destroy removes it.
 */
package com.quanovex.uni_meiqia;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.meiqia.core.MQManager;
import com.meiqia.core.MQMessageManager;
import com.meiqia.core.MQScheduleRule;
import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientOnlineCallback;
import com.meiqia.core.callback.OnEndConversationCallback;
import com.meiqia.core.callback.OnGetMQClientIdCallBackOn;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;
import com.meiqia.core.callback.SimpleCallback;
import com.meiqia.meiqiasdk.activity.MQMessageFormActivity;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each JS-facing method looks up the MQManager instance from the Weex instance's context on every
 * call and holds no per-call state. Only the two fields below persist between calls.
 */
public class MeiqiaPlug extends WXSDKEngine.DestroyableModule {
	/**
	 * Set by each registerReceiver call, so the latest registration's callback gets every later
	 * event. It stays set after unregisterReceiver.
	 */
	private JSCallback _jsCallback;
	/**
	 * Null while no receiver is registered. registerReceiver tests it so the same module never
	 * registers twice.
	 */
	private MessageReceiver messageReceiver;


	/**
	 * An empty or missing clientId returns at once and never invokes the callback. Otherwise the
	 * callback fires once: code 1 on success, or the library's code with its message appended to
	 * the failure text. The agent, welcome text and message list from onSuccess are dropped.
	 */
	@JSMethod(uiThread = true)
	public void setClientOnlineWithClientId(JSONObject args, final JSCallback jsCallback) {
		String clientId = args.getString("clientId");
		if (TextUtils.isEmpty(clientId)) {
			return;
		}
		MQManager.getInstance(mWXSDKInstance.getContext()).setClientOnlineWithClientId(clientId, new OnClientOnlineCallback() {
			@Override
			public void onFailure(int code, String message) {
				JSONObject arg = new JSONObject();
				arg.put("code",code);
				arg.put("msg","设置失败:" + message);
				jsCallback.invoke(arg);
			}

			@Override
			public void onSuccess(MQAgent agent, String welcome, List<MQMessage> mqMessageList) {
				JSONObject arg = new JSONObject();
				arg.put("code",1);
				arg.put("msg","设置成功");
				jsCallback.invoke(arg);
			}
		});
	}

	/**
	 * Brings the client already stored by MQManager online and answers in the same shape as
	 * setClientOnlineWithClientId. It takes no arguments and has no early return, so the callback
	 * always gets one reply.
	 */
	@JSMethod(uiThread = true)
	public void setCurrentClientOnline(final JSCallback jsCallback) {
		MQManager.getInstance(mWXSDKInstance.getContext()).setCurrentClientOnline(new OnClientOnlineCallback() {
			@Override
			public void onSuccess(MQAgent agent, String welcome, List<MQMessage> mqMessageList) {
				JSONObject arg = new JSONObject();
				arg.put("code",1);
				arg.put("msg","设置成功");
				jsCallback.invoke(arg);
			}

			@Override
			public void onFailure(int code, String message) {
				JSONObject arg = new JSONObject();
				arg.put("code",code);
				arg.put("msg","设置失败:" + message);
				jsCallback.invoke(arg);
			}
		});
	}

	/**
	 * Synchronous: reports code 1 with whatever getCurrentClientId returns, even if no client has
	 * been created yet.
	 */
	@JSMethod(uiThread = true)
	public void getClientId(final JSCallback jsCallback) {
		String clientId = MQManager.getInstance(mWXSDKInstance.getContext()).getCurrentClientId();
		JSONObject arg = new JSONObject();
		arg.put("code",1);
		arg.put("msg","获取成功");
		arg.put("clientId",clientId);
		jsCallback.invoke(arg);
	}

	@JSMethod(uiThread = true)
	public void getCurrentAgent(final JSCallback jsCallback) {
		// getCurrentAgent gives no agent before a conversation exists; the agent is then empty.
		MQAgent mqAgent = MQManager.getInstance(mWXSDKInstance.getContext()).getCurrentAgent();
		JSONObject arg = new JSONObject();
		JSONObject agent = new JSONObject();
		// With no agent, "agent" is still sent as an empty object and code stays 1, so callers
		// must check for the keys rather than the code.
		if (mqAgent != null) {
			agent.put("Nickname",mqAgent.getNickname());
			agent.put("Avatar",mqAgent.getAvatar());
			agent.put("AgentId",mqAgent.getAgentId());
		}
		arg.put("code",1);
		arg.put("msg","获取成功");
		arg.put("agent",agent);
		jsCallback.invoke(arg);
	}

	/**
	 * Takes a messageId and isRead and marks the message read or unread; it never invokes the
	 * callback.
	 */
	@JSMethod(uiThread = true)
	public void updateMessage(JSONObject args, final JSCallback jsCallback) {
		// A missing key reads as 0 or false.
		long messageId = args.getLongValue("messageId");
		boolean isRead = args.getBooleanValue("isRead");
		MQManager.getInstance(mWXSDKInstance.getContext()).updateMessage(messageId,isRead);
	}

	/**
	 * The content is forwarded as is, with no empty check. The callback parameter is never
	 * invoked, so JavaScript gets no reply.
	 */
	@JSMethod(uiThread = true)
	public void sendClientInputtingWithContent(JSONObject args, final JSCallback jsCallback) {
		String content = args.getString("content");
		MQManager.getInstance(mWXSDKInstance.getContext()).sendClientInputtingWithContent(content);
	}

	/**
	 * Switches the active client to the given id. An empty id returns without invoking the
	 * callback; the id may be either kind the key name allows.
	 */
	@JSMethod(uiThread = true)
	public void setCurrentClient(JSONObject args, final JSCallback jsCallback) {
		String clientIdOrCustomizedId = args.getString("clientIdOrCustomizedId");
		if (TextUtils.isEmpty(clientIdOrCustomizedId)) {
			return;
		}
		MQManager.getInstance(mWXSDKInstance.getContext()).setCurrentClient(clientIdOrCustomizedId, new SimpleCallback() {
			@Override
			public void onSuccess() {
				JSONObject arg = new JSONObject();
				arg.put("code",1);
				arg.put("msg","切换成功");
				jsCallback.invoke(arg);
			}

			@Override
			public void onFailure(int code, String message) {
				JSONObject arg = new JSONObject();
				arg.put("code",code);
				arg.put("msg","切换失败:" + message);
				jsCallback.invoke(arg);
			}
		});
	}

	/**
	 * The new client id comes only from the asynchronous onSuccess, in the "clientId" key. For
	 * example, a new id "abc" gives {code:1, clientId:"abc"}.
	 */
	@JSMethod(uiThread = true)
	public void createMQClient(final JSCallback jsCallback) {
		MQManager.getInstance(mWXSDKInstance.getContext()).createMQClient(new OnGetMQClientIdCallBackOn() {
			@Override
			public void onSuccess(String clientId) {
				JSONObject arg = new JSONObject();
				arg.put("code",1);
				arg.put("msg","创建成功");
				arg.put("clientId",clientId);
				jsCallback.invoke(arg);
			}

			@Override
			public void onFailure(int code, String message) {
				JSONObject arg = new JSONObject();
				arg.put("code",code);
				arg.put("msg","创建失败:" + message);
				jsCallback.invoke(arg);
			}
		});
	}

	/**
	 * Only the size of the unread list is sent, not its messages. For example, three unread
	 * messages give {code:1, count:3}.
	 */
	@JSMethod(uiThread = true)
	public void getCount(final JSCallback jsCallback) {
		MQManager.getInstance(mWXSDKInstance.getContext()).getUnreadMessages(new OnGetMessageListCallback() {
			@Override
			public void onSuccess(List<MQMessage> mqMessageList) {
				JSONObject arg = new JSONObject();
				arg.put("code",1);
				arg.put("msg","获取成功");
				arg.put("count",mqMessageList.size());
				jsCallback.invoke(arg);

			}

			@Override
			public void onFailure(int code, String message) {
				JSONObject arg = new JSONObject();
				arg.put("code",code);
				arg.put("msg","获取失败:" + message);
				jsCallback.invoke(arg);
			}
		});
	}

	/**
	 * Takes no callback, so JavaScript cannot learn whether going offline worked.
	 */
	@JSMethod(uiThread = true)
	public void setClientOffline() {
		MQManager.getInstance(mWXSDKInstance.getContext()).setClientOffline();
	}

	/**
	 * Ends the current conversation; success and failure use the same reply shape as the other
	 * setters.
	 */
	@JSMethod(uiThread = true)
	public void setEnd(final JSCallback jsCallback) {
		MQManager.getInstance(mWXSDKInstance.getContext()).endCurrentConversation(new OnEndConversationCallback() {
			@Override
			public void onSuccess() {
				JSONObject arg = new JSONObject();
				arg.put("code",1);
				arg.put("msg","设置成功");
				jsCallback.invoke(arg);

			}

			@Override
			public void onFailure(int code, String message) {
				JSONObject arg = new JSONObject();
				arg.put("code",code);
				arg.put("msg","设置失败:" + message);
				jsCallback.invoke(arg);
			}
		});
	}

	/**
	 * No callback is taken and an empty clientId does nothing. The chat screen starts with this
	 * module's context, with no storage-permission check, unlike open.
	 */
	@JSMethod(uiThread = true)
	public void setClientId(JSONObject args) {
		String clientId = args.getString("clientId");
		if (TextUtils.isEmpty(clientId)) {
			return;
		}
		// Opens the chat screen as this client.
		Intent intent = new MQIntentBuilder(mWXSDKInstance.getContext()).setClientId(clientId)
				.build();
		mWXSDKInstance.getContext().startActivity(intent);
	}

	/**
	 * Same flow as setClientId but keyed by customizedId; an empty value does nothing.
	 */
	@JSMethod(uiThread = true)
	public void setCustomizedId(JSONObject args) {
		String customizedId = args.getString("customizedId");
		if (TextUtils.isEmpty(customizedId)) {
			return;
		}
		// As with setClientId, the chat screen opens as this client.
		Intent intent = new MQIntentBuilder(mWXSDKInstance.getContext()).setCustomizedId(customizedId)
				.build();
		mWXSDKInstance.getContext().startActivity(intent);
	}

	/**
	 * Registers a push token; an empty token returns without invoking the callback.
	 */
	@JSMethod(uiThread = true)
	public void registerDeviceToken(JSONObject args, final JSCallback jsCallback) {
		String token = args.getString("token");
		if (TextUtils.isEmpty(token)) {
			return;
		}
		MQManager.getInstance(mWXSDKInstance.getContext()).registerDeviceToken(token, new OnRegisterDeviceTokenCallback() {
			@Override
			public void onSuccess() {
				JSONObject arg = new JSONObject();
				arg.put("code",1);
				arg.put("msg","设置成功");
				jsCallback.invoke(arg);
			}

			@Override
			public void onFailure(int code, String message) {
				JSONObject arg = new JSONObject();
				arg.put("code",code);
				arg.put("msg","设置失败:" + message);
				jsCallback.invoke(arg);
			}
		});
	}

	/**
	 * Takes no callback, and neither does openMeiqiaService below; each just forwards to
	 * MQManager.
	 */
	@JSMethod(uiThread = true)
	public void closeMeiqiaService() {
		MQManager.getInstance(mWXSDKInstance.getContext()).closeMeiqiaService();
	}

	@JSMethod(uiThread = true)
	public void openMeiqiaService() {
		MQManager.getInstance(mWXSDKInstance.getContext()).openMeiqiaService();
	}

	/**
	 * Each flag is read with getBooleanValue, so a missing key counts as false. The static
	 * MQConfig values persist for every chat screen opened afterward.
	 */
	@JSMethod(uiThread = true)
	public void Config(JSONObject args) {
		boolean isVoiceSwitchOpen = args.getBooleanValue("isVoice");
		boolean isSoundSwitchOpen = args.getBooleanValue("isSound");
		boolean isShowClientAvatar = args.getBooleanValue("isAvatar");
		boolean isLoadMessagesFromNativeOpen = args.getBooleanValue("isMessages");
		String ui = args.getString("titleGravity");

		// These defaults are written first, so each flag ends up equal to its argument. For
		// example, {} leaves voice, sound, avatar and native loading all false, and
		// {"isAvatar":true} turns only the avatar on.
		MQConfig.isVoiceSwitchOpen = true;
		MQConfig.isSoundSwitchOpen = true;
		MQConfig.isShowClientAvatar = false;
		MQConfig.isLoadMessagesFromNativeOpen = false;
		Log.i("MeiqiaPlug","isVoiceSwitchOpen===" + isVoiceSwitchOpen);
		if(isVoiceSwitchOpen == false){
			MQConfig.isVoiceSwitchOpen = false;
		}else{
			MQConfig.isVoiceSwitchOpen = true;
		}
		if(isSoundSwitchOpen == false){
			MQConfig.isSoundSwitchOpen = false;
		}else{
			MQConfig.isSoundSwitchOpen = true;
		}
		if(isShowClientAvatar != false){
			MQConfig.isShowClientAvatar = true;
		}
		if(isLoadMessagesFromNativeOpen != false){
			MQConfig.isLoadMessagesFromNativeOpen = true;
		}
		// Only the exact string "left" picks LEFT; null, "Left" or any other value falls back to
		// CENTER.
		if("left".equals(ui)){
			MQConfig.ui.titleGravity = MQConfig.ui.MQTitleGravity.LEFT;
		}else{
			MQConfig.ui.titleGravity = MQConfig.ui.MQTitleGravity.CENTER;
		}
	}

	/**
	 * Like open, but it also forces the static avatar flag on for later screens and attaches
	 * client info built from the arguments.
	 */
	@JSMethod(uiThread = true)
	public void openUser(JSONObject args) {
		// 设置展示用户头像
		MQConfig.isShowClientAvatar = true;
		HashMap<String, String> clientInfo = new HashMap<String, String>();
		// Every argument except groupId, agentId and text is forwarded as client info, so clientId
		// and customizedId are sent as info fields too. Null values are left out.
		for (Map.Entry<String, Object> entry : args.entrySet()) {
			// Values are stored with toString, so a number 5 becomes "5" and a nested object
			// becomes its JSON text.
			if(entry.getValue() != null && !(entry.getKey().equals("groupId")) && !(entry.getKey().equals("agentId")) && !(entry.getKey().equals("text"))){
				clientInfo.put(entry.getKey(), entry.getValue().toString());
			}
		}
		String clientId =  args.getString("clientId");
		String customizedId = args.getString("customizedId");
		String agentId =  args.getString("agentId");
		String groupId = args.getString("groupId");
		String preSendTextMessage = args.getString("text");

		MQIntentBuilder intentBuilder = new MQIntentBuilder(mWXSDKInstance.getContext());
		if (!TextUtils.isEmpty(clientId)) {
			intentBuilder.setClientId(clientId);
		}
		if (!TextUtils.isEmpty(customizedId)) {
			intentBuilder.setCustomizedId(customizedId);
		}
		intentBuilder.setClientInfo(clientInfo);

		Intent intent = null;

		// If WRITE_EXTERNAL_STORAGE is not granted, the method only asks for it, with request code
		// 1, and opens nothing; the caller must call again once it is granted. The cast requires
		// the Weex context to be an Activity, or it throws ClassCastException.
		int permissionCheck = ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(),
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					1);
		} else {
			// Branch order decides priority: agent with text, then group with text, then text
			// alone, then agent, then group, then a plain screen. For example, agentId "a" and
			// groupId "g" with no text take the agent branch and ignore the group. Agent branches
			// use REDIRECT_NONE and group branches use REDIRECT_GROUP; text alone sets no rule.
			if (!TextUtils.isEmpty(agentId) && !TextUtils.isEmpty(preSendTextMessage)){
				intentBuilder.setScheduledAgent(agentId);
				intentBuilder.setPreSendTextMessage(preSendTextMessage);
				intentBuilder.setScheduleRule(MQScheduleRule.REDIRECT_NONE);
				intent = intentBuilder.build();
				mWXSDKInstance.getContext().startActivity(intent);
			}else if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(preSendTextMessage)){
				intentBuilder.setScheduledGroup(groupId);
				intentBuilder.setPreSendTextMessage(preSendTextMessage);
				intentBuilder.setScheduleRule(MQScheduleRule.REDIRECT_GROUP);
				intent = intentBuilder.build();
				mWXSDKInstance.getContext().startActivity(intent);
			} else if (!TextUtils.isEmpty(preSendTextMessage)) {
				intentBuilder.setPreSendTextMessage(preSendTextMessage);
				intent = intentBuilder.build();
				mWXSDKInstance.getContext().startActivity(intent);

			} else if(!TextUtils.isEmpty(agentId)) {
				intentBuilder.setScheduledAgent(agentId);
				intentBuilder.setScheduleRule(MQScheduleRule.REDIRECT_NONE);
				intent = intentBuilder.build();
				mWXSDKInstance.getContext().startActivity(intent);
			}else if(!TextUtils.isEmpty(groupId)){
				intentBuilder.setScheduledGroup(groupId);
				intentBuilder.setScheduleRule(MQScheduleRule.REDIRECT_GROUP);
				intent = intentBuilder.build();
				mWXSDKInstance.getContext().startActivity(intent);
			} else {
				intent = intentBuilder.build();
				mWXSDKInstance.getContext().startActivity(intent);
			}
		}


	}



	/**
	 * Same permission gate and branch priority as openUser, but it sends no client info and leaves
	 * the avatar flag unchanged. Null args skip every lookup and open a plain chat screen.
	 */
	@JSMethod(uiThread = true)
	public void open(JSONObject args) {
		int permissionCheck = ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(),
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					1);
		}else {
			MQIntentBuilder intentBuilder = new MQIntentBuilder(mWXSDKInstance.getContext());
			Intent intent = null;


			// This null test comes after the permission check, so a denied permission wins even
			// when args is null.
			if (args==null){
				intent = intentBuilder.build();
				mWXSDKInstance.getContext().startActivity(intent);

			}else {
				String agentId = args.getString("agentId");
				String groupId = args.getString("groupId");
				String preSendTextMessage = args.getString("text");

				String clientId = args.getString("clientId");
				String customizedId = args.getString("customizedId");
				Log.i("MeiqiaPlug","===========open=====000==2===");
				// The client id and customized id are applied before scheduling, so every branch
				// below opens the screen as that client when one is given.
				if (!TextUtils.isEmpty(clientId)) {
					intentBuilder.setClientId(clientId);
				}
				if (!TextUtils.isEmpty(customizedId)) {
					intentBuilder.setCustomizedId(customizedId);
				}

				if (!TextUtils.isEmpty(agentId) && !TextUtils.isEmpty(preSendTextMessage)){
					intentBuilder.setScheduledAgent(agentId);
					intentBuilder.setPreSendTextMessage(preSendTextMessage);
					intentBuilder.setScheduleRule(MQScheduleRule.REDIRECT_NONE);
					intent = intentBuilder.build();
					mWXSDKInstance.getContext().startActivity(intent);
				}else if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(preSendTextMessage)){
					intentBuilder.setScheduledGroup(groupId);
					intentBuilder.setPreSendTextMessage(preSendTextMessage);
					intentBuilder.setScheduleRule(MQScheduleRule.REDIRECT_GROUP);
					intent = intentBuilder.build();
					mWXSDKInstance.getContext().startActivity(intent);
				} else if (!TextUtils.isEmpty(preSendTextMessage)) {
					intentBuilder.setPreSendTextMessage(preSendTextMessage);
					intent = intentBuilder.build();
					mWXSDKInstance.getContext().startActivity(intent);
				} else if(!TextUtils.isEmpty(agentId)) {
					intentBuilder.setScheduledAgent(agentId);
					intentBuilder.setScheduleRule(MQScheduleRule.REDIRECT_NONE);
					intent = intentBuilder.build();
					mWXSDKInstance.getContext().startActivity(intent);
				}else if(!TextUtils.isEmpty(groupId)){
					intentBuilder.setScheduledGroup(groupId);
					intentBuilder.setScheduleRule(MQScheduleRule.REDIRECT_GROUP);
					intent = intentBuilder.build();
					mWXSDKInstance.getContext().startActivity(intent);
				} else {
					Log.i("MeiqiaPlug","===========open=====000111=====");
					intent = intentBuilder.build();
					mWXSDKInstance.getContext().startActivity(intent);
				}
			}
		}


	}
	/**
	 * Calling it again replaces _jsCallback but reuses the registered receiver, so events move to
	 * the new callback without arriving twice.
	 */
	@JSMethod(uiThread = true)
	public void registerReceiver(JSCallback jsCallback) {
		_jsCallback = jsCallback;
		if (messageReceiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			// Actions handled in MessageReceiver.onReceive
			intentFilter.addAction("new_msg_received_action");
			intentFilter.addAction("agent_inputting_action");
			intentFilter.addAction("agent_change_action");
			messageReceiver = new MessageReceiver();
			LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).registerReceiver(messageReceiver, intentFilter);
		}
	}
	/**
	 * The field is cleared so a later registerReceiver registers a fresh receiver; _jsCallback is
	 * kept.
	 */
	@JSMethod(uiThread = true)
	public void unregisterReceiver() {
		if (messageReceiver != null) {
			LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
	}
	/**
	 * Opens the message-form screen directly, with no permission check and no callback.
	 */
	@JSMethod(uiThread = true)
	public void openMessage(){
		Intent intent = new Intent(mWXSDKInstance.getContext(), MQMessageFormActivity.class);
		mWXSDKInstance.getContext().startActivity(intent);
	}
	/**
	 * Declared as an inner class so it can reach the module's _jsCallback. It turns each of the
	 * three actions into a reply with code 0 for a new message, 1 for agent typing and 2 for an
	 * agent change.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("new_msg_received_action".equals(action)) {
				String msgId = intent.getStringExtra("msgId");
				// The broadcast carries only the message id, so the full message is read back from
				// MQMessageManager before its fields are copied.
				MQMessage message = MQMessageManager.getInstance(context).getMQMessage(msgId);
				JSONObject jsonData = new JSONObject();
				jsonData.put("AgentId",message.getAgent_id());
				jsonData.put("Nickname",message.getAgent_nickname());
				jsonData.put("Avatar",message.getAvatar());
				jsonData.put("Content",message.getContent());
				jsonData.put("ContentType",message.getContent_type());
				jsonData.put("ContentRobot",message.getContent_robot());
				jsonData.put("Status",message.getStatus());

				JSONObject arg = new JSONObject();
				arg.put("code",0);
				arg.put("msg","接收到新消息");
				arg.put("message",jsonData);

				// invokeAndKeepAlive keeps the JS callback usable, so the same callback receives
				// every later event rather than only the first.
				_jsCallback.invokeAndKeepAlive(arg);
			}else if ("agent_inputting_action".equals(action)) {

				JSONObject arg = new JSONObject();
				arg.put("code",1);
				arg.put("msg","客服正在输入");
				_jsCallback.invokeAndKeepAlive(arg);
			}else if("agent_change_action".equals(action)){
				// The agent is read from MQMessageManager at the moment of the broadcast, so the
				// reply describes the agent after the change.
				MQAgent mqAgent = MQMessageManager.getInstance(context).getCurrentAgent();
				JSONObject agent = new JSONObject();
				agent.put("Nickname",mqAgent.getNickname());
				agent.put("Avatar",mqAgent.getAvatar());
				agent.put("AgentId",mqAgent.getAgentId());

				JSONObject arg = new JSONObject();
				arg.put("code",2);
				arg.put("msg","客服转接");
				arg.put("agent",agent);

				_jsCallback.invokeAndKeepAlive(arg);
			}
		}
	}
	/**
	 * Unregisters from LocalBroadcastManager when Weex destroys the module, so no receiver is left
	 * pointing at a dead module. The field is not cleared here.
	 */
	@Override
	public void destroy() {
		if (messageReceiver != null) {
			LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).unregisterReceiver(messageReceiver);
		}
	}

}
