package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK's group side (com.hyphenate.chat.EMGroupManager): the groups
 * live in memory. The app server creates a circle's chat group (createGroup); members leave, the owner
 * destroys, and a member may block or unblock the group's messages.
 */
public class EMGroupManager {

    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** Creates (or renames and re-members) a group; the owner is a member. */
    public synchronized EMGroup createGroup(String groupId, String groupName, String description, String owner,
                                            List<String> members) {
        EMGroup g = groups.get(groupId);
        if (g == null) {
            g = new EMGroup(groupId);
            groups.put(groupId, g);
        }
        g.groupName = groupName;
        g.description = description;
        g.owner = owner;
        synchronized (g) {
            g.members.clear();
            if (owner != null) {
                g.members.add(owner);
            }
            for (String m : members) {
                if (!g.members.contains(m)) {
                    g.members.add(m);
                }
            }
        }
        return g;
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** The groups already live in memory. */
    public void loadAllGroups() {
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        EMGroup g = getGroup(groupId);
        if (g == null) {
            throw new HyphenateException(600, "group not found: " + groupId);
        }
        return g;
    }

    private EMGroup joined(String groupId) throws HyphenateException {
        EMGroup g = getGroupFromServer(groupId);
        if (!g.getMembers().contains(client.getCurrentUser())) {
            throw new HyphenateException(601, "not a member of group " + groupId);
        }
        return g;
    }

    public void blockGroupMessage(String groupId) throws HyphenateException {
        joined(groupId).msgBlocked = true;
    }

    public void unblockGroupMessage(String groupId) throws HyphenateException {
        joined(groupId).msgBlocked = false;
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        EMGroup g = joined(groupId);
        if (client.getCurrentUser().equals(g.getOwner())) {
            throw new HyphenateException(603, "the owner cannot leave group " + groupId);
        }
        synchronized (g) {
            g.members.remove(client.getCurrentUser());
        }
        synchronized (this) {
            groups.remove(groupId);
        }
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        EMGroup g = getGroupFromServer(groupId);
        if (!String.valueOf(client.getCurrentUser()).equals(g.getOwner())) {
            throw new HyphenateException(603, "only the owner can destroy group " + groupId);
        }
        synchronized (this) {
            groups.remove(groupId);
        }
        client.chatManager().deleteConversation(groupId, true);
    }
}
