package lww.wecircle.datamodel;

import android.content.Context;

import java.util.regex.Pattern;

import lww.wecircle.utils.CommonUtils2;

/**
 * One conversation in the chat list (a row of chat_dialog): the friend, the circle it runs in,
 * the last message and its time, the unread count and the flag of the last message
 * (2 = received, which counts as unread).
 */
public class ChatDialog {

    public String friend_id;
    public String circle_id;
    public String circle_name;
    public String avatar;
    public String nick_name;
    public String myavatar;
    public String mynickname;
    public String msg;
    public String user_id;
    public long datetime;
    public int unread;
    public int flag;

    /**
     * True when the friend's name (with its mention and emoji codes decoded) contains a match of
     * pattern, or its lower-case form matches startPattern.
     */
    public boolean match(Context context, Pattern pattern, Pattern startPattern) {
        String name = CommonUtils2.decodeText(context, nick_name);
        if (name == null) {
            return false;
        }
        return pattern.matcher(name).find() || startPattern.matcher(name.toLowerCase()).find();
    }
}
