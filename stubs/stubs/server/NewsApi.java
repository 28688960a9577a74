package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the HTTP API stand-in (ApiServer): posts. Posts themselves live in
 * {@link CirclesApi} (which answers NewsList, AddCircleNews, CommentNews, Zan, DeleteNews); location
 * posts ("Lei") are kept there under circle "0", with their place here; votes and questionnaires
 * hang on their post here.
 * <ul>
 * <li>/Hyhh/News/AddNewsSelectCircles (circle_id, optional): the caller's circles to post to, those of circle_id's
 * tree when it is sent, each with its picture as pic and its circle_key as CirclesApi gives it.</li>
 * <li>/Hyhh/Vote/PublishVote (circle_id, 0 for none; choose_type 1 single 2 multiple; title, endtime
 * in s, remark, to_discover, options joined by ",", vote_type 2 when the options are circle ids, which
 * voting for joins) and
 * /Hyhh/Questionnaire/PublishQuestionnaire (circle_id, title, endtime, remark, to_discover,
 * json_str: [{title, type, options}]): a post carrying it (in the feeds of type 5 or 6, with vote_* or ques_*
 * fields); data is the {@link WalletApi} order to pay
 * (10.00) when it goes to discover. /Hyhh/Wallet/SendRedPackets (circle_id, type 1 random: packet_num,
 * totalfee; 2 equal: unionfee, user_ids; wish): the red packet's order to pay; once the order is paid
 * the packet is a post of type 4 with packet_* fields. /Hyhh/Wallet/RobRedPacket (packet_id): a member
 * (one of user_ids for an equal packet) takes one share, once, into their wallet; data is the amount, or
 * -1 when all are taken. Random shares are 0.01 up to twice the average of what is left, adding up to the total.
 * /Hyhh/RelateCircle/CirclesForChoose (circle_id): the other circles.</li>
 * <li>/Hyhh/News/GetNewsDetail (news_id): the post, with vote_* and ques_* fields when it has them;
 * /Hyhh/Vote/Vote (news_id, option_ids), /Hyhh/Questionnaire/SubmitQuestionnaire (qid,
 * answer_str: a list per question of option ids).</li>
 * <li>/Api/Vote/GetVoteList, /Api/Questionnaire/GetQuestionnaireList (keyword, page, pagesize): those sent
 * to discover whose order is paid (also the Discover page's votes and ques).</li>
 * <li>/Hyhh/News/GetHotNews: circle posts, most liked first; /Hyhh/News/GetMyNewsList,
 * /Hyhh/News/GetFirendNewsList (user_id), /Hyhh/Discover/SearchNews (keyword): short posts.</li>
 * <li>/Hyhh/Lei/AddLeiNews (content, longitude, latitude, localtion, is_anonymous), LeiNewsList
 * (also under /Api; order 1 by distance, 2 newest first), MyLeiNewsList, MyCommentLeiNewsList,
 * /Hyhh/Lei/DeleteNews (id).</li>
 * </ul>
 * Codes: 2440 no (more) posts, 2426 no such circle, 2460 not allowed, 2470 post deleted, 2480 vote or
 * questionnaire over, 2481 already voted or answered, 2482 incomplete answer, 2483 no title or options,
 * 2605 bad red packet amount, 2608 red packet already taken.
 */
public final class NewsApi implements ApiServer.Module {

    private static final Map<String, JSONObject> leis = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, JSONObject> votes = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, JSONObject> questions = new LinkedHashMap<String, JSONObject>();
    /** Red packets sent, by the order that pays for them, until it is paid. */
    private static final Map<String, JSONObject> packets = new ConcurrentHashMap<String, JSONObject>();
    private static final Random random = new Random();
    private static int nextId = 1;

    @Override
    public synchronized void reset() {
        leis.clear();
        votes.clear();
        questions.clear();
        packets.clear();
        nextId = 1;
    }

    private static String lang(ApiRequest r, String en, String zh) {
        return "en".equals(r.lang()) ? en : zh;
    }

    private static ApiReply deleted(ApiRequest r) {
        return ApiReply.fail(2470, lang(r, "the post was deleted", "动态已删除"));
    }

    private static double num(ApiRequest r, String name) {
        try {
            return Double.parseDouble(r.param(name));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Metres between two points. */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /** A location post as the Lei lists carry it, seen by viewer from (lat, lng). */
    private static JSONObject leiItem(JSONObject n, String viewer, double lat, double lng) {
        JSONObject place = leis.get(n.getString("nid"));
        Accounts.User author = Accounts.byId(n.getString("user_id"));
        JSONObject j = new JSONObject(true);
        j.put("id", n.getString("nid"));
        j.put("news_id", n.getString("nid"));
        j.put("latitude", place.getString("latitude"));
        j.put("longitude", place.getString("longitude"));
        j.put("localtion", place.getString("localtion"));
        j.put("distance", String.valueOf(distance(lat, lng, place.getDoubleValue("latitude"), place.getDoubleValue("longitude"))));
        j.put("user_id", author.id);
        j.put("add_time", n.getString("add_time"));
        j.put("avatar", author.profile.getString("avatar"));
        j.put("nick_name", author.profile.getString("nick_name"));
        j.put("sex", author.profile.getString("sex"));
        j.put("is_anonymous", place.getString("is_anonymous"));
        j.put("anonymous_name", "1".equals(place.getString("is_anonymous")) ? "Anonymous" : "");
        j.put("content", n.getString("content"));
        j.put("new_pic", "0");
        j.put("pic", "[]");
        j.put("circle_id", "0");
        j.put("circle_name", "");
        j.put("circle_permission", "1");
        j.put("comment_count", n.getJSONArray("comments").size());
        j.put("comment_info", n.getJSONArray("comments").toJSONString());
        j.put("zan_num", n.getJSONArray("zans").size());
        j.put("has_zan", n.getJSONArray("zans").contains(viewer) ? 1 : 2);
        j.put("is_in_circle", 1);
        j.put("can_zhuan", 2);
        return j;
    }

    /** A post as the short lists (my posts, a friend's, search) carry it. */
    private static JSONObject shortItem(JSONObject n) {
        JSONObject c = Circles.get(n.getString("circle_id"));
        JSONObject j = new JSONObject(true);
        j.put("nid", n.getString("nid"));
        j.put("is_top", n.getString("is_top"));
        j.put("add_time", n.getLongValue("add_time"));
        JSONArray pics = CirclesApi.pics(n);
        j.put("pic_count", pics.size());
        j.put("new_pic", 0);
        j.put("first_pic", pics.isEmpty() ? "" : pics.getString(0));
        j.put("content", n.getString("content"));
        j.put("circle_id", n.getString("circle_id"));
        j.put("circle_name", c == null ? "" : c.getString("circle_name"));
        j.put("pics", pics);
        return j;
    }

    /** The page of list (1-based); 2440 past the end. */
    private static ApiReply page(ApiRequest r, List<JSONObject> list) {
        int page = r.intParam("page", 1), size = r.intParam("pagesize", 10);
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) {
            out.add(list.get(i));
        }
        if (out.isEmpty() && page > 1) {
            return ApiReply.fail(2440, lang(r, "no more posts", "没有更多了"));
        }
        return ApiReply.ok(out);
    }

    private static List<JSONObject> leiList(ApiRequest r, String onlyBy, boolean commented) {
        final String viewer = r.user().id;
        final double lat = num(r, "latitude"), lng = num(r, "longitude");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject n : CirclesApi.allNews()) {
            if (!leis.containsKey(n.getString("nid")) || (onlyBy != null && !onlyBy.equals(n.getString("user_id")))) {
                continue;
            }
            if (commented && !commentedBy(n, viewer)) {
                continue;
            }
            list.add(leiItem(n, viewer, lat, lng));
        }
        if ("1".equals(r.param("order"))) {
            Collections.sort(list, NEAREST);
        }
        return list;
    }

    private static final Comparator<JSONObject> NEAREST = new Comparator<JSONObject>() {
        public int compare(JSONObject a, JSONObject b) {
            return Integer.parseInt(a.getString("distance")) - Integer.parseInt(b.getString("distance"));
        }
    };

    /** The Discover page's znsn: the five notes nearest the request's position, distance as "120m". */
    static JSONArray near(ApiRequest r) {
        List<JSONObject> list = leiList(r, null, false);
        Collections.sort(list, NEAREST);
        JSONArray out = new JSONArray();
        for (JSONObject j : list.subList(0, Math.min(5, list.size()))) {
            j.put("distance", j.getString("distance") + "m");
            out.add(j);
        }
        return out;
    }

    private static boolean commentedBy(JSONObject n, String userId) {
        for (Object o : n.getJSONArray("comments")) {
            if (userId.equals(((JSONObject) o).getString("from_userid"))) {
                return true;
            }
        }
        return false;
    }

    /** The order to pay (10.00) for a vote (3) or questionnaire (4) sent to discover, else "". */
    private static String order(ApiRequest r, int type, String nid) {
        if (!"1".equals(r.param("to_discover"))) {
            return "";
        }
        return WalletApi.addOrder(r.user().id, type, r.param("title"), 10.00).orderno;
    }

    /** Adds a location post by the user at (lat, lng), at the named place; answers its news id. */
    public static synchronized String addLei(String userId, String content, double lat, double lng, String where, boolean anonymous) {
        String nid = CirclesApi.addNews("0", userId, content);
        JSONObject place = new JSONObject(true);
        place.put("latitude", String.valueOf(lat));
        place.put("longitude", String.valueOf(lng));
        place.put("localtion", where);
        place.put("is_anonymous", anonymous ? "1" : "2");
        leis.put(nid, place);
        return nid;
    }

    /** Adds a vote post by the user (circle "0": for everyone), open without end; answers its news id. */
    public static synchronized String addVote(String circleId, String userId, String title, int chooseType, String... options) {
        String nid = CirclesApi.addNews(circleId, userId, title);
        JSONArray list = new JSONArray();
        for (int i = 0; i < options.length; i++) {
            JSONObject opt = new JSONObject(true);
            opt.put("option_id", i + 1);
            opt.put("option", options[i]);
            opt.put("voters", new JSONArray());
            list.add(opt);
        }
        JSONObject v = new JSONObject(true);
        v.put("title", title);
        v.put("remark", "");
        v.put("choose_type", chooseType);
        v.put("vote_type", 1);
        v.put("endtime", 0);
        v.put("options", list);
        v.put("voted", new JSONArray());
        v.put("visits", 0);
        votes.put(nid, v);
        return nid;
    }

    /** Who voted for each option of a vote post, by option text. */
    public static synchronized Map<String, List<String>> voters(String nid) {
        Map<String, List<String>> out = new LinkedHashMap<String, List<String>>();
        for (Object o : votes.get(nid).getJSONArray("options")) {
            out.put(((JSONObject) o).getString("option"), ((JSONObject) o).getJSONArray("voters").toJavaList(String.class));
        }
        return out;
    }

    /** The questionnaire of a post (title, remark, endtime, items, answers by user id), or null. */
    public static synchronized JSONObject questionnaire(String nid) {
        return questions.get(nid);
    }

    /** Creates the post a vote or questionnaire hangs on; null when the caller can't post there. */
    private static String addPost(ApiRequest r, String title) {
        String circleId = r.has("circle_id") ? r.param("circle_id") : "0";
        if (!"0".equals(circleId) && !Circles.isMember(circleId, r.user().id)) {
            return null;
        }
        return CirclesApi.addNews(circleId, r.user().id, title);
    }

    private static boolean over(JSONObject item) {
        return item.getLongValue("endtime") > 0 && item.getLongValue("endtime") < System.currentTimeMillis() / 1000;
    }

    private static void putVote(JSONObject j, JSONObject v, String viewer) {
        JSONArray options = new JSONArray();
        for (Object o : v.getJSONArray("options")) {
            JSONObject opt = (JSONObject) o;
            JSONArray voters = opt.getJSONArray("voters");
            JSONObject out = new JSONObject(true);
            out.put("option_id", opt.getIntValue("option_id"));
            out.put("option", opt.getString("option"));
            out.put("is_voted", voters.contains(viewer) ? 1 : 2);
            out.put("voted_num", voters.size());
            options.add(out);
        }
        j.put("vote_title", v.getString("title"));
        j.put("vote_remark", v.getString("remark"));
        j.put("vote_type", v.getIntValue("vote_type"));
        j.put("vote_choose_type", v.getIntValue("choose_type"));
        j.put("vote_endtime", v.getLongValue("endtime"));
        j.put("vote_expired", over(v) ? 1 : 2);
        j.put("vote_options", options);
        j.put("vote_count", v.getJSONArray("voted").size());
        j.put("vote_visits", v.getIntValue("visits"));
    }

    private static void putQuestion(JSONObject j, JSONObject q, String viewer) {
        j.put("ques_title", q.getString("title"));
        j.put("ques_remark", q.getString("remark"));
        j.put("ques_endtime", q.getLongValue("endtime"));
        j.put("ques_expired", over(q) ? 1 : 2);
        j.put("ques_done", q.getJSONObject("answers").containsKey(viewer) ? 1 : 2);
        j.put("ques_visits", q.getIntValue("visits"));
        j.put("ques_count", q.getJSONObject("answers").size());
        j.put("ques_items", q.getJSONArray("items"));
    }

    /** Circle posts as the feed carries them, most liked first. */
    private static List<JSONObject> hot(String viewer) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject n : CirclesApi.allNews()) {
            if (!"0".equals(n.getString("circle_id"))) {
                list.add(CirclesApi.newsJson(n, viewer));
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue("zan_num") - a.getIntValue("zan_num");
            }
        });
        return list;
    }

    /** The votes or questionnaires sent to discover and paid for whose title holds the keyword, newest first. */
    private static synchronized List<JSONObject> discovered(Map<String, JSONObject> store, String viewer, String keyword) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Map.Entry<String, JSONObject> e : store.entrySet()) {
            WalletApi.Order o = WalletApi.order(e.getValue().getString("orderno"));
            JSONObject n = CirclesApi.storedNews(e.getKey());
            if (o != null && o.paid && n != null && e.getValue().getString("title").contains(keyword)) {
                JSONObject j = new JSONObject(true);
                j.put("nid", e.getKey());
                j.put("news_id", e.getKey());
                j.put("content", n.getString("content"));
                if (store == votes) {
                    putVote(j, e.getValue(), viewer);
                } else {
                    putQuestion(j, e.getValue(), viewer);
                }
                list.add(0, j);
            }
        }
        return list;
    }

    /** The Discover page's votes, ques (sent to discover and paid) and hot_news (most liked posts), four each. */
    static void discover(JSONObject data, String viewer) {
        List<JSONObject> hot = hot(viewer);
        for (JSONObject j : hot) {
            j.put("news_id", j.getString("nid"));
        }
        data.put("hot_news", new JSONArray(new ArrayList<Object>(hot.subList(0, Math.min(4, hot.size())))));
        List<JSONObject> v = discovered(votes, viewer, "");
        data.put("votes", new JSONArray(new ArrayList<Object>(v.subList(0, Math.min(4, v.size())))));
        List<JSONObject> q = discovered(questions, viewer, "");
        data.put("ques", new JSONArray(new ArrayList<Object>(q.subList(0, Math.min(4, q.size())))));
    }

    @Override
    public void register(ApiServer server) {
        server.userRoute("/Hyhh/News/AddNewsSelectCircles", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONArray out = new JSONArray();
                String tree = r.has("circle_id") ? Circles.rootOf(r.param("circle_id")) : null;
                tree = "0".equals(tree) ? r.param("circle_id") : tree; // on its own, a circle is its tree's root
                for (JSONObject c : Circles.all()) {
                    String id = c.getString("circle_id");
                    if (Circles.isMember(id, r.user().id) && (tree == null || tree.equals(id) || tree.equals(Circles.rootOf(id)))) {
                        JSONObject j = new JSONObject();
                        j.putAll(c);
                        j.put("pic", c.getString("circle_pic"));
                        j.put("circle_key", CirclesApi.key(c));
                        out.add(j);
                    }
                }
                return ApiReply.ok(out);
            }
        });
        server.userRoute("/Hyhh/RelateCircle/CirclesForChoose", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONArray out = new JSONArray();
                for (JSONObject c : Circles.all()) {
                    if (!c.getString("circle_id").equals(r.param("circle_id"))) {
                        out.add(c);
                    }
                }
                return ApiReply.ok(out);
            }
        });
        server.userRoute("/Hyhh/Vote/PublishVote", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String[] texts = r.param("options") == null ? new String[0] : r.param("options").split(",");
                if (r.param("title") == null || r.param("title").trim().isEmpty() || texts.length < 2) {
                    return ApiReply.fail(2483, lang(r, "a vote needs a title and two options", "投票需要标题和两个选项"));
                }
                boolean circleVote = "2".equals(r.param("vote_type"));
                String[] names = texts.clone();
                for (int i = 0; circleVote && i < texts.length; i++) {
                    JSONObject c = Circles.get(texts[i]);
                    if (c == null) {
                        return ApiReply.fail(2426, lang(r, "no such circle", "圈子不存在"));
                    }
                    names[i] = c.getString("circle_name");
                }
                String circleId = r.has("circle_id") ? r.param("circle_id") : "0";
                if (!"0".equals(circleId) && !Circles.isMember(circleId, r.user().id)) {
                    return ApiReply.fail(2440, lang(r, "not a member of this circle", "不是圈子成员"));
                }
                String nid = addVote(circleId, r.user().id, r.param("title"), r.intParam("choose_type", 1), names);
                JSONObject v = votes.get(nid);
                v.put("remark", r.param("remark"));
                v.put("vote_type", circleVote ? 2 : 1);
                v.put("endtime", r.param("endtime"));
                for (int i = 0; circleVote && i < texts.length; i++) {
                    v.getJSONArray("options").getJSONObject(i).put("circle_id", texts[i]);
                }
                v.put("orderno", order(r, 3, nid));
                return ApiReply.ok(v.getString("orderno"), lang(r, "published", "发布成功"));
            }
        });
        server.userRoute("/Hyhh/Questionnaire/PublishQuestionnaire", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONArray params = JSON.parseArray(r.param("json_str"));
                if (r.param("title") == null || r.param("title").trim().isEmpty() || params == null || params.isEmpty()) {
                    return ApiReply.fail(2483, lang(r, "a questionnaire needs a title and questions", "问卷需要标题和题目"));
                }
                String nid = addPost(r, r.param("title"));
                if (nid == null) {
                    return ApiReply.fail(2440, lang(r, "not a member of this circle", "不是圈子成员"));
                }
                JSONArray items = new JSONArray();
                for (Object o : params) {
                    JSONObject p = (JSONObject) o;
                    JSONObject item = new JSONObject(true);
                    item.put("ques_item_id", String.valueOf(nextId++));
                    item.put("ques_item_type", p.getIntValue("type"));
                    item.put("ques_item_title", p.getString("title"));
                    JSONArray options = new JSONArray();
                    for (Object text : p.getJSONArray("options")) {
                        JSONObject opt = new JSONObject(true);
                        opt.put("ques_item_option_id", String.valueOf(nextId++));
                        opt.put("ques_item_option", text);
                        opt.put("ques_item_option_count", 0);
                        options.add(opt);
                    }
                    item.put("ques_item_options", options);
                    items.add(item);
                }
                JSONObject q = new JSONObject(true);
                q.put("title", r.param("title"));
                q.put("remark", r.param("remark"));
                q.put("endtime", r.param("endtime"));
                q.put("items", items);
                q.put("answers", new JSONObject(true));
                q.put("visits", 0);
                q.put("orderno", order(r, 4, nid));
                questions.put(nid, q);
                return ApiReply.ok(q.getString("orderno"), lang(r, "published", "发布成功"));
            }
        });
        server.userRoute("/Hyhh/News/GetNewsDetail", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String nid = r.param("news_id");
                JSONObject n = CirclesApi.storedNews(nid);
                if (n == null) {
                    return deleted(r);
                }
                String viewer = r.user().id;
                JSONObject j = leis.containsKey(nid) ? leiItem(n, viewer, 0, 0)
                        : "0".equals(n.getString("circle_id")) ? leiLess(n, viewer) : CirclesApi.newsJson(n, viewer);
                JSONObject v = votes.get(nid), q = questions.get(nid);
                if (v != null) {
                    v.put("visits", v.getIntValue("visits") + 1);
                    putVote(j, v, viewer);
                }
                if (q != null) {
                    q.put("visits", q.getIntValue("visits") + 1);
                    putQuestion(j, q, viewer);
                }
                return ApiReply.ok(j);
            }
        });
        server.userRoute("/Hyhh/Vote/Vote", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject v = votes.get(r.param("news_id"));
                if (v == null) {
                    return deleted(r);
                }
                if (over(v)) {
                    return ApiReply.fail(2480, lang(r, "the vote is over", "投票已结束"));
                }
                String viewer = r.user().id;
                if (v.getJSONArray("voted").contains(viewer)) {
                    return ApiReply.fail(2481, lang(r, "already voted", "已经投过票了"));
                }
                String[] ids = r.param("option_ids") == null ? new String[0] : r.param("option_ids").split(",");
                if (ids.length == 0 || (v.getIntValue("choose_type") == 1 && ids.length > 1)) {
                    return ApiReply.fail(2482, lang(r, "choose an option", "请选择选项"));
                }
                for (String id : ids) {
                    for (Object o : v.getJSONArray("options")) {
                        JSONObject opt = (JSONObject) o;
                        if (String.valueOf(opt.getIntValue("option_id")).equals(id.trim())) {
                            opt.getJSONArray("voters").add(viewer);
                            // A join-circle vote joins the voter to the circle voted for.
                            if (opt.containsKey("circle_id")) {
                                Circles.join(opt.getString("circle_id"), viewer);
                            }
                        }
                    }
                }
                v.getJSONArray("voted").add(viewer);
                return ApiReply.ok("", lang(r, "voted", "投票成功"));
            }
        });
        server.userRoute("/Hyhh/Questionnaire/SubmitQuestionnaire", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject q = questions.get(r.param("qid"));
                if (q == null) {
                    return deleted(r);
                }
                if (over(q)) {
                    return ApiReply.fail(2480, lang(r, "the questionnaire is over", "问卷已结束"));
                }
                String viewer = r.user().id;
                if (q.getJSONObject("answers").containsKey(viewer)) {
                    return ApiReply.fail(2481, lang(r, "already answered", "已经提交过了"));
                }
                JSONArray answers = JSON.parseArray(r.param("answer_str"));
                JSONArray items = q.getJSONArray("items");
                if (answers == null || answers.size() != items.size()) {
                    return ApiReply.fail(2482, lang(r, "answer every question", "请回答所有题目"));
                }
                for (int i = 0; i < items.size(); i++) {
                    for (Object id : answers.getJSONArray(i)) {
                        for (Object o : items.getJSONObject(i).getJSONArray("ques_item_options")) {
                            JSONObject opt = (JSONObject) o;
                            if (opt.getString("ques_item_option_id").equals(String.valueOf(id))) {
                                opt.put("ques_item_option_count", opt.getIntValue("ques_item_option_count") + 1);
                            }
                        }
                    }
                }
                q.getJSONObject("answers").put(viewer, answers);
                return ApiReply.ok("", lang(r, "submitted", "提交成功"));
            }
        });
        server.userRoute("/Hyhh/News/GetHotNews", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return page(r, hot(r.user().id));
            }
        });
        ApiServer.Endpoint discovered = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return page(r, discovered(r.path.contains("Vote") ? votes : questions, r.user().id, r.param("keyword")));
            }
        };
        server.userRoute("/Api/Vote/GetVoteList", discovered);
        server.userRoute("/Api/Questionnaire/GetQuestionnaireList", discovered);
        server.userRoute("/Hyhh/News/GetMyNewsList", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return page(r, shortList(r.user().id, null));
            }
        });
        server.userRoute("/Hyhh/News/GetFirendNewsList", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                Accounts.User u = Accounts.byId(r.param("user_id"));
                if (u == null) {
                    return ApiReply.fail(2490, lang(r, "no such user", "用户不存在"));
                }
                List<JSONObject> all = shortList(u.id, null);
                int page = r.intParam("page", 1), size = r.intParam("pagesize", 10);
                JSONArray news = new JSONArray();
                for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
                    news.add(all.get(i));
                }
                JSONObject info = new JSONObject(true);
                info.put("user_id", u.id);
                info.put("nick_name", u.profile.getString("nick_name"));
                info.put("avatar", u.profile.getString("avatar"));
                info.put("front_cover", u.profile.getString("front_cover"));
                JSONObject data = new JSONObject(true);
                data.put("user_info", info);
                data.put("news_info", news);
                return ApiReply.ok(data);
            }
        });
        server.userRoute("/Hyhh/Discover/SearchNews", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                List<JSONObject> list = shortList(null, r.param("keyword"));
                if (list.isEmpty()) {
                    return ApiReply.fail(2440, lang(r, "no matching posts", "没有找到相关内容"));
                }
                return page(r, list);
            }
        });

        server.userRoute("/Hyhh/Wallet/SendRedPackets", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                if (Circles.get(r.param("circle_id")) == null) {
                    return ApiReply.fail(2426, lang(r, "no such circle", "圈子不存在"));
                }
                boolean equal = "2".equals(r.param("type"));
                double fee;
                try {
                    fee = equal ? Double.parseDouble(r.param("unionfee")) * r.param("user_ids").split(",").length
                            : Double.parseDouble(r.param("totalfee"));
                } catch (Exception e) {
                    fee = 0;
                }
                int count = equal ? r.param("user_ids").split(",").length : r.intParam("packet_num", 0);
                if (fee <= 0 || Math.round(fee * 100) < count || count < 1) {
                    return ApiReply.fail(2605, lang(r, "bad amount", "金额不正确"));
                }
                String wish = r.has("wish") ? r.param("wish") : "";
                // The packet waits for its order; once paid it becomes a type-4 post (publishPacket).
                JSONObject p = new JSONObject(true);
                p.put("circle_id", r.param("circle_id"));
                p.put("user_id", r.user().id);
                p.put("wish", wish);
                p.put("packet_type", equal ? "2" : "1");
                p.put("packet_num", count);
                p.put("packet_cost", fee);
                p.put("packet_unionfee", equal ? fee / count : 0);
                p.put("user_ids", equal ? Arrays.asList(r.param("user_ids").split(",")) : null);
                p.put("rest", Math.round(fee * 100));
                p.put("grabs", new JSONObject(true));
                String orderno = WalletApi.addOrder(r.user().id, equal ? 2 : 1, wish, fee).orderno;
                packets.put(orderno, p);
                return ApiReply.ok(orderno);
            }
        });
        server.userRoute("/Hyhh/Wallet/RobRedPacket", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject n = CirclesApi.storedNews(r.param("packet_id"));
                JSONObject p = n == null ? null : n.getJSONObject("packet");
                if (p == null) {
                    return deleted(r);
                }
                String viewer = r.user().id;
                long share;
                synchronized (p) {
                    JSONObject grabs = p.getJSONObject("grabs");
                    int left = p.getIntValue("packet_num") - grabs.size();
                    long rest = p.getLongValue("rest");
                    if (!mayGrab(p, viewer)) {
                        return ApiReply.fail(2460, lang(r, "not allowed", "没有权限"));
                    }
                    if (grabs.containsKey(viewer)) {
                        return ApiReply.fail(2608, lang(r, "you took this red packet already", "你已经领过这个红包了"));
                    }
                    if (left <= 0) {
                        return ApiReply.ok("-1", lang(r, "all red packets are taken", "手慢了，红包派完了"));
                    }
                    // equal packets give each their share; random ones give 0.01 up to twice the average,
                    // leaving 0.01 for each still to come, and the last takes the rest
                    long most = Math.min(2 * rest / left, rest - (left - 1));
                    share = "2".equals(p.getString("packet_type")) || left == 1 ? rest / left
                            : 1 + random.nextInt((int) Math.max(1, most));
                    p.put("rest", rest - share);
                    grabs.put(viewer, String.format("%.2f", share / 100.0));
                }
                WalletApi.credit(viewer, share / 100.0, WalletApi.RED_PACKET, p.getString("wish"));
                return ApiReply.ok(String.format("%.2f", share / 100.0));
            }
        });

        server.userRoute("/Hyhh/Lei/AddLeiNews", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String content = r.param("content");
                if (content == null || content.trim().isEmpty()) {
                    return ApiReply.fail(2471, lang(r, "empty post", "内容为空"));
                }
                return ApiReply.ok(addLei(r.user().id, content, num(r, "latitude"), num(r, "longitude"),
                        r.has("localtion") ? r.param("localtion") : "", "1".equals(r.param("is_anonymous"))));
            }
        });
        ApiServer.Endpoint around = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return page(r, leiList(r, null, false));
            }
        };
        server.userRoute("/Hyhh/Lei/LeiNewsList", around);
        server.userRoute("/Api/Lei/LeiNewsList", around);
        server.userRoute("/Hyhh/Lei/MyLeiNewsList", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return page(r, leiList(r, r.user().id, false));
            }
        });
        server.userRoute("/Hyhh/Lei/MyCommentLeiNewsList", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return page(r, leiList(r, null, true));
            }
        });
        server.userRoute("/Hyhh/Lei/DeleteNews", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.has("id") ? r.param("id") : r.param("news_id");
                JSONObject n = leis.containsKey(id) ? CirclesApi.storedNews(id) : null;
                if (n == null) {
                    return deleted(r);
                }
                if (!n.getString("user_id").equals(r.user().id)) {
                    return ApiReply.fail(2460, lang(r, "not allowed", "没有权限"));
                }
                CirclesApi.removeNews(n);
                leis.remove(id);
                return ApiReply.ok("");
            }
        });
    }

    /** Called when an order is paid: a red packet waiting for it becomes a type-4 post in its circle. */
    static void publishPacket(String orderno) {
        JSONObject p = packets.remove(orderno);
        if (p != null) {
            JSONObject n = CirclesApi.storedNews(CirclesApi.addNews(p.getString("circle_id"), p.getString("user_id"), p.getString("wish")));
            n.put("type", "4");
            n.put("packet", p);
        }
    }

    private static boolean mayGrab(JSONObject p, String userId) {
        return Circles.isMember(p.getString("circle_id"), userId)
                && (p.get("user_ids") == null || p.getJSONArray("user_ids").contains(userId));
    }

    /** The packet_* fields of a red packet post (type 4) as the viewer sees it: packet_status is their
     * amount once taken, -1 when all are taken, else 0; packet_flag 1 when they may take one. */
    static void packetFields(JSONObject n, String viewer, JSONObject j) {
        JSONObject p = n.getJSONObject("packet");
        JSONObject grabs = p.getJSONObject("grabs");
        j.put("packet_id", n.getString("nid"));
        j.put("packet_type", p.getString("packet_type"));
        j.put("packet_num", p.getString("packet_num"));
        j.put("packet_cost", String.format("%.2f", p.getDoubleValue("packet_cost")));
        j.put("packet_unionfee", String.format("%.2f", p.getDoubleValue("packet_unionfee")));
        j.put("packet_status", grabs.containsKey(viewer) ? grabs.getString(viewer)
                : grabs.size() >= p.getIntValue("packet_num") ? "-1" : "0");
        j.put("packet_flag", mayGrab(p, viewer) ? 1 : 2);
    }

    /** A vote post as type 5 with its vote_* fields, a questionnaire post as type 6 with its ques_* fields. */
    static void pollFields(String nid, String viewer, JSONObject j) {
        if (votes.containsKey(nid)) {
            j.put("type", "5");
            putVote(j, votes.get(nid), viewer);
        } else if (questions.containsKey(nid)) {
            j.put("type", "6");
            putQuestion(j, questions.get(nid), viewer);
        }
    }

    /** A circle-less post that is no location post (a vote or questionnaire for everyone). */
    private static JSONObject leiLess(JSONObject n, String viewer) {
        Accounts.User author = Accounts.byId(n.getString("user_id"));
        JSONObject j = new JSONObject(true);
        j.put("nid", n.getString("nid"));
        j.put("user_id", author.id);
        j.put("nick_name", author.profile.getString("nick_name"));
        j.put("avatar", author.profile.getString("avatar"));
        j.put("content", n.getString("content"));
        j.put("add_time", n.getString("add_time"));
        j.put("circle_id", "0");
        j.put("comment_info", n.getJSONArray("comments").toJSONString());
        j.put("zan_num", n.getJSONArray("zans").size());
        return j;
    }

    /** Short items of the circle posts by userId (any when null) containing keyword (any when null). */
    private static List<JSONObject> shortList(String userId, String keyword) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject n : CirclesApi.allNews()) {
            if ("0".equals(n.getString("circle_id"))) {
                continue;
            }
            if ((userId == null || userId.equals(n.getString("user_id")))
                    && (keyword == null || n.getString("content").contains(keyword))) {
                list.add(shortItem(n));
            }
        }
        return list;
    }
}
