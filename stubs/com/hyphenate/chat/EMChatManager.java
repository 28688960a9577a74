package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK's message side (com.hyphenate.chat.EMChatManager): keeps the
 * conversations in memory, each member's own. Sending files the message (not a command one, as the SDK keeps none) into the sender's conversation
 * (keyed by the receiver, which for a group is the group id), marks it sent and files an unread copy for
 * the receiver (for a group: every other member) under the sender's id or the group id. Each call
 * reads the signed-in user's conversations.
 */
public class EMChatManager {

    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> byUser = new LinkedHashMap<String, Map<String, EMConversation>>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** The conversations of the user (the signed-in one when null). */
    private Map<String, EMConversation> conversations(String user) {
        String key = String.valueOf(user != null ? user : client.getCurrentUser());
        Map<String, EMConversation> c = byUser.get(key);
        if (c == null) {
            c = new LinkedHashMap<String, EMConversation>();
            byUser.put(key, c);
        }
        return c;
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations(null).get(id);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        return conversationOf(null, id, type, createIfNotExists);
    }

    private synchronized EMConversation conversationOf(String user, String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation c = conversations(user).get(id);
        if (c == null && createIfNotExists) {
            c = new EMConversation(id, type);
            conversations(user).put(id, c);
        }
        return c;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations(null));
    }

    public synchronized List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation c : conversations(null).values()) {
            if (c.getType() == type) {
                list.add(c);
            }
        }
        return list;
    }

    /** The conversations already live in memory. */
    public void loadAllConversations() {
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations(null).remove(id) != null;
    }

    public void sendMessage(EMMessage message) {
        if (message.getFrom() == null) {
            message.setFrom(client.getCurrentUser());
        }
        if (client.getCurrentUser() == null || message.getTo() == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (message.callback != null) {
                message.callback.onError(201, "not logged in");
            }
            return;
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        boolean filed = message.getType() != EMMessage.Type.CMD;
        if (filed) {
            conversationOf(message).appendMessage(message);
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        EMGroup group = client.groupManager().getGroup(message.getTo());
        List<String> receivers = new ArrayList<String>();
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            receivers.add(message.getTo());
        } else if (group != null) {
            receivers.addAll(group.getMembers());
        }
        for (String receiver : receivers) {
            if (filed && !receiver.equals(message.getFrom())) {
                EMMessage copy = message.receivedCopy();
                conversationOf(receiver, message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo(),
                        conversationType(message), true).appendMessage(copy);
            }
        }
        if (message.callback != null) {
            message.callback.onProgress(100, null);
            message.callback.onSuccess();
        }
    }

    private EMConversation conversationOf(EMMessage message) {
        String id = message.getChatType() != EMMessage.ChatType.Chat || message.direct() == EMMessage.Direct.SEND
                ? message.getTo() : message.getFrom();
        return getConversation(id, conversationType(message), true);
    }

    private static EMConversation.EMConversationType conversationType(EMMessage message) {
        return message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat
                : message.getChatType() == EMMessage.ChatType.ChatRoom
                ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
    }

    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        for (EMConversation c : getAllConversations().values()) {
            EMMessage m = c.getMessage(messageId);
            if (m != null) {
                m.setAcked(true);
                return;
            }
        }
        throw new HyphenateException(500, "message not found: " + messageId);
    }

    /** Copies the remote file (a URL or a path) to the local path. */
    public void downloadFile(final String remoteUrl, final String localFilePath, Map<String, String> headers,
                             final EMCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    copy(remoteUrl, localFilePath);
                    if (callback != null) {
                        callback.onProgress(100, null);
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(400, String.valueOf(e.getMessage()));
                    }
                }
            }
        }.start();
    }

    /** Fetches the image message's thumbnail (its remote image) to the thumbnail's local path. */
    public void downloadThumbnail(EMMessage message) {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        body.setThumbnailDownloadStatus(EMFileMessageBody.EMDownloadStatus.DOWNLOADING);
        try {
            copy(body.getThumbnailUrl() != null ? body.getThumbnailUrl() : body.getRemoteUrl(), body.thumbnailLocalPath());
            body.setThumbnailDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
        } catch (Exception e) {
            body.setThumbnailDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED);
        }
    }

    private static void copy(String from, String to) throws Exception {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = from.contains("://") ? new URL(from).openStream() : new FileInputStream(from);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
