package lww.wecircle.meeting;

import static lww.wecircle.Screens.await;
import static lww.wecircle.Screens.click;
import static lww.wecircle.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.utils.ResourceUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenex.nearby.R;
import com.torvenex.nearby.service.ElvotoService;
import com.valvirex.sdk.NemoSDK;
import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.intent.CallIntent;
import com.valvirex.shared.call.CallState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lww.wecircle.App.App;
import lww.wecircle.Screens;
import lww.wecircle.activity.CircleNewsActivity;
import lww.wecircle.activity.CircleChatAddMemberActivity;
import lww.wecircle.activity.CircleUseActivity;
import lww.wecircle.activity.PMessageCenterActivity;
import lww.wecircle.activity.Video_ConferencingActivity;
import lww.wecircle.activity.Video_meeting_recordActivity;
import stubs.server.Accounts;
import stubs.server.Circles;
import stubs.server.CirclesApi;
import stubs.meeting.MeetingServer;
import stubs.server.MeetingApi;

/** A circle's video meetings from its apps: the open ones, their record, starting one and joining one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingListTest {

    @After
    public void tearDown() {
        Screens.stopServer();
        MeetingServer.stop();
    }

    @Test(timeout = 120000)
    public void aCirclesMeetingsAndTheirRecord() {
        Screens.startServer();
        Accounts.User me = Accounts.add("13800138000", "secret1", "Ann");
        Accounts.User bob = Accounts.add("13900139000", "secret2", "Bob");
        String circleId = chessClub(me, me, bob);
        MeetingServer.Meeting open = MeetingServer.start().addMeeting("Ann", "1234");
        open.join("2001@HARD", "Room A");
        open.join("2002@HARD", "Room B");
        MeetingApi.add(circleId, open.number, "1234", me.id, false);
        MeetingApi.add(circleId, "9100000", "", bob.id, true);
        MeetingApi.add("other", "9100002", "", bob.id, false);

        Video_ConferencingActivity meetings = meetingsOf(circleId);
        View rows = meetings.findViewById(R.id.mymeetings_rv);
        assertTrue(await(() -> texts(rows, R.id.name).size() == 1));
        assertEquals("Ann", texts(rows, R.id.name).get(0));
        assertEquals(1, texts(rows, R.id.invite).size());
        assertEquals(meetings.getString(R.string.comeinnum, "2"), texts(rows, R.id.comeinnum).get(0));

        click(meetings, R.id.titleright);
        Video_meeting_recordActivity record = Screens.next(meetings);
        View recordRows = record.findViewById(R.id.mymeetings_rv);
        assertTrue(await(() -> texts(recordRows, R.id.name).size() == 2));
        List<String> ends = texts(recordRows, R.id.finishtime);
        String over = record.getString(R.string.video_meeting_finishtime).replace("%s", "");
        assertTrue(ends.toString(), ends.contains(record.getString(R.string.meeting_ing))
                && (ends.get(0).startsWith(over) || ends.get(1).startsWith(over)));
    }

    /** An ordinary member neither starts a meeting nor invites to another's; invited, he is told and joins. */
    @Test(timeout = 120000)
    public void aMemberNeitherStartsNorInvites() {
        Screens.startServer();
        Accounts.User ann = Accounts.add("13900139000", "secret2", "Ann");
        Accounts.User me = Accounts.add("13800138000", "secret1", "Bob");
        String circleId = chessClub(me, ann, me);
        MeetingServer.Meeting open = MeetingServer.start().addMeeting("Ann", "1234");
        MeetingApi.add(circleId, open.number, "1234", ann.id, false, me.id);
        Robolectric.buildService(ElvotoService.class, Screens.nextStart(ElvotoService.class)).create().startCommand(0, 1); // sets the push alias after the invite was sent

        Video_ConferencingActivity meetings = meetingsOf(circleId);
        View rows = meetings.findViewById(R.id.mymeetings_rv);
        assertTrue(await(() -> texts(rows, R.id.name).size() == 1));
        assertTrue(texts(rows, R.id.invite).isEmpty());
        click(meetings, R.id.start_conferencing);
        assertEquals(meetings.getString(R.string.can_not_create_meeting_notice),
                text(ShadowDialog.getLatestDialog(), R.id.pop_tag));

        // the invite: the circle's feed slides it in, and the message center's row joins the call
        CircleNewsActivity feed = Screens.launch(new Intent(App.instance, CircleNewsActivity.class).putExtra("circle_id", circleId)
                .putExtra("titlename", "Chess club").putExtra("root_circle_id", "0").putExtra("model", 2));
        assertTrue(await(() -> texts(feed.findViewById(R.id.news_videomeeting_topv), R.id.meeting_name).contains("Ann")));
        Screens.shot(feed, "meeting-invite-tip");
        PMessageCenterActivity center = Screens.launch(new Intent(App.instance, PMessageCenterActivity.class).putExtra("model", 1));
        ListView list = center.findViewById(R.id.msglist);
        assertTrue(await(() -> Screens.rows(list) > 0));
        Screens.shot(center, "meeting-invite-message");
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(center.getString(R.string.invitejoinmeeting, "Chess club"), text(row, R.id.tv_desc));
        Screens.tap(Screens.row(list, list.getHeaderViewsCount()));
        Intent call = Screens.nextIntent();
        assertEquals(open.number + "**1234@CONFNO", CallIntent.getRemoteUriString(call));
    }

    @Test(timeout = 120000)
    public void theOwnerStartsAMeetingWithAMember() {
        MeetingServer server = meetingServer();
        Accounts.User me = Accounts.add("13800138000", "secret1", "Ann");
        String circleId = chessClub(me, me, Accounts.add("13900139000", "secret2", "Bob"));
        Video_ConferencingActivity meetings = meetingsOf(circleId);
        ViewGroup rows = meetings.findViewById(R.id.mymeetings_rv); // the list's load answered (a tap before does nothing):
        assertTrue(await(() -> rows.getChildAt(0).getHeight() == 0)); // its refresh header closed
        click(meetings, R.id.start_conferencing);
        CircleChatAddMemberActivity pick = Screens.next(meetings);
        ListView members = pick.findViewById(R.id.circlechat_addmember_listview);
        assertTrue(await(() -> members.getAdapter().getCount() > members.getHeaderViewsCount()));
        Screens.tap(Screens.row(members, members.getHeaderViewsCount()).findViewById(R.id.item_circlechat_setup_rb_ischeck)); // its box
        click(pick, R.id.titleright);
        Intent call = Screens.nextIntent();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        MeetingServer.Meeting made = server.meetings().iterator().next();
        assertEquals(pick.getString(R.string.create_meeting_name, "Ann"), made.name);
        assertEquals(made.number + "@CONFNO", CallIntent.getRemoteUriString(call));
    }

    @Test(timeout = 120000)
    public void aMeetingsRowJoinsTheCallWhichConnectsAndHangsUp() {
        MeetingServer.Meeting m = meetingServer().addMeeting("Standup", "1234");
        m.join("2001@HARD", "Room A");
        m.join("2002@HARD", "Room B");
        Accounts.User me = Accounts.add("13800138000", "secret1", "Ann");
        Accounts.User bob = Accounts.add("13900139000", "secret2", "Bob");
        String circleId = chessClub(me, bob, me);
        MeetingApi.add(circleId, m.number, "1234", bob.id, false);
        Video_ConferencingActivity meetings = meetingsOf(circleId);
        List<CallState> states = new CopyOnWriteArrayList<CallState>();
        List<Integer> participants = new CopyOnWriteArrayList<Integer>();
        Screens.listenToCalls(states, participants); // in place of the screen's, which only logs
        View rows = meetings.findViewById(R.id.mymeetings_rv);
        assertTrue(await(() -> texts(rows, R.id.comein).size() == 1));
        Screens.tap(rows.findViewById(R.id.comein));
        Intent call = Screens.nextIntent();
        assertEquals(m.number + "**1234@CONFNO", CallIntent.getRemoteUriString(call));
        CallActivity screen = Screens.launch(call);
        assertTrue(await(() -> states.contains(CallState.CALL_STATE_CONNECTED) && participants.contains(3)));
        Screens.tap(screen.findViewById(ResourceUtils.getResIdID("handup_btn")));
        assertTrue(await(() -> m.handsUp.contains("Ann")));
        NemoSDK.getInstance().hangup();
        assertTrue(await(() -> states.contains(CallState.CALL_STATE_DISCONNECTED)));
    }

    /** The meeting server (emptied) and the HTTP API stand-in, with the meeting SDK's service bound to the first. */
    private static MeetingServer meetingServer() {
        MeetingServer.reset();
        MeetingServer server = MeetingServer.start();
        Screens.startServer();
        Screens.awaitMeetingSdk();
        return server;
    }

    /** Signs me in; a circle the owner owns and the member joined. */
    private static String chessClub(Accounts.User me, Accounts.User owner, Accounts.User member) {
        Screens.signIn(me);
        String circleId = Circles.add("Chess club", "We play chess", "11", "IT", "31", "Startups").getString("circle_id");
        CirclesApi.setOwner(circleId, owner.id);
        Circles.join(circleId, member.id);
        return circleId;
    }

    /** From the circle's apps (third row, second app), its video meetings. */
    private static Video_ConferencingActivity meetingsOf(String circleId) {
        CircleUseActivity use = Screens.launch(new Intent(App.instance, CircleUseActivity.class).putExtra("circle_id", circleId)
                .putExtra("circleid", circleId).putExtra("circle_name", "Chess club").putExtra("circle_card_name", "Ann")
                .putExtra("model", 1).putExtra("type", 1));
        GridView third = use.findViewById(R.id.circleuse_gv_third);
        assertTrue(await(() -> third.getAdapter().getCount() >= 2));
        Screens.tap(Screens.row(third, 1));
        return Screens.next(use);
    }

    /** The texts of the shown views with this id under root, in order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<String>();
        if (root.getId() == id && root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }
}
