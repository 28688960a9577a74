package lww.wecircle.circlechat;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.PathUtil;
import com.torvenex.nearby.R;

import java.io.File;

import lww.wecircle.App.App;

/**
 * Helpers for the circle chat (Hyphenate) messages: chat type codes (1 one-to-one, 2 group, other
 * chat room), unread count of the group chats, a message's text for previews, local paths of
 * picked files and thumbnails, and storage/network checks.
 */
public class ChatMessageUtil {

    public static EMConversation.EMConversationType toConversationType(int chatType) {
        switch (chatType) {
            case 1:
                return EMConversation.EMConversationType.Chat;
            case 2:
                return EMConversation.EMConversationType.GroupChat;
            default:
                return EMConversation.EMConversationType.ChatRoom;
        }
    }

    /** Unread messages over all group chats. */
    public static int getUnreadCount() {
        int count = 0;
        for (EMConversation conversation : EMClient.getInstance().chatManager()
                .getConversationsByType(EMConversation.EMConversationType.GroupChat)) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** The text of a text message; other kinds give their label, e.g. "[Image]". */
    public static String extractText(EMMessageBody body) {
        if (body instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) body).getMessage();
        }
        int label;
        if (body instanceof EMImageMessageBody) {
            label = R.string.image;
        } else if (body instanceof EMVoiceMessageBody) {
            label = R.string.voice;
        } else if (body instanceof EMVideoMessageBody) {
            label = R.string.video;
        } else {
            return "";
        }
        return "[" + App.instance.getString(label) + "]";
    }

    /** The file path behind a picked content or file uri, or null. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The thumbnail file kept for an image: "th" + its file name in the chat image folder. */
    public static String resolveLocalPath(String localUrl) {
        String name = localUrl == null ? "" : new File(localUrl).getName();
        return new File(PathUtil.getInstance().getImagePath(), "th" + name).getAbsolutePath();
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
