/*
 * Holds a message id and conversation id read from a JSON chat reply.
 */
package com.zenvetec.laxmim.model;

public class ChatSendData {
    private long message_id;
    private int conversation_id;

    public long getMessage_id() { return message_id; }
    public int getConversation_id() { return conversation_id; }
}
