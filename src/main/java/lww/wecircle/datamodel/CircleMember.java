package lww.wecircle.datamodel;

import java.io.Serializable;

/**
 * A member of a circle as the member search and the @-mention list show it.
 */
public class CircleMember implements Serializable {

    public String user_id;
    public String nick_name;
    public String avatar;
    public String alias;
    public String pinyin;
    public String job;
    public String company;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
