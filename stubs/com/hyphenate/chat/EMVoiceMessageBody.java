package com.hyphenate.chat;

import java.io.File;

/** Stand-in for the Hyphenate chat SDK's voice body (com.hyphenate.chat.EMVoiceMessageBody): the recording and its length in seconds. */
public class EMVoiceMessageBody extends EMFileMessageBody {

    private final int length;

    public EMVoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
