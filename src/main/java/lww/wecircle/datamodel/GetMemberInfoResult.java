/*
 * Groups two Member records and a list of MemberNews into one Serializable result. The getters and
 * setters only store and return references.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.List;

public class GetMemberInfoResult implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Both user fields have the Member type; nothing here links or compares them.
     */
    private Member circle_user_info;
    private Member real_user_info;
    private List<MemberNews> news_info;

    public Member getCircle_user_info() {
        return circle_user_info;
    }

    public List<MemberNews> getNews_info() {
        return news_info;
    }

    public Member getReal_user_info() {
        return real_user_info;
    }

    public void setCircle_user_info(Member circle_user_info) {
        this.circle_user_info = circle_user_info;
    }

    public void setNews_info(List<MemberNews> news_info) {
        this.news_info = news_info;
    }

    public void setReal_user_info(Member real_user_info) {
        this.real_user_info = real_user_info;
    }

}
