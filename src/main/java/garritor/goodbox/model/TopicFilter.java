package garritor.goodbox.model;

import garritor.goodbox.chat.ChatConstants;

/**
 * An MQTT topic filter the app subscribes to, stored in the Topic table with its subscription
 * state and depth.
 */
public class TopicFilter {

    private long id;
    private String topicName;
    private ChatConstants.SubscriptionStatus subscriptionStatus;
    private ChatConstants.ChatVisibility subscriptionHierarchy;
    private long lastSubscribedTime;

    public TopicFilter() {
    }

    public TopicFilter(String topicName, ChatConstants.SubscriptionStatus subscriptionStatus,
                       ChatConstants.ChatVisibility subscriptionHierarchy) {
        this.topicName = topicName;
        this.subscriptionStatus = subscriptionStatus;
        this.subscriptionHierarchy = subscriptionHierarchy;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public ChatConstants.SubscriptionStatus getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(ChatConstants.SubscriptionStatus subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public ChatConstants.ChatVisibility getSubscriptionHierarchy() {
        return subscriptionHierarchy;
    }

    public void setSubscriptionHierarchy(ChatConstants.ChatVisibility subscriptionHierarchy) {
        this.subscriptionHierarchy = subscriptionHierarchy;
    }

    public long getLastSubscribedTime() {
        return lastSubscribedTime;
    }

    public void setLastSubscribedTime(long lastSubscribedTime) {
        this.lastSubscribedTime = lastSubscribedTime;
    }

}
