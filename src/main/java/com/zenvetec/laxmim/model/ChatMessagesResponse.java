/*
 * Gson target for a list of chat messages. getData returns null when the JSON has no data key.
 */
package com.zenvetec.laxmim.model;

import java.util.List;

public class ChatMessagesResponse {
    private boolean success;
    private List<ChatMessage> data;

    public boolean isSuccess() { return success; }
    public List<ChatMessage> getData() { return data; }
}
