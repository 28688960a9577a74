package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the HTTP API stand-in (ApiServer): the phone book match (jobs F7, F1).
 * <ul>
 * <li>/Hyhh/Contacts/MatchPhonebook (phone_string: numbers joined by ","): one entry per number with
 * phone, user_id, nick_name, avatar, sex and status: 2 when the number belongs to another user of the
 * app, 0 when it belongs to nobody (someone to invite).</li>
 * </ul>
 */
public final class ContactsApi implements ApiServer.Module {

    @Override
    public void reset() {
    }

    @Override
    public void register(ApiServer server) {
        server.userRoute("/Hyhh/Contacts/MatchPhonebook", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Accounts.User me = r.user();
                JSONArray data = new JSONArray();
                for (String phone : r.param("phone_string").split(",")) {
                    phone = phone.trim();
                    if (phone.isEmpty()) {
                        continue;
                    }
                    Accounts.User u = Accounts.byMobile(phone);
                    boolean other = u != null && u != me;
                    JSONObject item = new JSONObject(true);
                    item.put("phone", phone);
                    item.put("user_id", other ? u.id : "");
                    item.put("nick_name", other ? u.profile.getString("nick_name") : "");
                    item.put("avatar", other ? u.profile.getString("avatar") : "");
                    item.put("sex", other ? u.profile.getString("sex") : "");
                    item.put("status", other ? 2 : 0);
                    data.add(item);
                }
                return ApiReply.ok(data);
            }
        });
    }
}
