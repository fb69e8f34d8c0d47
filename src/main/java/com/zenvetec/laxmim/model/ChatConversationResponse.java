/*
 * Gson target for a chat conversation answer. Gson alone sets the fields; nothing here defaults
 * them, so any absent key reads as null or false.
 */
package com.zenvetec.laxmim.model;

public class ChatConversationResponse {
    private boolean success;
    private String message;
    private ChatConversationData data;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public ChatConversationData getData() { return data; }
}
