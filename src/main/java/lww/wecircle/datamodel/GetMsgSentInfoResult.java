/*
 * Splits users into those a message was sent to and those it could not be sent to. Each user is an
 * SMSNoticeUser holding an avatar, a nick name and a user id.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.List;

public class GetMsgSentInfoResult implements Serializable{

    private static final long serialVersionUID = 1L;
    private List<SMSNoticeUser> cannot_send_users;
    private List<SMSNoticeUser> sent_users;

    public List<SMSNoticeUser> getCannot_send_users() {
        return cannot_send_users;
    }

    public List<SMSNoticeUser> getSent_users() {
        return sent_users;
    }

    public void setCannot_send_users(List<SMSNoticeUser> cannot_send_users) {
        this.cannot_send_users = cannot_send_users;
    }

    public void setSent_users(List<SMSNoticeUser> sent_users) {
        this.sent_users = sent_users;
    }

    /**
     * A non-static inner class, so each entry keeps a reference to its enclosing result and is
     * serialized with it. Its own serialVersionUID is fixed at 1L.
     */
    public class SMSNoticeUser implements Serializable{

        private static final long serialVersionUID = 1L;

        private String avatar;
        private String nick_name;
        private String user_id;

        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

    }
}
