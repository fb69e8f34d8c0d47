/*
 * Holds one chat conversation summary read from a JSON reply: its id, status, unread count and
 * latest message preview. With only getters, the values must be written straight into fields whose
 * names match the reply's keys.
 */
package com.zenvetec.laxmim.model;

public class ChatConversationData {
    private int conversation_id;
    private String conversation_status;
    private int unread_user;
    private String last_message;
    private String last_message_type;
    private String last_message_at;

    public int getConversation_id() { return conversation_id; }
    public String getConversation_status() { return conversation_status; }
    public int getUnread_user() { return unread_user; }
    public String getLast_message() { return last_message; }
    public String getLast_message_type() { return last_message_type; }
    public String getLast_message_at() { return last_message_at; }
}
