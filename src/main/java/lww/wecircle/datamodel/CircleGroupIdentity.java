/*
 * Groups what is known about a user in one circle: membership details, real-name card data, news
 * entries and joined child circles, each as a nested class with public fields.
 */
package lww.wecircle.datamodel;

import java.util.ArrayList;

public class CircleGroupIdentity {

    public CircleUserInfo circle_user_info;
    public RealInfo real_user_info;
    public ArrayList<NewInfo> news_info;
    public ArrayList<ChildInfo> joined_child_circles;

    /**
     * ChildInfo and the other nested types are inner classes, so Java code creating one needs an
     * enclosing CircleGroupIdentity instance, as in outer.new ChildInfo().
     */
    public class ChildInfo {
        public String circle_id, circle_pic, circle_name;
        public int circle_permission,is_in_circle;
    }
    public class CircleUserInfo{
        public String circle_name,nick_name,avatar,sex,remove,setsupermanger,open_namecard;
        public long add_time;
        private String circle_score;
        private String circle_level;
		public String getCircle_level() {
			return circle_level;
		}
		public String getCircle_score() {
			return circle_score;
		}
		public void setCircle_level(String circle_level) {
			this.circle_level = circle_level;
		}
		public void setCircle_score(String circle_score) {
			this.circle_score = circle_score;
		}
    }
    public class RealInfo{
        public String card_name,company,job,tel,email,school,has_namecard;
    }
    public class NewInfo{
        public ArrayList<String> pics;
        public long add_time;
        public String circle_id,circle_name,nid,web_title,content,pic_count,first_pic,new_pic;

    }
}
