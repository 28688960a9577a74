package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/**
 * Stand-in for the Hyphenate (Easemob) chat SDK's entry point (com.hyphenate.chat.EMClient), which no
 * registry serves. It is a small in-memory chat: the accounts are the app's users (the app server
 * registers them), login takes any user id, and the chat and group managers keep conversations,
 * messages, groups and members in this process.
 */
public class EMClient {

    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.length() == 0) {
            callback.onError(101, "invalid user name");
            return;
        }
        currentUser = userName;
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
