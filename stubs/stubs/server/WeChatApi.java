package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for WeChat's open API (server_wechat_api_url, under /wx here), which the app's
 * wxapi.WXEntryActivity calls after a WeChat sign-in. It answers in WeChat's own plain JSON, not the app's
 * envelope.
 * <ul>
 * <li>/wx/sns/oauth2/access_token (appid, code): {access_token, openid, unionid}; an unknown or used code
 * gives {errcode 40029}.</li>
 * <li>/wx/sns/userinfo (access_token, openid): {openid, nickname, sex, headimgurl, unionid}.</li>
 * </ul>
 * No WeChat user approves anything here: a code exists only when a test calls {@link #approve}.
 */
public final class WeChatApi implements ApiServer.Module {

    private static final Map<String, JSONObject> codes = new ConcurrentHashMap<String, JSONObject>();
    private static final Map<String, JSONObject> tokens = new ConcurrentHashMap<String, JSONObject>();

    @Override
    public void reset() {
        codes.clear();
        tokens.clear();
    }

    /** A WeChat user (openid, nickname) approves the app's sign-in; answers the code WeChat hands the app. */
    public static String approve(String openid, String nickname) {
        JSONObject u = new JSONObject(true);
        u.put("openid", openid);
        u.put("nickname", nickname);
        u.put("sex", 1);
        u.put("headimgurl", "");
        u.put("unionid", "union-" + openid);
        String code = "code-" + System.nanoTime();
        codes.put(code, u);
        return code;
    }

    /** Whether this stand-in issued the access token to the openid. */
    static boolean issued(String token, String openid) {
        JSONObject u = tokens.get(token);
        return u != null && u.getString("openid").equals(openid);
    }

    private static ApiReply error(int code, String msg) {
        JSONObject e = new JSONObject(true);
        e.put("errcode", code);
        e.put("errmsg", msg);
        return ApiReply.raw(200, e.toJSONString());
    }

    @Override
    public void register(ApiServer server) {
        server.route("/wx/sns/oauth2/access_token", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONObject u = codes.remove(r.param("code"));
                if (u == null) {
                    return error(40029, "invalid code");
                }
                String token = "wxtoken-" + System.nanoTime();
                tokens.put(token, u);
                JSONObject t = new JSONObject(true);
                t.put("access_token", token);
                t.put("expires_in", 7200);
                t.put("openid", u.getString("openid"));
                t.put("unionid", u.getString("unionid"));
                return ApiReply.raw(200, t.toJSONString());
            }
        });
        server.route("/wx/sns/userinfo", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONObject u = tokens.get(r.param("access_token"));
                if (u == null || !u.getString("openid").equals(r.param("openid"))) {
                    return error(40001, "invalid access_token");
                }
                return ApiReply.raw(200, u.toJSONString());
            }
        });
    }
}
