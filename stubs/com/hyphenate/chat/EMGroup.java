package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate chat SDK's group (com.hyphenate.chat.EMGroup): id, name, description,
 * owner, members, and whether the current user blocked its messages.
 */
public class EMGroup {

    private final String groupId;
    String groupName;
    String description;
    String owner;
    final List<String> members = new ArrayList<String>();
    boolean msgBlocked;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public boolean isMsgBlocked() {
        return msgBlocked;
    }
}
