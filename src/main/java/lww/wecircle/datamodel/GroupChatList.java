/*
 * Public-field group descriptor whose avatars are kept in one list rather than in fixed fields.
 */
package lww.wecircle.datamodel;

import java.util.ArrayList;

public class GroupChatList {
    public String circle_id;
    public String group_id;
    public String group_name;
    public ArrayList<String> avatars;
    public String circle_name;
}
