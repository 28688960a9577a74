/*
 * Serializable invite-member record; match searches name with a regex.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * 邀请加入圈子成员数据
 */
public class InviteCircleMemberData implements Serializable {
    public String headimg;//用户头像
    public String name;//昵称
    public int statu;//成员状态
    public String user_id;//用户id
    public String usersign;

    /**
     * Uses find, so a hit anywhere in name counts: the pattern "an" matches "banana".
     */
    public boolean match(Pattern pattern) {
        return pattern.matcher(name).find();
    }
}
