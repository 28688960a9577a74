package com.hyphenate.chat;

/** Stand-in for the Hyphenate chat SDK's command body (com.hyphenate.chat.EMCmdMessageBody): an action name. */
public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }
}
