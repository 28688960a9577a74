/*
 * Pairs a list of circles with a list of recommended circles, each recommendation a
 * RecommendCirModel property bag.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.List;

public class GetHYHHCirclesIndexResult implements Serializable{

    private List<CircleDataItem> circles;
    private List<RecommendCirModel> recommend;

    public List<CircleDataItem> getCircles() {
        return circles;
    }

    public List<RecommendCirModel> getRecommend() {
        return recommend;
    }

    public void setCircles(List<CircleDataItem> circles) {
        this.circles = circles;
    }

    public void setRecommend(List<RecommendCirModel> recommend) {
        this.recommend = recommend;
    }

    /**
     * A non-static inner class, so each instance holds a hidden reference to a
     * GetHYHHCirclesIndexResult. Java serialization writes that outer object along with it, and an
     * instance can only be built through an outer instance.
     */
    public class RecommendCirModel implements Serializable{
        private String circle_id;
        /**
         * circle_permission defaults to 1 and is_in_circle to 2 until set.
         */
        private int circle_permission = 1;
        private String circle_name;
        private int is_in_circle = 2;

        public String getCircle_id() {
            return circle_id;
        }

        public int getCircle_permission() {
            return circle_permission;
        }

        public String getCircle_name() {
            return circle_name;
        }

        public int getIs_in_circle() {
            return is_in_circle;
        }

        public void setCircle_id(String circle_id) {
            this.circle_id = circle_id;
        }

        public void setCircle_permission(int circle_permission) {
            this.circle_permission = circle_permission;
        }

        public void setCircle_name(String circle_name) {
            this.circle_name = circle_name;
        }

        public void setIs_in_circle(int is_in_circle) {
            this.is_in_circle = is_in_circle;
        }
    }
}
