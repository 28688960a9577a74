package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the HTTP API stand-in (ApiServer): the phone book match (the background service's upload,
 * the friends page's new friends).
 * <ul>
 * <li>/Hyhh/Contacts/MatchPhonebook (phone_string: numbers joined by ","): one entry per number that
 * belongs to a user of the app, with phone, user_id, nick_name, avatar, sex, signa_ture and status: 3 for
 * the caller, 1 for a friend, 2 for another user. A number of nobody is left out (the app offers to
 * invite it by SMS).</li>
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
                    if (u == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("phone", phone);
                    item.put("user_id", u.id);
                    item.put("nick_name", u.profile.getString("nick_name"));
                    item.put("avatar", u.profile.getString("avatar"));
                    item.put("sex", u.profile.getString("sex"));
                    item.put("signa_ture", u.profile.getString("signa_ture"));
                    item.put("status", u == me ? 3 : FriendsApi.areFriends(me.id, u.id) ? 1 : 2);
                    data.add(item);
                }
                return ApiReply.ok(data);
            }
        });
    }
}
