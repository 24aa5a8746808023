// Stand-in for the customer-service chat SDK (not served): a text message an agent sent to a client.
package com.meiqia.core.bean;

public class MQMessage {
    private final long id;
    private final String clientId;
    private final MQAgent agent;
    private final String content;
    private boolean read;

    public MQMessage(long id, String clientId, MQAgent agent, String content) {
        this.id = id;
        this.clientId = clientId;
        this.agent = agent;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isRead() {
        return read;
    }

    public void setIsRead(boolean read) {
        this.read = read;
    }

    public String getAgent_id() {
        return agent.getAgentId();
    }

    public String getAgent_nickname() {
        return agent.getNickname();
    }

    public String getAvatar() {
        return agent.getAvatar();
    }

    public String getContent() {
        return content;
    }

    /**
     * Always "text" here; the SDK gives each message's own type.
     */
    public String getContent_type() {
        return "text";
    }

    /** Only a robot's messages carry robot content; the agent here is a person. */
    public String getContent_robot() {
        return null;
    }

    public String getStatus() {
        return "arrived";
    }
}
