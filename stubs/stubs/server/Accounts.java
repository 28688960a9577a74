package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the HTTP API stand-in (ApiServer): the app's user accounts and sign-in tokens, in memory.
 * An account has a mobile number and password and/or OAuth bindings ("plat:id"), and a profile
 * holding the fields the app's BaseActivity.saveUserInfo reads. Signing in issues a new token and
 * ends the previous one. Tests and other parts seed users with add().
 */
public final class Accounts {

    /** One account. profile holds the app's user fields; modules may add their own. */
    public static final class User {
        public final String id;
        public String mobile;
        public String countryCode = "86";
        public String password;
        public String token;
        public final List<String> oauth = new ArrayList<String>();
        public final JSONObject profile = new JSONObject(true);

        User(String id) {
            this.id = id;
        }

        /** The profile as the sign-in replies carry it, with the current token as local_token. */
        public JSONObject toJson() {
            JSONObject j = new JSONObject(true);
            j.putAll(profile);
            j.put("user_id", id);
            j.put("user_name", mobile == null ? "" : mobile);
            j.put("country_code", countryCode);
            j.put("local_token", token == null ? "" : token);
            return j;
        }
    }

    private static final Map<String, User> users = new ConcurrentHashMap<String, User>();
    private static final AtomicInteger nextId = new AtomicInteger(10001);

    private Accounts() {
    }

    static synchronized void reset() {
        users.clear();
        nextId.set(10001);
    }

    /** Creates an account; mobile and password may be null for an OAuth-only account. */
    public static synchronized User add(String mobile, String password, String nickname) {
        User u = new User(String.valueOf(nextId.getAndIncrement()));
        u.mobile = mobile;
        u.password = password;
        JSONObject p = u.profile;
        p.put("nick_name", nickname == null ? "" : nickname);
        p.put("sex", "1");
        p.put("avatar", "");
        p.put("school_id", "0");
        p.put("school_name", "");
        p.put("signa_ture", "");
        p.put("front_cover", "");
        p.put("background", "");
        p.put("voice_intro", "");
        p.put("business_name", "");
        p.put("business_id", "0");
        p.put("company", "");
        p.put("card_name", "");
        p.put("tel", "");
        p.put("email", "");
        p.put("job", "");
        p.put("is_open", "1");
        p.put("dept_id", "0");
        p.put("dept_name", "");
        p.put("major_id", "0");
        p.put("major_name", "");
        p.put("grade_id", "0");
        p.put("grade", "");
        p.put("class_id", "0");
        p.put("class", "");
        p.put("user_tags", new JSONArray());
        p.put("allow_push", 1);
        p.put("stanger_chat", 1);
        p.put("idcard_no", "");
        users.put(u.id, u);
        return u;
    }

    /** Issues a new token for the user; the old one stops working. */
    public static synchronized String signIn(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    public static User byId(String id) {
        return id == null ? null : users.get(id);
    }

    public static synchronized User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public static synchronized User byOauth(String plat, String openId) {
        for (User u : users.values()) {
            if (u.oauth.contains(plat + ":" + openId)) {
                return u;
            }
        }
        return null;
    }

    public static synchronized User byToken(String token) {
        if (token == null || token.length() == 0) {
            return null;
        }
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public static synchronized List<User> all() {
        return new ArrayList<User>(users.values());
    }
}
