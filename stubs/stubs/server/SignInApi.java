package stubs.server;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the HTTP API stand-in (ApiServer): sign-in and accounts. A number is its area
 * code ("code"; else the signed-in user's) and its digits ("mobile") everywhere here.
 * <ul>
 * <li>/Hyhh/Sms/SendSms (mobile, type: 1 register, 2 reset password, 3 check the signed-in user's
 * phone, 4 confirm a circle transfer: to the signed-in user's phone): issues a 4-digit code for that
 * mobile and type; lastCode() shows it (the SMS inbox).</li>
 * <li>/Hyhh/Sms/CheckValidateCode (mobile, rand_code, type): checks it; a right code marks the mobile
 * verified for that type.</li>
 * <li>/Hyhh/UserReg/Reg (mobile, password, confirm_password, nickname, sex, image): a mobile verified
 * for type 1 (or sent with its right rand_code) becomes an account, signed in.</li>
 * <li>/Hyhh/UserLogin/LocalLogin (mobile, password), /Hyhh/UserLogin/OauthLogin (login_plat, id,
 * login_token, nickname, sex, avatar; the first OAuth sign-in makes the account; only a token that the
 * platform's sign-in stand-in issued to that id: Tencent, WeChatApi, SsoHandler): answer the profile
 * with a new local_token.</li>
 * <li>/Hyhh/UserLogin/ResetPassword (mobile, password, confirm_password): for a mobile verified for
 * type 2.</li>
 * </ul>
 * Error codes: 2401 not registered, 2402 wrong password, 2403 missing or bad field, 2410 already
 * registered, 2420 wrong or expired code, 2421 mobile not verified, 2430 passwords too short or unequal.
 */
public final class SignInApi implements ApiServer.Module {

    static final int NOT_REGISTERED = 2401;
    static final int WRONG_PASSWORD = 2402;
    static final int BAD_FIELD = 2403;
    static final int ALREADY_REGISTERED = 2410;
    static final int WRONG_CODE = 2420;
    static final int NOT_VERIFIED = 2421;
    static final int BAD_NEW_PASSWORD = 2430;

    private static final long CODE_LIFE = 10 * 60 * 1000L;
    private static final long VERIFIED_LIFE = 30 * 60 * 1000L;

    private static final class Code {
        final String value;
        final String area;
        final long issued = System.currentTimeMillis();
        long verifiedAt;

        Code(String value, String area) {
            this.value = value;
            this.area = area;
        }
    }

    private static final Map<String, Code> codes = new ConcurrentHashMap<String, Code>();
    private static final Random random = new Random();

    @Override
    public void reset() {
        codes.clear();
    }

    /** The last code sent to a mobile (for any type), or null: what the user reads in the SMS. */
    public static String lastCode(String mobile) {
        Code last = null;
        for (Map.Entry<String, Code> e : codes.entrySet()) {
            if (e.getKey().startsWith(mobile + "#") && (last == null || e.getValue().issued >= last.issued)) {
                last = e.getValue();
            }
        }
        return last == null ? null : last.value;
    }

    private static String msg(ApiRequest r, String zh, String en) {
        return "en".equals(r.lang()) ? en : zh;
    }

    private static boolean isMobile(String s) {
        return s.matches("\\d{5,15}");
    }

    /** The area code of the request's number: the code sent, else the signed-in user's. */
    private static String area(ApiRequest r) {
        return r.has("code") ? r.param("code") : r.user() != null ? r.user().countryCode : "86";
    }

    /** The account of these digits under the request's area code, or null. */
    private static Accounts.User holder(ApiRequest r, String mobile) {
        for (Accounts.User u : Accounts.all()) {
            if (mobile.equals(u.mobile) && u.countryCode.equals(area(r))) {
                return u;
            }
        }
        return null;
    }

    /** Whether the number (digits and the request's area code) is verified for the type. */
    private static boolean verified(ApiRequest r, String mobile, String type) {
        Code c = codes.get(mobile + "#" + type);
        return c != null && c.area.equals(area(r)) && verified(mobile, type, r.param("rand_code"));
    }

    static boolean verified(String mobile, String type, String randCode) {
        Code c = codes.get(mobile + "#" + type);
        long now = System.currentTimeMillis();
        if (c == null) {
            return false;
        }
        if (c.verifiedAt > 0 && now - c.verifiedAt < VERIFIED_LIFE) {
            return true;
        }
        return randCode != null && randCode.equals(c.value) && now - c.issued < CODE_LIFE;
    }

    private static ApiReply signedIn(Accounts.User u) {
        Accounts.signIn(u);
        return ApiReply.ok(u.toJson());
    }

    /** Whether the platform's sign-in stand-in (2 QQ, 3 WeChat, 4 Weibo) issued the token to that id. */
    private static boolean issued(String plat, String id, String token) {
        if ("3".equals(plat)) {
            return WeChatApi.issued(token, id);
        }
        if ("2".equals(plat)) {
            org.json.JSONObject qq = com.tencent.tauth.Tencent.loginAnswer();
            return qq != null && token.equals(qq.optString("access_token")) && id.equals(qq.optString("openid"));
        }
        android.os.Bundle weibo = com.sina.weibo.sdk.auth.sso.SsoHandler.authAnswer();
        return weibo != null && token.equals(weibo.getString("access_token")) && id.equals(weibo.getString("uid"));
    }

    @Override
    public void register(ApiServer server) {
        server.route("/Hyhh/Sms/SendSms", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                // type 4 (confirming a circle transfer) goes to the signed-in owner's own phone.
                String mobile = "4".equals(r.param("type")) && r.user() != null ? r.user().mobile : r.param("mobile");
                String type = r.param("type");
                if (!isMobile(mobile)) {
                    return ApiReply.fail(BAD_FIELD, msg(r, "手机号码不正确", "invalid mobile number"));
                }
                boolean known = holder(r, mobile) != null;
                if ("1".equals(type) && known) {
                    return ApiReply.fail(ALREADY_REGISTERED, msg(r, "该手机号已注册", "this mobile is already registered"));
                }
                if ("2".equals(type) && !known) {
                    return ApiReply.fail(NOT_REGISTERED, msg(r, "该手机号未注册", "this mobile is not registered"));
                }
                if ("3".equals(type) && r.user() == null) {
                    return ApiReply.fail(9999, "token expired");
                }
                String value = String.format("%04d", random.nextInt(10000));
                codes.put(mobile + "#" + type, new Code(value, area(r)));
                return ApiReply.ok("", msg(r, "验证码已发送", "code sent"));
            }
        });
        server.route("/Hyhh/Sms/CheckValidateCode", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Code c = codes.get(r.param("mobile") + "#" + r.param("type"));
                if (c == null || !c.area.equals(area(r)) || !c.value.equals(r.param("rand_code"))
                        || System.currentTimeMillis() - c.issued >= CODE_LIFE) {
                    return ApiReply.fail(WRONG_CODE, msg(r, "验证码错误或已过期", "wrong or expired code"));
                }
                c.verifiedAt = System.currentTimeMillis();
                return ApiReply.ok("");
            }
        });
        server.route("/Hyhh/UserReg/Reg", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                String mobile = r.param("mobile");
                if (!isMobile(mobile) || !r.has("nickname")) {
                    return ApiReply.fail(BAD_FIELD, msg(r, "请填写手机号和昵称", "mobile and nickname are required"));
                }
                if (holder(r, mobile) != null) {
                    return ApiReply.fail(ALREADY_REGISTERED, msg(r, "该手机号已注册", "this mobile is already registered"));
                }
                if (!verified(r, mobile, "1")) {
                    return ApiReply.fail(NOT_VERIFIED, msg(r, "请先验证手机号", "verify the mobile first"));
                }
                String pwd = r.param("password");
                if (pwd.length() < 6 || !pwd.equals(r.param("confirm_password"))) {
                    return ApiReply.fail(BAD_NEW_PASSWORD, msg(r, "密码不少于6位且两次须一致", "passwords must match and have 6 characters or more"));
                }
                Accounts.User u = Accounts.add(mobile, pwd, r.param("nickname"));
                u.countryCode = area(r);
                if (r.has("sex")) {
                    u.profile.put("sex", r.param("sex"));
                }
                ApiRequest.Upload avatar = r.files.get("image");
                if (avatar != null) {
                    u.profile.put("avatar", ApiServer.instance().storeFile(avatar.fileName, avatar.content));
                }
                codes.remove(mobile + "#1");
                return signedIn(u);
            }
        });
        server.route("/Hyhh/UserLogin/LocalLogin", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Accounts.User u = holder(r, r.param("mobile"));
                if (u == null) {
                    return ApiReply.fail(NOT_REGISTERED, msg(r, "该手机号未注册", "this mobile is not registered"));
                }
                if (u.password == null || !u.password.equals(r.param("password"))) {
                    return ApiReply.fail(WRONG_PASSWORD, msg(r, "密码错误", "wrong password"));
                }
                return signedIn(u);
            }
        });
        server.route("/Hyhh/UserLogin/OauthLogin", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                String plat = r.param("login_plat");
                if (!r.has("id") || !r.has("login_token") || !plat.matches("[234]")) {
                    return ApiReply.fail(BAD_FIELD, msg(r, "授权信息不完整", "incomplete authorization"));
                }
                if (!issued(plat, r.param("id"), r.param("login_token"))) {
                    return ApiReply.fail(BAD_FIELD, msg(r, "授权无效", "the authorization is not valid"));
                }
                Accounts.User u = Accounts.byOauth(plat, r.param("id"));
                if (u == null) {
                    u = Accounts.add(null, null, r.param("nickname"));
                    u.oauth.add(plat + ":" + r.param("id"));
                    u.profile.put("sex", r.has("sex") ? r.param("sex") : "1");
                    u.profile.put("avatar", r.param("avatar"));
                }
                return signedIn(u);
            }
        });
        server.route("/Hyhh/UserLogin/ResetPassword", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                String mobile = r.param("mobile");
                Accounts.User u = holder(r, mobile);
                if (u == null) {
                    return ApiReply.fail(NOT_REGISTERED, msg(r, "该手机号未注册", "this mobile is not registered"));
                }
                if (!verified(r, mobile, "2")) {
                    return ApiReply.fail(NOT_VERIFIED, msg(r, "请先验证手机号", "verify the mobile first"));
                }
                String pwd = r.param("password");
                if (pwd.length() < 6 || !pwd.equals(r.param("confirm_password"))) {
                    return ApiReply.fail(BAD_NEW_PASSWORD, msg(r, "密码不少于6位且两次须一致", "passwords must match and have 6 characters or more"));
                }
                u.password = pwd;
                codes.remove(mobile + "#2");
                return ApiReply.ok("", msg(r, "密码已修改", "password changed"));
            }
        });
    }
}
