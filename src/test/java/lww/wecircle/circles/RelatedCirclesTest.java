package lww.wecircle.circles;

import static lww.wecircle.Screens.await;
import static lww.wecircle.Screens.click;
import static lww.wecircle.Screens.rows;
import static lww.wecircle.Screens.signIn;
import static lww.wecircle.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.torvenex.nearby.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;

import lww.wecircle.App.App;
import lww.wecircle.Screens;
import lww.wecircle.activity.ChooseRelevanceCircleActivity;
import lww.wecircle.fragment.findact.FindCircleListActivity;
import lww.wecircle.activity.CircleUseActivity;
import lww.wecircle.activity.HYHHMainActivity;
import lww.wecircle.fragment.findview.FindActiveView;
import lww.wecircle.fragment.findview.FindFamilyView;
import lww.wecircle.fragment.findview.FindGamesView;
import lww.wecircle.fragment.findview.FindYoulikeView;
import lww.wecircle.fragment.findview.FindHotcircleView;
import lww.wecircle.activity.RelevanceCircleActivity2;
import lww.wecircle.view.PagerSlidingTabStripExtend;
import lww.wecircle.view.XListView;
import stubs.server.Accounts;
import stubs.server.Circles;
import stubs.server.CirclesApi;
import stubs.server.RelateApi;

/** Related circles: one circle's owner asks, the other's agrees, the relation is listed; the map and Discover pages' circles. */
@RunWith(RobolectricTestRunner.class)
public class RelatedCirclesTest {

    private final Context app = App.getInstance();
    private Accounts.User me;
    private Accounts.User other;
    private String chess;
    private String go;

    @Before
    public void setUp() {
        Screens.startServer();
        me = Accounts.add("13800138000", "secret1", "Owner");
        other = Accounts.add("13900139000", "secret2", "Other");
        chess = Circles.add("Chess club", "We play chess", "11", "IT", "31", "Startups").getString("circle_id");
        go = Circles.add("Go club", "Weiqi", "11", "IT", "31", "Startups").getString("circle_id");
        CirclesApi.setOwner(chess, me.id);
        CirclesApi.setOwner(go, other.id);
        Circles.join(chess, other.id);
    }

    /** The related-circles screen of Chess club, opened from its "Related circles" app (id 2). */
    private RelevanceCircleActivity2 openRelations() {
        CircleUseActivity use = Screens.launch(new Intent(app, CircleUseActivity.class).putExtra("circle_id", chess)
                .putExtra("circleid", chess).putExtra("circle_name", "Chess club").putExtra("model", 1).putExtra("type", 1));
        GridView system = use.findViewById(R.id.circleuse_gv_system);
        assertTrue(await(() -> system.getAdapter().getCount() >= 8));
        Screens.tap(Screens.row(system, 1));
        return Screens.next(use);
    }

    @Test
    public void askToRelateThenTheOwnerAgrees() {
        signIn(other);
        RelevanceCircleActivity2 relations = openRelations();
        click(relations, R.id.relative_apply);
        ChooseRelevanceCircleActivity choose = Screens.next(relations);
        ListView mine = choose.findViewById(R.id.lv_choose_relevance_circle);
        assertTrue(await(() -> rows(mine) == 1));
        Screens.tap(Screens.row(mine, 0).findViewById(R.id.rl_item_choose_relevance_circle_content));
        click(choose, R.id.tv_choose_relevance_circle_apply);

        signIn(me);
        RelevanceCircleActivity2 ownerView = openRelations();
        ExpandableListView list = ((PullToRefreshExpandableListView) ownerView.findViewById(R.id.expand_lv_relevance_circle))
                .getRefreshableView();
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertTrue(await(() -> groups.getGroupCount() == 3 && groups.getChildrenCount(2) == 1));
        assertEquals("Requests to us 1/1", text(groups.getGroupView(2, false, null, list), R.id.item_relative_tv_group));
        assertEquals("Go club", text(groups.getChildView(2, 0, false, null, list)
                , R.id.item_relative_tv_name));
        Screens.tap(Screens.row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)))); // opened
        Screens.tap(Screens.row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)))
                .findViewById(R.id.item_relative_accept));
        assertTrue(await(() -> RelateApi.relatedTo(chess).equals(Collections.singletonList(go))));
        assertTrue(await(() -> texts(groups.getChildView(0, 0, false, null, list), View.class, false).startsWith("Go club|")));
    }

    /** The texts inside views of the given class under v, with the rows of the lists there. */
    private static String texts(View v, Class<?> in, boolean inside) {
        inside |= in.isInstance(v);
        StringBuilder out = new StringBuilder(inside && v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null && i < ((AdapterView<?>) v).getCount(); i++) {
            out.append(texts(((AdapterView<?>) v).getAdapter().getView(i, null, (ViewGroup) v), in, inside));
        }
        for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i), in, inside));
        }
        return out.toString();
    }

    @Test
    public void theMapPageShowsTheCircleNearMe() {
        Circles.get(go).put("latitude", "29.8070");
        Circles.get(go).put("longitude", "121.6071");
        Shadows.shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn(me);
        HYHHMainActivity main = Screens.launch(HYHHMainActivity.class);
        assertTrue(await(() -> main.findViewById(R.id.cir_name) != null
                && "Go club".equals(text(main, R.id.cir_name))));
        click(main, R.id.main_tab_find); // the Discover page, where its tiles are
        click(main, R.id.find_nearby_ll);
        FindCircleListActivity nearby = Screens.next(main);
        assertTrue(await(() -> texts(nearby.getWindow().getDecorView(), ListView.class, false).contains("|Go club|")));
    }

    @Test
    public void theMapPageKeepsTheFixsDistrictAndAddress() {
        Shadows.shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn(me);
        Screens.launch(HYHHMainActivity.class); // its map page locates
        App located = App.getInstance();
        assertTrue(await(() -> located.locationCity != null));
        assertEquals(app.getString(R.string.stub_location_district), located.locationDistrict);
        assertEquals(app.getString(R.string.stub_location_address), located.locationAddress);
    }

    @Test
    public void theDiscoverPageListsTheMostJoinedCircle() {
        CirclesApi.addNews(chess, other.id, "Tournament on Sunday");
        Circles.get(chess).put("kind", "game");
        me.profile.put("business_id", "11");
        signIn(me);
        HYHHMainActivity main = Screens.launch(HYHHMainActivity.class);
        View page = main.getWindow().getDecorView();
        assertTrue(await(() -> texts(page, FindHotcircleView.class, false).contains("|Chess club|")));
        assertTrue(texts(page, FindActiveView.class, false).contains("|Tournament on Sunday|"));
        assertTrue(texts(page, FindGamesView.class, false).contains("|Chess club|"));
        assertTrue(texts(page, FindYoulikeView.class, false).contains("|Go club|"));
        assertTrue(await(() -> texts(page, FindFamilyView.class, false).contains("|读书会|"))); // the one company circle, alone in its row
        assertEquals("IT|传媒|体育|教育|", texts(page, PagerSlidingTabStripExtend.class, false)); // Business: a worded tab a tag
    }

    @Test
    public void anIndustrysNextGroupKeepsTheRefreshedDiscoverPage() {
        signIn(me);
        HYHHMainActivity main = Screens.launch(HYHHMainActivity.class);
        View page = main.getWindow().getDecorView();
        assertTrue(await(() -> "IT|传媒|体育|教育|".equals(texts(page, PagerSlidingTabStripExtend.class, false))));
        Circles.add("Film club", "Films on Friday", "15", "Film", "31", "Startups");
        Screens.clickInDialogs(R.id.no); // "Locating failed"
        click(main, R.id.main_tab_find);
        for (int frame = 0; frame < 20; frame++) { // the page slides in, frame by frame
            Screens.idle(50);
            page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        View list = main.findViewById(R.id.find_fl_business);
        while (!(list instanceof XListView)) {
            list = (View) list.getParent();
        }
        pullDown(list); // the Discover page refreshed: a new industry's tab
        assertTrue(await(() -> "IT|传媒|体育|教育|Film|".equals(texts(page, PagerSlidingTabStripExtend.class, false))));
        Screens.clickInDialogs(R.id.no); // the refresh locates again
        ViewPager industries = main.findViewById(R.id.find_fl_business).findViewById(R.id.viewpager);
        View shown = null; // IT's page, the one shown
        for (int i = 0; i < industries.getChildCount(); i++) {
            shown = industries.getChildAt(i).getLeft() == industries.getScrollX() ? industries.getChildAt(i) : shown;
        }
        Screens.tap(shown.findViewById(R.id.nextgroup)); // its next circles
        Screens.idle(2000);
        assertEquals("IT|传媒|体育|教育|Film|", texts(page, PagerSlidingTabStripExtend.class, false));
    }

    /** A finger drags the list down from near its top and lifts, as to refresh it. */
    private static void pullDown(View list) {
        View root = list.getRootView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + 50;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y + step * 30, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, y + 600, 0));
    }
}
