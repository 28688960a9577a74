package lww.wecircle.circles;

import static lww.wecircle.Screens.await;
import static lww.wecircle.Screens.click;
import static lww.wecircle.Screens.clickInDialog;
import static lww.wecircle.Screens.giveResult;
import static lww.wecircle.Screens.rows;
import static lww.wecircle.Screens.text;
import static lww.wecircle.Screens.toast;
import static lww.wecircle.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshAnimatedExpandableListView;
import com.torvenex.nearby.R;
import com.torvenex.nearby.service.ElvotoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import lww.wecircle.App.App;
import lww.wecircle.Screens;
import lww.wecircle.activity.*;
import elvoto.adapter.CircleExpandableAdapter;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.FindCircleData;
import lww.wecircle.view.Pop_guideView;
import lww.wecircle.view.XListView;
import stubs.server.Accounts;
import stubs.server.ApiServer;
import stubs.server.Circles;
import stubs.server.CirclesApi;
import stubs.server.FriendsApi;
import stubs.server.SignInApi;

/** My circles, search, creating, feeds, circle info and settings, members, the circle tree and circle apps. */
@RunWith(RobolectricTestRunner.class)
public class CirclesJobsTest {

    private final Context app = App.getInstance();
    private Accounts.User me;
    private Accounts.User other;
    private String circleId;

    @Before
    public void setUp() {
        Screens.startServer();
        me = Accounts.add("13800138000", "secret1", "Owner");
        other = Accounts.add("13900139000", "secret2", "Member");
        Screens.signIn(me);
        circleId = Circles.add("Chess club", "We play chess", "11", "IT", "31", "Startups").getString("circle_id");
        CirclesApi.setOwner(circleId, me.id);
        Circles.join(circleId, other.id);
    }

    private CircleDataActivity circleInfoPage() {
        CircleNewsActivity feed = feed();
        assertTrue(await(() -> "Members: 2".equals(text(feed, R.id.members)))); // the header has loaded
        click(feed, R.id.titleright); // the title's right control: the circle's info
        CircleDataActivity data = Screens.next(feed);
        assertTrue(await(() -> "Chess club".equals(text(data, R.id.circle_name_tv))));
        return data;
    }

    /** A sub-circle of Chess club (which becomes a tree's root) with the user in it. */
    private String juniors() {
        JSONObject child = Circles.add("Chess juniors", "", "11", "IT", "31", "Startups");
        child.put("parent_circle_id", circleId);
        child.put("root_circle_id", circleId);
        Circles.join(child.getString("circle_id"), me.id);
        return child.getString("circle_id");
    }

    @Test
    public void myCirclesOnTheMainScreen() {
        CirclesApi.addNews(juniors(), other.id, "Juniors meet");
        HYHHMainActivity main = Screens.launch(HYHHMainActivity.class);
        Screens.clickInDialogs(R.id.no); // "Locating failed" (no location permission) put away
        GridView tabs = main.getCircleFragment().getView().findViewById(R.id.main_top_menu_list);
        int tabWidth = tabs.getAdapter().getView(0, null, tabs).getLayoutParams().width;
        assertTrue(tabs.getAdapter().getCount() * tabWidth <= App.getInstance().getMinScreenSide()); // all filter tabs fit
        ExpandableListView list = ((PullToRefreshAnimatedExpandableListView) main.getCircleFragment().getView()
                .findViewById(R.id.lv_mycircle)).getRefreshableView();
        CircleExpandableAdapter circles = (CircleExpandableAdapter) list.getExpandableListAdapter();
        assertTrue(await(() -> circles.getGroupCount() > 0));
        int group = 0;
        while (!"Chess club".equals(circles.getGroups().get(group).getCircle_name())) {
            group++;
        }
        CircleDataItem unread = (CircleDataItem) circles.getChild(group, 0);
        assertEquals("Chess juniors 1", unread.circle_name + " " + unread.unread_new_count);
        if (!list.isGroupExpanded(group)) {
            Screens.tap(Screens.row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)))
                    .findViewById(R.id.circle_group_arrow2_tv)); // the arrow's word: Expand
        }
        CirclesApi.addNews(circleId, other.id, "Club meet");
        Screens.tap(Screens.row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 1)))); // Chess club's own row: its tree's feed
        CircleNewsActivity feed = Screens.next(main);
        assertTrue(await(() -> posts(feed).containsKey("Juniors meet") && posts(feed).containsKey("Club meet")));
        click(feed, R.id.titletext); // the title lists the tree: Chess juniors' own posts
        Screens.tap(Screens.row((ListView) Shadows.shadowOf(App.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.main_top_menu_list), 2));
        assertTrue(await(() -> !posts(feed).containsKey("Club meet") && posts(feed).containsKey("Juniors meet")));
        click(feed, R.id.titleleft);
        giveResult(main, feed);
        assertEquals(0, unread.unread_new_count);
    }

    @Test
    public void aFriendsRowOpensTheFriendsCircleFeed() {
        FriendsApi.makeFriends(me.id, other.id);
        CirclesApi.addNews(App.SERVICE_ID_A, other.id, "Friend's hike");
        HYHHMainActivity main = Screens.launch(HYHHMainActivity.class);
        Screens.clickInDialogs(R.id.no);
        ExpandableListView list = ((PullToRefreshAnimatedExpandableListView) main.getCircleFragment().getView()
                .findViewById(R.id.lv_mycircle)).getRefreshableView();
        assertTrue(await(() -> list.getExpandableListAdapter().getGroupCount() > 0));
        Screens.tap(Screens.row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)))); // Friends, first
        CircleNewsActivity feed = Screens.next(main);
        assertTrue(await(() -> posts(feed).containsKey("Friend's hike")));
        Screens.tap(Screens.row(feed.findViewById(R.id.newslist), posts(feed).get("Friend's hike")).findViewById(R.id.desc_tv)); // the friend's post opens
        assertEquals(NewsDetailActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    @Test
    public void searchCirclesByName() {
        SearchCirActivity search = Screens.launch(new Intent(app, SearchCirActivity.class).putExtra("search_key", "Chess"));
        ExpandableListView list = search.findViewById(R.id.search_cirlist);
        assertTrue(await(() -> list.getExpandableListAdapter().getGroupCount() == 1));
        assertEquals("Chess club", ((FindCircleData) list.getExpandableListAdapter().getChild(0, 0)).getCircle_name());
    }

    @Test
    public void createCircleThenItsCompletePage() {
        CreateCircleStep1Activity step1 = Screens.launch(new Intent(app, CreateCircleStep1Activity.class).putExtra("model", 0));
        click(step1, R.id.btn_go);
        assertEquals(step1.getString(R.string.create_circle_input_norm), toast());
        type(step1, R.id.circlename, "Go club");
        type(step1, R.id.circledesc, "Weiqi on Fridays");
        click(step1, R.id.btn_go);
        CreateCircleCompleteActivity done = Screens.next(step1);
        String id = done.getIntent().getStringExtra("circle_id");
        assertEquals("Go club", text(done, R.id.circle_name_tv));
        assertEquals("Go club", Circles.get(id).getString("circle_name"));
    }

    @Test
    public void aSubCircleTakesItsTagsFromThePicker() {
        CreateCirgroupStep1Activity step1 = Screens.launch(new Intent(app, CreateCirgroupStep1Activity.class)
                .putExtra("circle_id", circleId).putExtra("circle_name", "Chess club").putExtra("model", 1));
        click(step1, R.id.create_new_cir);
        CreateCirgroupStep2Activity step2 = Screens.next(step1);
        click(step2, R.id.selcirsign);
        CirsignlistActivity picker = Screens.next(step2);
        assertTrue(await(() -> picker.findViewById(R.id.cirsign_row1) != null));
        TextView tag = picker.findViewById(R.id.cirsign_row1);
        Screens.tap(tag);
        click(picker, R.id.titleright);
        giveResult(step2, picker);
        assertEquals(tag.getText().toString(), text(step2, R.id.cirsign));
    }

    /** The feed of Chess club as the app opens it, and the rows of its posts (content → row index). */
    private CircleNewsActivity feed() {
        return Screens.launch(new Intent(app, CircleNewsActivity.class).putExtra("circle_id", circleId)
                .putExtra("titlename", "Chess club").putExtra("root_circle_id", "0").putExtra("model", 2));
    }

    private static java.util.Map<String, Integer> posts(CircleNewsActivity feed) {
        ListView list = feed.findViewById(R.id.newslist);
        java.util.Map<String, Integer> rows = new java.util.HashMap<String, Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof AllNewsItem) {
                rows.put(((AllNewsItem) item).content, i);
            }
        }
        return rows;
    }

    @Test
    public void deleteOwnCommentThenNoLongerSeeAMembersPosts() {
        String nid = CirclesApi.addNews(circleId, other.id, "Tournament on Sunday");
        CirclesApi.addNews(circleId, me.id, "Who comes?");
        JSONObject comment = new JSONObject();
        comment.put("id", "901");
        comment.put("news_id", nid);
        comment.put("comment", "I will come");
        comment.put("from_userid", me.id);
        comment.put("from_user_nick_name", "Owner");
        comment.put("comment_time", String.valueOf(System.currentTimeMillis() / 1000));
        for (String key : new String[] {"from_user_avatar", "to_userid", "to_user_nick_name", "to_user_avatar"}) {
            comment.put(key, "");
        }
        CirclesApi.storedNews(nid).getJSONArray("comments").add(comment);
        CircleNewsActivity feed = feed();
        assertTrue(await(() -> posts(feed).containsKey("Tournament on Sunday")));
        assertEquals(null, ShadowDialog.getLatestDialog()); // no join-under request to Chess club
        Screens.shot(feed, "feed-with-comment");
        assertEquals(0, ((XListView) feed.findViewById(R.id.newslist)).getXListViewHeader().getVisiableHeight());
        ListView list = feed.findViewById(R.id.newslist);
        assertEquals("Chat", String.valueOf(((TextView) Screens.row(list, posts(feed).get("Tournament on Sunday")).findViewById(R.id.chat_or_del)).getHint())); // worded in English too
        Screens.longPress(Screens.row(list, posts(feed).get("Tournament on Sunday")).findViewById(R.id.review_item_rl).findViewById(R.id.review_tag_tv)); // the comment, at its writer
        clickInDialog(R.id.comment_delete);
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(feed.getString(R.string.kindly_notice), text(confirm, R.id.title));
        Screens.tap(confirm.findViewById(R.id.yes));
        assertTrue(await(() -> CirclesApi.storedNews(nid).getJSONArray("comments").isEmpty()
                && !ShadowDialog.getLatestDialog().isShowing())); // the app's loading dialog is gone too
        Screens.tap(Screens.row(list, posts(feed).get("Tournament on Sunday")).findViewById(R.id.menu_iv));
        Screens.tap(Shadows.shadowOf(feed.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.no_longer_see_ta));
        clickInDialog(R.id.yes);
        assertTrue(await(() -> !posts(feed).containsKey("Tournament on Sunday"))); // shielded: the feed drops the member's posts
        CircleNewsActivity again = feed();
        assertTrue(await(() -> posts(again).containsKey("Who comes?") && !posts(again).containsKey("Tournament on Sunday")));
    }

    @Test
    public void renameFromTheCirclesInfoPage() {
        CircleDataActivity data = circleInfoPage();
        click(data, R.id.edit_name_rl);
        EditCircleNameActivity edit = Screens.next(data);
        type(edit, R.id.circlename, "Chess masters");
        click(edit, R.id.titleright);
        assertTrue(await(() -> "Chess masters".equals(Circles.get(circleId).getString("circle_name"))));
        assertTrue(await(edit::isFinishing));
    }

    @Test
    public void aMemberQuits() {
        Screens.signIn(other);
        CircleDataActivity data = circleInfoPage();
        click(data, R.id.quit_btn);
        assertTrue(await(data::isFinishing));
        assertFalse(Circles.isMember(circleId, other.id));
        assertEquals(1, Shadows.shadowOf(data).getResultIntent().getIntExtra("model", 0)); // the feed closes
    }

    @Test
    public void theCirclesNumberFromItsInfoPage() {
        CircleDataActivity data = circleInfoPage();
        click(data, R.id.edit_key_rl);
        EditCircleKeyActivity edit = Screens.next(data);
        type(edit, R.id.circlekey, "c-1");
        click(edit, R.id.titleright);
        assertEquals(edit.getString(R.string.inputrightcirkey), toast());
        type(edit, R.id.circlekey, "chess42");
        click(edit, R.id.titleright);
        assertTrue(await(edit::isFinishing));
        assertEquals("chess42", text(circleInfoPage(), R.id.circle_key_tv));
        juniors(); // Chess club roots a tree now: the feed's title opens the tree's info
        CircleNewsActivity feed = feed();
        assertTrue(await(() -> "Members: 2".equals(text(feed, R.id.members))));
        click(feed, R.id.titleright);
        CirgroupInfoActivity tree = Screens.next(feed);
        assertTrue(await(() -> "chess42".equals(text(tree, R.id.cirgroup_key_tv))));
    }

    @Test
    public void applyToAHigherCircleFromTheInfoPage() {
        String higher = Circles.add("Board games", "", "11", "IT", "31", "Startups").getString("circle_id");
        Circles.join(higher, me.id);
        CircleDataActivity data = circleInfoPage();
        click(data, R.id.sel_up_rl);
        SelUpCirActivity up = Screens.next(data);
        ListView list = up.findViewById(R.id.upcirlist);
        assertTrue(await(() -> rows(list) == 1));
        View apply = Screens.row(list, list.getAdapter().getCount() - 1).findViewById(R.id.rq_add);
        Screens.tap(apply);
        assertEquals(null, CirclesApi.higherApplied(circleId));
        int row = list.getHeaderViewsCount();
        Screens.tap(Screens.row(list, row));
        Screens.tap(apply);
        assertTrue(await(() -> higher.equals(CirclesApi.higherApplied(circleId))));
        Screens.launch(new Intent(app, CircleNewsActivity.class).putExtra("circle_id", higher)
                .putExtra("titlename", "Board games").putExtra("root_circle_id", "0").putExtra("model", 2));
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cg_name) != null)); // the join-under request
        assertEquals("Chess club applied to join under Board games", text(ShadowDialog.getLatestDialog(), R.id.notice_content));
    }

    @Test
    public void applyToJoinNeedsAReason() {
        String club = Circles.add("Go club", "", "11", "IT", "31", "Startups").getString("circle_id");
        CirclesApi.setOwner(club, other.id);
        Circles.get(club).put("circle_permission", 2); // Needs approval
        AddCircleActivity add = Screens.launch(new Intent(app, AddCircleActivity.class).putExtra("default_message", "")
                .putExtra("circle_id", club).putExtra("circle_name", "Go club").putExtra("root_circle_name", "")
                .putExtra("permission", 2).putExtra("show_joinroot_tips", 2));
        click(add, R.id.tv_add_circle);
        assertEquals(add.getString(R.string.joincircle_inputapplyreason), toast());
        assertFalse(Circles.isMember(club, me.id));
        type(add, R.id.et_add_circle, "I play too");
        click(add, R.id.tv_add_circle);
        assertTrue(await(() -> "request sent, waiting for approval".equals(toast())));
        assertTrue(await(add::isFinishing));
        assertFalse(Circles.isMember(club, me.id));

        // the owner signs in on this phone: Messages holds the application, whose Agree lets me in
        Screens.signIn(other);
        Robolectric.buildService(ElvotoService.class).create().startCommand(0, 1); // sets his push alias: what waits for him comes
        PMessageCenterActivity center = Screens.launch(new Intent(app, PMessageCenterActivity.class).putExtra("model", 1));
        ListView list = center.findViewById(R.id.msglist);
        assertTrue(await(() -> rows(list) == 1));
        View row = Screens.row(list, list.getHeaderViewsCount());
        assertEquals("Applied to join Go club", text(row, R.id.circlename));
        assertEquals("I play too", text(row, R.id.tv_desc));
        Screens.tap(row.findViewById(R.id.agree));
        assertTrue(await(() -> Circles.isMember(club, me.id)));

        // he signs out and I sign in again: my Messages say I'm in
        App.getInstance().logout();
        Screens.signIn(me);
        Robolectric.buildService(ElvotoService.class).create().startCommand(0, 1);
        PMessageCenterActivity mine = Screens.launch(new Intent(app, PMessageCenterActivity.class).putExtra("model", 1));
        ListView myList = mine.findViewById(R.id.msglist);
        assertTrue(await(() -> rows(myList) == 1));
        assertEquals("You joined the circle Go club", text(Screens.row(myList, myList.getHeaderViewsCount()), R.id.tv_desc));
    }

    @Test
    public void aJoinWithTheCirclesCode() {
        String club = Circles.add("Go club", "", "11", "IT", "31", "Startups").getString("circle_id");
        CirclesApi.setOwner(club, other.id);
        Circles.get(club).put("circle_permission", 3);
        Circles.get(club).put("circle_anhao", "tengen");
        AddCircleActivity add = Screens.launch(new Intent(app, AddCircleActivity.class).putExtra("circle_id", club)
                .putExtra("circle_name", "Go club").putExtra("permission", 3).putExtra("isDetail", true));
        type(add, R.id.et_add_circle, "komi");
        click(add, R.id.tv_add_circle);
        assertTrue(await(() -> "wrong circle code".equals(toast())));
        assertFalse(Circles.isMember(club, me.id));
        type(add, R.id.et_add_circle, "tengen");
        click(add, R.id.tv_add_circle);
        assertTrue(await(() -> Circles.isMember(club, me.id)));

        // Go club roots a tree; its owner turns the code off in Who may join: Needs approval
        JSONObject kids = Circles.add("Go kids", "", "11", "IT", "31", "Startups");
        kids.put("parent_circle_id", club);
        kids.put("root_circle_id", club);
        Screens.signIn(other);
        Activity limit = Screens.launch(new Intent(app, EditCircleLimitActivity.class).putExtra("circleid", club)
                .putExtra("circlelimit", 3).putExtra("anhao", "tengen").putExtra("model", 1)); // as Circle info opens it
        click(limit, R.id.opencode);
        click(limit, R.id.btn_go);
        assertTrue(await(() -> "2".equals(Circles.get(club).getString("circle_permission"))));
        Screens.signIn(Accounts.add("13700137000", "secret3", "Pia")); // a newcomer joins from the root's feed
        CircleNewsActivity feed = Screens.launch(new Intent(app, CircleNewsActivity.class).putExtra("circle_id", club)
                .putExtra("titlename", "Go club").putExtra("root_circle_id", "").putExtra("model", 2));
        assertTrue(await(() -> feed.findViewById(R.id.write_news) != null && feed.findViewById(R.id.write_news).isShown()));
        click(feed, R.id.write_news); // "Join a circle"
        TextView asked = ShadowDialog.getLatestDialog().findViewById(R.id.pop_tag); // null: no dialog of the join asks
        assertEquals(app.getString(R.string.joincircle_inputapplyreason), asked == null ? null : asked.getText().toString()); // not the code question
    }

    @Test
    public void aClosedCircleTakesNobody() {
        String club = Circles.add("Go club", "", "11", "IT", "31", "Startups").getString("circle_id");
        CirclesApi.setOwner(club, other.id);
        Circles.get(club).put("circle_permission", 4);
        AddCircleActivity add = Screens.launch(new Intent(app, AddCircleActivity.class).putExtra("circle_id", club)
                .putExtra("circle_name", "Go club").putExtra("permission", 4).putExtra("isDetail", true));
        type(add, R.id.et_add_circle, "komi");
        click(add, R.id.tv_add_circle);
        assertTrue(await(() -> add.getString(R.string.sorry_thecircleshut).equals(toast())));
        assertFalse(Circles.isMember(club, me.id));
    }

    @Test
    public void anOpenTreesRootIsJoinedFromItsFeed() {
        String kite = Circles.add("Kite fliers", "", "11", "IT", "31", "Startups").getString("circle_id"); // Anyone may join
        CirclesApi.setOwner(kite, other.id);
        JSONObject juniors = Circles.add("Kite juniors", "", "11", "IT", "31", "Startups");
        juniors.put("parent_circle_id", kite);
        juniors.put("root_circle_id", kite);
        CircleNewsActivity sub = Screens.launch(new Intent(app, CircleNewsActivity.class).putExtra("circle_id", juniors.getString("circle_id"))
                .putExtra("titlename", "Kite juniors").putExtra("root_circle_id", kite).putExtra("model", 2));
        assertTrue(await(() -> sub.findViewById(R.id.write_news) != null && sub.findViewById(R.id.write_news).isShown()));
        click(sub, R.id.write_news); // not in the tree: join its root first
        assertEquals(app.getString(R.string.not_add_circlegroup_notice), toast());
        assertFalse(Circles.isMember(juniors.getString("circle_id"), me.id));
        CircleNewsActivity feed = Screens.launch(new Intent(app, CircleNewsActivity.class).putExtra("circle_id", kite)
                .putExtra("titlename", "Kite fliers").putExtra("root_circle_id", "").putExtra("model", 2)); // as the search opens it
        assertTrue(await(() -> feed.findViewById(R.id.write_news) != null && feed.findViewById(R.id.write_news).isShown()));
        click(feed, R.id.write_news); // "Join a circle"
        assertTrue(toast(), await(() -> Circles.isMember(kite, me.id)));
    }

    @Test
    public void membersAndTransferWithTheSmsCode() {
        CircleDataActivity data = circleInfoPage();
        click(data, R.id.make_over_rl);
        MakeOverCircleActivity pick = Screens.next(data);
        click(pick, R.id.titleright);
        assertEquals(pick.getString(R.string.select_make_over_frienf), toast());
        ListView friends = pick.findViewById(R.id.friendlist);
        assertTrue(await(() -> friends.getChildCount() > 2));
        Screens.tap(Screens.row(friends, 1));
        click(pick, R.id.titleright);
        MakeOverCircleSafeValidateActivity validate = Screens.next(pick);
        assertTrue(await(() -> SignInApi.lastCode(me.mobile) != null)); // sent as the page opened, its button waiting 60 s
        type(validate, R.id.mosv_passcode_et, SignInApi.lastCode(me.mobile));
        click(validate, R.id.mosv_btn_next);
        assertTrue(await(() -> CirclesApi.level(circleId, other.id) == 1));
    }

    @Test
    public void aMemberRowOpensTheMembersInfo() {
        CircleDataActivity data = circleInfoPage();
        click(data, R.id.members_rl);
        CircleMembersActivity members = Screens.next(data);
        ListView list = members.findViewById(R.id.memberlist);
        assertTrue(await(() -> rows(list) == 2));
        Screens.tap(Screens.row(list, 1));
        CircleMemberInfoActivity info = Screens.next(members);
        assertEquals(circleId, info.getIntent().getStringExtra("circle_id"));
        assertTrue(await(() -> info.findViewById(R.id.tv_circle_member_nickname) != null
                && ((TextView) info.findViewById(R.id.tv_circle_member_nickname)).getText().length() > 0));
        click(info, R.id.tv_circle_member_more);
        Screens.tap(Shadows.shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_manager));
        clickInDialog(R.id.tv_dialog_notice_center_confirm);
        assertTrue(await(() -> CirclesApi.level(circleId, other.id) == 2));
    }

    @Test
    public void theLevelPageShowsEveryLevel() {
        CircleDataActivity data = circleInfoPage();
        click(data, R.id.level_score_rl);
        Activity score = Screens.next(data);
        click(score, R.id.level_and_proportion);
        RecyclerView levels = Screens.next(score).findViewById(R.id.levelproportion_rv);
        assertTrue(await(() -> levels.getAdapter().getItemCount() == 6));
        Screens.idle(200);
        assertTrue(levels.getChildCount() > 3); // v1 and the rows below it on the screen
    }

    @Test
    public void theNewsCirclesComeWithAPullAfterAFailedLoad() {
        ApiServer.stop(); // no network as the list opens
        NewsCirListActivity news = Screens.launch(NewsCirListActivity.class);
        Screens.idle(3000); // the first load has failed
        ApiServer.start();
        XListView list = news.findViewById(R.id.newscirlv);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + step[1], step[0], at[0] + list.getWidth() / 2f, at[1] + 50 + step[1], 0));
        } // a finger pulls the list down to refresh it
        assertTrue(await(() -> rows(list) == 1)); // the seeded news circle
    }

    private static int position(GridView grid, String name) {
        int i = 0;
        while (!name.equals(text(grid.getAdapter().getView(i, null, grid), R.id.item_circleuse_tv_name))) {
            i++;
        }
        return i;
    }

    @Test
    public void voteFromTheFeedsCircleApps() {
        CircleNewsActivity feed = feed();
        ViewGroup base = feed.findViewById(R.id.base); // the first visit's hint on the write button, once the feed answered
        assertTrue(await(() -> base.getChildAt(base.getChildCount() - 1) instanceof Pop_guideView));
        Screens.tap(base.getChildAt(base.getChildCount() - 1)); // a tap puts it away
        click(feed, R.id.circle_app);
        CircleUseActivity use = Screens.next(feed);
        assertEquals("Owner", use.getIntent().getStringExtra("circle_card_name"));
        GridView grid = use.findViewById(R.id.circleuse_gv_system);
        assertTrue(await(() -> grid.getAdapter().getCount() >= 8));
        Screens.tap(Screens.row(grid, position(grid, "Vote")));
        QuestionnaireAndVoteActivity votes = Screens.next(use);
        click(votes, R.id.titleright);
        WriteNewsActivity write = Screens.next(votes);
        type(write, R.id.vote_edt_title, "Which opening?");
        ListView options = write.findViewById(R.id.vote_listview);
        ((EditText) Screens.row(options, 0).findViewById(R.id.item_edt)).setText("Sicilian");
        ((EditText) Screens.row(options, 1).findViewById(R.id.item_edt)).setText("French");
        click(write, R.id.vote_cb_circle);
        click(write, R.id.titleright);
        assertTrue(await(() -> CirclesApi.newsOf(circleId).size() == 1));
        assertTrue(await(() -> posts(feed).containsKey("Which opening?")));
    }

    @Test
    public void aNoticeWrittenInTheFeedIsListedInCircleAppsNotices() {
        CircleNewsActivity feed = feed();
        ViewGroup base = feed.findViewById(R.id.base); // the write button's first-visit hint, put away by a tap
        assertTrue(await(() -> base.getChildAt(base.getChildCount() - 1) instanceof Pop_guideView));
        Screens.tap(base.getChildAt(base.getChildCount() - 1));
        click(feed, R.id.write_news);
        WriteNewsActivity write = Screens.next(feed);
        click(write, R.id.mid_title_ll);
        Screens.tap(((LinearLayout) write.findViewById(R.id.write_news_hs_ll)).getChildAt(1)); // Notice
        type(write, R.id.edittext, "Tournament on Sunday");
        click(write, R.id.titleright);
        assertTrue(await(write::isFinishing));
        click(feed, R.id.circle_app);
        CircleUseActivity use = Screens.next(feed);
        GridView grid = use.findViewById(R.id.circleuse_gv_system);
        assertTrue(await(() -> grid.getAdapter().getCount() >= 8));
        Screens.tap(Screens.row(grid, position(grid, "Notices")));
        CirNoticesActivity notices = Screens.next(use);
        ListView list = notices.findViewById(R.id.hotnewslist);
        assertTrue(await(() -> rows(list) == 1
                && "[Notice] Tournament on Sunday".equals(text(Screens.row(list, list.getHeaderViewsCount()), R.id.desc_tv))));
        assertEquals("Received(0/2)", text(Screens.row(list, list.getHeaderViewsCount()), R.id.notice)); // its author sees the receipts
    }

    @Test
    public void aReplyDraftToANoticeIsThereWhenTheReplyOpensAgain() {
        CirclesApi.addNews(circleId, other.id, "Tournament on Sunday");
        CirclesApi.newsOf(circleId).get(0).put("type", "2");
        CirNoticesActivity notices = Screens.launch(new Intent(app, CirNoticesActivity.class).putExtra("circle_id", circleId)
                .putExtra("circle_name", "Chess club").putExtra("circle_card_name", "Owner").putExtra("circle_card_avatar", ""));
        ListView list = notices.findViewById(R.id.hotnewslist);
        assertTrue(await(() -> rows(list) == 1));
        Screens.tap(Screens.row(list, list.getHeaderViewsCount()).findViewById(R.id.input_ss));
        type(notices, R.id.edittext, "I will be there");
        Screens.tap(notices.findViewById(R.id.titletext)); // a tap outside puts the reply box away
        Screens.tap(Screens.row(list, list.getHeaderViewsCount()).findViewById(R.id.input_ss));
        assertEquals("I will be there", text(notices, R.id.edittext));
    }

    @Test
    public void switchACircleAppOff() {
        CircleUseActivity use = Screens.launch(new Intent(app, CircleUseActivity.class).putExtra("circle_id", circleId)
                .putExtra("circleid", circleId).putExtra("circle_name", "Chess club").putExtra("model", 1).putExtra("type", 1));
        GridView grid = use.findViewById(R.id.circleuse_gv_system);
        assertTrue(await(() -> grid.getAdapter().getCount() >= 8));
        click(use, R.id.titleright); // edit mode: a tap opens the app's settings
        Screens.tap(Screens.row(grid, position(grid, "Vote")));
        CircleUseSetActivity set = Screens.next(use);
        click(set, R.id.app_switch_btn);
        assertTrue(await(() -> !CirclesApi.appOn(circleId, "7")));
        giveResult(use, set);
        assertTrue(await(() -> ((GridView) use.findViewById(R.id.circleuse_gv_off)).getAdapter().getCount() > 0));
    }

    @Test
    public void theCircleTreeShowsTheChildCircles() {
        CirclesApi.setOwner(juniors(), me.id);
        CirGroupManagerActivity tree = Screens.launch(new Intent(app, CirGroupManagerActivity.class)
                .putExtra("circleid", circleId).putExtra("model", 1).putExtra("type", 1).putExtra("can_goto_cir", 1));
        ListView list = tree.findViewById(R.id.cirgrouplist);
        assertTrue(await(() -> rows(list) == 2));
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("Chess juniors", text(row, R.id.group_title));
        Screens.longPress(Screens.row(list, list.getHeaderViewsCount()).findViewById(R.id.group_title_rl));
        clickInDialog(R.id.update_rule);
        DefinedChildCirPermissionActivity rules = Screens.next(tree);
        assertEquals(circleId, rules.getIntent().getStringExtra("circleId"));
        assertTrue(await(() -> rules.findViewById(R.id.perm_name) != null));
        click(rules, R.id.titleleft); // back to the tree
        Screens.tap(Screens.row(list, list.getHeaderViewsCount()));
        CircleNewsActivity treeFeed = Screens.next(tree);
        assertTrue(await(() -> allMarker(treeFeed))); // the tree's feed, its page 1 now cached
        String go = Circles.add("Go club", "", "11", "IT", "31", "Startups").getString("circle_id");
        Circles.join(go, me.id);
        CirclesApi.addNews(go, me.id, "Stones at six");
        CircleNewsActivity plain = Screens.launch(new Intent(app, CircleNewsActivity.class).putExtra("circle_id", go)
                .putExtra("titlename", "Go club").putExtra("root_circle_id", "0").putExtra("model", 2));
        assertTrue(await(() -> posts(plain).containsKey("Stones at six"))); // its fresh answer, after the tree's cached one
        assertEquals("Go club", text(plain, R.id.titletext)); // a circle in no tree: its own name, no All marker
        assertFalse(allMarker(plain));
        JSONObject cadets = Circles.add("Chess cadets", "", "11", "IT", "31", "Startups"); // in my tree, I am not in it
        cadets.put("parent_circle_id", circleId);
        cadets.put("root_circle_id", circleId);
        CirclesApi.addNews(cadets.getString("circle_id"), other.id, "Cadets drill");
        CircleNewsActivity sub = Screens.launch(new Intent(app, CircleNewsActivity.class).putExtra("circle_id", cadets.getString("circle_id"))
                .putExtra("titlename", "Chess cadets").putExtra("root_circle_id", circleId).putExtra("model", 2));
        assertTrue(await(() -> posts(sub).containsKey("Cadets drill")));
        View join = sub.findViewById(R.id.write_news);
        assertTrue(join == null || !join.isShown()); // no "Join a circle" (join the tree first) for a member of the tree
    }

    @Test
    public void aSubCirclesOwnMemberWritesInItsFeed() {
        String juniors = juniors();
        Accounts.User pia = Accounts.add("13700137000", "secret3", "Pia");
        Circles.join(juniors, pia.id); // in Chess juniors, not in its root Chess club
        JSONObject seniors = Circles.add("Chess seniors", "", "11", "IT", "31", "Startups"); // nor in Chess seniors
        seniors.put("parent_circle_id", circleId);
        seniors.put("root_circle_id", circleId);
        Screens.signIn(pia);
        CircleNewsActivity feed = Screens.launch(new Intent(app, CircleNewsActivity.class).putExtra("circle_id", juniors)
                .putExtra("titlename", "Chess juniors").putExtra("root_circle_id", circleId).putExtra("model", 2));
        ViewGroup base = feed.findViewById(R.id.base); // the write button's first-visit hint, put away by a tap
        assertTrue(await(() -> base.getChildAt(base.getChildCount() - 1) instanceof Pop_guideView));
        Screens.tap(base.getChildAt(base.getChildCount() - 1));
        for (int row : new int[] {3, 2}) { // the title menu: Chess seniors ("Join a circle"), then Chess juniors again
            click(feed, R.id.titletext);
            Screens.tap(Screens.row((ListView) Shadows.shadowOf(App.getInstance()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.main_top_menu_list), row));
            Screens.idle(1500);
        }
        assertEquals(app.getString(R.string.begin_send), text(feed, R.id.write_news));
        click(feed, R.id.write_news);
        assertTrue(Screens.next(feed) instanceof WriteNewsActivity); // the writer, not "Join the circle before joining its sub-circles"
    }

    /** Whether the "All" marker under a feed's title (a tree's feed) is shown. */
    private static boolean allMarker(Activity feed) {
        ViewGroup title = feed.findViewById(R.id.title);
        for (int i = 0; i < title.getChildCount(); i++) {
            View v = title.getChildAt(i);
            if (v.isShown() && v instanceof TextView && feed.getString(R.string.cirgroup_index2).equals(((TextView) v).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void secretCircleIsConfirmedFirst() {
        CircleDataActivity data = circleInfoPage();
        click(data, R.id.edit_limit_rl);
        Activity limit = Screens.next(data);
        assertEquals(app.getString(R.string.circle_authority), text(limit, R.id.titletext)); // not a wizard step
        click(limit, R.id.rl_limit3);
        click(limit, R.id.btn_go);
        clickInDialog(R.id.yes);
        assertTrue(await(() -> "4".equals(Circles.get(circleId).getString("circle_permission"))));
        CircleDataActivity again = circleInfoPage(); // Who may join again: Confirm with no new pick keeps 4
        click(again, R.id.edit_limit_rl);
        Activity unchanged = Screens.next(again);
        click(unchanged, R.id.btn_go);
        assertEquals("4", Circles.get(circleId).getString("circle_permission")); // not saved as 2, Needs approval
        clickInDialog(R.id.yes);
        assertTrue(await(() -> unchanged.isFinishing() && "4".equals(Circles.get(circleId).getString("circle_permission"))));
    }
}
