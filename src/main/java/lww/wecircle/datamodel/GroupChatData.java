/*
 * Public-field group chat summary: last message, time, unread count, names and three separate
 * avatar fields.
 */
package lww.wecircle.datamodel;

public class GroupChatData {
    public String circle_id;
    public String group_id;
    public String last_msg;
    public long last_time;
    public String user_id;
    public int unread_num;//未读消息数
    public String circle_name;
    public String group_name;
    public String avatar1;
    public String avatar2;
    public String avatar3;

}
