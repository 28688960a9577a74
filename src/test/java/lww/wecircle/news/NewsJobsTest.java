package lww.wecircle.news;

import static lww.wecircle.Screens.await;
import static lww.wecircle.Screens.click;
import static lww.wecircle.Screens.clickInDialog;
import static lww.wecircle.Screens.rows;
import static lww.wecircle.Screens.signIn;
import static lww.wecircle.Screens.text;
import static lww.wecircle.Screens.toast;
import static lww.wecircle.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.torvenex.nearby.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import lww.wecircle.App.App;
import lww.wecircle.Screens;
import lww.wecircle.activity.*;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.DynmReply;
import lww.wecircle.datamodel.QuestionBean;
import lww.wecircle.datamodel.QuestionOptionBean;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.SensitiveWords;
import lww.wecircle.view.MyImageView;
import stubs.server.Accounts;
import stubs.server.Circles;
import stubs.server.CirclesApi;
import stubs.server.NewsApi;
import stubs.server.WalletApi;

/** Posts, votes, questionnaires, red packets, replies, hot posts, notes and large images. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    private Accounts.User me;
    private Accounts.User other;
    private String circleId;

    @Before
    public void setUp() {
        Screens.startServer();
        me = Accounts.add("13800138000", "secret1", "Tester");
        other = Accounts.add("13900139000", "secret2", "Runner");
        signIn(me);
        circleId = Circles.add("Runners", "We run", "13", "体育", "33", "运动").getString("circle_id");
        CirclesApi.setOwner(circleId, me.id);
        Circles.join(circleId, other.id);
    }

    @After
    public void tearDown() {
        Screens.stopServer();
    }

    private CircleNewsActivity feed() {
        return open(CircleNewsActivity.class, new Intent().putExtra("circle_id", circleId)
                .putExtra("titlename", "Runners").putExtra("root_circle_id", "0").putExtra("model", 2));
    }

    /** Signs in as u, opens the feed and taps the red packet post's button; answers the button's text. */
    private String grab(Accounts.User u) {
        signIn(u);
        ListView list = feed().findViewById(R.id.newslist);
        assertTrue(await(() -> rows(list) > 0)); // the posts came, not only the list's headers
        int row = list.getAdapter().getCount() - list.getFooterViewsCount() - 1;
        AllNewsItem packet = (AllNewsItem) list.getAdapter().getItem(row);
        Screens.tap(Screens.row(list, row).findViewById(R.id.catch_hongbao_iv));
        assertTrue(await(() -> !"0".equals(packet.getPacket_status()) && packet.getIs_ani_palying() != 1));
        return text(list.getAdapter().getView(row, null, list), R.id.catch_hongbao_iv);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent extras) {
        return Screens.launch(extras.setClass(App.getInstance(), cls));
    }

    private Intent detailOf(String nid, Accounts.User author) {
        return new Intent().putExtra("news_id", nid).putExtra("user_id", author.id).putExtra("is_firend", "2")
                .putExtra("model", 2).putExtra("tag", 0).putExtra("hf_userid", author.id)
                .putExtra("hf_username", "Runner");
    }

    @Test
    public void anUnsentCommentIsThereWhenTheFeedOpensAgain() {
        CirclesApi.addNews(circleId, other.id, "Hill sprints today");
        CircleNewsActivity feed = feed();
        ListView list = feed.findViewById(R.id.newslist);
        assertTrue(await(() -> rows(list) > 0));
        int row = list.getAdapter().getCount() - list.getFooterViewsCount() - 1;
        Screens.tap(Screens.row(list, row).findViewById(R.id.input_ss));
        type(feed, R.id.edittext, "Count me in");
        CircleNewsActivity again = feed();
        ListView list2 = again.findViewById(R.id.newslist);
        assertTrue(await(() -> rows(list2) > 0));
        int row2 = list2.getAdapter().getCount() - list2.getFooterViewsCount() - 1;
        Screens.tap(Screens.row(list2, row2).findViewById(R.id.input_ss));
        assertEquals("Count me in", text(again, R.id.edittext));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp") // a phone's height: the emoji bar a refused Send leaves stays below the picture tile
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postNewsToTheCircle() throws Exception {
        CircleNewsActivity feed = feed();
        click(feed, R.id.write_news);
        WriteNewsActivity write = Screens.next(feed);
        click(write, R.id.titleright);
        assertEquals(write.getString(R.string.plsinputdynmcontent), toast());
        click(write, R.id.mid_title_ll); // the title puts away the post-kind bar the writer showed at opening
        assertEquals(0, write.findViewById(R.id.sv_write_news).getY(), 0); // the text section is back right under the title
        assertFalse(write.findViewById(R.id.rl_circle).isShown()); // no "Choose circles" row: this circle is in no tree
        assertTrue(CirclesApi.newsOf(circleId).isEmpty());
        ArrayList<View> word = new ArrayList<View>();
        write.findViewById(R.id.grid_news_image).findViewsWithText(word, write.getString(R.string.news_upload_image), View.FIND_VIEWS_WITH_TEXT);
        Screens.tap(word.get(0)); // the add tile's word
        clickInDialog(R.id.lay_by_gallery);
        File picture = new File(write.getCacheDir(), "track.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap green = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
            green.eraseColor(Color.GREEN);
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Screens.gallery(picture.getPath());
        Activity picker = Screens.next(write); // the app's picker lists the phone's pictures
        RecyclerView pictures = picker.findViewById(R.id.lv_photo_folder);
        assertTrue(await(() -> pictures.getChildCount() == 1));
        Screens.tap(pictures.getChildAt(0).findViewById(R.id.tv_select_v)); // the picture's Select mark
        click(picker, R.id.titleright); // Confirm
        Screens.giveResult(write, picker);
        RecyclerView grid = write.findViewById(R.id.grid_news_image);
        assertTrue(await(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.circlemember_image)).getDrawable().getIntrinsicWidth() == 16)); // the picture

        type(write, R.id.edittext, "Ten laps done");
        click(write, R.id.titleright);
        assertTrue(await(write::isFinishing));
        assertEquals("Ten laps done", CirclesApi.newsOf(circleId).get(0).getString("content"));
        assertTrue(await(() -> feed.findViewById(R.id.image1) != null));
        int[] at = new int[2];
        feed.findViewById(R.id.image1).getLocationInWindow(at); // the post's picture in its feed row
        assertEquals(Color.GREEN, Screens.shot(feed, "feed-with-post").getPixel(at[0] + 10, at[1] + 10));

        // Runners becomes a tree's root; from its All view Choose circles lists the tree's circles only, and its search filters them
        JSONObject juniors = Circles.add("Runners juniors", "", "13", "体育", "33", "运动");
        juniors.put("parent_circle_id", circleId);
        juniors.put("root_circle_id", circleId);
        Circles.join(juniors.getString("circle_id"), me.id);
        Circles.join(Circles.add("Dawn runners", "", "13", "体育", "33", "运动").getString("circle_id"), me.id); // in no tree
        CircleNewsActivity tree = open(CircleNewsActivity.class, new Intent().putExtra("circle_id", circleId)
                .putExtra("titlename", "Runners").putExtra("root_circle_id", circleId).putExtra("model", 2));
        click(tree, R.id.titletext);
        Screens.tap(Screens.row((ListView) shadowOf(App.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.main_top_menu_list), 0)); // All
        click(tree, R.id.write_news);
        WriteNewsActivity writeAll = Screens.next(tree);
        click(writeAll, R.id.rl_circle);
        ChooseWriteNewsCircleActivity choose = Screens.next(writeAll);
        ListView chosen = choose.findViewById(R.id.lv_circles);
        assertTrue(await(() -> rows(chosen) == 2)); // Runners and Runners juniors, not Dawn runners
        type(choose, R.id.input_search_edittext, "juniors");
        assertEquals(1, rows(chosen));
        assertEquals("Runners juniors", text(chosen.getAdapter().getView(0, null, chosen), R.id.item_write_news_circle_tv_circle_name));
    }

    @Test
    public void aSensitiveWordInAPostIsMaskedInTheFeed() {
        Screens.launch(Screens.launcherIntent()); // the launcher fetches the sensitive words
        assertTrue(await(() -> !SensitiveWords.INSTANCE.getSensitiveWordsList().isEmpty()));
        CirclesApi.addNews(circleId, other.id, "Buy spam now");
        ListView list = feed().findViewById(R.id.newslist);
        assertTrue(await(() -> rows(list) > 0));
        View row = Screens.row(list, list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
        assertEquals("Buy **** now ", text(row, R.id.desc_tv));
    }

    @Test
    public void anUnsentPostWaitsInTheWriter() {
        CircleNewsActivity feed = feed();
        click(feed, R.id.write_news);
        WriteNewsActivity write = Screens.next(feed);
        type(write, R.id.edittext, "Half a lap");
        click(write, R.id.titleleft); // back without posting
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(write); // the closing writer pauses, as on a device
        click(feed, R.id.write_news);
        WriteNewsActivity again = Screens.next(feed);
        assertEquals("Half a lap", text(again, R.id.edittext));
    }

    @Test
    public void aRedPacketOncePaidIsSharedOutFromTheFeed() {
        Accounts.User third = Accounts.add("13700137000", "secret3", "Walker");
        Circles.join(circleId, third.id);
        CircleNewsActivity feed = feed();
        click(feed, R.id.write_news);
        WriteNewsActivity write = Screens.next(feed);
        click(write, R.id.mid_title_ll);
        Screens.tap(((LinearLayout) write.findViewById(R.id.write_news_hs_ll)).getChildAt(2));
        type(write, R.id.num, "4");
        type(write, R.id.sum, "1.00");
        click(write, R.id.titleright);
        assertEquals(write.getString(R.string.membernum_rather_than_hongbaonum, "3"), toast());
        type(write, R.id.num, "1");
        click(write, R.id.titleright);
        Intent pay = Screens.nextIntent();
        assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(CirclesApi.newsOf(circleId).isEmpty());
        WalletApi.setPaid(pay.getStringExtra("order_number"));

        String first = grab(other);
        assertEquals(WalletApi.wallet(other.id).balance, Double.parseDouble(first.split(" ")[0]), 0.001);
        assertEquals(write.getString(R.string.hongbao_over_notice), grab(third));
    }

    @Test
    public void publishAQuestionnaireFromItsPreview() {
        QuestionBean question = new QuestionBean();
        question.setQues_item_title("Best time to run?");
        question.setQues_item_type(1);
        question.setQues_item_options(Arrays.asList(new QuestionOptionBean("Morning"), new QuestionOptionBean("Evening")));
        Intent start = new Intent().putParcelableArrayListExtra("question_singlelist", new ArrayList<>(Arrays.asList(question)))
                .putExtra("qtitle", "Habits").putExtra("endtime_L", System.currentTimeMillis() / 1000 + 86400)
                .putExtra("circle_id", circleId).putExtra("slogan", "").putExtra("to_discover", "2")
                .putExtra("circle_card_name", "Tester");
        QuestionPreviewActivity preview = open(QuestionPreviewActivity.class, start);
        click(preview, R.id.titleright);
        assertTrue(await(() -> shadowOf(preview).getResultCode() == Activity.RESULT_OK));
        JSONObject q = NewsApi.questionnaire(CirclesApi.newsOf(circleId).get(0).getString("nid"));
        assertEquals("Habits", q.getString("title"));
        assertEquals("Evening", q.getJSONArray("items").getJSONObject(0).getJSONArray("ques_item_options")
                .getJSONObject(1).getString("ques_item_option"));
        // its detail words the answers as the vote block words its votes
        NewsDetailActivity detail = open(NewsDetailActivity.class, detailOf(CirclesApi.newsOf(circleId).get(0).getString("nid"), me));
        assertTrue(await(() -> detail.getString(R.string.ques_answer_count, 0).equals(text(detail, R.id.ques_involvement))));
        // the feed shows it as a questionnaire block with its title
        ListView list = feed().findViewById(R.id.newslist);
        assertTrue(await(() -> list.getAdapter().getItem(list.getAdapter().getCount() - list.getFooterViewsCount() - 1) instanceof AllNewsItem
                && "Habits".equals(text(list.getAdapter().getView(list.getAdapter().getCount() - list.getFooterViewsCount() - 1, null, list), R.id.question_title))));
    }

    @Test
    public void aPostLikedInTheFeedAndDeletedInItsDetailLeavesTheFeed() {
        CirclesApi.addNews(circleId, me.id, "Rainy run");
        CircleNewsActivity feed = feed();
        ListView list = feed.findViewById(R.id.newslist);
        assertTrue(await(() -> rows(list) > 0));
        int row = list.getAdapter().getCount() - list.getFooterViewsCount() - 1;
        Screens.tap(Screens.row(list, row).findViewById(R.id.praise)); // liked in the feed: its row redraws
        assertTrue(await(() -> "Likes 1".equals(text(Screens.row(list, row), R.id.praise))
                && "Tester liked this (1 in all)".equals(text(Screens.row(list, row), R.id.praise_tag_tv))));
        Screens.tap(Screens.row(list, row).findViewById(R.id.desc_tv));
        NewsDetailActivity detail = Screens.next(feed);
        assertTrue(await(() -> text(detail, R.id.detail_content).length() > 0));
        click(detail, R.id.titleright);
        assertTrue(await(detail::isFinishing));
        assertTrue(CirclesApi.newsOf(circleId).isEmpty());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            assertFalse(item instanceof AllNewsItem && "Rainy run".equals(((AllNewsItem) item).content));
        }
    }

    @Test
    public void aPostFoundBySearchOpensAndTakesACommentAndALike() {
        String nid = CirclesApi.addNews(circleId, other.id, "Hill sprints today");
        CirclesApi.addNews(circleId, other.id, "Quiet post");
        SearchNewsActivity search = open(SearchNewsActivity.class, new Intent().putExtra("search_key", "sprints"));
        ListView list = search.findViewById(R.id.newslist);
        assertTrue(await(() -> rows(list) == 1));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Hill sprints today", text(row, R.id.news_content).trim());
        assertEquals(View.GONE, search.findViewById(R.id.nodata).getVisibility());
        Screens.tap(Screens.row(list, list.getHeaderViewsCount()));
        NewsDetailActivity detail = Screens.next(search);
        assertTrue(await(() -> "Hill sprints today".equals(text(detail, R.id.detail_content))));
        assertEquals(nid, detail.getIntent().getStringExtra("news_id"));

        click(detail, R.id.detail_comment_send);
        assertEquals(detail.getString(R.string.comment_empty), toast());
        type(detail, R.id.detail_comment_et, "Nice pace");
        click(detail, R.id.detail_comment_send);
        JSONObject stored = CirclesApi.storedNews(nid);
        assertTrue(await(() -> ((LinearLayout) detail.findViewById(R.id.detail_comments)).getChildCount() == 1));
        click(detail, R.id.detail_zan);
        assertTrue(await(() -> "1".equals(text(detail, R.id.detail_zan))));
        assertEquals("Nice pace", stored.getJSONArray("comments").getJSONObject(0).getString("comment"));
        assertTrue(stored.getJSONArray("zans").contains(me.id));
    }

    @Test
    public void repliesToMeOpenFromMyTimeline() {
        DynmReply reply = new DynmReply();
        reply.type = 1;
        reply.nickname = "Runner";
        reply.msg = "Nice pace";
        reply.news_id = CirclesApi.addNews(circleId, me.id, "Morning run");
        DatabaseManager.getInstance().saveDynmReply(reply);
        PersionInfoActivity profile = Screens.launch(PersionInfoActivity.class);
        click(profile, R.id.persion_info_news);
        NewsListActivity mine = Screens.next(profile);
        assertFalse(mine.findViewById(R.id.circle_app).isShown()); // the feed's link, with no listener here
        click(mine, R.id.titleright);
        ListView list = Screens.next(mine).findViewById(R.id.add_notices_list);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Runner", text(row, R.id.name));
        assertEquals("Nice pace", text(row, R.id.notice));
        Screens.tap(Screens.row(list, list.getHeaderViewsCount()));
        assertEquals(reply.news_id, Screens.nextIntent().getStringExtra("news_id"));
    }

    @Test
    public void voteOnceOnAVotePost() {
        String nid = NewsApi.addVote(circleId, other.id, "Which day?", 1, "Saturday", "Sunday");
        NewsDetailActivity detail = open(NewsDetailActivity.class, detailOf(nid, other));
        assertTrue(await(() -> detail.findViewById(R.id.vote_detaillay).getVisibility() == View.VISIBLE));
        click(detail, R.id.vote_btn);
        assertEquals(detail.getString(R.string.vote_choose_option), toast());

        ListView options = detail.findViewById(R.id.vote_listview);
        Screens.tap(Screens.row(options, 1).findViewById(R.id.vote_cb));
        click(detail, R.id.vote_btn);
        assertTrue(await(() -> !detail.findViewById(R.id.vote_btn).isEnabled()));
        assertEquals(Arrays.asList(me.id), NewsApi.voters(nid).get("Sunday"));
        assertEquals(detail.getString(R.string.has_voted), text(detail, R.id.vote_btn));
        NewsDetailActivity deleted = open(NewsDetailActivity.class, detailOf("999", other));
        assertTrue(await(() -> "the post was deleted".equals(toast())));
        assertEquals(View.GONE, deleted.findViewById(R.id.vote_detaillay).getVisibility());
        assertEquals("", text(deleted, R.id.detail_content));
    }

    @Test
    public void hotPostsMostLikedFirst() {
        CirclesApi.addNews(circleId, other.id, "Quiet post");
        String liked = CirclesApi.addNews(circleId, other.id, "Loved post");
        CirclesApi.storedNews(liked).getJSONArray("zans").add(me.id);
        HotNewsActivity hot = Screens.launch(HotNewsActivity.class);
        ListView list = hot.findViewById(R.id.hotnewslist);
        List<String> shown = new ArrayList<String>();
        assertTrue(await(() -> list.getAdapter().getCount() > 2));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof AllNewsItem) {
                shown.add(((AllNewsItem) list.getAdapter().getItem(i)).content);
            }
        }
        assertEquals(Arrays.asList("Loved post", "Quiet post"), shown);
    }

    @Test
    public void anEmptyNoteIsRefusedAndANoteIsAmongMineAndAroundHere() {
        App.getInstance().latitude = 31.23;
        App.getInstance().longitude = 121.47;
        SetlandmineActivity note = open(SetlandmineActivity.class, new Intent().putExtra("location_str", "People's Square"));
        click(note, R.id.titleright);
        assertEquals(note.getString(R.string.lei_content_empty), toast());
        NewsApi.addLei(me.id, "Great noodles here", 31.23, 121.47, "People's Square", false);

        AroundHereMapMe mine = open(AroundHereMapMe.class, new Intent().putExtra("last_latitude", 31.23)
                .putExtra("last_longitude", 121.47));
        ListView list = mine.findViewById(R.id.newslist);
        assertTrue(await(() -> rows(list) == 1));

        HYHHMainActivity main = Screens.launch(HYHHMainActivity.class);
        main.getViewPager().setCurrentItem(3, false);
        Screens.idle(500);
        Screens.clickInDialogs(R.id.no); // "Locating failed" (no location permission) put away
        click(main, R.id.map_over);
        AroundHereMapList around = Screens.next(main);
        ListView near = around.findViewById(R.id.newslist);
        assertTrue(await(() -> rows(near) == 1));
        assertEquals(around.getString(R.string.retransmission), text(Screens.row(near, near.getHeaderViewsCount()), R.id.retransmission));
        click(around, R.id.titleleft);
        assertTrue(around.isFinishing());
    }

    @Test
    public void largeImageSaveOfAPictureGoneFromTheServerFails() {
        assertTrue(MediaHelper.elvotoDir.length() > 0); // MediaHelper loaded on the main thread, as the launcher does
        String gone = App.BASE_URL + "/files/gone.jpg"; // the server answers 404
        Intent start = new Intent().putStringArrayListExtra("imagepath", new ArrayList<>(Arrays.asList(gone)))
                .putExtra("model", 2).putExtra("begin_show_id", 0);
        LookLargeImageActivity large = open(LookLargeImageActivity.class, start);
        click(large, R.id.titleright);
        clickInDialog(R.id.yes);
        assertTrue(await(() -> toast() != null));
        assertEquals(large.getString(R.string.savefaile), toast());
    }

    @Test
    public void largeImageDeletesThePictureShown() {
        Intent start = new Intent().putStringArrayListExtra("imagepath", new ArrayList<>(Arrays.asList("/a/mid_1.jpg", "/a/2.jpg")))
                .putExtra("model", 1).putExtra("begin_show_id", 0);
        LookLargeImageActivity large = open(LookLargeImageActivity.class, start);
        assertEquals("1 / 2", text(large, R.id.titletext));
        assertEquals(large.getString(R.string.delete), text(large, R.id.titleright));
        click(large, R.id.titleright);
        clickInDialog(R.id.yes);
        assertEquals(R.id.yes, shadowOf(large).getResultCode());
        assertEquals("/a/1.jpg", shadowOf(large).getResultIntent().getStringExtra("delete_image_path"));
        assertTrue(large.isFinishing());
    }

    /** A finger's touch down and up at once on the view. */
    private static void tapAt(View v) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 100, 0));
        }
    }

    @Test
    public void aZoomingPictureTappedTwiceSecondsApartIsClickedTwice() {
        AtomicInteger clicks = new AtomicInteger();
        MyImageView image = new MyImageView(App.getInstance(), 480, 800);
        image.setOnClickListener(v -> clicks.incrementAndGet());
        tapAt(image);
        assertTrue(await(() -> clicks.get() == 1));
        Screens.idle(2000);
        tapAt(image);
        assertTrue(await(() -> clicks.get() == 2));
    }

    @Test
    public void aSingleTapAfterADoubleTapLeavesThePictureZoomed() {
        MyImageView image = new MyImageView(App.getInstance(), 480, 800);
        image.setImageBitmap(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        image.setOnClickListener(v -> { });
        image.layout(0, 0, 480, 800);
        image.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))); // the frame a double tap doubles
        tapAt(image);
        SystemClock.sleep(50);
        tapAt(image);
        int zoomed = image.getWidth();
        assertTrue(zoomed > 480);
        Screens.idle(2000);
        tapAt(image); // a click: the picture stays zoomed
        assertEquals(zoomed, image.getWidth());
    }

    @Test
    public void aTapsClickRunsOnTheUiThreadAndATapWithNoListenerIsHarmless() throws InterruptedException {
        MyImageView image = new MyImageView(App.getInstance(), 480, 800);
        AtomicReference<Thread> clickedOn = new AtomicReference<>();
        image.setOnClickListener(v -> clickedOn.set(Thread.currentThread()));
        tapAt(image);
        assertTrue(await(() -> clickedOn.get() != null));
        assertEquals(Looper.getMainLooper().getThread(), clickedOn.get());
        image.setOnClickListener(null);
        tapAt(image);
        Thread.sleep(500); // the view's click timer takes 300 ms of real time
        Screens.idle(100);
    }

    @Test
    public void theTitleALongPressShowedIsHiddenOnTheUiThread() throws InterruptedException {
        MyImageView image = new MyImageView(App.getInstance(), 480, 800);
        AtomicReference<Thread> hiddenOn = new AtomicReference<>();
        image.setOnShowOrHideTitleListener((v, hide) -> { if (hide) hiddenOn.set(Thread.currentThread()); });
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Thread.sleep(1600); // the view times a press in real time
        image.dispatchTouchEvent(MotionEvent.obtain(0, 1600, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(await(() -> hiddenOn.get() != null));
        assertEquals(Looper.getMainLooper().getThread(), hiddenOn.get());
    }

    /** A picture view laid out full screen (481x801 after its fit) and drawn, as a double tap finds it. */
    private static MyImageView drawnPicture() {
        MyImageView image = new MyImageView(App.getInstance(), 480, 800);
        image.setImageBitmap(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        image.layout(0, 0, 480, 800);
        image.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        return image;
    }

    /** Two taps 20 ms apart in real time, the clock the view reads. */
    private static void doubleTap(View v) throws InterruptedException {
        tapAt(v);
        Thread.sleep(20);
        tapAt(v);
    }

    @Test
    public void aDoubleTapEnlargesThePictureAroundItsMiddle() throws InterruptedException {
        MyImageView image = drawnPicture();
        doubleTap(image);
        assertEquals("-240 -400 721 1201", image.getLeft() + " " + image.getTop() + " " + image.getRight() + " " + image.getBottom());
    }

    @Test
    public void aSecondDoubleTapGivesTheRedrawnPictureItsSizeBack() throws InterruptedException {
        MyImageView image = drawnPicture();
        doubleTap(image);
        image.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))); // drawn zoomed
        doubleTap(image);
        assertEquals(481, image.getWidth());
    }

    /** Two fingers gap px apart across the middle of the picture. */
    private static void pinch(View v, int action, int gap) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 240 - gap / 2, 400, 0);
        shadowOf(e).setPointer2(240 + gap / 2, 400);
        v.dispatchTouchEvent(e);
    }

    @Test
    public void aPicturePinchedAsSmallAsItGoesGrowsBackWhenLetGo() throws InterruptedException {
        MyImageView image = drawnPicture();
        pinch(image, MotionEvent.ACTION_DOWN, 400);
        pinch(image, MotionEvent.ACTION_POINTER_DOWN, 400);
        for (int gap = 394; gap > 20; gap -= 6) {
            pinch(image, MotionEvent.ACTION_MOVE, gap);
        }
        pinch(image, MotionEvent.ACTION_POINTER_UP, 20);
        Thread letGo = new Thread(() -> {
            Looper.prepare(); // for the grow animation
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 400, 0));
        });
        letGo.setDaemon(true); // a letting go that never ends can't stop the run
        letGo.start();
        letGo.join(5000);
        assertFalse(letGo.isAlive());
        assertTrue(image.getWidth() >= 480);
    }
}
