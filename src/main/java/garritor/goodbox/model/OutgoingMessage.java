package garritor.goodbox.model;

import garritor.goodbox.chat.ChatConstants;

/**
 * One chat message, sent or received, as stored in the UserChatMessage table. The message text (or
 * the JSON of a bill, receipt or order) is held in message; the kind of content in chatType.
 */
public class OutgoingMessage {

    private long id;
    private String fromUserId;
    private String toUserId;
    private long publishedTime;
    private long receivedTime;
    private String message;
    private MessageSendState sentStatus;
    private DeliveryStatus deliveredStatus;
    private String chatMessageId;
    private ChatConstants.ChatKind chatType;
    private boolean retained;
    private String extraParams;
    private String nick;
    private String localImageLocationUri;
    private ChatConstants.DownloadState attachmentDownloadStatus;
    private ChatConstants.UploadState attachmentUploadStatus;
    private String sourceNick;
    private String translatedMessage;
    private boolean hasTranslated;
    private boolean seen;
    private long constructedTime;
    private String resentTag;
    private boolean stealthy;
    private boolean silent;
    private boolean systemMessage;
    private int mode;
    private long expiryTime;
    private boolean business;
    // Set from the payload's "alert" key; an alert message notifies even when it is historical.
    private boolean alert;

    public OutgoingMessage() {
    }

    public OutgoingMessage(String fromUserId, String toUserId, long publishedTime, long receivedTime, String message,
                           DeliveryStatus deliveredStatus, MessageSendState sentStatus, String chatMessageId,
                           ChatConstants.ChatKind chatType) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.publishedTime = publishedTime;
        this.receivedTime = receivedTime;
        this.message = message;
        this.deliveredStatus = deliveredStatus;
        this.sentStatus = sentStatus;
        this.chatMessageId = chatMessageId;
        this.chatType = chatType;
        this.constructedTime = System.currentTimeMillis();
    }

    /** Whether the message was sent by the server to this device. */
    public enum MessageSendState {
        inQueue, sent, errorSending
    }

    /** Whether the other side has received the message. */
    public enum DeliveryStatus {
        notDelivered, delivered
    }

    public boolean hasTranslated() {
        return hasTranslated;
    }

    public void setHasTranslated(Boolean hasTranslated) {
        this.hasTranslated = hasTranslated != null && hasTranslated;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public long getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(long publishedTime) {
        this.publishedTime = publishedTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MessageSendState getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(MessageSendState sentStatus) {
        this.sentStatus = sentStatus;
    }

    public DeliveryStatus getDeliveredStatus() {
        return deliveredStatus;
    }

    public void setDeliveredStatus(DeliveryStatus deliveredStatus) {
        this.deliveredStatus = deliveredStatus;
    }

    public String getChatMessageId() {
        return chatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        this.chatMessageId = chatMessageId;
    }

    public ChatConstants.ChatKind getChatType() {
        return chatType;
    }

    public void setChatType(ChatConstants.ChatKind chatType) {
        this.chatType = chatType;
    }

    public boolean isRetained() {
        return retained;
    }

    public void setRetained(boolean retained) {
        this.retained = retained;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getLocalImageLocationUri() {
        return localImageLocationUri;
    }

    public void setLocalImageLocationUri(String localImageLocationUri) {
        this.localImageLocationUri = localImageLocationUri;
    }

    public ChatConstants.DownloadState getAttachmentDownloadStatus() {
        return attachmentDownloadStatus;
    }

    public void setAttachmentDownloadStatus(ChatConstants.DownloadState attachmentDownloadStatus) {
        this.attachmentDownloadStatus = attachmentDownloadStatus;
    }

    public ChatConstants.UploadState getAttachmentUploadStatus() {
        return attachmentUploadStatus;
    }

    public void setAttachmentUploadStatus(ChatConstants.UploadState attachmentUploadStatus) {
        this.attachmentUploadStatus = attachmentUploadStatus;
    }

    public String getSourceNick() {
        return sourceNick;
    }

    public void setSourceNick(String sourceNick) {
        this.sourceNick = sourceNick;
    }

    public String getTranslatedMessage() {
        return translatedMessage;
    }

    public void setTranslatedMessage(String translatedMessage) {
        this.translatedMessage = translatedMessage;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public long getConstructedTime() {
        return constructedTime;
    }

    public void setConstructedTime(long constructedTime) {
        this.constructedTime = constructedTime;
    }

    public String getResentTag() {
        return resentTag;
    }

    public void setResentTag(String resentTag) {
        this.resentTag = resentTag;
    }

    public boolean isStealthy() {
        return stealthy;
    }

    public void setStealthy(boolean stealthy) {
        this.stealthy = stealthy;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(boolean systemMessage) {
        this.systemMessage = systemMessage;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public boolean isBusiness() {
        return business;
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

}
