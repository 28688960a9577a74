package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the HTTP API stand-in (ApiServer): the circles, in memory, each a JSON object with the
 * fields the app's CircleInfo reads, plus its members ("circle_id" → user ids), the business /
 * interest tag ids it is filed under, auth (1 verified) and the Discover list it is in (kind: official,
 * news, company or game). reset() puts back a few seed circles, the friends circle "1" and the feedback circle "2"; tests and other parts
 * add their own with add().
 */
public final class Circles {

    private static final Map<String, JSONObject> circles = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, Set<String>> members = new LinkedHashMap<String, Set<String>>();
    /** When each member joined ("circle_id/user_id" → epoch seconds). */
    private static final Map<String, Long> joinedAt = new LinkedHashMap<String, Long>();
    private static int nextId;

    static {
        reset();
    }

    private Circles() {
    }

    static synchronized void reset() {
        circles.clear();
        members.clear();
        joinedAt.clear();
        nextId = 501;
        add("宁波创业者", "宁波的创业者交流圈", "11", "互联网", "31", "创业");
        add("摄影爱好者", "分享照片与器材心得", "12", "传媒", "32", "摄影");
        add("跑步俱乐部", "一起跑步，一起健康", "13", "体育", "33", "运动");
        add("读书会", "每月共读一本书", "14", "教育", "34", "读书");
        get("501").put("auth", 1);
        get("501").put("kind", "official");
        get("502").put("kind", "news");
        get("504").put("kind", "company");
        int next = nextId;
        nextId = 1; // the friends circle, everyone's (the app's SERVICE_ID_A; CirclesApi: own and friends' posts)
        add("好友圈", "你和好友的动态", "", "", "", "");
        // the feedback circle About > Feedback opens (the app's SERVICE_ID_B)
        add("意见反馈", "写下你对应用的意见与建议", "", "", "", "");
        nextId = next;
    }

    /** Adds a circle filed under one business and one interest tag; answers it. */
    public static synchronized JSONObject add(String name, String description, String businessTagId, String businessTagName,
                                              String interestTagId, String interestTagName) {
        String id = String.valueOf(nextId++);
        JSONObject c = new JSONObject(true);
        c.put("circle_id", id);
        c.put("root_circle_id", id);
        c.put("circle_name", name);
        c.put("circle_description", description);
        c.put("circle_pic", "");
        c.put("pic", "");
        c.put("circle_level", "1");
        c.put("circle_permission", 1);
        c.put("can_join", 1);
        c.put("member_count", 0);
        c.put("popularity", 0);
        c.put("tag_business_id", businessTagId);
        c.put("tag_business_name", businessTagName);
        c.put("tag_interest_id", interestTagId);
        c.put("tag_interest_name", interestTagName);
        c.put("latitude", "");
        c.put("longitude", "");
        c.put("location", "");
        c.put("auth", 0);
        c.put("kind", "");
        circles.put(id, c);
        members.put(id, new LinkedHashSet<String>());
        return c;
    }

    public static synchronized JSONObject get(String circleId) {
        return circles.get(circleId);
    }

    /** The root circle's id of the tree the circle is in (its own id for a root with child circles),
     * "0" for an independent circle. */
    public static synchronized String rootOf(String circleId) {
        JSONObject c = circles.get(circleId);
        if (c == null) {
            return "0";
        }
        if (c.containsKey("parent_circle_id")) {
            return c.getString("root_circle_id");
        }
        for (JSONObject other : circles.values()) {
            if (circleId.equals(other.getString("parent_circle_id"))) {
                return circleId;
            }
        }
        return "0";
    }

    public static synchronized List<JSONObject> all() {
        return new ArrayList<JSONObject>(circles.values());
    }

    public static synchronized boolean isMember(String circleId, String userId) {
        Set<String> m = members.get(circleId);
        return m != null && m.contains(userId);
    }

    /** Adds a member; false when the user already is one. */
    public static synchronized boolean join(String circleId, String userId) {
        Set<String> m = members.get(circleId);
        if (m == null || !m.add(userId)) {
            return false;
        }
        JSONObject c = circles.get(circleId);
        c.put("member_count", m.size());
        c.put("popularity", c.getIntValue("popularity") + 1);
        joinedAt.put(circleId + "/" + userId, System.currentTimeMillis() / 1000);
        return true;
    }

    /** When the user joined the circle, in epoch seconds (0 for no member). */
    public static synchronized long joinedAt(String circleId, String userId) {
        Long t = joinedAt.get(circleId + "/" + userId);
        return t == null ? 0 : t;
    }

    /** Removes a member; false when the user was not one. */
    public static synchronized boolean leave(String circleId, String userId) {
        Set<String> m = members.get(circleId);
        if (m == null || !m.remove(userId)) {
            return false;
        }
        joinedAt.remove(circleId + "/" + userId);
        circles.get(circleId).put("member_count", m.size());
        return true;
    }

    public static synchronized JSONArray toArray(List<JSONObject> list) {
        JSONArray a = new JSONArray();
        a.addAll(list);
        return a;
    }
}
