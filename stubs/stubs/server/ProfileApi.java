package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the HTTP API stand-in (ApiServer): settings and the profile.
 * <ul>
 * <li>/Hyhh/UserCenter/LogOut: ends the token. SetPushAllow (allow_push), SetStrangerChat (stanger_chat).
 * RealNameVerificate (name, idcard_no); /Hyhh/Circles/UploadUserFrontCover (image): front_cover.</li>
 * <li>/Hyhh/UserCenter/CheckPassword (mobile, password), ChangePassword (password, new_password,
 * confirm_new_password).</li>
 * <li>/Hyhh/UserCenter/changeMobile (new_mobile, rand_code), BindMobile (new_mobile, rand_code, psw): the new
 * number must have been sent an SMS code of type 5 (SignInApi) and not belong to another account; answer the
 * profile.</li>
 * <li>/Hyhh/UserCenter/CheckThirdLoginPlatBind: has_bind_mobile (1/0), has_bind_third ("0" none, "2" QQ,
 * "3" WeChat, "4" Weibo), title; BindThirdLoginPlat (login_plat, open_id, login_token, unionid).</li>
 * <li>/Hyhh/Version/GetAndroidVersion: the latest version (setVersion; version code 1 by default).</li>
 * <li>/Hyhh/School/GetSchoolInfo (school_id): the user's school fields; /Hyhh/Circles/GetCircleTagsList: the
 * tags of GuideApi (tag_type 1 industry, 2 interest); /Hyhh/UserCenter/GetCooperPartners: 2440 none (nothing
 * makes partner circles);
 * /Hyhh/CirclesInCircles/GetNameCardsOpenInfo (root_circle_id), /Hyhh/Circles/SetNameCard (circle_ids, on 1/2):
 * which circles of that tree (the root first) see the user's card.</li>
 * <li>The university picker: /Hyhh/School/GetSchoolByKey (keyword), GetDepartmentBySchool (school_id), GetMarjor,
 * GetMajorByDept (dept_id), GetClassData (school_id, dept_id, major_name, grade: the classes users saved under
 * them), and SaveUnivInfo (school_id, dept_id, major_name, grade, class), which stores them in the profile
 * and answers their ids.</li>
 * </ul>
 * Messages in the request's language. Error codes: 2402 wrong password, 2403 bad field, 2410 number taken,
 * 2421 number not verified, 2430 new passwords too short or unequal, 2440 nothing found.
 */
public final class ProfileApi implements ApiServer.Module {

    /** school id, name; then its departments (id, name) each with majors (id, name). */
    private static final String[][] SCHOOLS = {{"1001", "北京大学"}, {"1002", "清华大学"}};
    private static final String[][] DEPTS = {{"1001", "2001", "信息科学技术学院"}, {"1001", "2002", "经济学院"}, {"1002", "2003", "计算机系"}};
    private static final String[][] MAJORS = {{"2001", "3001", "计算机科学"}, {"2001", "3002", "电子工程"}, {"2002", "3003", "金融"}, {"2003", "3004", "软件工程"}};

    private static JSONArray rows(String[][] table, int keyCol, String key, String idName, String nameName) {
        JSONArray list = new JSONArray();
        for (String[] t : table) {
            if (keyCol < 0 || t[keyCol].equals(key)) {
                JSONObject d = new JSONObject(true);
                d.put(idName, t[t.length - 2]);
                d.put(nameName, t[t.length - 1]);
                list.add(d);
            }
        }
        return list;
    }

    private static String find(String[][] table, String name) {
        for (String[] t : table) {
            if (t[t.length - 1].equals(name) || t[t.length - 2].equals(name)) {
                return t[t.length - 2];
            }
        }
        return null;
    }

    private static final Map<String, JSONObject> version = new ConcurrentHashMap<String, JSONObject>();
    /** user id + "#" + circle id -> "1" shown / "2" hidden. */
    private static final Map<String, String> cards = new ConcurrentHashMap<String, String>();

    @Override
    public void reset() {
        version.clear();
        cards.clear();
    }

    /** Sets what /Hyhh/Version/GetAndroidVersion answers. */
    public static void setVersion(int code, String name, String desc) {
        JSONObject v = new JSONObject(true);
        v.put("VERSIONCODE", String.valueOf(code));
        v.put("VERSIONNAME", name);
        v.put("UPDATEDESC", desc);
        v.put("LOADURL", ApiServer.instance().baseUrl() + "/files/app.apk");
        v.put("ISFORCE", "2");
        v.put("SIZE", "1");
        v.put("BYTES", "1048576");
        version.put("latest", v);
    }

    private static String lang(ApiRequest r, String en, String zh) {
        return "en".equals(r.lang()) ? en : zh;
    }

    private static String plat(Accounts.User u) {
        for (String o : u.oauth) {
            String p = o.substring(0, o.indexOf(':'));
            if (p.equals("2") || p.equals("3") || p.equals("4")) {
                return p;
            }
        }
        return "0";
    }

    private static ApiReply setProfile(ApiRequest r, String key) {
        String v = r.param(key);
        if (!"1".equals(v) && !"2".equals(v)) {
            return ApiReply.fail(SignInApi.BAD_FIELD, key);
        }
        r.user().profile.put(key, Integer.parseInt(v));
        return ApiReply.ok("");
    }

    @Override
    public void register(ApiServer server) {
        server.userRoute("/Hyhh/UserCenter/LogOut", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                r.user().token = null;
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Circles/UploadUserFrontCover", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                ApiRequest.Upload image = r.firstFile();
                if (image == null) {
                    return ApiReply.fail(1, "en".equals(r.lang()) ? "no image" : "没有图片");
                }
                r.user().profile.put("front_cover", ApiServer.instance().storeFile(image.fileName, image.content));
                return ApiReply.ok(r.user().profile.getString("front_cover"));
            }
        });
        server.userRoute("/Hyhh/UserCenter/RealNameVerificate", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                if (!r.has("name") || !r.has("idcard_no")) {
                    return ApiReply.fail(1, "en".equals(r.lang()) ? "name and ID card number, please" : "请填写姓名和身份证号");
                }
                r.user().profile.put("real_name", r.param("name"));
                r.user().profile.put("idcard_no", r.param("idcard_no"));
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/UserCenter/SetPushAllow", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                return setProfile(r, "allow_push");
            }
        });
        server.userRoute("/Hyhh/UserCenter/SetStrangerChat", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                return setProfile(r, "stanger_chat");
            }
        });
        server.userRoute("/Hyhh/UserCenter/CheckPassword", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Accounts.User u = r.user();
                if (u.password == null || !u.password.equals(r.param("password")) || !r.param("mobile").equals(u.mobile)) {
                    return ApiReply.fail(SignInApi.WRONG_PASSWORD, lang(r, "wrong password", "密码错误"));
                }
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/UserCenter/ChangePassword", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Accounts.User u = r.user();
                if (u.password == null || !u.password.equals(r.param("password"))) {
                    return ApiReply.fail(SignInApi.WRONG_PASSWORD, lang(r, "wrong password", "原密码错误"));
                }
                String p = r.param("new_password");
                if (p.length() < 6 || !p.equals(r.param("confirm_new_password"))) {
                    return ApiReply.fail(SignInApi.BAD_NEW_PASSWORD, lang(r, "the new passwords must match and have 6 characters or more", "新密码不正确"));
                }
                u.password = p;
                return ApiReply.ok("");
            }
        });
        ApiServer.Endpoint bindMobile = new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Accounts.User u = r.user();
                String mobile = r.param("new_mobile");
                Accounts.User owner = Accounts.byMobile(mobile);
                if (owner != null && owner != u) {
                    return ApiReply.fail(SignInApi.ALREADY_REGISTERED, lang(r, "this number is taken", "该手机号已被使用"));
                }
                if (!SignInApi.verified(mobile, "5", r.param("rand_code"))) {
                    return ApiReply.fail(SignInApi.WRONG_CODE, lang(r, "wrong or expired code", "验证码错误或已过期"));
                }
                if (r.path.endsWith("BindMobile")) {
                    if (r.param("psw").length() < 6) {
                        return ApiReply.fail(SignInApi.BAD_NEW_PASSWORD, lang(r, "the password must have 6 characters or more", "密码不正确"));
                    }
                    u.password = r.param("psw");
                }
                u.mobile = mobile;
                return ApiReply.ok(u.toJson());
            }
        };
        server.userRoute("/Hyhh/UserCenter/changeMobile", bindMobile);
        server.userRoute("/Hyhh/UserCenter/BindMobile", bindMobile);
        server.userRoute("/Hyhh/UserCenter/CheckThirdLoginPlatBind", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Accounts.User u = r.user();
                boolean phone = u.mobile != null && u.mobile.length() > 0;
                JSONObject d = new JSONObject(true);
                d.put("has_bind_mobile", phone ? 1 : 0);
                d.put("has_bind_third", plat(u));
                d.put("title", phone ? u.mobile : "");
                return ApiReply.ok(d);
            }
        });
        server.userRoute("/Hyhh/UserCenter/BindThirdLoginPlat", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                String plat = r.param("login_plat");
                if (!plat.matches("[234]") || r.param("open_id").length() == 0) {
                    return ApiReply.fail(SignInApi.BAD_FIELD, lang(r, "binding failed", "绑定失败"));
                }
                Accounts.User other = Accounts.byOauth(plat, r.param("open_id"));
                if (other != null && other != r.user()) {
                    return ApiReply.fail(SignInApi.ALREADY_REGISTERED, lang(r, "this account is bound to another user", "该账号已绑定其他用户"));
                }
                r.user().oauth.add(plat + ":" + r.param("open_id"));
                return ApiReply.ok("");
            }
        });
        server.route("/Hyhh/Version/GetAndroidVersion", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                if (!version.containsKey("latest")) {
                    setVersion(1, "1.0", "");
                }
                return ApiReply.ok(version.get("latest").toJSONString());
            }
        });
        server.userRoute("/Hyhh/School/GetSchoolInfo", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONObject p = r.user().profile;
                JSONObject d = new JSONObject(true);
                d.put("school_id", p.getString("school_id"));
                d.put("schoolname", p.getString("school_name"));
                d.put("dept_id", p.getString("dept_id"));
                d.put("dept_name", p.getString("dept_name"));
                d.put("major_id", p.getString("major_id"));
                d.put("major_name", p.getString("major_name"));
                d.put("grade_id", p.getString("grade_id"));
                d.put("grade", p.getString("grade"));
                d.put("class_id", p.getString("class_id"));
                d.put("classname", p.getString("class"));
                return ApiReply.ok(d);
            }
        });
        server.route("/Hyhh/School/GetSchoolByKey", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONArray list = new JSONArray();
                for (Object o : rows(SCHOOLS, -1, null, "school_id", "schoolname")) {
                    if (((JSONObject) o).getString("schoolname").contains(r.param("keyword"))) {
                        list.add(o);
                    }
                }
                return list.isEmpty() ? ApiReply.fail(2440, lang(r, "no school found", "没有找到学校")) : ApiReply.ok(list);
            }
        });
        server.route("/Hyhh/School/GetDepartmentBySchool", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                return ApiReply.ok(rows(DEPTS, 0, r.param("school_id"), "dept_id", "dept_name"));
            }
        });
        server.route("/Hyhh/School/GetMarjor", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                return ApiReply.ok(rows(MAJORS, -1, null, "major_id", "major_name"));
            }
        });
        server.route("/Hyhh/School/GetMajorByDept", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                return ApiReply.ok(rows(MAJORS, 0, r.param("dept_id"), "major_id", "major_name"));
            }
        });
        server.route("/Hyhh/School/GetClassData", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONArray list = new JSONArray();
                List<String> seen = new ArrayList<String>();
                for (Accounts.User u : Accounts.all()) {
                    boolean same = !seen.contains(u.profile.getString("class"));
                    for (String k : new String[] {"school_id", "dept_id", "major_name", "grade"}) {
                        same &= r.param(k).equals(u.profile.getString(k));
                    }
                    if (same) {
                        seen.add(u.profile.getString("class"));
                        JSONObject d = new JSONObject(true);
                        d.put("class_id", u.profile.getString("class_id"));
                        d.put("classname", u.profile.getString("class"));
                        list.add(d);
                    }
                }
                return ApiReply.ok(list);
            }
        });
        server.userRoute("/Hyhh/School/SaveUnivInfo", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                String school = find(SCHOOLS, r.param("school_id"));
                String dept = find(DEPTS, r.param("dept_id"));
                String major = find(MAJORS, r.param("major_name"));
                if (school == null || dept == null || !r.param("grade").matches("\\d{4}")) {
                    return ApiReply.fail(SignInApi.BAD_FIELD, lang(r, "complete the school information", "请完善学校信息"));
                }
                JSONObject p = r.user().profile;
                for (String[] t : SCHOOLS) {
                    if (t[0].equals(school)) {
                        p.put("school_name", t[1]);
                    }
                }
                for (String[] t : DEPTS) {
                    if (t[1].equals(dept)) {
                        p.put("dept_name", t[2]);
                    }
                }
                p.put("school_id", school);
                p.put("dept_id", dept);
                p.put("major_id", major == null ? "0" : major);
                p.put("major_name", r.param("major_name"));
                p.put("grade_id", r.param("grade"));
                p.put("grade", r.param("grade"));
                p.put("class_id", r.param("class").replaceAll("\\D", "").length() > 0 ? r.param("class").replaceAll("\\D", "") : "0");
                p.put("class", r.param("class"));
                JSONObject d = new JSONObject(true);
                for (String k : new String[] {"school_id", "dept_id", "major_id", "grade_id", "class_id"}) {
                    d.put(k, p.getString(k));
                }
                return ApiReply.ok(d);
            }
        });
        server.route("/Hyhh/Circles/GetCircleTagsList", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONArray list = new JSONArray();
                for (String[][] table : new String[][][] {GuideApi.BUSINESS, GuideApi.INTEREST}) {
                    for (String[] t : table) {
                        JSONObject d = new JSONObject(true);
                        d.put("tag_type", table == GuideApi.BUSINESS ? "1" : "2");
                        d.put("Id", Integer.parseInt(t[0]));
                        d.put("tag_name", t[1]);
                        list.add(d);
                    }
                }
                return ApiReply.ok(list);
            }
        });
        server.userRoute("/Hyhh/UserCenter/GetCooperPartners", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                return ApiReply.fail(2440, lang(r, "no partners yet", "暂无合作伙伴"));
            }
        });
        server.userRoute("/Hyhh/CirclesInCircles/GetNameCardsOpenInfo", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONArray list = new JSONArray();
                for (JSONObject c : Circles.all()) {
                    String id = c.getString("circle_id");
                    if (Circles.isMember(id, r.user().id) && r.param("root_circle_id").equals(c.getString("root_circle_id"))) {
                        String on = cards.get(r.user().id + "#" + id);
                        JSONObject d = new JSONObject(true);
                        d.put("circle_id", id);
                        d.put("circle_name", c.getString("circle_name"));
                        d.put("open_namecard", on == null ? "1" : on);
                        list.add(id.equals(r.param("root_circle_id")) ? 0 : list.size(), d);
                    }
                }
                return ApiReply.ok(list);
            }
        });
        server.userRoute("/Hyhh/Circles/SetNameCard", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                String on = r.param("on");
                if (!on.equals("1") && !on.equals("2")) {
                    return ApiReply.fail(SignInApi.BAD_FIELD, "on");
                }
                for (String id : r.param("circle_ids").split(",")) {
                    if (id.trim().length() > 0) {
                        cards.put(r.user().id + "#" + id.trim(), on);
                    }
                }
                return ApiReply.ok("", lang(r, "saved", "设置成功"));
            }
        });
    }
}
