package com.zenvetec.laxmim.model;

/**
 * get_chat_mode.php's answer: whether in-app chat is on for the subdomain asked.
 */
public class ChatModeResponse {
    private boolean chat;

    public boolean isChat() { return chat; }
}
