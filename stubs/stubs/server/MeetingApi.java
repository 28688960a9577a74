package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the HTTP API stand-in (ApiServer): a circle's video meetings (the meetings
 * themselves are made on the meeting server, see stubs.meeting.MeetingServer, and recorded here).
 * <ul>
 * <li>/Hyhh/Apps/CreateVideoMeeting (circle_id, meeting_id, pwd, user_ids): records a meeting
 * just made for the circle, by the signed-in user, with the invited users (comma-separated); it
 * begins at the start time it was made with on the meeting server.</li>
 * <li>/Hyhh/Apps/InviteMeetingMember (meeting_id, user_ids): adds invitees.</li>
 * <li>/Hyhh/Apps/GetCircleVMeetingsActiving (circle_id): {can_createmeeting, meetings} of the
 * meetings not yet over; /Hyhh/Apps/GetCircleVMeetings (circle_id): all the circle's meetings, the
 * newest first (its record).</li>
 * <li>/Hyhh/Apps/JoinMeetingByNo (meeting_id): the meeting, while not over.</li>
 * <li>/Hyhh/Apps/VMeetingOver (meeting_id): ends it.</li>
 * </ul>
 * Each new invitee (create or invite) gets a type-33 message, and the circle's info carries the open
 * meeting as vmeeting_info to them; a meeting's member_count is its roster on the meeting server.
 * The circle's owner and managers may start meetings (can_createmeeting 1, else 0); a meeting's
 * creator and the circle's owner and managers invite to it and end it while it is open (can_invite
 * 1, else 0). Error codes: 2501 no such meeting (or it is over), 2502 missing circle or meeting
 * id, 2503 neither the meeting's creator nor a manager.
 */
public final class MeetingApi implements ApiServer.Module {

    static final int NO_MEETING = 2501;
    static final int BAD_FIELD = 2502;
    static final int NOT_CREATOR = 2503;

    private static final class Record {
        final String circleId;
        final String meetingId;
        final String password;
        final String creatorId;
        final List<String> members = new ArrayList<String>();
        final long begin;
        long finish;

        Record(String circleId, String meetingId, String password, String creatorId) {
            this.circleId = circleId;
            this.meetingId = meetingId;
            this.password = password;
            this.creatorId = creatorId;
            stubs.meeting.MeetingServer.Meeting made = stubs.meeting.MeetingServer.find(meetingId);
            this.begin = made != null && made.startTime > 0 ? made.startTime : System.currentTimeMillis();
        }

        /** Its creator and the circle's owner and managers invite to it and end it while it is open. */
        boolean canInvite(String viewerId) {
            int level = CirclesApi.level(circleId, viewerId);
            return finish == 0 && (creatorId.equals(viewerId) || level == 1 || level == 2);
        }

        JSONObject toJson(String viewerId) {
            Accounts.User creator = Accounts.byId(creatorId);
            JSONObject o = new JSONObject(true);
            o.put("meeting_id", meetingId);
            o.put("meeting_name", creator == null ? meetingId : creator.profile.getString("nick_name"));
            o.put("password", password);
            o.put("avatar", creator == null ? "" : creator.profile.getString("avatar"));
            stubs.meeting.MeetingServer.Meeting made = stubs.meeting.MeetingServer.find(meetingId);
            o.put("member_count", String.valueOf(made == null ? 0 : made.roster.size()));
            o.put("begin_time", begin / 1000);
            o.put("finish_time", finish / 1000);
            o.put("can_invite", canInvite(viewerId) ? 1 : 0);
            return o;
        }
    }

    private static final Map<String, Record> meetings = new ConcurrentHashMap<String, Record>();

    @Override
    public void reset() {
        meetings.clear();
    }

    /** Records a meeting of the circle, made by creatorId, with its invitees; over: it has ended (test input). */
    public static void add(String circleId, String meetingId, String password, String creatorId, boolean over, String... invitees) {
        Record m = new Record(circleId, meetingId, password, creatorId);
        m.finish = over ? m.begin : 0;
        addMembers(m, String.join(",", invitees), Accounts.byId(creatorId));
        meetings.put(meetingId, m);
    }

    /** Adds the invitees; each new one is told by a type-33 message "number|password|name in the call". */
    private static void addMembers(Record r, String userIds, Accounts.User from) {
        for (String id : userIds.split(",")) {
            id = id.trim();
            if (!id.isEmpty() && !r.members.contains(id)) {
                r.members.add(id);
                if (Accounts.byId(id) != null && !id.equals(from.id)) {
                    FriendsApi.queue(id, 33, from, r.meetingId + "|" + r.password + "|" + CirclesApi.cardName(r.circleId, id), r.circleId);
                }
            }
        }
    }

    /** The circle's newest open meeting the viewer is invited to, as the circle info's vmeeting_info; "" if none. */
    static String inviteFor(String circleId, String viewerId) {
        for (Record m : ofCircle(circleId)) {
            if (m.finish == 0 && m.members.contains(viewerId)) {
                return m.toJson(viewerId).toJSONString();
            }
        }
        return "";
    }

    private static List<Record> ofCircle(String circleId) {
        List<Record> out = new ArrayList<Record>();
        for (Record r : meetings.values()) {
            if (r.circleId.equals(circleId)) {
                out.add(r);
            }
        }
        java.util.Collections.sort(out, new java.util.Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                return Long.compare(b.begin, a.begin);
            }
        });
        return out;
    }

    @Override
    public void register(ApiServer server) {
        server.userRoute("/Hyhh/Apps/CreateVideoMeeting", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                if (r.param("circle_id").isEmpty() || r.param("meeting_id").isEmpty()) {
                    return ApiReply.fail(BAD_FIELD, r.lang().equals("en") ? "circle_id and meeting_id are needed" : "缺少圈子或会议号");
                }
                Record m = new Record(r.param("circle_id"), r.param("meeting_id"), r.param("pwd"), r.user().id);
                addMembers(m, r.param("user_ids"), r.user());
                meetings.put(m.meetingId, m);
                return ApiReply.ok(m.toJson(r.user().id));
            }
        });
        server.userRoute("/Hyhh/Apps/InviteMeetingMember", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Record m = meetings.get(r.param("meeting_id"));
                if (m == null || m.finish != 0) {
                    return ApiReply.fail(NO_MEETING, r.lang().equals("en") ? "no such meeting" : "会议不存在");
                }
                if (!m.canInvite(r.user().id)) {
                    return ApiReply.fail(NOT_CREATOR, r.lang().equals("en") ? "only the creator or a manager invites" : "只有发起人或管理员可以邀请");
                }
                addMembers(m, r.param("user_ids"), r.user());
                return ApiReply.ok(m.toJson(r.user().id));
            }
        });
        server.userRoute("/Hyhh/Apps/GetCircleVMeetingsActiving", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONArray list = new JSONArray();
                for (Record m : ofCircle(r.param("circle_id"))) {
                    if (m.finish == 0) {
                        list.add(m.toJson(r.user().id));
                    }
                }
                int level = CirclesApi.level(r.param("circle_id"), r.user().id);
                JSONObject data = new JSONObject(true);
                data.put("can_createmeeting", level == 1 || level == 2 ? 1 : 0);
                data.put("meetings", list);
                return ApiReply.ok(data);
            }
        });
        server.userRoute("/Hyhh/Apps/GetCircleVMeetings", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONArray list = new JSONArray();
                for (Record m : ofCircle(r.param("circle_id"))) {
                    list.add(m.toJson(r.user().id));
                }
                return ApiReply.ok(list);
            }
        });
        server.userRoute("/Hyhh/Apps/JoinMeetingByNo", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Record m = meetings.get(r.param("meeting_id"));
                if (m == null || m.finish != 0) {
                    return ApiReply.fail(NO_MEETING, r.lang().equals("en") ? "no such meeting" : "会议不存在");
                }
                return ApiReply.ok(m.toJson(r.user().id));
            }
        });
        server.userRoute("/Hyhh/Apps/VMeetingOver", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Record m = meetings.get(r.param("meeting_id"));
                if (m == null || m.finish != 0) {
                    return ApiReply.fail(NO_MEETING, r.lang().equals("en") ? "no such meeting" : "会议不存在");
                }
                if (!m.canInvite(r.user().id)) {
                    return ApiReply.fail(NOT_CREATOR, r.lang().equals("en") ? "only the creator or a manager ends the meeting" : "只有发起人或管理员可以结束会议");
                }
                m.finish = System.currentTimeMillis();
                return ApiReply.ok(null);
            }
        });
    }
}
