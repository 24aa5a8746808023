// Stand-in for the customer-service chat SDK (not served): the answer to one call of MQManager.
package com.meiqia.core.callback;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;

import java.util.List;

public interface OnClientOnlineCallback {
    void onSuccess(MQAgent agent, String welcome, List<MQMessage> messageList);

    void onFailure(int code, String message);
}
