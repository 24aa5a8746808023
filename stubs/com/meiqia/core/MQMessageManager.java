// Stand-in for the customer-service chat SDK (not served): looks up messages and the agent on the
// in-memory service of MQManager.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;

public class MQMessageManager {
    private final MQManager manager;

    private MQMessageManager(MQManager manager) {
        this.manager = manager;
    }

    public static MQMessageManager getInstance(Context context) {
        return new MQMessageManager(MQManager.getInstance(context));
    }

    public MQMessage getMQMessage(String msgId) {
        return manager.messages.get(Long.valueOf(msgId));
    }

    public MQAgent getCurrentAgent() {
        return manager.getCurrentAgent();
    }
}
