package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the HTTP API stand-in (ApiServer): the Discover page, answered from the circles of
 * {@link Circles} (independent ones only), as the app's Circle rows read them (last_news, last_news_time:
 * the newest post's).
 * <ul>
 * <li>/Hyhh/Discover/Discover: hot_circles (most members first), active_circles (those with posts, most popular first),
 * industry_circles (one entry per business tag: circle_id, circle_name, circles), name_circles and
 * zaker_circles (kind company / news), game_circles (kind game), guess_circles (the first four onboarding
 * recommends: GuideApi), nearby_circles, and NewsApi's votes, ques and hot_news; the other sections
 * (ads, ...) are empty lists. GetIndustryCirclesAll: the industry entries;
 * GetIndustryCirclesNext (parent_id: the tag): a page of its circles. OfficalCircles, GetZakerCircles,
 * GetZhongQiCirclesAll (kind official / news / company), AuthCircles (auth 1).</li>
 * <li>/Hyhh/Discover/VchanSearch (keyword): circles, news and users as SearchCircle, SearchNews and
 * /Hyhh/Contacts/SearchUser find them; /Hyhh/Discover/SearchUser is the latter.</li>
 * <li>/Hyhh/Circles/GetHYHHCirclesIndex (the map page): circles near the point, recommend: circles
 * the caller is not in (filed under a business tag); GetNearbyCirclesAll, GetLocationDatas (nearby_circles):
 * the same nearby circles, and znsn: NewsApi's notes nearest the point.</li>
 * <li>/Hyhh/Discover/GetHotCirclesByPage and GetActiveCirclesByPage (page, pagesize): the same orders,
 * one page.</li>
 * <li>/Hyhh/Circles/FindCircle (the plaza): ad_circles (none), hot_circles and active_circles.</li>
 * <li>/Hyhh/Circles/NearbyCircles (longitude, latitude, page, pagesize): the circles that have a location,
 * nearest first, with their distance in km.</li>
 * </ul>
 */
public final class DiscoverApi implements ApiServer.Module {

    @Override
    public void reset() {
    }

    private static JSONObject row(JSONObject c, String viewer) {
        JSONObject j = new JSONObject(true);
        String id = c.getString("circle_id");
        j.put("circle_id", id);
        j.put("circle_key", CirclesApi.key(c));
        j.put("circle_name", c.getString("circle_name"));
        j.put("circle_description", c.getString("circle_description"));
        j.put("circle_pic", c.getString("circle_pic"));
        j.put("pic", c.getString("pic"));
        j.put("circle_permission", c.getIntValue("circle_permission"));
        j.put("member_num", c.getIntValue("member_count"));
        j.put("member_count", c.getIntValue("member_count"));
        j.put("auth", c.getIntValue("auth"));
        j.put("is_in_circle", Circles.isMember(id, viewer) ? 1 : 2);
        j.put("root_circle_id", 0);
        List<JSONObject> posts = CirclesApi.newsOf(id);
        j.put("last_news", posts.isEmpty() ? "" : posts.get(0).getString("content"));
        j.put("last_news_time", posts.isEmpty() ? 0 : posts.get(0).getLongValue("add_time"));
        return j;
    }

    /** A circle as the plaza's CircleDataItem rows read it (member_count and auth as text). */
    private static JSONObject plazaRow(JSONObject c, String viewer) {
        JSONObject j = row(c, viewer);
        j.put("member_count", String.valueOf(c.getIntValue("member_count")));
        j.put("auth", String.valueOf(c.getIntValue("auth")));
        j.put("distance", "");
        return j;
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The independent circles but the friends circle, ordered by the given field, largest first; by popularity
     * (the active ones), only those with posts. */
    private static List<JSONObject> sorted(final String field) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : Circles.all()) {
            if (!c.containsKey("parent_circle_id") && !"1".equals(c.getString("circle_id")) // the friends circle is each user's own
                    && (!field.equals("popularity") || !CirclesApi.newsOf(c.getString("circle_id")).isEmpty())) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue(field) - a.getIntValue(field);
            }
        });
        return list;
    }

    private static JSONArray page(List<JSONObject> list, int page, int size, String viewer) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < list.size() && i < page * size; i++) {
            out.add(row(list.get(i), viewer));
        }
        return out;
    }

    /** The independent circles that have a location, nearest to the request's longitude/latitude
     * first, each as row() with its distance (km, one decimal). */
    private static List<JSONObject> nearby(ApiRequest r, boolean plaza) {
        final double lat = number(r.param("latitude"));
        final double lng = number(r.param("longitude"));
        List<JSONObject> near = new ArrayList<JSONObject>();
        for (JSONObject c : sorted("member_count")) {
            double d = km(lat, lng, number(c.getString("latitude")), number(c.getString("longitude")));
            if (!Double.isNaN(d)) {
                JSONObject j = plaza ? plazaRow(c, r.user().id) : row(c, r.user().id);
                j.put("distance", String.format("%.1f", d));
                j.put("latitude", c.getString("latitude"));
                j.put("longitude", c.getString("longitude"));
                j.put("km", d);
                near.add(j);
            }
        }
        Collections.sort(near, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(a.getDoubleValue("km"), b.getDoubleValue("km"));
            }
        });
        return near;
    }

    private static JSONArray first(List<JSONObject> list, int n) {
        return new JSONArray(new ArrayList<Object>(list.subList(0, Math.min(n, list.size()))));
    }

    /** One page of rows already built. */
    private static JSONArray slice(List<JSONObject> list, ApiRequest r) {
        int page = r.intParam("page", 1);
        int size = r.intParam("pagesize", 20);
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < list.size() && i < page * size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    /** The independent circles whose field has the value, most members first. */
    private static List<JSONObject> having(String field, String value) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : sorted("member_count")) {
            if (value.equals(c.getString(field))) {
                list.add(c);
            }
        }
        return list;
    }

    /** One entry per business tag (circle_id, circle_name, circles), for the industry lists; a circle filed under
     * no tag is left out. */
    private static JSONArray industries(String viewer) {
        Map<String, JSONObject> industries = new LinkedHashMap<String, JSONObject>();
        for (JSONObject c : sorted("member_count")) {
            String tag = c.getString("tag_business_id");
            if (tag.isEmpty()) {
                continue; // filed under no business tag (the feedback circle): in no industry
            }
            if (!industries.containsKey(tag)) {
                JSONObject industry = new JSONObject(true);
                industry.put("circle_id", tag);
                industry.put("circle_name", c.getString("tag_business_name"));
                industry.put("circles", new JSONArray());
                industries.put(tag, industry);
            }
            industries.get(tag).getJSONArray("circles").add(row(c, viewer));
        }
        return new JSONArray(new ArrayList<Object>(industries.values()));
    }

    @Override
    public void register(ApiServer server) {
        server.userRoute("/Hyhh/Discover/Discover", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String viewer = r.user().id;
                JSONObject data = new JSONObject(true);
                for (String empty : new String[]{"ads", "ad_circles", "znsn"}) {
                    data.put(empty, new JSONArray());
                }
                data.put("game_circles", page(having("kind", "game"), 1, 4, viewer));
                data.put("guess_circles", page(GuideApi.recommended(r.user()), 1, 4, viewer));
                data.put("name_circles", page(having("kind", "company"), 1, 4, viewer));
                data.put("zaker_circles", page(having("kind", "news"), 1, 4, viewer));
                data.put("nearby_circles", first(nearby(r, false), 4));
                NewsApi.discover(data, viewer);
                data.put("hot_circles", page(sorted("member_count"), 1, 4, viewer));
                data.put("active_circles", page(sorted("popularity"), 1, 4, viewer));
                data.put("industry_circles", industries(viewer));
                return ApiReply.ok(data);
            }
        });
        ApiServer.Endpoint byPage = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String field = r.path.endsWith("GetHotCirclesByPage") ? "member_count" : "popularity";
                return ApiReply.ok(page(sorted(field), r.intParam("page", 1), r.intParam("pagesize", 20), r.user().id));
            }
        };
        server.userRoute("/Hyhh/Discover/GetHotCirclesByPage", byPage);
        server.userRoute("/Hyhh/Discover/GetActiveCirclesByPage", byPage);
        server.userRoute("/Hyhh/Circles/FindCircle", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject data = new JSONObject(true);
                data.put("ad_circles", new JSONArray());
                for (String[] section : new String[][]{{"hot_circles", "member_count"}, {"active_circles", "popularity"}}) {
                    JSONArray list = new JSONArray();
                    for (JSONObject c : sorted(section[1])) {
                        list.add(plazaRow(c, r.user().id));
                    }
                    data.put(section[0], list);
                }
                return ApiReply.ok(data);
            }
        });
        server.userRoute("/Hyhh/Circles/NearbyCircles", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return ApiReply.ok(slice(nearby(r, true), r));
            }
        });
        server.userRoute("/Hyhh/Discover/GetNearbyCirclesAll", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return ApiReply.ok(slice(nearby(r, false), r));
            }
        });
        // the main screen's map: the circles near the point (with their position) and, to join,
        // the circles the caller is not in
        server.userRoute("/Hyhh/Circles/GetHYHHCirclesIndex", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONArray recommend = new JSONArray();
                for (JSONObject c : sorted("member_count")) {
                    if (!Circles.isMember(c.getString("circle_id"), r.user().id) && !c.getString("tag_business_id").isEmpty()
                            && recommend.size() < 4) {
                        recommend.add(row(c, r.user().id));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("circles", slice(nearby(r, true), r));
                data.put("recommend", recommend);
                return ApiReply.ok(data);
            }
        });
        server.userRoute("/Hyhh/Discover/GetLocationDatas", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject data = new JSONObject(true);
                data.put("nearby_circles", first(nearby(r, false), 4));
                data.put("znsn", NewsApi.near(r));
                return ApiReply.ok(data);
            }
        });
        ApiServer.Endpoint byKind = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                List<JSONObject> list = r.path.endsWith("AuthCircles") ? having("auth", "1")
                        : having("kind", r.path.endsWith("OfficalCircles") ? "official"
                        : r.path.endsWith("GetZakerCircles") ? "news" : "company");
                return ApiReply.ok(r.path.endsWith("GetZhongQiCirclesAll") ? page(list, 1, list.size(), r.user().id)
                        : page(list, r.intParam("page", 1), r.intParam("pagesize", 20), r.user().id));
            }
        };
        for (String p : new String[]{"OfficalCircles", "AuthCircles", "GetZakerCircles", "GetZhongQiCirclesAll"}) {
            server.userRoute("/Hyhh/Discover/" + p, byKind);
        }
        server.userRoute("/Hyhh/Discover/GetIndustryCirclesAll", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return ApiReply.ok(industries(r.user().id));
            }
        });
        server.userRoute("/Hyhh/Discover/GetIndustryCirclesNext", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return ApiReply.ok(page(having("tag_business_id", r.param("parent_id")), r.intParam("page", 1),
                        r.intParam("pagesize", 3), r.user().id));
            }
        });
        // the Discover search: circles, posts and people at once, as their own searches find them
        server.userRoute("/Hyhh/Discover/VchanSearch", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) throws Exception {
                JSONObject data = new JSONObject(true);
                data.put("circles", ApiServer.instance().call("/Hyhh/Discover/SearchCircle", r).data(new JSONArray()));
                data.put("news", ApiServer.instance().call("/Hyhh/Discover/SearchNews", r).data(new JSONArray()));
                data.put("users", ApiServer.instance().call("/Hyhh/Contacts/SearchUser", r).data(new JSONArray()));
                return ApiReply.ok(data);
            }
        });
        server.userRoute("/Hyhh/Discover/SearchUser", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) throws Exception {
                return ApiServer.instance().call("/Hyhh/Contacts/SearchUser", r);
            }
        });
    }
}
