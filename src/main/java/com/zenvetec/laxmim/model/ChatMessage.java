/*
 * Represents one chat message decoded from JSON, with its sender, type, text and optional image or
 * voice references. Fields have no setters and their names must match the reply's keys.
 */
package com.zenvetec.laxmim.model;

public class ChatMessage {
    /**
     * A long, matching the lastMessageId argument of getChatMessages.
     */
    private long id;
    private int conversation_id;
    private String sender_type;
    private int sender_id;
    private String message_type;
    private String message;
    private String image;
    private String voice;
    private int is_read;
    private String created_at;

    public long getId() { return id; }
    public int getConversation_id() { return conversation_id; }
    public String getSender_type() { return sender_type; }
    public int getSender_id() { return sender_id; }
    public String getMessage_type() { return message_type; }
    public String getMessage() { return message; }
    public String getImage() { return image; }
    public String getVoice() { return voice; }
    public int getIs_read() { return is_read; }
    public String getCreated_at() { return created_at; }
}
