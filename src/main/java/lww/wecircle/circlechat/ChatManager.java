package lww.wecircle.circlechat;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import lww.wecircle.datamodel.UserInfo;

/**
 * Circle chat session (Hyphenate): startSession signs the current user in to the chat service with
 * the app's session token and loads the groups and conversations. The listener interfaces are the
 * ones the chat screens and utils.ChatMessageManager pass events through; a listener overrides the
 * events it cares about.
 */
public class ChatManager {

    private static ChatManager instance;

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void startSession() {
        UserInfo user = UserInfo.getInstance();
        if (user.user_id == null) {
            return;
        }
        EMClient.getInstance().login(user.user_id, user.local_token, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    public interface ChatStateListener {
        default void onMessage(EMMessage message) {
        }

        default void onNewMessage(EMMessage message) {
        }

        default void onMessageReceived(EMMessage message) {
        }

        default void onTyping(String from) {
        }

        default void onTypingStopped(String from) {
        }

        default void onRecall(String from) {
        }

        default void onGroupUpdated(String groupId) {
        }

        default void onGroupDeleted(String groupId) {
        }

        default void onGroupDestroyed(String groupId) {
        }

        default void onGroupLeft(String groupId) {
        }
    }

    public interface ChatDialogListener {
        void onDialogUpdate(String text);

        void onDialogRemove(String from);

        void onDialogRead(String text);
    }
}
