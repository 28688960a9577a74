/*
 * Public-field room chat message; attach_type starts empty rather than null.
 */
package lww.wecircle.datamodel;

public class GroupChat {

    public String room_id;

    public String user_id;

    public String message;//消息内容

    public long datetime;//时间戳

    public String attach_type = "";//附件类型

    public String attach_url;//附件路径
}
