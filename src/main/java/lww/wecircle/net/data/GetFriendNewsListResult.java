/*
 * Pairs a list of SimpleNewsBean entries with a single SimpleUserInfo object; both are null until
 * their setters run and are returned as stored.
 */
package lww.wecircle.net.data;

import java.io.Serializable;
import java.util.List;

import lww.wecircle.datamodel.SimpleNewsBean;

public class GetFriendNewsListResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SimpleNewsBean> news_info;
    /**
     * Serializing this object also serializes the SimpleUserInfo held here.
     */
    private SimpleUserInfo user_info;

    public List<SimpleNewsBean> getNews_info() {
        return news_info;
    }

    public SimpleUserInfo getUser_info() {
        return user_info;
    }

    public void setNews_info(List<SimpleNewsBean> news_info) {
        this.news_info = news_info;
    }

    public void setUser_info(SimpleUserInfo user_info) {
        this.user_info = user_info;
    }

}
