package com.hyphenate.chat;

/** Stand-in for the Hyphenate chat SDK's message body base (com.hyphenate.chat.EMMessageBody). */
public abstract class EMMessageBody {
}
