/*
 * Carries a circle discovery result as four independent lists of CircleDataItem, each read and
 * written through its own getter and setter with no shared state or required call order. Setters
 * store the given list reference itself, so later changes made through that reference show up in
 * the getter's result.
 */
package lww.wecircle.net.data;

import java.io.Serializable;
import java.util.List;

import lww.wecircle.datamodel.CircleDataItem;

/**
 * Circles split into four category lists. Any list that is never set stays null rather than empty,
 * so check each one before use.
 */
public class FindCircleResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Serializing this object also writes each list's elements, so it fails if any element's class
     * does not actually implement Serializable.
     */
    private List<CircleDataItem> active_circles;
    private List<CircleDataItem> ad_circles;
    private List<CircleDataItem> hot_circles;
    private List<CircleDataItem> nearby_circles;

    public List<CircleDataItem> getActive_circles() {
        return active_circles;
    }

    public List<CircleDataItem> getAd_circles() {
        return ad_circles;
    }

    public List<CircleDataItem> getHot_circles() {
        return hot_circles;
    }

    public List<CircleDataItem> getNearby_circles() {
        return nearby_circles;
    }

    public void setActive_circles(List<CircleDataItem> active_circles) {
        this.active_circles = active_circles;
    }

    public void setAd_circles(List<CircleDataItem> ad_circles) {
        this.ad_circles = ad_circles;
    }

    public void setHot_circles(List<CircleDataItem> hot_circles) {
        this.hot_circles = hot_circles;
    }

    public void setNearby_circles(List<CircleDataItem> nearby_circles) {
        this.nearby_circles = nearby_circles;
    }

}
