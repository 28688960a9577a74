package com.hyphenate;

/** Stand-in for the Hyphenate chat SDK's conversation listener (com.hyphenate.EMConversationListener). */
public interface EMConversationListener {

    void onCoversationUpdate();
}
