package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the HTTP API stand-in (ApiServer): the onboarding after registration.
 * <ul>
 * <li>/Hyhh/Dict/GetVchanTags: the business tags (with their child tags) and the interest tags.</li>
 * <li>/Hyhh/UserCenter/UpdateUserInfo (business_id: ids joined by ",", tags: interest ids, image: a photo
 * file, kept as the avatar, or any profile field such as nick_name, sex, signa_ture): stores them in the
 * user's profile.</li>
 * <li>/Hyhh/UserReg/RecommendCircles, /Hyhh/Circles/CircleRecommendByTag: circles the user has not
 * joined (filed under a business tag: not the feedback circle), those filed under the user's tags (or a
 * chosen child tag's industry) first;
 * /Hyhh/Circles/GetCircleTagsList (ProfileApi) lists the same tags.</li>
 * <li>/Hyhh/Circles/JoinIntoCircle (circle_id): joins; 2426 no such circle, 2427 already a member. A circle
 * that needs approval (circle_permission 2) queues its owner a type-5 message (reason) instead, whose Agree
 * (CirclesApi AgreeUserIntoCircle) joins; one with a code (3) joins only with its anhao, else 2428; a closed
 * one (4) takes nobody, 2429.</li>
 * </ul>
 */
public final class GuideApi implements ApiServer.Module {

    /** Business tags: id, name, then child id/name pairs. */
    static final String[][] BUSINESS = {
            {"11", "互联网", "111", "软件开发", "112", "产品设计"},
            {"12", "传媒", "121", "新闻出版", "122", "广告"},
            {"13", "体育", "131", "健身", "132", "赛事"},
            {"14", "教育", "141", "高等教育", "142", "培训"},
    };
    static final String[][] INTEREST = {
            {"31", "创业"}, {"32", "摄影"}, {"33", "运动"}, {"34", "读书"}, {"35", "旅行"},
    };

    static String tagName(String id) {
        for (String[] row : BUSINESS) {
            for (int i = 0; i + 1 < row.length; i += 2) {
                if (row[i].equals(id)) {
                    return row[i + 1];
                }
            }
        }
        for (String[] row : INTEREST) {
            if (row[0].equals(id)) {
                return row[1];
            }
        }
        return "";
    }

    @Override
    public void reset() {
    }

    private static JSONObject tag(String id, String name) {
        JSONObject t = new JSONObject(true);
        t.put("tag_id", id);
        t.put("tag_name", name);
        return t;
    }

    private static JSONArray recommend(Accounts.User u) {
        return Circles.toArray(recommended(u));
    }

    /** The circles the user has not joined that are filed under a business tag, those under the user's tags (or
     * their parents) first. */
    static List<JSONObject> recommended(Accounts.User u) {
        List<String> tags = new ArrayList<String>(Arrays.asList(u.profile.getString("business_id").split(",")));
        for (String[] row : BUSINESS) {
            for (int i = 2; i + 1 < row.length; i += 2) {
                if (tags.contains(row[i])) {
                    tags.add(row[0]);
                }
            }
        }
        for (Object t : u.profile.getJSONArray("user_tags")) {
            tags.add(((JSONObject) t).getString("tag_id"));
        }
        List<JSONObject> first = new ArrayList<JSONObject>();
        List<JSONObject> rest = new ArrayList<JSONObject>();
        for (JSONObject c : Circles.all()) {
            if (Circles.isMember(c.getString("circle_id"), u.id) || c.getString("tag_business_id").isEmpty()) {
                continue;
            }
            boolean tagged = tags.contains(c.getString("tag_business_id")) || tags.contains(c.getString("tag_interest_id"));
            (tagged ? first : rest).add(c);
        }
        first.addAll(rest);
        return first;
    }

    @Override
    public void register(ApiServer server) {
        server.route("/Hyhh/Dict/GetVchanTags", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONArray industry = new JSONArray();
                for (String[] row : BUSINESS) {
                    JSONObject t = tag(row[0], row[1]);
                    JSONArray child = new JSONArray();
                    for (int i = 2; i + 1 < row.length; i += 2) {
                        child.add(tag(row[i], row[i + 1]));
                    }
                    t.put("child", child);
                    industry.add(t);
                }
                JSONArray interest = new JSONArray();
                for (String[] row : INTEREST) {
                    interest.add(tag(row[0], row[1]));
                }
                JSONObject data = new JSONObject(true);
                data.put("industry", industry);
                data.put("interest", interest);
                return ApiReply.ok(data);
            }
        });
        server.userRoute("/Hyhh/UserCenter/UpdateUserInfo", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Accounts.User u = r.user();
                for (String key : r.params.keySet()) {
                    String value = r.param(key);
                    if (key.equals("business_id")) {
                        List<String> names = new ArrayList<String>();
                        for (String id : value.split(",")) {
                            names.add(tagName(id.trim()));
                        }
                        u.profile.put("business_id", value);
                        u.profile.put("business_name", join(names));
                    } else if (key.equals("tags")) {
                        JSONArray tags = new JSONArray();
                        for (String id : value.split(",")) {
                            if (id.trim().length() > 0) {
                                tags.add(tag(id.trim(), tagName(id.trim())));
                            }
                        }
                        u.profile.put("user_tags", tags);
                    } else if (u.profile.containsKey(key)) {
                        u.profile.put(key, value);
                    }
                }
                ApiRequest.Upload avatar = r.files.get("image");
                if (avatar != null) {
                    u.profile.put("avatar", ApiServer.instance().storeFile(avatar.fileName, avatar.content));
                }
                return ApiReply.ok(u.toJson());
            }
        });
        ApiServer.Endpoint recommend = new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                return ApiReply.ok(recommend(r.user()));
            }
        };
        server.userRoute("/Hyhh/UserReg/RecommendCircles", recommend);
        server.userRoute("/Hyhh/Circles/CircleRecommendByTag", recommend);
        server.userRoute("/Hyhh/Circles/JoinIntoCircle", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                JSONObject c = Circles.get(id);
                if (c == null) {
                    return ApiReply.fail(2426, "en".equals(r.lang()) ? "no such circle" : "圈子不存在");
                }
                if (Circles.isMember(id, r.user().id)) {
                    return ApiReply.fail(2427, "en".equals(r.lang()) ? "already a member" : "已经是圈子成员");
                }
                if (c.getIntValue("circle_permission") == 4) {
                    return ApiReply.fail(2429, "en".equals(r.lang()) ? "Sorry, this circle is closed" : "抱歉，该圈子已关闭");
                }
                if (c.getIntValue("circle_permission") == 2) {
                    FriendsApi.queue(CirclesApi.owner(id), 5, r.user(), r.param("reason"), id);
                    return ApiReply.ok("", "en".equals(r.lang()) ? "request sent, waiting for approval" : "申请已发送，等待圈主审核");
                }
                if (c.getIntValue("circle_permission") == 3 && !r.param("anhao").equals(c.getString("circle_anhao"))) {
                    return ApiReply.fail(2428, "en".equals(r.lang()) ? "wrong circle code" : "圈子暗号错误");
                }
                Circles.join(id, r.user().id);
                return ApiReply.ok("", "en".equals(r.lang()) ? "you joined the circle" : "已加入圈子");
            }
        });
    }

    private static String join(List<String> parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(p);
        }
        return b.toString();
    }
}
