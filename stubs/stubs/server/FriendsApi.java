package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the HTTP API stand-in (ApiServer): friends, pushed messages, circle group chats and the
 * customer-service chat, in memory.
 * <ul>
 * <li>/Hyhh/Contacts/*: SearchUser (keyword: part of a nickname or a mobile number), AddFriend
 * (add_user_id, circle_id, verift_message: queues a type-1 message for that user),
 * ConfirmAddFriend (add_user_id: only after that user asked; both become friends and the asker
 * gets a type-13 message), FriendList (code 2440 when there is none), DeleteFriend
 * (delete_user_id), SetImportantFriend (friend_id, is_important 1/2), SetFriendAlias (friend_id,
 * alias), GetFriendSimpleInfo (user_id: with user_tags, four_news in circles both are in, public_circles).</li>
 * <li>/Hyhh/UserCenter/GetMyMessage: the messages queued for the user since the last call (what
 * the push receivers fetch when the JPush stand-in pushes each one to the user's device).</li>
 * <li>/Hyhh/Chat/*: CheckCanTalk (circle_id "1": friends only; else members of the circle),
 * GetCircleNicknameAndAvatar, GetCircleMembers / SearchCircleMember (circle members, without those
 * in group_id), CreateChatGroup / AddMembersIntoChatGroup / RemoveMembersFromChatGroup (user_ids
 * joined by ","), GetChatGroupInfo, UpdateChatGroupInfo (group_name, allow_invites),
 * DeleteChatGroup. A group lives in the Hyphenate stand-in too, so its chat sees the members.</li>
 * <li>/Hyhh/KeFu/AddKefuMessage (content) and GetKeFuMessage: the user's thread with customer
 * service; a message is recorded and gets no answer (no one staffs the service here).</li>
 * </ul>
 */
public final class FriendsApi implements ApiServer.Module {

    /** One side of a friendship: what the owner set for the friend. */
    private static final class Friend {
        String alias = "";
        int important = 2;
    }

    private static final Map<String, Map<String, Friend>> friends = new LinkedHashMap<String, Map<String, Friend>>();
    /** user → users who asked to become that user's friend. */
    private static final Map<String, List<String>> asked = new LinkedHashMap<String, List<String>>();
    private static final Map<String, List<JSONObject>> messages = new LinkedHashMap<String, List<JSONObject>>();
    private static final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, List<JSONObject>> kefu = new LinkedHashMap<String, List<JSONObject>>();
    private static int nextGroup = 9001;

    @Override
    public void reset() {
        synchronized (FriendsApi.class) {
            friends.clear();
            asked.clear();
            messages.clear();
            groups.clear();
            kefu.clear();
            nextGroup = 9001;
        }
    }

    /** Makes two users friends. */
    public static synchronized void makeFriends(String a, String b) {
        friendsOf(a).put(b, new Friend());
        friendsOf(b).put(a, new Friend());
    }

    /** The first user asks the second to become friends, as AddFriend does. */
    public static synchronized void ask(Accounts.User from, String to, String message) {
        List<String> l = asked.get(to);
        if (l == null) {
            l = new ArrayList<String>();
            asked.put(to, l);
        }
        if (!l.contains(from.id)) {
            l.add(from.id);
        }
        queue(to, 1, from, message, null);
    }

    public static synchronized boolean areFriends(String a, String b) {
        return friendsOf(a).containsKey(b);
    }

    public static synchronized String alias(String owner, String friend) {
        Friend f = friendsOf(owner).get(friend);
        return f == null ? null : f.alias;
    }

    /** The messages queued for the user and not fetched yet. */
    public static synchronized List<JSONObject> pending(String userId) {
        return new ArrayList<JSONObject>(messagesOf(userId));
    }

    private static Map<String, Friend> friendsOf(String userId) {
        Map<String, Friend> m = friends.get(userId);
        if (m == null) {
            m = new LinkedHashMap<String, Friend>();
            friends.put(userId, m);
        }
        return m;
    }

    private static List<JSONObject> messagesOf(String userId) {
        List<JSONObject> l = messages.get(userId);
        if (l == null) {
            l = new ArrayList<JSONObject>();
            messages.put(userId, l);
        }
        return l;
    }

    private static List<JSONObject> kefuOf(String userId) {
        List<JSONObject> l = kefu.get(userId);
        if (l == null) {
            l = new ArrayList<JSONObject>();
            kefu.put(userId, l);
        }
        return l;
    }

    /** The user's friends' ids. */
    static synchronized List<String> friendIds(String userId) {
        return new ArrayList<String>(friendsOf(userId).keySet());
    }

    /** Queues a message of the type for the user, as GetMyMessage hands it on. */
    static synchronized JSONObject queue(String to, int type, Accounts.User from, String message, String circleId) {
        JSONObject m = new JSONObject(true);
        m.put("type", String.valueOf(type));
        m.put("user_id", from.id);
        m.put("nick_name", from.profile.getString("nick_name"));
        m.put("avatar", from.profile.getString("avatar"));
        m.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("message", message);
        JSONObject circle = circleId == null ? null : Circles.get(circleId);
        m.put("circle_id", circleId == null ? "" : circleId);
        m.put("circle_name", circle == null ? "" : circle.getString("circle_name"));
        messagesOf(to).add(m);
        cn.jpush.android.api.JPushInterface.push(to, type, message);
        return m;
    }

    private static JSONObject user(Accounts.User u) {
        JSONObject j = new JSONObject(true);
        j.put("user_id", u.id);
        j.put("user_name", u.mobile == null ? "" : u.mobile);
        j.put("nick_name", u.profile.getString("nick_name"));
        j.put("avatar", u.profile.getString("avatar"));
        j.put("signa_ture", u.profile.getString("signa_ture"));
        j.put("sex", u.profile.getString("sex"));
        return j;
    }

    private static JSONObject member(String userId) {
        Accounts.User u = Accounts.byId(userId);
        JSONObject j = new JSONObject(true);
        j.put("user_id", userId);
        j.put("nick_name", u == null ? "" : u.profile.getString("nick_name"));
        j.put("avatar", u == null ? "" : u.profile.getString("avatar"));
        j.put("alias", "");
        j.put("pinyin", u == null ? "#" : u.profile.getString("nick_name"));
        j.put("company", u == null ? "" : u.profile.getString("company"));
        j.put("job", u == null ? "" : u.profile.getString("job"));
        return j;
    }

    private static List<String> ids(String joined) {
        List<String> l = new ArrayList<String>();
        for (String s : joined.split(",")) {
            if (s.trim().length() > 0) {
                l.add(s.trim());
            }
        }
        return l;
    }

    /** Mirrors the group's record and members into the Hyphenate stand-in. */
    private static void syncChatGroup(JSONObject g) {
        List<String> members = new ArrayList<String>();
        for (Object m : g.getJSONArray("members")) {
            members.add((String) m);
        }
        EMClient.getInstance().groupManager().createGroup(g.getString("group_id"), g.getString("group_name"),
                g.getString("circle_id"), g.getString("user_id"), members);
    }

    private static ApiReply circleMembers(ApiRequest r) {
        JSONObject g = groups.get(r.param("group_id"));
        String keyword = r.param("keyword");
        JSONArray data = new JSONArray();
        for (Accounts.User u : Accounts.all()) {
            if (!Circles.isMember(r.param("circle_id"), u.id)
                    || (g != null && g.getJSONArray("members").contains(u.id))
                    || (keyword.length() > 0 && !u.profile.getString("nick_name").contains(keyword))) {
                continue;
            }
            data.add(member(u.id));
        }
        int size = r.intParam("pagesize", 20);
        int from = Math.max(0, r.intParam("page", 1) - 1) * size;
        return ApiReply.ok(new JSONArray(data.subList(Math.min(from, data.size()), Math.min(from + size, data.size()))));
    }

    @Override
    public void register(ApiServer server) {
        server.userRoute("/Hyhh/Contacts/SearchUser", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                String keyword = r.param("keyword");
                JSONArray data = new JSONArray();
                synchronized (FriendsApi.class) {
                    for (Accounts.User u : Accounts.all()) {
                        if (keyword.length() > 0 && (keyword.equals(u.mobile)
                                || u.profile.getString("nick_name").contains(keyword))) {
                            JSONObject j = user(u);
                            j.put("status", areFriends(r.user().id, u.id) ? "1" : "0");
                            data.add(j);
                        }
                    }
                }
                return data.isEmpty() ? ApiReply.fail(2440, r.lang().equals("en") ? "No user found" : "没有找到用户")
                        : ApiReply.ok(data);
            }
        });
        server.userRoute("/Hyhh/Contacts/AddFriend", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Accounts.User to = Accounts.byId(r.param("add_user_id"));
                if (to == null) {
                    return ApiReply.fail(1, r.lang().equals("en") ? "no such user" : "用户不存在");
                }
                synchronized (FriendsApi.class) {
                    if (areFriends(r.user().id, to.id)) {
                        return ApiReply.fail(2, r.lang().equals("en") ? "Already friends" : "已经是好友");
                    }
                    ask(r.user(), to.id, r.param("verift_message"));
                }
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Contacts/ConfirmAddFriend", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                String other = r.param("add_user_id");
                synchronized (FriendsApi.class) {
                    List<String> l = asked.get(r.user().id);
                    if (l == null || !l.remove(other)) {
                        return ApiReply.fail(3, r.lang().equals("en") ? "No friend request" : "没有好友申请");
                    }
                    makeFriends(r.user().id, other);
                    queue(other, 13, r.user(), "", null);
                }
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Contacts/FriendList", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONArray data = new JSONArray();
                synchronized (FriendsApi.class) {
                    for (Map.Entry<String, Friend> e : friendsOf(r.user().id).entrySet()) {
                        Accounts.User u = Accounts.byId(e.getKey());
                        if (u == null) {
                            continue;
                        }
                        JSONObject j = user(u);
                        j.put("alias", e.getValue().alias);
                        j.put("is_important", e.getValue().important);
                        j.put("is_shield", CirclesApi.isShielded(r.user().id, "1", u.id) ? 1 : 2);
                        data.add(j);
                    }
                }
                return data.isEmpty() ? ApiReply.fail(2440, r.lang().equals("en") ? "No friends yet" : "还没有好友")
                        : ApiReply.ok(data);
            }
        });
        server.userRoute("/Hyhh/Contacts/DeleteFriend", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                synchronized (FriendsApi.class) {
                    friendsOf(r.user().id).remove(r.param("delete_user_id"));
                    friendsOf(r.param("delete_user_id")).remove(r.user().id);
                }
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Contacts/SetImportantFriend", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                synchronized (FriendsApi.class) {
                    Friend f = friendsOf(r.user().id).get(r.param("friend_id"));
                    if (f == null) {
                        return ApiReply.fail(4, r.lang().equals("en") ? "not a friend" : "不是好友");
                    }
                    f.important = r.intParam("is_important", 2);
                }
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Contacts/SetFriendAlias", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                synchronized (FriendsApi.class) {
                    Friend f = friendsOf(r.user().id).get(r.param("friend_id"));
                    if (f == null) {
                        return ApiReply.fail(4, r.lang().equals("en") ? "Not your friend" : "不是好友");
                    }
                    f.alias = r.param("alias");
                }
                return ApiReply.ok("", r.lang().equals("en") ? "Remark saved" : "备注已保存");
            }
        });
        server.userRoute("/Hyhh/Contacts/GetFriendSimpleInfo", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Accounts.User u = Accounts.byId(r.param("user_id"));
                if (u == null) {
                    return ApiReply.fail(1, r.lang().equals("en") ? "no such user" : "用户不存在");
                }
                JSONObject j = user(u);
                j.putAll(new JSONObject(u.profile));
                j.put("user_name", u.mobile == null ? "" : u.mobile);
                synchronized (FriendsApi.class) {
                    Friend f = friendsOf(r.user().id).get(u.id);
                    j.put("is_friend", f == null ? 2 : 1);
                    j.put("alias", f == null ? "" : f.alias);
                    j.put("is_shield", CirclesApi.isShielded(r.user().id, "1", u.id) ? 1 : 2);
                    j.put("is_important", f == null ? 2 : f.important);
                    List<String> l = asked.get(r.user().id);
                    j.put("inviting", l != null && l.contains(u.id) ? 1 : 2);
                }
                StringBuilder tags = new StringBuilder();
                for (Object t : u.profile.getJSONArray("user_tags")) {
                    tags.append(tags.length() == 0 ? "" : "/").append(((JSONObject) t).getString("tag_name"));
                }
                j.put("user_tags", tags.toString());
                // the user's four latest posts in circles the caller is in too, and the circles both are in
                JSONArray four = new JSONArray();
                for (JSONObject n : CirclesApi.allNews()) {
                    if (four.size() < 4 && n.getString("user_id").equals(u.id) && Circles.isMember(n.getString("circle_id"), r.user().id)) {
                        JSONArray pics = CirclesApi.pics(n);
                        JSONObject item = new JSONObject(true);
                        JSONObject pic = new JSONObject(true);
                        pic.put("url", pics.isEmpty() ? "" : pics.getString(0));
                        item.put("new_pic", pics.isEmpty() ? 2 : 1);
                        item.put("first_pic", pics.isEmpty() ? "" : pic.toJSONString());
                        item.put("content_short", n.getString("content"));
                        four.add(item);
                    }
                }
                j.put("four_news", four.isEmpty() ? "0" : four.toJSONString());
                j.put("shops", "0");
                JSONArray common = new JSONArray();
                for (JSONObject c : Circles.all()) {
                    if (Circles.isMember(c.getString("circle_id"), u.id) && Circles.isMember(c.getString("circle_id"), r.user().id)) {
                        JSONObject cj = new JSONObject(true);
                        cj.putAll(c);
                        cj.put("circle_type", "1");
                        cj.put("circle_permission", String.valueOf(c.getIntValue("circle_permission")));
                        cj.put("auth", String.valueOf(c.getIntValue("auth")));
                        cj.put("unread_new_count", "0");
                        cj.put("is_recomment", "0");
                        cj.put("is_in_circle", 1);
                        common.add(cj);
                    }
                }
                j.put("public_circles", common.toJSONString());
                return ApiReply.ok(j);
            }
        });
        server.userRoute("/Hyhh/UserCenter/GetMyMessage", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONArray data = new JSONArray();
                synchronized (FriendsApi.class) {
                    data.addAll(messagesOf(r.user().id));
                    messagesOf(r.user().id).clear();
                }
                return ApiReply.ok(data);
            }
        });

        server.userRoute("/Hyhh/Chat/CheckCanTalk", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                String circleId = r.param("circle_id");
                String other = r.param("user_id");
                boolean can = "1".equals(circleId) ? areFriends(r.user().id, other)
                        : Circles.isMember(circleId, r.user().id) && Circles.isMember(circleId, other);
                return can ? ApiReply.ok("") : ApiReply.fail(5, r.lang().equals("en") ? "You cannot chat here" : "不能聊天");
            }
        });
        server.userRoute("/Hyhh/Chat/GetCircleNicknameAndAvatar", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONObject circle = Circles.get(r.param("circle_id"));
                JSONObject j = new JSONObject(true);
                j.put("nick_name", r.user().profile.getString("nick_name"));
                j.put("avatar", r.user().profile.getString("avatar"));
                j.put("circle_pic", circle == null ? "" : circle.getString("circle_pic"));
                return ApiReply.ok(j);
            }
        });
        ApiServer.Endpoint members = new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                synchronized (FriendsApi.class) {
                    return circleMembers(r);
                }
            }
        };
        server.userRoute("/Hyhh/Chat/GetCircleMembers", members);
        server.userRoute("/Hyhh/Chat/SearchCircleMember", members);
        server.userRoute("/Hyhh/Chat/CreateChatGroup", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                String circleId = r.param("circle_id");
                if (!Circles.isMember(circleId, r.user().id)) {
                    return ApiReply.fail(6, r.lang().equals("en") ? "Not a member of the circle" : "不是圈子成员");
                }
                JSONObject g = new JSONObject(true);
                synchronized (FriendsApi.class) {
                    String id = String.valueOf(nextGroup++);
                    JSONArray memberIds = new JSONArray();
                    memberIds.add(r.user().id);
                    List<String> names = new ArrayList<String>();
                    names.add(r.user().profile.getString("nick_name"));
                    for (String m : ids(r.param("user_ids"))) {
                        if (!memberIds.contains(m) && Accounts.byId(m) != null) {
                            memberIds.add(m);
                            names.add(Accounts.byId(m).profile.getString("nick_name"));
                        }
                    }
                    g.put("group_id", id);
                    g.put("group_name", String.join(",", names));
                    g.put("circle_id", circleId);
                    g.put("user_id", r.user().id);
                    g.put("Id", id);
                    g.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
                    g.put("max_users", "200");
                    g.put("allow_invites", 1);
                    g.put("members", memberIds);
                    groups.put(id, g);
                    syncChatGroup(g);
                }
                JSONObject data = new JSONObject(true);
                data.put("group_id", g.getString("group_id"));
                data.put("group_name", g.getString("group_name"));
                return ApiReply.ok(data, r.lang().equals("en") ? "Group chat created" : "群聊已创建");
            }
        });
        ApiServer.Endpoint changeMembers = new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                boolean add = r.path.endsWith("AddMembersIntoChatGroup");
                synchronized (FriendsApi.class) {
                    JSONObject g = groups.get(r.param("group_id"));
                    if (g == null) {
                        return ApiReply.fail(7, r.lang().equals("en") ? "no such group" : "群聊不存在");
                    }
                    if (!add && !r.user().id.equals(g.getString("user_id"))) {
                        return ApiReply.fail(8, r.lang().equals("en") ? "Only the owner removes members" : "只有群主可以移除成员");
                    }
                    JSONArray m = g.getJSONArray("members");
                    for (String id : ids(r.param("user_ids"))) {
                        if (add && !m.contains(id) && Accounts.byId(id) != null) {
                            m.add(id);
                        } else if (!add && !id.equals(g.getString("user_id"))) {
                            m.remove(id);
                        }
                    }
                    syncChatGroup(g);
                }
                return ApiReply.ok("", "success");
            }
        };
        server.userRoute("/Hyhh/Chat/AddMembersIntoChatGroup", changeMembers);
        server.userRoute("/Hyhh/Chat/RemoveMembersFromChatGroup", changeMembers);
        server.userRoute("/Hyhh/Chat/GetChatGroupInfo", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                synchronized (FriendsApi.class) {
                    JSONObject g = groups.get(r.param("group_id"));
                    if (g == null) {
                        return ApiReply.fail(7, r.lang().equals("en") ? "no such group" : "群聊不存在");
                    }
                    JSONObject j = new JSONObject(true);
                    j.putAll(g);
                    JSONArray list = new JSONArray();
                    for (Object id : g.getJSONArray("members")) {
                        list.add(member((String) id));
                    }
                    j.put("members", list);
                    return ApiReply.ok(j);
                }
            }
        });
        server.userRoute("/Hyhh/Chat/UpdateChatGroupInfo", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                synchronized (FriendsApi.class) {
                    JSONObject g = groups.get(r.param("group_id"));
                    if (g == null) {
                        return ApiReply.fail(7, r.lang().equals("en") ? "no such group" : "群聊不存在");
                    }
                    if (r.has("group_name")) {
                        g.put("group_name", r.param("group_name"));
                    }
                    if (r.has("allow_invites")) {
                        g.put("allow_invites", r.intParam("allow_invites", 1));
                    }
                    syncChatGroup(g);
                }
                return ApiReply.ok("", "success");
            }
        });
        server.userRoute("/Hyhh/Chat/DeleteChatGroup", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                synchronized (FriendsApi.class) {
                    JSONObject g = groups.get(r.param("group_id"));
                    if (g == null) {
                        return ApiReply.fail(7, r.lang().equals("en") ? "no such group" : "群聊不存在");
                    }
                    if (r.user().id.equals(g.getString("user_id"))) {
                        groups.remove(g.getString("group_id"));
                    } else {
                        g.getJSONArray("members").remove(r.user().id);
                    }
                }
                return ApiReply.ok("", "success");
            }
        });

        server.userRoute("/Hyhh/KeFu/AddKefuMessage", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                if (!r.has("content")) {
                    return ApiReply.fail(9, r.lang().equals("en") ? "Enter a message" : "请输入内容");
                }
                long now = System.currentTimeMillis() / 1000;
                synchronized (FriendsApi.class) {
                    kefuOf(r.user().id).add(kefuItem(r.param("content"), 1, now));
                }
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/KeFu/GetKeFuMessage", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONArray data = new JSONArray();
                synchronized (FriendsApi.class) {
                    data.addAll(kefuOf(r.user().id));
                }
                return ApiReply.ok(data);
            }
        });
    }

    private static JSONObject kefuItem(String content, int isLocal, long time) {
        JSONObject j = new JSONObject(true);
        j.put("content", content);
        j.put("is_local", isLocal);
        j.put("time", time);
        return j;
    }
}
