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
 * Part of the HTTP API stand-in (ApiServer): the Discover page (job C2), answered from the circles of
 * {@link Circles} (independent ones only), as the app's Circle rows read them.
 * <ul>
 * <li>/Hyhh/Discover/Discover: hot_circles (most members first), active_circles (most popular first) and
 * industry_circles (one entry per business tag: circle_id, circle_name, circles); the other sections
 * (ads, news, votes, ...) are empty lists.</li>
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
        j.put("circle_key", id);
        j.put("circle_name", c.getString("circle_name"));
        j.put("circle_description", c.getString("circle_description"));
        j.put("circle_pic", c.getString("circle_pic"));
        j.put("pic", c.getString("pic"));
        j.put("circle_permission", c.getIntValue("circle_permission"));
        j.put("member_num", c.getIntValue("member_count"));
        j.put("member_count", c.getIntValue("member_count"));
        j.put("auth", 0);
        j.put("is_in_circle", Circles.isMember(id, viewer) ? 1 : 2);
        j.put("root_circle_id", 0);
        return j;
    }

    /** A circle as the plaza's CircleDataItem rows read it (member_count and auth as text). */
    private static JSONObject plazaRow(JSONObject c, String viewer) {
        JSONObject j = row(c, viewer);
        j.put("member_count", String.valueOf(c.getIntValue("member_count")));
        j.put("auth", "0");
        j.put("distance", "");
        return j;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The independent circles, ordered by the given field, largest first. */
    private static List<JSONObject> sorted(final String field) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : Circles.all()) {
            if (!c.containsKey("parent_circle_id")) {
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

    @Override
    public void register(ApiServer server) {
        server.userRoute("/Hyhh/Discover/Discover", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String viewer = r.user().id;
                Map<String, JSONObject> industries = new LinkedHashMap<String, JSONObject>();
                for (JSONObject c : sorted("member_count")) {
                    String tag = c.getString("tag_business_id");
                    if (!industries.containsKey(tag)) {
                        JSONObject industry = new JSONObject(true);
                        industry.put("circle_id", tag);
                        industry.put("circle_name", c.getString("tag_business_name"));
                        industry.put("circles", new JSONArray());
                        industries.put(tag, industry);
                    }
                    industries.get(tag).getJSONArray("circles").add(row(c, viewer));
                }
                JSONObject data = new JSONObject(true);
                for (String empty : new String[]{"ads", "ad_circles", "hot_news", "name_circles", "game_circles",
                        "guess_circles", "zaker_circles", "znsn", "nearby_circles", "votes", "ques"}) {
                    data.put(empty, new JSONArray());
                }
                data.put("hot_circles", page(sorted("member_count"), 1, 4, viewer));
                data.put("active_circles", page(sorted("popularity"), 1, 4, viewer));
                data.put("industry_circles", new JSONArray(new ArrayList<Object>(industries.values())));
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
                final double lat = number(r.param("latitude"));
                final double lng = number(r.param("longitude"));
                List<JSONObject> near = new ArrayList<JSONObject>();
                for (JSONObject c : sorted("member_count")) {
                    double d = km(lat, lng, number(c.getString("latitude")), number(c.getString("longitude")));
                    if (!Double.isNaN(d)) {
                        JSONObject j = plazaRow(c, r.user().id);
                        j.put("distance", String.format("%.1f", d));
                        j.put("km", d);
                        near.add(j);
                    }
                }
                Collections.sort(near, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return Double.compare(a.getDoubleValue("km"), b.getDoubleValue("km"));
                    }
                });
                int page = r.intParam("page", 1);
                int size = r.intParam("pagesize", 20);
                JSONArray out = new JSONArray();
                for (int i = Math.max(0, (page - 1) * size); i < near.size() && i < page * size; i++) {
                    out.add(near.get(i));
                }
                return ApiReply.ok(out);
            }
        });
    }
}
