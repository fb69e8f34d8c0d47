/*
 * Gson target for the answer to a sent chat message. There are no setters, so Gson alone fills the
 * fields.
 */
package com.zenvetec.laxmim.model;

public class ChatSendResponse {
    private boolean success;
    private String message;
    private ChatSendData data;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public ChatSendData getData() { return data; }
}
