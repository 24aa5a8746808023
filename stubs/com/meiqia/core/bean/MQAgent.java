// Stand-in for the customer-service chat SDK (not served): an agent of the chat service.
package com.meiqia.core.bean;

public class MQAgent {
    private final String agentId;
    private final String nickname;
    private final String avatar;

    public MQAgent(String agentId, String nickname, String avatar) {
        this.agentId = agentId;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
