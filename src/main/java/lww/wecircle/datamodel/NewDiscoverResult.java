/*
 * Collects the sections of a discover response as lists: most hold Circle, and the rest hold hot
 * news entries, industry groups that each carry their own Circle list, and question and vote
 * entries. Every list is null until its setter runs or a deserializer fills it. Getters and
 * setters store and return the same list objects without copying. ques and votes are public fields
 * with no accessors, so code reads and writes them directly.
 */
package lww.wecircle.datamodel;

import java.util.List;

public class NewDiscoverResult {
    private List<Circle> zaker_circles;
    private List<Circle> ad_circles;
    private List<Circle> ads;//广告数据
    private List<Circle> nearby_circles;//附近
    private List<Circle> hot_circles;
    private List<HotNewsBean> hot_news;
    private List<Circle> name_circles;
    private List<Circle> game_circles;//游戏
    private List<Circle> guess_circles;//猜你喜欢
    private List<Circle> znsn;
    /**
     * The element types Question and Vote are inner, non-static classes, so one can only be
     * created through an enclosing instance, for example result.new Question().
     */
    public List<Question> ques;//问卷数据
    public List<Vote> votes;//投票数据
    private List<Circle> active_circles;

    /**
     * Unlike the flat sections, each entry here groups a circle id and name with its own Circle
     * list.
     */
    private List<IndustryCirclesBean> industry_circles;


    public List<Circle> getZnsn() {
        return znsn;
    }

    public void setZnsn(List<Circle> znsn) {
        this.znsn = znsn;
    }

    public List<Circle> getName_circles() {
        return name_circles;
    }

    public void setName_circles(List<Circle> name_circles) {
        this.name_circles = name_circles;
    }
    public List<Circle> getZaker_circles() {
        return zaker_circles;
    }

    public void setZaker_circles(List<Circle> zaker_circles) {
        this.zaker_circles = zaker_circles;
    }

    public List<IndustryCirclesBean> getIndustry_circles() {
        return industry_circles;
    }

    public void setIndustry_circles(List<IndustryCirclesBean> industry_circles) {
        this.industry_circles = industry_circles;
    }
    public List<Circle> getAd_circles() {
        return ad_circles;
    }

    public void setAd_circles(List<Circle> ad_circles) {
        this.ad_circles = ad_circles;
    }

    public List<Circle> getGuess_circles() {
        return guess_circles;
    }

    public void setGuess_circles(List<Circle> guess_circles) {
        this.guess_circles = guess_circles;
    }

    public List<Circle> getGame_circles() {
        return game_circles;
    }

    public void setGame_circles(List<Circle> game_circles) {
        this.game_circles = game_circles;
    }

    public List<Circle> getActive_circles() {
        return active_circles;
    }

    public void setActive_circles(List<Circle> active_circles) {
        this.active_circles = active_circles;
    }



    public List<Circle> getNearby_circles() {
        return nearby_circles;
    }

    public void setNearby_circles(List<Circle> nearby_circles) {
        this.nearby_circles = nearby_circles;
    }


    public List<Circle> getHot_circles() {
        return hot_circles;
    }

    public void setHot_circles(List<Circle> hot_circles) {
        this.hot_circles = hot_circles;
    }
    public List<HotNewsBean> getHot_news() {
        return hot_news;
    }

    public void setHot_news(List<HotNewsBean> hot_news) {
        this.hot_news = hot_news;
    }


    public List<Circle> getAds() {
        return ads;
    }

    public void setAds(List<Circle> ads) {
        this.ads = ads;
    }

    /**
     * A question entry: a title, the news id it belongs to and an end time held as a long, all
     * public with no accessors.
     */
    public class Question{
        public String ques_title;
        public String news_id;
        public long ques_endtime;

    }

    /**
     * Same shape as Question, with vote-named fields.
     */
    public class Vote{
        public String vote_title;
        public String news_id;
        public long vote_endtime;

    }
    /**
     * Static nested class, so it can be created without a NewDiscoverResult; holds an avatar, text
     * and the news id of one hot news item.
     */
    public static class HotNewsBean {

        private String avatar;
        private String content;
        private String news_id;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNews_id() {
            return news_id;
        }

        public void setNews_id(String news_id) {
            this.news_id = news_id;
        }
    }

    /**
     * Static nested group that ties a circle id and name to a Circle list, which is stored and
     * returned by reference.
     */
    public static class IndustryCirclesBean {

        private String circle_id;
        private String circle_name;
        private List<Circle> circles;

        public String getCircle_id() {
            return circle_id;
        }

        public void setCircle_id(String circle_id) {
            this.circle_id = circle_id;
        }

        public String getCircle_name() {
            return circle_name;
        }

        public void setCircle_name(String circle_name) {
            this.circle_name = circle_name;
        }

        public List<Circle> getCircles() {
            return circles;
        }

        public void setCircles(List<Circle> circles) {
            this.circles = circles;
        }
    }


}
