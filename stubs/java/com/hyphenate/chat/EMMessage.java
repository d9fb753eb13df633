// Stands in for the chat SDK's message: a text with its sender, receiver, attributes and read state.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    /**
     * Only text exists here, where the SDK also has image, voice, video, location, file and
     * command messages.
     */
    public enum Type { TXT }

    public enum ChatType { Chat, GroupChat }

    public enum Direct { SEND, RECEIVE }

    /**
     * Only SUCCESS and FAIL exist here; the SDK also has CREATE and INPROGRESS, which a message
     * passes through while it is sent.
     */
    public enum Status { SUCCESS, FAIL }

    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct;
    private Status status;
    private EMTextMessageBody body;
    private Map<String, String> attributes = new HashMap<String, String>();
    private long msgTime = System.currentTimeMillis();
    private boolean unread;

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage();
        message.type = type;
        message.direct = Direct.RECEIVE;
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage();
        message.type = Type.TXT;
        message.direct = Direct.SEND;
        message.to = to;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    /** The copy that lands in a receiver's conversation. */
    EMMessage copyReceived() {
        EMMessage message = createReceiveMessage(type);
        message.msgId = msgId;
        message.from = from;
        message.to = to;
        message.chatType = chatType;
        message.body = body;
        message.attributes.putAll(attributes);
        message.msgTime = msgTime;
        message.status = Status.SUCCESS;
        return message;
    }

    /** The conversation this message belongs to, seen from its own side. */
    String conversationId() {
        return chatType == ChatType.GroupChat || direct == Direct.SEND ? to : from;
    }

    public void addBody(EMTextMessageBody body) {
        this.body = body;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    /**
     * Only string attributes exist here, where the SDK also stores int, long, boolean and JSON
     * values.
     */
    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }
}
