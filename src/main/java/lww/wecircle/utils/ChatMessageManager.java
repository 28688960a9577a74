/*
 * Relays chat events from the messaging layer to screens for the whole process. Two lists hold any
 * number of listeners, which screens add and remove as they come and go. Three single slots hold
 * one callback each: one for the conversation list, one for the dialog list and one for dialog
 * changes. Each dispatch method loops over a list, or calls its slot if it is set, so an event
 * with no receiver is dropped. Listeners run on the calling thread, because no method here
 * switches threads.
 */
package lww.wecircle.utils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.activity.ChatCenterActivity;
import lww.wecircle.circlechat.ChatManager;
import lww.wecircle.datamodel.ChatDialog;

/**
 * 聊天管理分发类
 */
public class ChatMessageManager {

    private static ChatMessageManager instance;
    private ArrayList<ChatManager.ChatStateListener> conversationListeners = new ArrayList<>();
    private ArrayList<ChatMessageListener> messageListeners = new ArrayList<>();
    private ChatManager.ChatStateListener conversationListener;
    ChatMessageListener messageListener;
    private ChatCenterActivity.ConversationListListener conversationsCallback;
    private ChatCenterActivity.DialogListListener dialogsCallback;
    private ChatManager.ChatDialogListener dialogListener;

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static ChatMessageManager getInstance() {
        if (instance == null) {
            synchronized (ChatMessageManager.class) {
                if (instance == null) {
                    instance = new ChatMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each registered state listener gets every message, in the order the listeners were added.
     */
    public void dispatchMessage(EMMessage message) {
        for (int i = 0; i < conversationListeners.size(); i++)
            conversationListeners.get(i).onMessage(message);
    }

    public void dispatchTyping(String from) {
        for (int i = 0; i < conversationListeners.size(); i++)
            conversationListeners.get(i).onTyping(from);
    }

    public void notifyConversations(List<EMConversation> conversations) {
        if (null != conversationsCallback)
            conversationsCallback.onConversationsLoaded(conversations);
    }

    /**
     * The single-slot callbacks take null, which clears them when their screen is destroyed.
     */
    public void setDialogsCallback(ChatCenterActivity.DialogListListener dialogsCallback) {
        this.dialogsCallback = dialogsCallback;
    }

    public void setConversationsCallback(ChatCenterActivity.ConversationListListener conversationsCallback) {
        this.conversationsCallback = conversationsCallback;
    }


    /**
     * Null is ignored, so the slot keeps its last listener; unlike the two callbacks above, this
     * one cannot be cleared.
     */
    public void setDialogListener(ChatManager.ChatDialogListener dialogListener) {
        if (null != dialogListener)
            this.dialogListener = dialogListener;
    }

    /**
     * A listener added twice is stored twice and gets each event twice; remove takes out only the
     * first copy.
     */
    public void addConversationListener(ChatManager.ChatStateListener conversationListener) {
        if (null != conversationListener)
            this.conversationListeners.add(conversationListener);
    }

    public void addMessageListener(ChatMessageListener messageListener) {
        if (null != messageListener)
            this.messageListeners.add(messageListener);
    }

    /**
     * This overload hands the message to the message listeners' onMessageReceived. The String
     * overload below goes to the state listeners' onRecall instead, and the argument type at the
     * call site picks which one runs.
     */
    public void dispatchRecall(EMMessage message) {
        for (int i = 0; i < messageListeners.size(); i++)
            messageListeners.get(i).onMessageReceived(message);
    }

    public void dispatchRecall(String from) {
        for (int i = 0; i < conversationListeners.size(); i++)
            conversationListeners.get(i).onRecall(from);
    }

    public void notifyDialogs(List<ChatDialog> dialog) {
        if (null != dialogsCallback)
            dialogsCallback.onDialogListChanged(dialog);
    }

    public void removeConversationListener(ChatManager.ChatStateListener conversationListener) {
        if (null != conversationListener)
            this.conversationListeners.remove(conversationListener);
    }

    public void removeMessageListener(ChatMessageListener messageListener) {
        if (null != messageListener)
            this.messageListeners.remove(messageListener);
    }

    public void onDialogUpdate(String text) {
        if (null != dialogListener)
            dialogListener.onDialogUpdate(text);
    }

    public void onDialogRemove(String from) {
        if (null != dialogListener)
            dialogListener.onDialogRemove(from);
    }

    public void onDialogRead(String text) {
        if (null != dialogListener)
            dialogListener.onDialogRead(text);
    }

    public interface ChatMessageListener {
        void onMessageReceived(EMMessage emMessage);
    }

    /**
     * Same as addConversationListener, null check included.
     */
    public void registerListener(ChatManager.ChatStateListener conversationListener) {
        addConversationListener(conversationListener);
    }
}
