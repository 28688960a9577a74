/*
 * Carries the settings of a circle as a mutable, serializable bean: three numeric ids and two
 * numeric tags as ints, and names, text options and coordinates as strings. Values go in through
 * the setters, either one at a time after the no-argument constructor or all at once through the
 * thirteen-argument constructor, which calls the same setters. They come back out unchanged
 * through the getters; nothing is validated or converted along the way.
 */
package lww.wecircle.net.data;

import java.io.Serializable;

public class AddNewCircleArgs implements Serializable {
    /**
     * Fixed at 1 so that a serialized instance stays readable after compatible field changes;
     * changing this number makes every earlier serialized form unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int can_see;
    /**
     * Starts at 1 rather than 0, and neither constructor overwrites it, so it stays 1 until
     * setType is called.
     */
    private int type = 1;
    private int circle_id;
    private int group_id;
    private int tag_business;
    private int tag_interest;
    private String circle_name;
    private String circle_description;
    private String water_mark;
    private String permission;
    private String anhao;
    private String send_news;
    private String can_talk;
    /**
     * Coordinates are kept as strings, so no range or number check happens here; a value such as
     * "116.4" is stored and returned exactly as written.
     */
    private String longitude;
    private String latitude;
    private String location;

    /**
     * Leaves type at 1, every other int field at 0 and every string field null.
     */
    public AddNewCircleArgs() {

    }

    /**
     * Sets thirteen fields through their setters; can_see, type and group_id are not parameters,
     * so they keep 0, 1 and 0 until their own setters run. Most parameters are adjacent Strings,
     * so swapping two arguments still compiles and silently stores the values in the wrong fields.
     */
    public AddNewCircleArgs(int circle_id, String circle_name,
                            String circle_description, String water_mark, String permission,
                            String anhao, String send_news, String can_talk,
                            int tag_business, int tag_interest, String longitude,
                            String latitude, String location) {

        setCircle_id(circle_id);
        setCircle_name(circle_name);
        setCircle_description(circle_description);
        setWater_mark(water_mark);
        setPermission(permission);
        setAnhao(anhao);
        setSend_news(send_news);
        setCan_talk(can_talk);
        setTag_business(tag_business);
        setTag_interest(tag_interest);
        setLongitude(longitude);
        setLatitude(latitude);
        setLocation(location);
    }

    public String getAnhao() {
        return anhao;
    }

    public int getCan_see() {
        return can_see;
    }

    public String getCan_talk() {
        return can_talk;
    }

    public String getCircle_description() {
        return circle_description;
    }

    public int getCircle_id() {
        return circle_id;
    }

    public String getCircle_name() {
        return circle_name;
    }

    public int getGroup_id() {
        return group_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPermission() {
        return permission;
    }

    public String getSend_news() {
        return send_news;
    }

    public int getTag_business() {
        return tag_business;
    }

    public int getTag_interest() {
        return tag_interest;
    }

    public int getType() {
        return type;
    }

    public String getWater_mark() {
        return water_mark;
    }

    public void setAnhao(String anhao) {
        this.anhao = anhao;
    }

    public void setCan_see(int can_see) {
        this.can_see = can_see;
    }

    public void setCan_talk(String can_talk) {
        this.can_talk = can_talk;
    }

    public void setCircle_description(String circle_description) {
        this.circle_description = circle_description;
    }

    public void setCircle_id(int circle_id) {
        this.circle_id = circle_id;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setSend_news(String send_news) {
        this.send_news = send_news;
    }

    public void setTag_business(int tag_business) {
        this.tag_business = tag_business;
    }

    public void setTag_interest(int tag_interest) {
        this.tag_interest = tag_interest;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWater_mark(String water_mark) {
        this.water_mark = water_mark;
    }

}
