/*
 * Public-field member chat profile; isUpdate starts false.
 */
package lww.wecircle.datamodel;

public class GroupChatInfo {
    public String user_id;
    public String circle_id;
    public String nick_name;
    public String avatar;
    public boolean isUpdate;
}
