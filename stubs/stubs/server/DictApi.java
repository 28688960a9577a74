package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Part of the HTTP API stand-in (ApiServer): the dictionaries the start screen fetches.
 * <ul>
 * <li>/Hyhh/Dict/GetAllShoolInfo (version): the schools by province
 * [{"name": province, "schoolinfo": [{"id", "schoolname"}]}] and a top-level "version"; data is ""
 * when the app's version is current.</li>
 * <li>/Hyhh/Dict/GetSensitiveWords (version): {"version", "words": [...]}; words is "" when current.</li>
 * </ul>
 */
public final class DictApi implements ApiServer.Module {

    private static final String[][] SCHOOLS = {
            {"北京", "1001", "北京大学", "1002", "清华大学", "1003", "北京师范大学"},
            {"上海", "2001", "复旦大学", "2002", "上海交通大学", "2003", "同济大学"},
            {"浙江", "3001", "浙江大学", "3002", "宁波大学", "3003", "浙江工业大学"},
            {"广东", "4001", "中山大学", "4002", "华南理工大学", "4003", "深圳大学"},
    };
    private static final int SCHOOLS_VERSION = 1;
    private static final List<String> DEFAULT_WORDS = Arrays.asList("赌博", "诈骗", "spam");

    private static List<String> words;
    private static int wordsVersion;

    public DictApi() {
        reset();
    }

    @Override
    public void reset() {
        setWords(DEFAULT_WORDS, 1);
    }

    private static synchronized void setWords(List<String> list, int version) {
        words = list;
        wordsVersion = version;
    }

    static JSONArray schools() {
        JSONArray provinces = new JSONArray();
        for (String[] row : SCHOOLS) {
            JSONArray list = new JSONArray();
            for (int i = 1; i + 1 < row.length; i += 2) {
                JSONObject s = new JSONObject(true);
                s.put("id", row[i]);
                s.put("schoolname", row[i + 1]);
                list.add(s);
            }
            JSONObject p = new JSONObject(true);
            p.put("name", row[0]);
            p.put("schoolinfo", list);
            provinces.add(p);
        }
        return provinces;
    }

    @Override
    public void register(ApiServer server) {
        server.route("/Hyhh/Dict/GetAllShoolInfo", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                boolean current = r.intParam("version", 0) >= SCHOOLS_VERSION;
                return ApiReply.ok(current ? "" : schools()).with("version", String.valueOf(SCHOOLS_VERSION));
            }
        });
        server.route("/Hyhh/Dict/GetSensitiveWords", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                synchronized (DictApi.class) {
                    JSONObject data = new JSONObject(true);
                    data.put("version", wordsVersion);
                    data.put("words", r.intParam("version", 0) >= wordsVersion ? "" : new JSONArray(new java.util.ArrayList<Object>(words)));
                    return ApiReply.ok(data);
                }
            }
        });
    }
}
