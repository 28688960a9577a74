package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * Part of the HTTP API stand-in (ApiServer): a reply in the app's envelope
 * {"code", "result", "msg", "data"} (0 = success), with any extra top-level fields a screen reads,
 * or (raw) any other JSON with an HTTP status.
 */
public final class ApiReply {

    private final JSONObject json = new JSONObject(true);
    private String raw;
    private int status = 200;

    private ApiReply() {
    }

    private ApiReply(int code, String msg, Object data) {
        json.put("code", code);
        json.put("result", code == 0);
        json.put("msg", msg);
        json.put("data", data == null ? "" : data);
    }

    public static ApiReply ok(Object data) {
        return new ApiReply(0, "success", data);
    }

    public static ApiReply ok(Object data, String msg) {
        return new ApiReply(0, msg, data);
    }

    public static ApiReply fail(int code, String msg) {
        return new ApiReply(code, msg, null);
    }

    /** A reply outside the envelope: the given HTTP status and JSON text (for APIs of other shapes). */
    public static ApiReply raw(int status, String jsonText) {
        ApiReply r = new ApiReply();
        r.status = status;
        r.raw = jsonText;
        return r;
    }

    public int status() {
        return status;
    }

    /** Adds a top-level field beside the envelope's (e.g. "version"). */
    public ApiReply with(String key, Object value) {
        json.put(key, value);
        return this;
    }

    /** The data of a successful reply, else the fallback. */
    public Object data(Object fallback) {
        return json.getIntValue("code") == 0 ? json.get("data") : fallback;
    }

    public String toJson() {
        if (raw != null) {
            return raw;
        }
        return JSON.toJSONString(json, SerializerFeature.WriteMapNullValue);
    }
}
