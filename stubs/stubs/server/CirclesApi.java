package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the HTTP API stand-in (ApiServer): the circle screens, on the circles of
 * {@link Circles}. Each circle keeps here its owner, managers (level 2; the owner is level 1, other
 * members 3), the members' cards, and its posts with their comments and likes.
 * <ul>
 * <li>/Hyhh/Circles/MyCircle: the caller's circles, each with its property (1 created, 2 managed, 3 joined).</li>
 * <li>/Hyhh/Discover/SearchCircle (keyword, page, pagesize): circles whose name holds the keyword, but the friends circle.</li>
 * <li>/Hyhh/Circles/AddNewCircle (circle_name, circle_description): a new circle owned by the caller;
 * /Hyhh/Circles/MyCreatedCircleList: the caller's own circles;
 * /Hyhh/CirclesInCircles/AddCircleInCircleChild (parent_circle_id, circle_name, circle_desc) and
 * AddChildCircleFromMyCircle (parent_circle_id, circle_id): a child circle.</li>
 * <li>/Hyhh/CirclesInCircles/CircleTree (circle_id): the circle and its child circles, by depth.</li>
 * <li>/Hyhh/News/NewsList (circle_id, page, pagesize): the circle's info and posts, newest first
 * (has_group_news 1 when a circle under its tree's root has posts, else 2); with type 2
 * (Circle notices) the list of the circle's own notices (type-2 posts), 2440 past the end;
 * /Hyhh/News/AddCircleNews, CommentNews, DeleteComment, Zan, DeleteNews, MamagerDeleteNew,
 * CircleNews_SetTop, ShieldUserNews, /Hyhh/ReportUser/ReportNews; /Hyhh/Notice/ReceiveNotice (news_id): the caller
 * confirms a notice's receipt (notice_reply 1; its author, do_noticed 1, sees notice_reply_count).</li>
 * <li>/Hyhh/Circles/GetCircleDetail, UpdateCircleInfo, QuitCircle (the owner can't quit: 2450),
 * GetCircleLimits / UpdateCircleLimits, ChangeCircleCard.</li>
 * <li>/Hyhh/Circles/GetCircleMemberList, SearchCircleMember, SetManager, CancelMamager, RemoveUser
 * (managers only: 2460), ConfirmCircleTranfer (user_id_transfer, with the SMS code: 2404).</li>
 * <li>/Hyhh/CircleCall/AddCirlceCall, GetCallingCircleList, CancelCirlceCall: convened circles.</li>
 * <li>/Hyhh/CirclesInCircles/SetCircleGroupNo (the circle's number), ViewHigherCircles and
 * ApplyHigherCircles (applying to go under a higher circle).</li>
 * <li>/Hyhh/Apps/GetCircleApps: the system apps on and off (group chat and video meeting on are
 * listed as third-party apps, where the app opens them) and the custom ones; SetCircleAppState
 * (app_id, state 1 on / 0 off), UploadCircleDefineApp (app_name, url, image: in review),
 * RemoveCircleDefineApp (define_app_id).</li>
 * <li>/Hyhh/Circles/SearchCircle (the plaza's search) is Discover's SearchCircle; SetShowIndexCircle (circle_id,
 * is_set 1/2): the circles a user follows (is_show_index in MyCircle).</li>
 * <li>Posts keep type, localtion, web_url, feedback, can_zhuan and their image0..n pictures; a comment or like
 * queues a message for the post's author (type 4 comment, 31 like; 11 for the one a comment answers).
 * ZhuanFaNews (news_id, circle_id) forwards a post that allows it, SetNewsCanZhuanFa allows it;
 * ShieldUserNews (circle_id, user_id, flag 1 shield / 2 not) leaves that user's posts out of the caller's
 * NewsList there; ReportNews (news_id) once per post; UploadCircleFrontcover (managers).</li>
 * <li>InviteFriendList / InviteUser (invite_user_id: a type-2 message) / AcceptInvite; AgreeUserIntoCircle
 * (managers; user_id gets a type-6 message); CircleIdentity and /Hyhh/CirclesInfo/GetCircleMemagerInfo (user_id:
 * circle_user_info, whose show_more menu the owner or a manager gets over a lower member; real_user_info, news_info;
 * joined_child_circles: the circles of the tree below its root that user is in);
 * SetCirclePrivacy (opens or closes the caller's real identity).</li>
 * <li>Levels: GetCircleMemberLevels, SetCircleMemberLevelShow (is_show), SetCircleMemberLevels (lv1..lv6);
 * a member's score from their posts, comments and likes there (GetCircleScoreList, GetCircleScoreDetail),
 * GetCircleRankUsersByPage, GetCircleLevelsInfo.</li>
 * <li>Trees: GetCircleGroupInfo and QuitCircleGroup (root_circle_id), RemoveChildCircle, SetCircleInCircleType,
 * Set_Circle_Show_Index / Set_CircleDynm_Show_Index / Set_Circles_Show_Intro, CircleLimits,
 * Get/SetCircleSystemTemplate, CircleGroupVerify (the root's anhao when its permission is 2); applying
 * to enter one: GetCirclesWantToBeTheirChild / Search..., ApplyToBeChild (a type-15 message to the
 * tree's owner; a pending node, state 2, in CircleTree), GetRuBianApplyInfo, GetCirclePic, AgreeApply,
 * RefuseApply, CancelRuBianApply.</li>
 * </ul>
 * A circle's root_id is its tree's root ("0" on its own, see Circles.rootOf).
 * A root's feed ("All") holds its tree's posts; unread_new_count counts the others' posts not yet listed to the user.
 * Codes: 2426 no such circle, 2440 not a member, 2460 not allowed.
 */
public final class CirclesApi implements ApiServer.Module {

    private static final Map<String, String> owners = new LinkedHashMap<String, String>();
    private static final Map<String, List<String>> managers = new LinkedHashMap<String, List<String>>();
    private static final Map<String, JSONObject> limits = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, JSONObject> cards = new LinkedHashMap<String, JSONObject>();
    private static final List<JSONObject> news = new ArrayList<JSONObject>();
    private static final List<JSONObject> calls = new ArrayList<JSONObject>();
    /** Per circle: the system apps switched off, and the custom apps (state 0 in review, 1 live). */
    private static final Map<String, List<String>> appsOff = new LinkedHashMap<String, List<String>>();
    private static final Map<String, JSONArray> appsDefined = new LinkedHashMap<String, JSONArray>();
    /** The system apps: id and name (1 circle tree, 2 related circles, 3 notices, 4 group chat, 5 video
     * meeting, 6 red packet, 7 vote, 9 questionnaire). */
    private static final String[][] SYSTEM_APPS = {{"1", "Circle tree"}, {"2", "Related circles"}, {"3", "Notices"},
            {"4", "Group chat"}, {"5", "Video meeting"}, {"6", "Red packet"}, {"7", "Vote"}, {"9", "Questionnaire"}};
    /** Per circle: the users invited; per "circle/user": whether the real identity is open. */
    private static final Map<String, List<String>> invited = new LinkedHashMap<String, List<String>>();
    private static final List<String> openIdentity = new ArrayList<String>();
    /** Per "viewer/circle": the users whose posts the viewer shields there; the reports ("reporter/nid"). */
    private static final Map<String, List<String>> shielded = new LinkedHashMap<String, List<String>>();
    private static final List<String> reports = new ArrayList<String>();
    /** Per circle: whether member levels show (is_show 1/2) and the level names (lv1..lv6). */
    private static final Map<String, JSONObject> levelNames = new LinkedHashMap<String, JSONObject>();
    /** The score rules (name, points) and the score from which each level lv1..lv6 starts. */
    private static final String[][] SCORE_RULES = {{"post", "5"}, {"comment", "2"}, {"like", "1"}};
    private static final int[] LEVEL_FROM = {0, 10, 30, 60, 100, 150};
    /** Applications of circles to enter a tree under a parent: id, circle_id, parent_circle_id, user_id,
     * reason, refuse_reason, add_time, state ("2" pending, "1" agreed, "3" refused, "4" withdrawn). */
    private static final List<JSONObject> applies = new ArrayList<JSONObject>();
    /** The permission keys of a circle in a tree, and the system templates (id, name, the value 1 allow /
     * 2 deny each key takes; template 0 is the circle's own settings). */
    private static final String[] PERMISSIONS = {"see_brother", "see_system", "create_child", "relate_to", "relate_from",
            "can_transfer", "can_see", "auto_in", "auto_quit", "member_limit", "allow_in", "send_news", "see_groupmember"};
    /** The permissions' names (English, Chinese), in the order of PERMISSIONS. */
    private static final String[][] PERMISSION_NAMES = {{"See sibling circles", "查看兄弟圈子"},
            {"See the circle tree", "查看圈子体系"}, {"Create child circles", "创建子圈子"}, {"Relate to other circles", "关联其他圈子"},
            {"Be related by other circles", "被其他圈子关联"}, {"Transfer the circle", "转让圈子"}, {"Outsiders see posts", "非成员可见"},
            {"Join the higher circle with it", "自动加入上级圈子"}, {"Quit with the higher circle", "随上级圈子退出"},
            {"Member limit", "成员上限"}, {"Let others join", "允许加入"}, {"Members post", "成员可发动态"},
            {"See the members", "查看成员"}};
    private static final String[][] TEMPLATES = {{"0", "Custom", ""}, {"1", "Open", "1"}, {"2", "Closed", "2"}};
    /** Per user: the circles they show on their index ("followed"). */
    private static final Map<String, List<String>> shownAtIndex = new LinkedHashMap<String, List<String>>();
    private static int nextId = 1;
    /** Applications of a circle to go under a higher circle: circle id → higher circle id. */
    private static final Map<String, String> higherApplied = new LinkedHashMap<String, String>();
    /** The posts each user has had listed in a feed ("user/nid"): the others are unread. */
    private static final List<String> seen = new ArrayList<String>();
    /** Per notice (nid): the users who confirmed its receipt (ReceiveNotice). */
    private static final Map<String, List<String>> receipts = new LinkedHashMap<String, List<String>>();

    @Override
    public synchronized void reset() {
        owners.clear();
        managers.clear();
        limits.clear();
        cards.clear();
        news.clear();
        calls.clear();
        appsOff.clear();
        appsDefined.clear();
        higherApplied.clear();
        invited.clear();
        openIdentity.clear();
        shielded.clear();
        reports.clear();
        shownAtIndex.clear();
        levelNames.clear();
        applies.clear();
        seen.clear();
        receipts.clear();
        nextId = 1;
    }

    /** Makes the user the owner (and a member) of the circle. */
    public static synchronized void setOwner(String circleId, String userId) {
        owners.put(circleId, userId);
        Circles.join(circleId, userId);
    }

    /** A circle's number (circle_key): the group_no SetCircleGroupNo keeps, else its id. */
    static String key(JSONObject c) {
        return c.containsKey("group_no") ? c.getString("group_no") : c.getString("circle_id");
    }

    /** The circle's owner's id, or null. */
    static synchronized String owner(String circleId) {
        return owners.get(circleId);
    }

    /** Adds a post by the user to the circle; answers its news id. */
    public static synchronized String addNews(String circleId, String userId, String content) {
        JSONObject n = new JSONObject(true);
        n.put("nid", String.valueOf(nextId++));
        n.put("circle_id", circleId);
        n.put("user_id", userId);
        n.put("content", content);
        n.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        n.put("is_top", "2");
        n.put("comments", new JSONArray());
        n.put("zans", new JSONArray());
        news.add(0, n);
        return n.getString("nid");
    }

    /** The posts of a circle as stored (nid, content, is_top, comments, zans), newest first. */
    public static synchronized List<JSONObject> newsOf(String circleId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject n : news) {
            if (n.getString("circle_id").equals(circleId)) {
                list.add(n);
            }
        }
        return list;
    }

    /** A circle's feed: its posts, and on a tree's root ("All") the posts of the whole tree. */
    private static synchronized List<JSONObject> feedOf(String circleId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject n : news) {
            String c = n.getString("circle_id");
            if (c.equals(circleId) || circleId.equals(Circles.rootOf(circleId)) && circleId.equals(Circles.rootOf(c))) {
                list.add(n);
            }
        }
        return list;
    }

    /** The posts of others in the circle the user has not had listed yet. */
    private static synchronized int unread(String circleId, String userId) {
        int count = 0;
        for (JSONObject n : newsOf(circleId)) {
            count += n.getString("user_id").equals(userId) || seen.contains(userId + "/" + n.getString("nid")) ? 0 : 1;
        }
        return count;
    }

    private static synchronized void markSeen(String userId, String nid) {
        seen.add(userId + "/" + nid);
    }

    /** A circle of a tree and its children, as a feed's header lists them (header_circles). */
    private static JSONObject headerNode(String id, String viewer) {
        JSONObject node = new JSONObject(true);
        node.put("circle_id", id);
        node.put("circle_name", Circles.get(id).getString("circle_name"));
        node.put("unread_new_count", unread(id, viewer));
        JSONArray child = new JSONArray();
        for (JSONObject c : Circles.all()) {
            if (id.equals(c.getString("parent_circle_id"))) {
                child.add(headerNode(c.getString("circle_id"), viewer));
            }
        }
        node.put("child", child.toJSONString());
        return node;
    }

    /** The URLs of a post's pictures. */
    public static synchronized JSONArray pics(JSONObject n) {
        JSONArray urls = new JSONArray();
        for (Object p : n.containsKey("pics") ? n.getJSONArray("pics") : new JSONArray()) {
            urls.add(((JSONObject) p).getString("url"));
        }
        return urls;
    }

    /** A post as stored (any circle, "0" for location posts), or null; for NewsApi. */
    public static synchronized JSONObject storedNews(String nid) {
        return findNews(nid);
    }

    /** A circle post as the feed replies carry it, seen by viewer; for NewsApi. */
    public static synchronized JSONObject newsJson(JSONObject n, String viewer) {
        return newsItem(n, viewer);
    }

    /** Removes a post; for NewsApi. */
    public static synchronized void removeNews(JSONObject n) {
        news.remove(n);
    }

    /** Every stored post, newest first; for NewsApi. */
    public static synchronized List<JSONObject> allNews() {
        return new ArrayList<JSONObject>(news);
    }

    /** The higher circle the circle applied to go under, or null. */
    public static synchronized String higherApplied(String circleId) {
        return higherApplied.get(circleId);
    }

    /** Whether the circle's system app is switched on. */
    public static synchronized boolean appOn(String circleId, String appId) {
        return !appsOff.containsKey(circleId) || !appsOff.get(circleId).contains(appId);
    }

    /** 1 owner, 2 manager, 3 member, 0 not a member. */
    public static synchronized int level(String circleId, String userId) {
        if (userId.equals(owners.get(circleId))) {
            return 1;
        }
        if (managers.containsKey(circleId) && managers.get(circleId).contains(userId)) {
            return 2;
        }
        return Circles.isMember(circleId, userId) || "1".equals(circleId) ? 3 : 0; // everyone is in the friends circle
    }

    /** The name the user goes by in the circle: the circle card's, else the nickname. */
    static synchronized String cardName(String circleId, String userId) {
        return cardField(circleId, Accounts.byId(userId), "nick_name");
    }

    /** The field (nick_name, avatar, sex) of the user's card in the circle when they set it there, else their profile's. */
    private static String cardField(String circleId, Accounts.User u, String field) {
        JSONObject card = cards.get(circleId + "/" + u.id);
        String value = card == null ? null : card.getString(field);
        return value != null && value.length() > 0 ? value : nick(u).getString(field);
    }

    private static List<String> managersOf(String circleId) {
        return listOf(managers, circleId);
    }

    private static List<String> listOf(Map<String, List<String>> map, String key) {
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList<String>());
        }
        return map.get(key);
    }

    /** Queues a message of the type about the post for the user, unless the user did it. */
    private static void tell(JSONObject n, Accounts.User from, String user, int type, String message) {
        if (user == null || user.equals(from.id) || Accounts.byId(user) == null) {
            return;
        }
        String cid = n.getString("circle_id");
        String content = n.getString("content");
        String pic = pics(n).isEmpty() ? "" : pics(n).getString(0);
        synchronized (FriendsApi.class) { // complete before GetMyMessage, which the push may call at once, hands it on
            JSONObject m = FriendsApi.queue(user, type, from, message, cid);
            m.put("news_id", n.getString("nid"));
            m.put("content_short", content.length() > 20 ? content.substring(0, 20) : content);
            m.put("new_pic", pic);
            m.put("circle_pic", Circles.get(cid) == null ? "" : Circles.get(cid).getString("circle_pic"));
        }
    }

    /** What earned the user score in the circle: title, type (a SCORE_RULES name), score, datetime. */
    private static List<JSONObject> scoreItems(String circleId, String userId) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject n : newsOf(circleId)) {
            if (n.getString("user_id").equals(userId)) {
                items.add(scoreItem(n.getString("content"), 0, n.getString("add_time")));
            }
            for (Object o : n.getJSONArray("comments")) {
                if (((JSONObject) o).getString("from_userid").equals(userId)) {
                    items.add(scoreItem(((JSONObject) o).getString("comment"), 1, ((JSONObject) o).getString("comment_time")));
                }
            }
            if (n.getJSONArray("zans").contains(userId)) {
                items.add(scoreItem(n.getString("content"), 2, n.getString("add_time")));
            }
        }
        return items;
    }

    private static JSONObject scoreItem(String title, int rule, String time) {
        JSONObject j = new JSONObject(true);
        j.put("title", title);
        j.put("type", SCORE_RULES[rule][0]);
        j.put("score", SCORE_RULES[rule][1]);
        j.put("datetime", time);
        return j;
    }

    private static int score(String circleId, String userId) {
        int sum = 0;
        for (JSONObject i : scoreItems(circleId, userId)) {
            sum += i.getIntValue("score");
        }
        return sum;
    }

    /** The level (1..6) a score reaches. */
    private static int grade(int score) {
        int lv = 1;
        while (lv < LEVEL_FROM.length && score >= LEVEL_FROM[lv]) {
            lv++;
        }
        return lv;
    }

    private static JSONObject levelsOf(String circleId) {
        if (!levelNames.containsKey(circleId)) {
            JSONObject l = new JSONObject(true);
            l.put("is_show", 2);
            l.put("levels", new JSONObject(true));
            for (int i = 1; i <= LEVEL_FROM.length; i++) {
                l.getJSONObject("levels").put("lv" + i, null);
            }
            levelNames.put(circleId, l);
        }
        return levelNames.get(circleId);
    }

    /** The circles of the tree whose root is given, the root first. */
    private static List<JSONObject> treeOf(String root) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : Circles.all()) {
            if (c.getString("circle_id").equals(root) || root.equals(c.getString("root_circle_id")) && c.containsKey("parent_circle_id")) {
                list.add(c.getString("circle_id").equals(root) ? 0 : list.size(), c);
            }
        }
        return list;
    }

    /** Moves the circle (and the circles under it) under the parent, or out on its own when parent is null. */
    private static void moveUnder(JSONObject c, JSONObject parent) {
        String root = parent == null ? c.getString("circle_id") : parent.getString("root_circle_id");
        if (parent == null) {
            c.remove("parent_circle_id");
        } else {
            c.put("parent_circle_id", parent.getString("circle_id"));
        }
        List<JSONObject> level = new ArrayList<JSONObject>();
        level.add(c);
        while (!level.isEmpty()) {
            JSONObject x = level.remove(0);
            x.put("root_circle_id", root);
            for (JSONObject child : Circles.all()) {
                if (x.getString("circle_id").equals(child.getString("parent_circle_id"))) {
                    level.add(child);
                }
            }
        }
    }

    private static JSONObject findApply(ApiRequest r) {
        for (JSONObject a : applies) {
            if (a.getString("id").equals(r.param("id")) || "2".equals(a.getString("state")) && a.getString("circle_id").equals(r.param("id"))) {
                return a;
            }
        }
        return null;
    }

    /** The circle's limits, "1" for each key not set yet. */
    private static JSONObject limitsOf(String circleId) {
        if (!limits.containsKey(circleId)) {
            limits.put(circleId, new JSONObject(true));
        }
        JSONObject l = limits.get(circleId);
        for (String k : PERMISSIONS) {
            if (!l.containsKey(k)) {
                l.put(k, "1");
            }
        }
        return l;
    }

    /** The permission rows (id, name, val, mod) as the permission screens read them. */
    private static JSONArray permissionRows(ApiRequest r, String circleId, String value, boolean modify) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            String k = PERMISSIONS[i];
            JSONObject row = new JSONObject(true);
            row.put("id", k);
            row.put("name", lang(r, PERMISSION_NAMES[i][0], PERMISSION_NAMES[i][1]));
            row.put("val", Integer.parseInt(value.length() > 0 ? value : limitsOf(circleId).getString(k)));
            row.put("mod", modify ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    /** Whether viewer shields userId's posts in the circle ("1": as a friend, FriendsApi's is_shield). */
    static boolean isShielded(String viewer, String circleId, String userId) {
        return listOf(shielded, viewer + "/" + circleId).contains(userId);
    }

    private static String lang(ApiRequest r, String en, String zh) {
        return "en".equals(r.lang()) ? en : zh;
    }

    private static JSONObject nick(Accounts.User u) {
        JSONObject j = new JSONObject(true);
        j.put("user_id", u == null ? "" : u.id);
        j.put("nick_name", u == null ? "" : u.profile.getString("nick_name"));
        j.put("avatar", u == null || u.profile.getString("avatar") == null ? "" : u.profile.getString("avatar"));
        j.put("sex", u == null || u.profile.getString("sex") == null ? "1" : u.profile.getString("sex"));
        return j;
    }

    private static JSONObject newsItem(JSONObject n, String viewer) {
        Accounts.User author = Accounts.byId(n.getString("user_id"));
        JSONObject j = nick(author);
        JSONObject c = Circles.get(n.getString("circle_id"));
        j.put("nid", n.getString("nid"));
        j.put("circle_id", n.getString("circle_id"));
        j.put("circle_name", c.getString("circle_name"));
        j.put("content", n.getString("content"));
        j.put("add_time", n.getString("add_time"));
        j.put("is_top", n.getString("is_top"));
        int viewerLevel = level(n.getString("circle_id"), viewer);
        j.put("set_top", viewerLevel == 0 || viewerLevel > 2 ? 0 : "1".equals(n.getString("is_top")) ? 2 : 1);
        j.put("type", n.containsKey("type") ? n.getString("type") : "1");
        j.put("is_firend", FriendsApi.areFriends(viewer, n.getString("user_id")) ? "1" : "2");
        j.put("localtion", n.containsKey("localtion") ? n.getString("localtion") : "");
        j.put("new_pic", "");
        j.put("pic", n.containsKey("pics") ? n.getJSONArray("pics").toJSONString() : "[]");
        j.put("web_title", "");
        j.put("web_pic", "");
        j.put("web_url", n.containsKey("web_url") ? n.getString("web_url") : "");
        j.put("do_noticed", viewer.equals(n.getString("user_id")) ? "1" : "2"); // 1: the author, who sees the count
        j.put("feedback", n.containsKey("feedback") ? n.getString("feedback") : "2");
        j.put("circle_member_count", String.valueOf(c.getIntValue("member_count")));
        j.put("notice_reply", listOf(receipts, n.getString("nid")).contains(viewer) ? "1" : "2");
        j.put("notice_reply_count", String.valueOf(listOf(receipts, n.getString("nid")).size()));
        j.put("is_received_flower", "2");
        j.put("my_nickname", cardField(n.getString("circle_id"), Accounts.byId(viewer), "nick_name"));
        j.put("my_avatar", cardField(n.getString("circle_id"), Accounts.byId(viewer), "avatar"));
        JSONObject from = n.containsKey("from_nid") ? nick(Accounts.byId(n.getString("from_user_id"))) : new JSONObject();
        JSONObject fromCircle = n.containsKey("from_nid") ? Circles.get(n.getString("from_circle_id")) : null;
        j.put("from_user_id", from.containsKey("user_id") ? from.getString("user_id") : "");
        j.put("from_user_nick_name", from.containsKey("user_id") ? from.getString("nick_name") : "");
        j.put("from_user_avatar", from.containsKey("user_id") ? from.getString("avatar") : "");
        j.put("from_circle_id", fromCircle == null ? "" : fromCircle.getString("circle_id"));
        j.put("from_circle_name", fromCircle == null ? "" : fromCircle.getString("circle_name"));
        j.put("from_nid", n.containsKey("from_nid") ? n.getString("from_nid") : "");
        j.put("can_zhuan", "1".equals(n.getString("can_zhuan")) ? 1 : 2);
        j.put("is_in_circle", level(n.getString("circle_id"), viewer) > 0 ? 1 : 2); // the friends circle is everyone's
        j.put("can_del", viewer.equals(n.getString("user_id")) || level(n.getString("circle_id"), viewer) <= 2 ? 1 : 2);
        JSONArray zans = new JSONArray();
        boolean hasZan = false;
        for (Object id : n.getJSONArray("zans")) {
            zans.add(nick(Accounts.byId((String) id)));
            hasZan |= viewer.equals(id);
        }
        j.put("zan_list", zans.toJSONString());
        j.put("zan_num", zans.size());
        j.put("has_zan", hasZan ? 1 : 2);
        JSONArray comments = new JSONArray();
        for (Object o : n.getJSONArray("comments")) {
            JSONObject cm = (JSONObject) o;
            JSONObject out = new JSONObject(true);
            out.putAll(cm);
            out.put("can_del", viewer.equals(cm.getString("from_userid")) ? 1 : 2);
            comments.add(out);
        }
        j.put("comment_info", comments.toJSONString());
        j.put("comment_count", String.valueOf(comments.size()));
        if (n.containsKey("packet")) {
            NewsApi.packetFields(n, viewer, j);
        }
        NewsApi.pollFields(n.getString("nid"), viewer, j);
        return j;
    }

    private static JSONObject circleInfo(JSONObject c, String viewer) {
        String id = c.getString("circle_id");
        int level = level(id, viewer);
        JSONObject j = new JSONObject(true);
        j.putAll(c);
        // root_circle_id "0": a circle outside any tree (no parent, no child), as MyCircle lists it
        String root = Circles.rootOf(id);
        j.put("root_circle_id", root);
        Accounts.User u = Accounts.byId(viewer);
        j.put("circle_card_name", cardField(id, u, "nick_name"));
        j.put("circle_card_avatar", cardField(id, u, "avatar"));
        j.put("my_card_name", j.getString("circle_card_name"));
        j.put("my_card_avatar", j.getString("circle_card_avatar"));
        j.put("my_card_user_id", viewer);
        j.put("is_in_circle", level > 0 ? 1 : 2);
        j.put("can_modify", level == 1 || level == 2 ? 1 : 2);
        j.put("can_transfer", level == 1 ? 1 : 2);
        j.put("root_manager", level == 1 ? 1 : 2);
        // the friends circle's members are the viewer's friends (its member page lists them)
        j.put("memberCount", String.valueOf("1".equals(id) ? FriendsApi.friendIds(viewer).size() : c.getIntValue("member_count")));
        j.put("circle_key", key(c));
        j.put("circle_type", "1");
        j.put("circle_remind", "");
        j.put("auth", String.valueOf(c.getIntValue("auth")));
        j.put("ad_pic", "");
        j.put("ad_flag", "0");
        j.put("isAllowModCover", level == 1 ? "1" : "2");
        j.put("islink", "2");
        j.put("link", "");
        j.put("send_news", level > 0 ? "1" : "2"); // 1: may post here (a member; AddCircleNews takes only members)
        j.put("send_notice", level <= 2 && level > 0 ? "1" : "2");
        j.put("root_id", root);
        j.put("root_circle_name", Circles.get("0".equals(root) ? id : root).getString("circle_name")); // on its own, a circle is its tree's root
        j.put("iscircleincircle", "0".equals(root) ? 2 : 1);
        j.put("isrelatecircle", RelateApi.relatedTo(id).isEmpty() ? 2 : 1);
        j.put("showJoinRootTips", 2);
        j.put("show_joinroot_tips", 2);
        j.put("flag_group_chat", 2);
        boolean apps = appsDefined.containsKey(id) && !appsDefined.get(id).isEmpty();
        for (String[] a : SYSTEM_APPS) {
            apps |= appOn(id, a[0]);
        }
        j.put("flag_show_app", level > 0 && apps ? 1 : 2);
        JSONObject rootCircle = "0".equals(root) ? null : Circles.get(root);
        j.put("circle_group_verify", level == 0 && rootCircle != null && rootCircle.getIntValue("circle_permission") == 2
                && rootCircle.containsKey("circle_anhao") ? 1 : 2);
        j.put("score_tips", 2);
        j.put("vmeeting_info", MeetingApi.inviteFor(id, viewer));
        j.put("last_notice", "");
        String lastGroup = "";
        for (Map.Entry<String, String> a : higherApplied.entrySet()) {
            if (a.getValue().equals(id) && Circles.get(a.getKey()) != null) {
                lastGroup = Circles.get(a.getKey()).getString("circle_name");
            }
        }
        j.put("last_circle_group_name", lastGroup);
        j.put("header_circles", "0".equals(root) ? "[]" : "[" + headerNode(root, viewer).toJSONString() + "]");
        return j;
    }

    private static ApiReply noCircle(ApiRequest r) {
        return ApiReply.fail(2426, lang(r, "no such circle", "圈子不存在"));
    }

    private static ApiReply notAllowed(ApiRequest r) {
        return ApiReply.fail(2460, lang(r, "not allowed", "没有权限"));
    }

    private static JSONObject findNews(String nid) {
        for (JSONObject n : news) {
            if (n.getString("nid").equals(nid)) {
                return n;
            }
        }
        return null;
    }

    private static JSONObject member(String circleId, Accounts.User u, String viewer) {
        JSONObject m = nick(u);
        int level = level(circleId, u.id);
        m.put("nick_name", cardField(circleId, u, "nick_name"));
        m.put("avatar", cardField(circleId, u, "avatar"));
        m.put("sex", cardField(circleId, u, "sex"));
        m.put("level", level == 0 ? 3 : level);
        m.put("level_int", level);
        m.put("circle_level", "v" + grade(score(circleId, u.id)));
        m.put("rank", "0");
        m.put("add_time", String.valueOf(Circles.joinedAt(circleId, u.id)));
        m.put("is_friend", FriendsApi.areFriends(viewer, u.id) ? 1 : 2);
        m.put("is_shield", isShielded(viewer, circleId, u.id) ? 1 : 2);
        m.put("company", "");
        m.put("job", "");
        m.put("remove", 2);
        m.put("setmanger", 2);
        m.put("setsupermanger", 2);
        return m;
    }

    private ApiReply members(ApiRequest r, String keyword) {
        String id = r.param("circle_id");
        JSONObject c = Circles.get(id);
        if (c == null) {
            return noCircle(r);
        }
        int viewer = level(id, r.user().id);
        JSONArray list = new JSONArray();
        for (Accounts.User u : Accounts.all()) {
            if (!Circles.isMember(id, u.id)) {
                continue;
            }
            JSONObject m = member(id, u, r.user().id);
            if (keyword != null && !m.getString("nick_name").contains(keyword)) {
                continue;
            }
            int level = level(id, u.id);
            m.put("remove", viewer > 0 && viewer <= 2 && level > viewer ? 1 : 2);
            m.put("setmanger", viewer == 1 && level != 1 ? 1 : 2);
            list.add(m);
        }
        JSONObject data = new JSONObject(true);
        data.put("member_info", list.toJSONString());
        data.put("member_count", String.valueOf(list.size()));
        int friends = 0;
        for (Object m : list) {
            friends += ((JSONObject) m).getIntValue("is_friend") == 1 ? 1 : 0;
        }
        data.put("member_friend_count", String.valueOf(friends));
        data.put("member_not_friend_count", String.valueOf(list.size() - friends));
        data.put("is_show_rank", 2);
        data.put("can_see", 1);
        data.put("can_invite", viewer > 0 ? 1 : 2);
        data.put("show_membercount", 1);
        data.put("open_namecard", 2);
        return ApiReply.ok(data);
    }

    @Override
    public void register(ApiServer server) {
        // my circles (independent ones with root_circle_id "0", a tree's under its root in circle_groups; property 1 created, 2 managed, 3 joined)
        server.userRoute("/Hyhh/Circles/MyCircle", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONArray circles = new JSONArray();
                Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
                for (JSONObject c : Circles.all()) {
                    String id = c.getString("circle_id");
                    int level = level(id, r.user().id);
                    if (level == 0 || "1".equals(id)) { // the friends circle comes as friend_circle_info
                        continue;
                    }
                    JSONObject j = new JSONObject(true);
                    j.putAll(c);
                    String root = Circles.rootOf(id);
                    j.put("root_circle_id", root);
                    if (!"0".equals(root)) {
                        // a tree's circles go under its root as a group (circle_count: the user's circles in it)
                        JSONObject g = groups.get(root);
                        if (g == null) {
                            g = new JSONObject(true);
                            g.putAll(Circles.get(root));
                            groups.put(root, g);
                        }
                        g.put("circle_count", g.getIntValue("circle_count") + 1);
                    }
                    j.put("property", level);
                    j.put("unread_new_count", unread(id, r.user().id));
                    j.put("auth", c.getIntValue("auth"));
                    j.put("last_news", newsOf(id).isEmpty() ? "" : newsOf(id).get(0).getString("content"));
                    j.put("is_show_index", listOf(shownAtIndex, r.user().id).contains(id) ? 1 : 2);
                    circles.add(j);
                }
                JSONObject friends = new JSONObject(true);
                friends.put("circle_id", "1");
                friends.put("circle_name", lang(r, "Friends", "朋友圈"));
                friends.put("root_circle_id", "0");
                JSONObject data = new JSONObject(true);
                data.put("circle_groups", new JSONArray(new ArrayList<Object>(groups.values())));
                data.put("circles", circles);
                data.put("friend_circle_info", friends);
                return ApiReply.ok(data);
            }
        });

        server.userRoute("/Hyhh/Circles/SetShowIndexCircle", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                if (!Circles.isMember(r.param("circle_id"), r.user().id)) {
                    return ApiReply.fail(2440, lang(r, "not a member of this circle", "不是圈子成员"));
                }
                listOf(shownAtIndex, r.user().id).remove(r.param("circle_id"));
                if ("1".equals(r.param("is_set"))) {
                    listOf(shownAtIndex, r.user().id).add(r.param("circle_id"));
                }
                return ApiReply.ok("");
            }
        });

        // searching circles by name (discover); independent circles have root_circle_id ""
        server.userRoute("/Hyhh/Discover/SearchCircle", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String keyword = r.has("keyword") ? r.param("keyword").trim() : "";
                int page = r.intParam("page", 1);
                int size = r.intParam("pagesize", 20);
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject c : Circles.all()) {
                    if (keyword.length() > 0 && c.getString("circle_name").contains(keyword)
                            && !"1".equals(c.getString("circle_id"))) { // the friends circle is each user's own
                        found.add(c);
                    }
                }
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
                    JSONObject c = found.get(i);
                    JSONObject j = new JSONObject(true);
                    j.putAll(c);
                    Accounts.User owner = Accounts.byId(owners.get(c.getString("circle_id")));
                    j.put("member_count", String.valueOf(c.getIntValue("member_count")));
                    j.put("circle_owner_avater", owner == null ? "" : nick(owner).getString("avatar"));
                    j.put("is_in_circle", Circles.isMember(c.getString("circle_id"), r.user().id) ? 1 : 2);
                    j.put("auth", String.valueOf(c.getIntValue("auth")));
                    boolean child = c.containsKey("parent_circle_id");
                    JSONObject root = child ? Circles.get(c.getString("root_circle_id")) : null;
                    j.put("root_circle_id", child ? c.getString("root_circle_id") : "");
                    j.put("root_circle_name", root == null ? "" : root.getString("circle_name"));
                    j.put("root_circle_permission", root == null ? "1" : root.getString("circle_permission"));
                    list.add(j);
                }
                return ApiReply.ok(list);
            }
        });

        server.userRoute("/Hyhh/Circles/SearchCircle", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) throws Exception {
                return ApiServer.instance().call("/Hyhh/Discover/SearchCircle", r);
            }
        });

        // creating circles
        server.userRoute("/Hyhh/Circles/AddNewCircle", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String name = r.param("circle_name");
                if (name == null || name.trim().length() == 0) {
                    return ApiReply.fail(2401, lang(r, "a circle needs a name", "请输入圈子名称"));
                }
                JSONObject c = Circles.add(name.trim(), r.has("circle_description") ? r.param("circle_description") : "",
                        "11", GuideApi.tagName("11"), "31", GuideApi.tagName("31"));
                setOwner(c.getString("circle_id"), r.user().id);
                JSONObject data = new JSONObject(true);
                data.put("circle_id", c.getString("circle_id"));
                return ApiReply.ok(data);
            }
        });
        server.userRoute("/Hyhh/Circles/MyCreatedCircleList", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONArray list = new JSONArray();
                for (JSONObject c : Circles.all()) {
                    if (r.user().id.equals(owners.get(c.getString("circle_id")))) {
                        list.add(c);
                    }
                }
                return ApiReply.ok(list);
            }
        });
        ApiServer.Endpoint addChild = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject parent = Circles.get(r.param("parent_circle_id"));
                if (parent == null) {
                    return noCircle(r);
                }
                if (level(parent.getString("circle_id"), r.user().id) != 1) {
                    return notAllowed(r);
                }
                JSONObject child;
                if (r.path.endsWith("AddCircleInCircleChild")) {
                    child = Circles.add(r.param("circle_name"), r.has("circle_desc") ? r.param("circle_desc") : "",
                            parent.getString("tag_business_id"), parent.getString("tag_business_name"),
                            parent.getString("tag_interest_id"), parent.getString("tag_interest_name"));
                    setOwner(child.getString("circle_id"), r.user().id);
                } else {
                    child = Circles.get(r.param("circle_id"));
                    if (child == null) {
                        return noCircle(r);
                    }
                }
                child.put("parent_circle_id", parent.getString("circle_id"));
                child.put("root_circle_id", parent.getString("root_circle_id"));
                return ApiReply.ok("");
            }
        };
        server.userRoute("/Hyhh/CirclesInCircles/AddCircleInCircleChild", addChild);
        server.userRoute("/Hyhh/CirclesInCircles/AddChildCircleFromMyCircle", addChild);

        // a circle's posts
        server.userRoute("/Hyhh/News/NewsList", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject c = Circles.get(r.param("circle_id"));
                if (c == null) {
                    return noCircle(r);
                }
                String viewer = r.user().id;
                int page = r.intParam("page", 1);
                int size = r.intParam("pagesize", 20);
                List<JSONObject> all = feedOf(c.getString("circle_id"));
                for (JSONObject n : new ArrayList<JSONObject>(all)) {
                    String by = n.getString("user_id"); // the friends circle lists the viewer's own and friends' posts
                    if (isShielded(viewer, c.getString("circle_id"), by)
                            || "1".equals(c.getString("circle_id")) && !by.equals(viewer) && !FriendsApi.areFriends(viewer, by)) {
                        all.remove(n);
                    }
                }
                if ("2".equals(r.param("type"))) { // Circle notices: the circle's own type-2 posts, as a list
                    for (JSONObject n : new ArrayList<JSONObject>(all)) {
                        if (!"2".equals(n.getString("type")) || !n.getString("circle_id").equals(c.getString("circle_id"))) {
                            all.remove(n);
                        }
                    }
                }
                JSONArray items = new JSONArray();
                for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
                    items.add(newsItem(all.get(i), viewer));
                }
                JSONObject data = circleInfo(c, viewer);
                if (!"0".equals(data.getString("root_id")) && level(data.getString("root_id"), viewer) > 0) { // the feed reads is_in_circle as membership of the circle (circleInfo's) or of its tree's root (its Join: join the root first)
                    data.put("is_in_circle", 1);
                }
                data.put("news_info", items.toJSONString());
                boolean groupNews = false; // a circle under the tree's root has posts (2: the feed's footer says none has)
                for (JSONObject t : treeOf(data.getString("root_id"))) {
                    groupNews |= !t.getString("circle_id").equals(data.getString("root_id")) && !newsOf(t.getString("circle_id")).isEmpty();
                }
                data.put("has_group_news", groupNews ? 1 : 2);
                for (Object item : items) {
                    markSeen(viewer, ((JSONObject) item).getString("nid"));
                }
                if ("2".equals(r.param("type"))) {
                    return items.isEmpty() ? ApiReply.fail(2440, lang(r, "no more notices", "没有更多公告了")) : ApiReply.ok(items);
                }
                return ApiReply.ok(data);
            }
        });
        server.userRoute("/Hyhh/News/AddCircleNews", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                if (Circles.get(id) == null) {
                    return noCircle(r);
                }
                if (level(id, r.user().id) == 0) {
                    return ApiReply.fail(2440, lang(r, "not a member of this circle", "不是圈子成员"));
                }
                String nid = addNews(id, r.user().id, r.has("content") ? r.param("content") : "");
                JSONObject n = findNews(nid);
                for (String k : new String[]{"type", "localtion", "web_url", "feedback", "can_zhuan"}) {
                    if (r.has(k)) {
                        n.put(k, r.param(k));
                    }
                }
                JSONArray pics = new JSONArray();
                for (Map.Entry<String, ApiRequest.Upload> f : r.files.entrySet()) {
                    if (f.getKey().startsWith("image")) {
                        JSONObject p = new JSONObject(true);
                        int[] size = ApiRequest.imageSize(f.getValue().content);
                        p.put("id", String.valueOf(nextId++));
                        p.put("nid", nid);
                        p.put("thumb_width", String.valueOf(size[0]));
                        p.put("thumb_height", String.valueOf(size[1]));
                        p.put("url", ApiServer.instance().storeFile(f.getValue().fileName, f.getValue().content));
                        pics.add(p);
                    }
                }
                n.put("pics", pics);
                return ApiReply.ok(nid);
            }
        });
        // forwarding a post that allows it (can_zhuan 1) into a circle of the caller's
        server.userRoute("/Hyhh/News/ZhuanFaNews", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject n = findNews(r.param("news_id"));
                if (n == null) {
                    return ApiReply.fail(2470, lang(r, "the post was deleted", "动态已删除"));
                }
                if (!Circles.isMember(r.param("circle_id"), r.user().id)) {
                    return ApiReply.fail(2440, lang(r, "not a member of this circle", "不是圈子成员"));
                }
                if (!"1".equals(n.getString("can_zhuan"))) {
                    return notAllowed(r);
                }
                JSONObject copy = findNews(addNews(r.param("circle_id"), r.user().id, n.getString("content")));
                for (String k : new String[]{"type", "localtion", "web_url", "pics"}) {
                    if (n.containsKey(k)) {
                        copy.put(k, n.get(k));
                    }
                }
                copy.put("from_nid", n.containsKey("from_nid") ? n.getString("from_nid") : n.getString("nid"));
                copy.put("from_user_id", n.containsKey("from_nid") ? n.getString("from_user_id") : n.getString("user_id"));
                copy.put("from_circle_id", n.containsKey("from_nid") ? n.getString("from_circle_id") : n.getString("circle_id"));
                return ApiReply.ok(copy.getString("nid"), lang(r, "forwarded", "转发成功"));
            }
        });
        server.userRoute("/Hyhh/News/SetNewsCanZhuanFa", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject n = findNews(r.param("news_id"));
                if (n == null) {
                    return ApiReply.fail(2470, lang(r, "the post was deleted", "动态已删除"));
                }
                if (!n.getString("user_id").equals(r.user().id)) {
                    return notAllowed(r);
                }
                n.put("can_zhuan", "1");
                return ApiReply.ok("", lang(r, "the post can be forwarded now", "已允许转发"));
            }
        });
        server.userRoute("/Hyhh/Circles/UploadCircleFrontcover", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject c = Circles.get(r.param("circle_id"));
                ApiRequest.Upload image = r.firstFile();
                if (c == null) {
                    return noCircle(r);
                }
                int lv = level(c.getString("circle_id"), r.user().id);
                if (lv == 0 || lv > 2 || image == null) {
                    return notAllowed(r);
                }
                c.put("circle_pic", ApiServer.instance().storeFile(image.fileName, image.content));
                c.put("pic", c.getString("circle_pic"));
                return ApiReply.ok(c.getString("circle_pic"));
            }
        });
        server.userRoute("/Hyhh/News/CommentNews", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject n = findNews(r.param("news_id"));
                if (n == null) {
                    return ApiReply.fail(2470, lang(r, "the post was deleted", "动态已删除"));
                }
                String text = r.param("content");
                if (text == null || text.trim().length() == 0) {
                    return ApiReply.fail(2471, lang(r, "empty comment", "评论内容为空"));
                }
                Accounts.User from = r.user();
                Accounts.User to = Accounts.byId(r.param("reply_userid"));
                JSONObject cm = new JSONObject(true);
                cm.put("id", String.valueOf(nextId++));
                cm.put("news_id", n.getString("nid"));
                cm.put("comment", text);
                cm.put("comment_time", String.valueOf(System.currentTimeMillis() / 1000));
                cm.put("from_userid", from.id);
                cm.put("from_user_nick_name", from.profile.getString("nick_name"));
                cm.put("from_user_avatar", nick(from).getString("avatar"));
                cm.put("to_userid", to == null ? "" : to.id);
                cm.put("to_user_nick_name", to == null ? "" : to.profile.getString("nick_name"));
                cm.put("to_user_avatar", to == null ? "" : nick(to).getString("avatar"));
                n.getJSONArray("comments").add(cm);
                tell(n, from, n.getString("user_id"), 4, text);
                if (to != null && !to.id.equals(n.getString("user_id"))) {
                    tell(n, from, to.id, 11, text);
                }
                return ApiReply.ok(cm);
            }
        });
        server.userRoute("/Hyhh/News/DeleteComment", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                for (JSONObject n : news) {
                    for (Object o : n.getJSONArray("comments")) {
                        JSONObject cm = (JSONObject) o;
                        if (cm.getString("id").equals(r.param("comment_id"))) {
                            if (!cm.getString("from_userid").equals(r.user().id)) {
                                return notAllowed(r);
                            }
                            n.getJSONArray("comments").remove(cm);
                            return ApiReply.ok("");
                        }
                    }
                }
                return ApiReply.fail(2472, lang(r, "no such comment", "评论不存在"));
            }
        });
        server.userRoute("/Hyhh/News/Zan", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject n = findNews(r.param("news_id"));
                if (n == null) {
                    return ApiReply.fail(2470, lang(r, "the post was deleted", "动态已删除"));
                }
                JSONArray zans = n.getJSONArray("zans");
                if (!zans.remove(r.user().id)) {
                    zans.add(r.user().id);
                    tell(n, r.user(), n.getString("user_id"), 31, "");
                }
                JSONArray zanList = new JSONArray();
                for (Object id : zans) {
                    zanList.add(nick(Accounts.byId((String) id)));
                }
                JSONObject data = new JSONObject(true);
                data.put("zan_list", zanList.toJSONString());
                data.put("zan_num", zans.size());
                data.put("has_zan", zans.contains(r.user().id) ? 1 : 2);
                return ApiReply.ok(data);
            }
        });
        ApiServer.Endpoint deleteNews = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject n = findNews(r.param("news_id"));
                if (n == null) {
                    return ApiReply.fail(2470, lang(r, "the post was deleted", "动态已删除"));
                }
                int level = level(n.getString("circle_id"), r.user().id);
                if (!n.getString("user_id").equals(r.user().id) && (level == 0 || level > 2)) {
                    return notAllowed(r);
                }
                news.remove(n);
                return ApiReply.ok("");
            }
        };
        server.userRoute("/Hyhh/News/DeleteNews", deleteNews);
        server.userRoute("/Hyhh/News/MamagerDeleteNew", deleteNews);
        server.userRoute("/Hyhh/News/CircleNews_SetTop", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject n = findNews(r.param("news_id"));
                if (n == null) {
                    return ApiReply.fail(2470, lang(r, "the post was deleted", "动态已删除"));
                }
                int level = level(n.getString("circle_id"), r.user().id);
                if (level == 0 || level > 2) {
                    return notAllowed(r);
                }
                if ("1".equals(r.param("is_top"))) {
                    for (JSONObject other : newsOf(n.getString("circle_id"))) {
                        other.put("is_top", "2");
                    }
                }
                n.put("is_top", "1".equals(r.param("is_top")) ? "1" : "2");
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/News/ShieldUserNews", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                List<String> list = listOf(shielded, r.user().id + "/" + r.param("circle_id"));
                list.remove(r.param("user_id"));
                if ("1".equals(r.param("flag"))) {
                    list.add(r.param("user_id"));
                }
                return ApiReply.ok("", lang(r, "done", "操作成功"));
            }
        });
        server.userRoute("/Hyhh/ReportUser/ReportNews", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                if (findNews(r.param("news_id")) == null) {
                    return ApiReply.fail(2470, lang(r, "the post was deleted", "动态已删除"));
                }
                if (reports.contains(r.user().id + "/" + r.param("news_id"))) {
                    return ApiReply.fail(2473, lang(r, "you reported this post already", "已经举报过了"));
                }
                reports.add(r.user().id + "/" + r.param("news_id"));
                return ApiReply.ok("", lang(r, "reported", "举报成功"));
            }
        });
        server.userRoute("/Hyhh/Notice/ReceiveNotice", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                if (findNews(r.param("news_id")) == null) {
                    return ApiReply.fail(2470, lang(r, "the post was deleted", "动态已删除"));
                }
                List<String> list = listOf(receipts, r.param("news_id"));
                list.remove(r.user().id);
                list.add(r.user().id);
                return ApiReply.ok("", lang(r, "done", "操作成功"));
            }
        });

        // circle info and settings
        server.userRoute("/Hyhh/Circles/GetCircleDetail", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject c = Circles.get(r.param("circle_id"));
                return c == null ? noCircle(r) : ApiReply.ok(circleInfo(c, r.user().id));
            }
        });
        server.userRoute("/Hyhh/Circles/UpdateCircleInfo", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject c = Circles.get(r.param("circle_id"));
                if (c == null) {
                    return noCircle(r);
                }
                int level = level(c.getString("circle_id"), r.user().id);
                if (level == 0 || level > 2) {
                    return notAllowed(r);
                }
                String[][] fields = {{"circle_name", "circle_name"}, {"circle_description", "circle_description"},
                        {"description", "circle_description"}, {"permission", "circle_permission"},
                        {"anhao", "circle_anhao"}, {"location", "location"}, {"longitude", "longitude"},
                        {"latitude", "latitude"}, {"remind", "circle_remind"}};
                for (String[] f : fields) {
                    if (r.has(f[0])) {
                        c.put(f[1], r.param(f[0]));
                    }
                }
                if (r.has("permission") && !r.has("anhao")) {
                    c.remove("circle_anhao"); // both screens send the code with their code type only
                }
                return ApiReply.ok("", lang(r, "saved", "修改成功"));
            }
        });
        server.userRoute("/Hyhh/Circles/QuitCircle", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                if (Circles.get(id) == null) {
                    return noCircle(r);
                }
                int level = level(id, r.user().id);
                if (level == 0) {
                    return ApiReply.fail(2440, lang(r, "not a member of this circle", "不是圈子成员"));
                }
                if (level == 1) {
                    return ApiReply.fail(2450, lang(r, "the owner can't quit; transfer the circle first", "圈主不能退出圈子"));
                }
                managersOf(id).remove(r.user().id);
                Circles.leave(id, r.user().id);
                return ApiReply.ok("", lang(r, "you left the circle", "已退出圈子"));
            }
        });
        server.userRoute("/Hyhh/Circles/GetCircleLimits", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return ApiReply.ok(limitsOf(r.param("circle_id")));
            }
        });
        // a circle's permissions in its tree, row by row, and the system templates that set them all
        server.userRoute("/Hyhh/Circles/CircleLimits", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                return Circles.get(id) == null ? noCircle(r)
                        : ApiReply.ok(permissionRows(r, id, "", level(Circles.get(id).getString("root_circle_id"), r.user().id) == 1));
            }
        });
        server.userRoute("/Hyhh/CirclesInCircles/GetCircleSystemTemplate", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                if (Circles.get(id) == null) {
                    return noCircle(r);
                }
                String selected = limitsOf(id).containsKey("temp_id") ? limitsOf(id).getString("temp_id") : "0";
                JSONArray list = new JSONArray();
                for (String[] t : TEMPLATES) {
                    JSONObject j = new JSONObject(true);
                    j.put("temp_id", Integer.parseInt(t[0]));
                    j.put("temp_name", t[1]);
                    j.put("selected", t[0].equals(selected) ? 1 : 2);
                    j.put("temp_info", permissionRows(r, id, t[2], true).toJSONString());
                    list.add(j);
                }
                return ApiReply.ok(list);
            }
        });
        server.userRoute("/Hyhh/CirclesInCircles/SetCircleSystemTemplate", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                int level = level(id, r.user().id);
                if (level == 0 || level > 2) {
                    return notAllowed(r);
                }
                for (String[] t : TEMPLATES) {
                    if (t[0].equals(r.param("temp_id"))) {
                        for (String k : PERMISSIONS) {
                            limitsOf(id).put(k, t[2].length() > 0 ? t[2] : limitsOf(id).getString(k));
                        }
                        limitsOf(id).put("temp_id", t[0]);
                        return ApiReply.ok("", lang(r, "saved", "设置成功"));
                    }
                }
                return ApiReply.fail(2490, lang(r, "no such template", "模板不存在"));
            }
        });
        server.userRoute("/Hyhh/Circles/UpdateCircleLimits", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                int level = level(id, r.user().id);
                if (level == 0 || level > 2) {
                    return notAllowed(r);
                }
                JSONObject l = limits.containsKey(id) ? limits.get(id) : new JSONObject(true);
                l.put("temp_id", "0");
                for (String k : r.params.keySet()) {
                    if (!k.equals("circle_id") && !k.equals("token") && !k.equals("app_id")) {
                        l.put(k, r.param(k));
                    }
                }
                limits.put(id, l);
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Circles/ChangeCircleCard", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                if (!Circles.isMember(id, r.user().id)) {
                    return ApiReply.fail(2440, lang(r, "not a member of this circle", "不是圈子成员"));
                }
                // the card keeps each field the member sent, until it is sent again
                JSONObject card = cards.get(id + "/" + r.user().id);
                if (card == null) {
                    card = new JSONObject(true);
                    cards.put(id + "/" + r.user().id, card);
                }
                for (String field : new String[]{"nick_name", "sex"}) {
                    if (r.has(field)) {
                        card.put(field, r.param(field));
                    }
                }
                ApiRequest.Upload image = r.firstFile();
                if (image != null) {
                    card.put("avatar", ApiServer.instance().storeFile(image.fileName, image.content));
                }
                return ApiReply.ok(cardField(id, r.user(), "avatar"));
            }
        });

        // members and transfer
        server.userRoute("/Hyhh/Circles/GetCircleMemberList", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return members(r, null);
            }
        });
        server.userRoute("/Hyhh/Circles/SearchCircleMember", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return members(r, r.has("nick_name") ? r.param("nick_name") : r.param("keyword"));
            }
        });
        server.userRoute("/Hyhh/Circles/SetManager", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                if (level(id, r.user().id) != 1) {
                    return notAllowed(r);
                }
                if (!Circles.isMember(id, r.param("user_id"))) {
                    return ApiReply.fail(2440, lang(r, "not a member of this circle", "不是圈子成员"));
                }
                if (!managersOf(id).contains(r.param("user_id"))) {
                    managersOf(id).add(r.param("user_id"));
                }
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Circles/CancelMamager", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                if (level(id, r.user().id) != 1) {
                    return notAllowed(r);
                }
                managersOf(id).remove(r.param("user_id"));
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Circles/RemoveUser", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                String target = r.param("remove_user_id");
                int mine = level(id, r.user().id);
                int theirs = level(id, target);
                if (mine == 0 || mine > 2 || theirs <= mine) {
                    return notAllowed(r);
                }
                managersOf(id).remove(target);
                Circles.leave(id, target);
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Circles/ConfirmCircleTranfer", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                String to = r.param("user_id_transfer");
                if (level(id, r.user().id) != 1) {
                    return notAllowed(r);
                }
                String code = r.user().mobile == null ? null : SignInApi.lastCode(r.user().mobile);
                if (code == null || !code.equals(r.param("rand_code"))) {
                    return ApiReply.fail(2404, lang(r, "wrong verification code", "验证码错误"));
                }
                if (!Circles.isMember(id, to)) {
                    return ApiReply.fail(2440, lang(r, "not a member of this circle", "不是圈子成员"));
                }
                managersOf(id).remove(to);
                owners.put(id, to);
                return ApiReply.ok("");
            }
        });

        // inviting: the caller's friends (member 1 in the circle, 2 invited, 3 neither); an invitation
        // reaches the friend as a type-2 message, which AcceptInvite answers
        server.userRoute("/Hyhh/Circles/InviteFriendList", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                JSONArray list = new JSONArray();
                for (String f : FriendsApi.friendIds(r.user().id)) {
                    Accounts.User u = Accounts.byId(f);
                    JSONObject j = nick(u);
                    j.put("signa_ture", u.profile.getString("signa_ture"));
                    j.put("user_name", u.mobile == null ? "" : u.mobile);
                    j.put("member", Circles.isMember(id, f) ? 1 : listOf(invited, id).contains(f) ? 2 : 3);
                    list.add(j);
                }
                return ApiReply.ok(list);
            }
        });
        server.userRoute("/Hyhh/Circles/InviteUser", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                String to = r.param("invite_user_id");
                if (Circles.get(id) == null) {
                    return noCircle(r);
                }
                if (!Circles.isMember(id, r.user().id) || Accounts.byId(to) == null) {
                    return notAllowed(r);
                }
                if (Circles.isMember(id, to)) {
                    return ApiReply.fail(2427, lang(r, "already a member", "已经是圈子成员"));
                }
                if (!listOf(invited, id).contains(to)) {
                    listOf(invited, id).add(to);
                }
                FriendsApi.queue(to, 2, r.user(), Circles.get(id).getString("circle_name"), id);
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Circles/AcceptInvite", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                if (!listOf(invited, id).remove(r.user().id)) {
                    return notAllowed(r);
                }
                Circles.join(id, r.user().id);
                return ApiReply.ok("", lang(r, "you joined the circle", "已加入圈子"));
            }
        });
        server.userRoute("/Hyhh/Circles/AgreeUserIntoCircle", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                int level = level(id, r.user().id);
                if (level == 0 || level > 2 || Accounts.byId(r.param("user_id")) == null) {
                    return notAllowed(r);
                }
                Circles.join(id, r.param("user_id"));
                FriendsApi.queue(r.param("user_id"), 6, r.user(), "", id);
                return ApiReply.ok("");
            }
        });
        // a member's card in the circle (circle_user_info) and, when they opened it, their real identity
        ApiServer.Endpoint identity = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                Accounts.User u = Accounts.byId(r.param("user_id"));
                if (Circles.get(id) == null) {
                    return noCircle(r);
                }
                if (u == null || !Circles.isMember(id, u.id)) {
                    return ApiReply.fail(2480, lang(r, "not a member of this circle", "不是圈子成员"));
                }
                String viewer = r.user().id;
                int mine = level(id, viewer);
                JSONObject card = member(id, u, viewer);
                card.put("circleprivacy", openIdentity.contains(id + "/" + u.id) ? "1" : "2");
                card.put("circle_score", String.valueOf(score(id, u.id)));
                card.put("circle_level", "v" + grade(score(id, u.id)));
                card.put("can_chat", mine > 0 && !viewer.equals(u.id) ? 1 : 2);
                card.put("setmanger", mine == 1 && !viewer.equals(u.id) ? (level(id, u.id) == 2 ? 2 : 1) : 0);
                card.put("setsupermanger", 0);
                card.put("remove", mine > 0 && mine <= 2 && level(id, u.id) > mine ? "1" : "2");
                card.put("show_more", mine > 0 && mine <= 2 && level(id, u.id) > mine ? 1 : 2);
                card.put("my_nick_name", cardField(id, r.user(), "nick_name"));
                card.put("my_avatar", cardField(id, r.user(), "avatar"));
                JSONObject real = new JSONObject(true);
                real.putAll(u.profile);
                real.putAll(nick(u));
                real.put("signature", u.profile.getString("signa_ture"));
                real.put("is_friend", card.getString("is_friend"));
                real.put("circleprivacy", card.getString("circleprivacy"));
                real.put("has_namecard", u.profile.getString("card_name").isEmpty() ? "2" : "1");
                JSONArray posts = new JSONArray();
                for (JSONObject n : newsOf(id)) {
                    if (n.getString("user_id").equals(u.id)) {
                        JSONObject j = new JSONObject(true);
                        j.put("nid", n.getString("nid"));
                        j.put("content", n.getString("content"));
                        j.put("circle_id", id);
                        j.put("add_time", n.getLongValue("add_time"));
                        j.put("pics", pics(n));
                        j.put("pic_count", pics(n).size());
                        j.put("first_pic", pics(n).isEmpty() ? "" : pics(n).getString(0));
                        posts.add(j);
                    }
                }
                JSONArray children = new JSONArray();
                String root = Circles.get(id).getString("root_circle_id");
                for (JSONObject c : Circles.all()) {
                    String cid = c.getString("circle_id");
                    if (!cid.equals(root) && root.equals(c.getString("root_circle_id")) && Circles.isMember(cid, u.id)) {
                        JSONObject j = new JSONObject(true);
                        j.put("circle_id", cid);
                        j.put("circle_name", c.getString("circle_name"));
                        j.put("circle_pic", c.getString("circle_pic"));
                        j.put("circle_permission", c.getIntValue("circle_permission"));
                        j.put("is_in_circle", Circles.isMember(cid, viewer) ? 1 : 2);
                        children.add(j);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("circle_user_info", card);
                data.put("joined_child_circles", children);
                data.put("real_user_info", real);
                data.put("news_info", posts);
                return ApiReply.ok(data);
            }
        };
        server.userRoute("/Hyhh/Circles/CircleIdentity", identity);
        server.userRoute("/Hyhh/CirclesInfo/GetCircleMemagerInfo", identity);
        server.userRoute("/Hyhh/Circles/SetCirclePrivacy", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String key = r.param("circle_id") + "/" + r.user().id;
                if (!openIdentity.remove(key)) {
                    openIdentity.add(key);
                }
                return ApiReply.ok("", lang(r, "saved", "设置成功"));
            }
        });

        // member levels: names set by managers, shown or not; each member's level from their score
        server.userRoute("/Hyhh/Circles/GetCircleMemberLevels", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                return Circles.get(r.param("circle_id")) == null ? noCircle(r) : ApiReply.ok(levelsOf(r.param("circle_id")));
            }
        });
        ApiServer.Endpoint setLevels = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                int level = level(id, r.user().id);
                if (level == 0 || level > 2) {
                    return notAllowed(r);
                }
                if (r.has("is_show")) {
                    levelsOf(id).put("is_show", r.intParam("is_show", 2));
                }
                for (int i = 1; i <= LEVEL_FROM.length; i++) {
                    if (r.has("lv" + i)) {
                        levelsOf(id).getJSONObject("levels").put("lv" + i, r.param("lv" + i));
                    }
                }
                return ApiReply.ok("", lang(r, "saved", "设置成功"));
            }
        };
        server.userRoute("/Hyhh/Circles/SetCircleMemberLevelShow", setLevels);
        server.userRoute("/Hyhh/Circles/SetCircleMemberLevels", setLevels);
        server.userRoute("/Hyhh/Circles/GetCircleScoreList", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONArray rules = new JSONArray();
                for (String[] rule : SCORE_RULES) {
                    JSONObject j = new JSONObject(true);
                    j.put("name", rule[0]);
                    j.put("desc", rule[0]);
                    j.put("score", rule[1]);
                    rules.add(j);
                }
                return ApiReply.ok(rules);
            }
        });
        server.userRoute("/Hyhh/Circles/GetCircleScoreDetail", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                List<JSONObject> items = scoreItems(r.param("circle_id"), r.user().id);
                return items.isEmpty() ? ApiReply.fail(2440, lang(r, "no score yet", "暂无积分")) : ApiReply.ok(items);
            }
        });
        server.userRoute("/Hyhh/Circles/GetCircleRankUsersByPage", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                final String id = r.param("circle_id");
                List<JSONObject> ranked = new ArrayList<JSONObject>();
                for (Accounts.User u : Accounts.all()) {
                    if (Circles.isMember(id, u.id)) {
                        JSONObject m = nick(u);
                        m.put("identity", level(id, u.id));
                        m.put("score", score(id, u.id));
                        m.put("level", "v" + grade(score(id, u.id)));
                        m.put("addtime", Circles.joinedAt(id, u.id));
                        ranked.add(m);
                    }
                }
                java.util.Collections.sort(ranked, new java.util.Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getIntValue("score") - a.getIntValue("score");
                    }
                });
                JSONArray members = new JSONArray();
                int page = r.intParam("page", 1), size = r.intParam("pagesize", 20);
                for (int i = Math.max(0, (page - 1) * size); i < ranked.size() && i < page * size; i++) {
                    ranked.get(i).put("sort", i + 1);
                    members.add(ranked.get(i));
                }
                JSONObject data = new JSONObject(true);
                data.put("score", String.valueOf(score(id, r.user().id)));
                data.put("can_see", Circles.isMember(id, r.user().id) ? 1 : 2);
                data.put("members", members);
                return ApiReply.ok(data);
            }
        });
        server.userRoute("/Hyhh/Circles/GetCircleLevelsInfo", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                JSONArray levels = new JSONArray();
                for (int lv = 1; lv <= LEVEL_FROM.length; lv++) {
                    JSONArray avatars = new JSONArray();
                    for (Accounts.User u : Accounts.all()) {
                        if (Circles.isMember(id, u.id) && grade(score(id, u.id)) == lv) {
                            avatars.add(nick(u).getString("avatar"));
                        }
                    }
                    JSONObject j = new JSONObject(true);
                    j.put("level", "v" + lv);
                    j.put("member_count", String.valueOf(avatars.size()));
                    j.put("members", avatars);
                    String name = levelsOf(id).getJSONObject("levels").getString("lv" + lv);
                    j.put("remark", name == null ? "" : name);
                    levels.add(j);
                }
                return ApiReply.ok(levels);
            }
        });

        // the circle tree under a circle (the circle at deep 0, its child circles below it)
        server.userRoute("/Hyhh/CirclesInCircles/CircleTree", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject rootCircle = Circles.get(r.param("circle_id"));
                if (rootCircle == null) {
                    return noCircle(r);
                }
                String viewer = r.user().id;
                JSONArray tree = new JSONArray();
                JSONArray pending = new JSONArray();
                List<JSONObject> level = new ArrayList<JSONObject>();
                level.add(rootCircle);
                for (int deep = 0; !level.isEmpty(); deep++) {
                    List<JSONObject> next = new ArrayList<JSONObject>();
                    for (JSONObject c : level) {
                        String id = c.getString("circle_id");
                        int lv = level(id, viewer);
                        JSONObject node = new JSONObject(true);
                        node.put("id", id);
                        node.put("circle_id", id);
                        node.put("circle_name", c.getString("circle_name"));
                        node.put("member_count", c.getIntValue("member_count"));
                        node.put("parent_circle_id", deep == 0 ? "-1" : c.getString("parent_circle_id"));
                        node.put("deep", deep);
                        node.put("state", 1);
                        node.put("is_in_circle", lv > 0 ? 1 : 2);
                        node.put("is_manager", lv == 1 || lv == 2 ? 1 : 2);
                        node.put("can_add", lv == 1 ? 1 : 2);
                        node.put("can_remove", lv == 1 && deep > 0 ? 1 : 2);
                        node.put("circle_permission", String.valueOf(c.getIntValue("circle_permission")));
                        tree.add(node);
                        for (JSONObject child : Circles.all()) {
                            if (id.equals(child.getString("parent_circle_id"))) {
                                next.add(child);
                            }
                        }
                        for (JSONObject a : applies) {
                            JSONObject applicant = Circles.get(a.getString("circle_id"));
                            if (id.equals(a.getString("parent_circle_id")) && "2".equals(a.getString("state"))) {
                                JSONObject p = new JSONObject(true);
                                p.putAll(node);
                                p.put("id", a.getString("id"));
                                p.put("circle_id", applicant.getString("circle_id"));
                                p.put("circle_name", applicant.getString("circle_name"));
                                p.put("member_count", applicant.getIntValue("member_count"));
                                p.put("parent_circle_id", id);
                                p.put("deep", deep + 1);
                                p.put("state", 2);
                                p.put("can_agree", level(rootCircle.getString("root_circle_id"), viewer) == 1 ? 1 : 2);
                                pending.add(p);
                            }
                        }
                    }
                    level = next;
                }
                tree.addAll(pending);
                int lv = level(rootCircle.getString("circle_id"), viewer);
                JSONObject data = new JSONObject(true);
                data.put("is_root_manager", lv == 1 || lv == 2 ? 1 : 2);
                data.put("is_root_owner", lv == 1 ? 1 : 2);
                data.put("applying_rubian", "");
                data.put("show_limit_setting", 2);
                data.put("total_member_count", rootCircle.getIntValue("member_count"));
                data.put("had_set", 1);
                data.put("circle_tree", tree.toJSONString());
                return ApiReply.ok(data);
            }
        });

        // joining a circle of a tree whose root takes a code (permission 2): the code is the root's anhao
        server.userRoute("/Hyhh/Circles/CircleGroupVerify", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject c = Circles.get(r.param("circle_id"));
                if (c == null) {
                    return noCircle(r);
                }
                JSONObject root = Circles.get(Circles.rootOf(c.getString("circle_id")));
                return root != null && r.param("code").equals(root.getString("circle_anhao")) ? ApiReply.ok("")
                        : ApiReply.fail(2404, lang(r, "wrong code", "暗号错误"));
            }
        });

        // a whole tree: its root's info (CirgroupInfoActivity) and leaving every circle of it
        server.userRoute("/Hyhh/CirclesInCircles/GetCircleGroupInfo", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject root = Circles.get(r.param("root_circle_id"));
                if (root == null) {
                    return noCircle(r);
                }
                String viewer = r.user().id;
                int lv = level(root.getString("circle_id"), viewer);
                JSONArray avatars = new JSONArray();
                int members = 0;
                boolean in = false;
                for (JSONObject c : treeOf(root.getString("circle_id"))) {
                    members += c.getIntValue("member_count");
                    in |= Circles.isMember(c.getString("circle_id"), viewer);
                }
                for (Accounts.User u : Accounts.all()) {
                    if (Circles.isMember(root.getString("circle_id"), u.id) && avatars.size() < 6) {
                        avatars.add(nick(u).getString("avatar"));
                    }
                }
                JSONObject j = new JSONObject(true);
                j.putAll(root);
                j.put("circle_key", key(root));
                j.put("circle_permission", String.valueOf(root.getIntValue("circle_permission")));
                j.put("member_count", members);
                j.put("avatars", avatars);
                j.put("root_id", root.getString("circle_id"));
                j.put("can_quit", in && lv != 1 ? 1 : 2);
                j.put("can_modify", lv == 1 || lv == 2 ? 1 : 2);
                j.put("can_transfer", lv == 1 ? 1 : 2);
                j.put("can_dissolve", 2);
                j.put("can_share", 1);
                j.put("can_see_anhao", lv == 1 || lv == 2 ? 1 : 2);
                j.put("anhao", root.containsKey("circle_anhao") ? root.getString("circle_anhao") : "");
                return ApiReply.ok(j);
            }
        });
        server.userRoute("/Hyhh/CirclesInCircles/QuitCircleGroup", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                List<JSONObject> tree = treeOf(r.param("root_circle_id"));
                for (JSONObject c : tree) {
                    if (level(c.getString("circle_id"), r.user().id) == 1) {
                        return ApiReply.fail(2450, lang(r, "the owner can't quit; transfer the circle first", "圈主不能退出圈子"));
                    }
                }
                for (JSONObject c : tree) {
                    managersOf(c.getString("circle_id")).remove(r.user().id);
                    Circles.leave(c.getString("circle_id"), r.user().id);
                }
                return tree.isEmpty() ? noCircle(r) : ApiReply.ok("", lang(r, "you left the circle group", "已退出圈子群"));
            }
        });
        server.userRoute("/Hyhh/CirclesInCircles/RemoveChildCircle", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject c = Circles.get(r.param("circle_id"));
                if (c == null || !r.param("parent_circle_id").equals(c.getString("parent_circle_id"))) {
                    return noCircle(r);
                }
                int lv = level(r.param("parent_circle_id"), r.user().id);
                if (lv != 1 && level(c.getString("root_circle_id"), r.user().id) != 1) {
                    return notAllowed(r);
                }
                moveUnder(c, null);
                return ApiReply.ok("");
            }
        });
        // a tree's settings kept on its circles: is_open (SetCircleInCircleType on the root), and what
        // a circle shows (Set_Circle_Show_Index, Set_CircleDynm_Show_Index, Set_Circles_Show_Intro: is_show)
        ApiServer.Endpoint treeSetting = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                boolean type = r.path.endsWith("SetCircleInCircleType");
                JSONObject c = Circles.get(r.param(type ? "root_circle_id" : "circle_id"));
                if (c == null) {
                    return noCircle(r);
                }
                int lv = level(c.getString("circle_id"), r.user().id);
                if (lv == 0 || lv > 2) {
                    return notAllowed(r);
                }
                String field = type ? "is_open" : r.path.endsWith("Set_Circle_Show_Index") ? "is_show_index"
                        : r.path.endsWith("Set_CircleDynm_Show_Index") ? "is_showdynm_index" : "is_show_intro";
                c.put(field, r.param(type ? "is_open" : "is_show"));
                return ApiReply.ok("");
            }
        };
        for (String p : new String[]{"CirclesInCircles/SetCircleInCircleType", "Circles/Set_Circle_Show_Index",
                "Circles/Set_CircleDynm_Show_Index", "Circles/Set_Circles_Show_Intro"}) {
            server.userRoute("/Hyhh/" + p, treeSetting);
        }
        // entering a tree: the caller's own independent circles may apply under a circle of it (the
        // tree's owner gets a type-15 message); the owner agrees or refuses, the applicant may withdraw
        ApiServer.Endpoint candidates = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String keyword = r.param("keyword");
                JSONArray list = new JSONArray();
                for (JSONObject c : Circles.all()) {
                    if (level(c.getString("circle_id"), r.user().id) == 1 && "0".equals(Circles.rootOf(c.getString("circle_id")))
                            && c.getString("circle_name").contains(keyword)) {
                        list.add(c);
                    }
                }
                return ApiReply.ok(list);
            }
        };
        server.userRoute("/Hyhh/CirclesInCircles/GetCirclesWantToBeTheirChild", candidates);
        server.userRoute("/Hyhh/CirclesInCircles/SearchCirclesWantToBeTheirChild", candidates);
        server.userRoute("/Hyhh/CirclesInCircles/ApplyToBeChild", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject c = Circles.get(r.param("circle_id"));
                JSONObject parent = Circles.get(r.param("parent_circle_id"));
                if (c == null || parent == null) {
                    return noCircle(r);
                }
                if (level(c.getString("circle_id"), r.user().id) != 1 || !"0".equals(Circles.rootOf(c.getString("circle_id")))) {
                    return notAllowed(r);
                }
                JSONObject a = new JSONObject(true);
                a.put("id", String.valueOf(nextId++));
                a.put("circle_id", c.getString("circle_id"));
                a.put("parent_circle_id", parent.getString("circle_id"));
                a.put("user_id", r.user().id);
                a.put("reason", r.param("reason"));
                a.put("refuse_reason", "");
                a.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
                a.put("state", "2");
                applies.add(a);
                synchronized (FriendsApi.class) { // complete before GetMyMessage hands it on, as tell does
                    JSONObject m = FriendsApi.queue(owners.get(parent.getString("root_circle_id")), 15, r.user(), r.param("reason"), c.getString("circle_id"));
                    m.put("news_id", a.getString("id"));
                    m.put("import_circle_id", parent.getString("root_circle_id"));
                    m.put("import_circle_name", Circles.get(parent.getString("root_circle_id")).getString("circle_name"));
                }
                return ApiReply.ok(a.getString("id"));
            }
        });
        server.userRoute("/Hyhh/CirclesInCircles/GetRuBianApplyInfo", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject a = findApply(r);
                if (a == null) {
                    return ApiReply.fail(2426, lang(r, "no such application", "申请不存在"));
                }
                JSONObject c = Circles.get(a.getString("circle_id"));
                JSONObject parent = Circles.get(a.getString("parent_circle_id"));
                JSONObject root = Circles.get(parent.getString("root_circle_id"));
                JSONObject j = nick(Accounts.byId(a.getString("user_id")));
                j.putAll(a);
                j.put("join_reason", a.getString("reason"));
                j.put("circle_name", c.getString("circle_name"));
                j.put("circle_pic", c.getString("circle_pic"));
                j.put("parent_circle_name", parent.getString("circle_name"));
                j.put("parent_circle_pic", parent.getString("circle_pic"));
                j.put("root_circle_name", root.getString("circle_name"));
                j.put("root_circle_pic", root.getString("circle_pic"));
                j.put("preview_url", "");
                return ApiReply.ok(j);
            }
        });
        server.userRoute("/Hyhh/CirclesInCircles/GetCirclePic", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject c = Circles.get(r.param("circle_id"));
                if (c == null) {
                    return noCircle(r);
                }
                JSONObject j = new JSONObject(true);
                j.put("circle_name", c.getString("circle_name"));
                j.put("circle_pic", c.getString("circle_pic"));
                return ApiReply.ok(j.toJSONString());
            }
        });
        ApiServer.Endpoint decide = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject a = findApply(r);
                if (a == null || !"2".equals(a.getString("state"))) {
                    return ApiReply.fail(2426, lang(r, "no such application", "申请不存在"));
                }
                JSONObject parent = Circles.get(a.getString("parent_circle_id"));
                boolean cancel = r.path.endsWith("CancelRuBianApply");
                if (cancel ? !a.getString("user_id").equals(r.user().id) : level(parent.getString("root_circle_id"), r.user().id) != 1) {
                    return notAllowed(r);
                }
                a.put("state", cancel ? "4" : r.path.endsWith("AgreeApply") ? "1" : "3");
                a.put("refuse_reason", r.param("reason"));
                if ("1".equals(a.getString("state"))) {
                    moveUnder(Circles.get(a.getString("circle_id")), parent);
                }
                return ApiReply.ok("", lang(r, "done", "操作成功"));
            }
        };
        for (String p : new String[]{"AgreeApply", "RefuseApply", "CancelRuBianApply"}) {
            server.userRoute("/Hyhh/CirclesInCircles/" + p, decide);
        }

        // a circle's apps (system ones switched on or off, custom ones uploaded for review)
        server.userRoute("/Hyhh/Apps/GetCircleApps", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                if (Circles.get(id) == null) {
                    return noCircle(r);
                }
                List<String> off = appsOff.containsKey(id) ? appsOff.get(id) : new ArrayList<String>();
                JSONArray on = new JSONArray();
                JSONArray offList = new JSONArray();
                JSONArray third = new JSONArray();
                for (String[] a : SYSTEM_APPS) {
                    JSONObject app = new JSONObject(true);
                    app.put("id", a[0]);
                    app.put("app_name", a[1]);
                    app.put("name", a[1]);
                    app.put("pic", "");
                    app.put("state", off.contains(a[0]) ? 2 : 1);
                    app.put("is_new", "0");
                    app.put("can_set", "1");
                    app.put("app_desc", "");
                    (off.contains(a[0]) ? offList : "4".equals(a[0]) || "5".equals(a[0]) ? third : on).add(app);
                }
                int level = level(id, r.user().id);
                JSONObject data = new JSONObject(true);
                data.put("apps_system", on.toJSONString());
                data.put("apps_third", third.toJSONString());
                data.put("apps_define", (appsDefined.containsKey(id) ? appsDefined.get(id) : new JSONArray()).toJSONString());
                data.put("apps_off", offList.toJSONString());
                data.put("is_manager", level == 1 || level == 2 ? "1" : "2");
                return ApiReply.ok(data);
            }
        });
        server.userRoute("/Hyhh/Apps/SetCircleAppState", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                int level = level(id, r.user().id);
                if (level == 0 || level > 2) {
                    return notAllowed(r);
                }
                if (!appsOff.containsKey(id)) {
                    appsOff.put(id, new ArrayList<String>());
                }
                appsOff.get(id).remove(r.param("app_id"));
                if ("0".equals(r.param("state"))) {
                    appsOff.get(id).add(r.param("app_id"));
                }
                return ApiReply.ok("", lang(r, "saved", "设置成功"));
            }
        });
        server.userRoute("/Hyhh/Apps/UploadCircleDefineApp", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String id = r.param("circle_id");
                int level = level(id, r.user().id);
                if (level == 0 || level > 2) {
                    return notAllowed(r);
                }
                JSONObject app = new JSONObject(true);
                app.put("id", String.valueOf(nextId++));
                app.put("app_name", r.param("app_name"));
                app.put("name", r.param("app_name"));
                app.put("url", r.param("url"));
                ApiRequest.Upload icon = r.firstFile();
                app.put("pic", icon == null ? "" : ApiServer.instance().storeFile(icon.fileName, icon.content));
                app.put("state", 0);
                app.put("is_new", "1");
                app.put("can_set", "1");
                app.put("app_desc", "");
                app.put("add_time", System.currentTimeMillis() / 1000);
                if (!appsDefined.containsKey(id)) {
                    appsDefined.put(id, new JSONArray());
                }
                appsDefined.get(id).add(app);
                return ApiReply.ok(app.getString("id"));
            }
        });
        server.userRoute("/Hyhh/Apps/RemoveCircleDefineApp", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONArray apps = appsDefined.get(r.param("circle_id"));
                for (int i = 0; apps != null && i < apps.size(); i++) {
                    if (apps.getJSONObject(i).getString("id").equals(r.param("define_app_id"))) {
                        apps.remove(i);
                        return ApiReply.ok("");
                    }
                }
                return ApiReply.fail(2490, lang(r, "no such app", "应用不存在"));
            }
        });

        // convening (a call-up circle near the caller, joined with its password)
        server.userRoute("/Hyhh/CircleCall/AddCirlceCall", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject c = Circles.get(r.param("circle_id"));
                if (c == null) {
                    return noCircle(r);
                }
                JSONObject call = new JSONObject(true);
                call.put("id", nextId++);
                call.put("circle_id", c.getString("circle_id"));
                call.put("circle_name", r.has("circle_name") ? r.param("circle_name") : c.getString("circle_name"));
                call.put("cipher", r.param("cipher"));
                call.put("latitude", r.param("latitude"));
                call.put("longitude", r.param("longitude"));
                call.put("user_id", r.user().id);
                calls.add(call);
                return ApiReply.ok(call);
            }
        });
        server.userRoute("/Hyhh/CircleCall/GetCallingCircleList", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONArray list = new JSONArray();
                for (JSONObject call : calls) {
                    JSONObject j = new JSONObject(true);
                    j.putAll(call);
                    j.remove("cipher");
                    JSONObject c = Circles.get(call.getString("circle_id"));
                    j.put("circle_pic", c.getString("circle_pic"));
                    j.put("member_count", c.getIntValue("member_count"));
                    j.put("is_in_circle", Circles.isMember(c.getString("circle_id"), r.user().id) ? 1 : 2);
                    double km = DiscoverApi.km(DiscoverApi.number(r.param("latitude")), DiscoverApi.number(r.param("longitude")),
                            DiscoverApi.number(call.getString("latitude")), DiscoverApi.number(call.getString("longitude")));
                    j.put("distance", Double.isNaN(km) ? "" : String.format("%.1f", km));
                    j.putAll(nick(Accounts.byId(call.getString("user_id"))));
                    list.add(j);
                }
                return ApiReply.ok(list);
            }
        });
        server.userRoute("/Hyhh/CircleCall/CancelCirlceCall", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                for (JSONObject call : calls) {
                    if (call.getString("id").equals(r.param("id"))) {
                        if (!call.getString("user_id").equals(r.user().id)) {
                            return notAllowed(r);
                        }
                        calls.remove(call);
                        return ApiReply.ok("");
                    }
                }
                return ApiReply.fail(2480, lang(r, "no such call", "召集不存在"));
            }
        });

        // The circle's number (root_circle_id, circle_key: managers; a number another circle has is refused: 2462)
        server.userRoute("/Hyhh/CirclesInCircles/SetCircleGroupNo", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject c = Circles.get(r.param("root_circle_id"));
                if (c == null) {
                    return noCircle(r);
                }
                int level = level(c.getString("circle_id"), r.user().id);
                if (level == 0 || level > 2) {
                    return notAllowed(r);
                }
                for (JSONObject other : Circles.all()) {
                    String no = key(other);
                    if (other != c && no.equals(r.param("circle_key"))) {
                        return ApiReply.fail(2462, lang(r, "another circle has this number", "圈号已被使用"));
                    }
                }
                c.put("group_no", r.param("circle_key"));
                return ApiReply.ok("", lang(r, "saved", "修改成功"));
            }
        });
        // Higher circles: ViewHigherCircles (circle_id) lists the caller's circles outside its tree;
        // ApplyHigherCircles (higher_circle_id, my_circle_id: managers of my circle) keeps the application
        server.userRoute("/Hyhh/CirclesInCircles/ViewHigherCircles", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                JSONObject mine = Circles.get(r.param("circle_id"));
                if (mine == null) {
                    return noCircle(r);
                }
                JSONArray list = new JSONArray();
                for (JSONObject c : Circles.all()) {
                    if (Circles.isMember(c.getString("circle_id"), r.user().id)
                            && !c.getString("root_circle_id").equals(mine.getString("root_circle_id"))) {
                        JSONObject j = new JSONObject(true);
                        j.put("circle_id", c.getString("circle_id"));
                        j.put("name", c.getString("circle_name"));
                        j.put("pic", c.getString("circle_pic"));
                        j.put("join_count", String.valueOf(c.getIntValue("member_count")));
                        j.put("authname", "");
                        list.add(j);
                    }
                }
                return ApiReply.ok(list);
            }
        });
        server.userRoute("/Hyhh/CirclesInCircles/ApplyHigherCircles", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                String mine = r.param("my_circle_id");
                if (Circles.get(mine) == null || Circles.get(r.param("higher_circle_id")) == null) {
                    return noCircle(r);
                }
                int level = level(mine, r.user().id);
                if (level == 0 || level > 2) {
                    return notAllowed(r);
                }
                higherApplied.put(mine, r.param("higher_circle_id"));
                return ApiReply.ok("", lang(r, "application sent", "申请已发送"));
            }
        });
    }
}
