// Stand-in for the customer-service chat SDK's UI library (not served): builds the Intent that
// opens its chat screen, one extra per setting.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.core.MQScheduleRule;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

public class MQIntentBuilder {
    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    public MQIntentBuilder setClientId(String clientId) {
        intent.putExtra("clientId", clientId);
        return this;
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        intent.putExtra("customizedId", customizedId);
        return this;
    }

    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra("clientInfo", clientInfo);
        return this;
    }

    public MQIntentBuilder setScheduledAgent(String agentId) {
        intent.putExtra("scheduledAgent", agentId);
        return this;
    }

    public MQIntentBuilder setScheduledGroup(String groupId) {
        intent.putExtra("scheduledGroup", groupId);
        return this;
    }

    public MQIntentBuilder setPreSendTextMessage(String text) {
        intent.putExtra("preSendText", text);
        return this;
    }

    public MQIntentBuilder setScheduleRule(MQScheduleRule scheduleRule) {
        intent.putExtra("scheduleRule", scheduleRule);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
