package lww.wecircle;

import static lww.wecircle.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.torvenex.nearby.R;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import lww.wecircle.App.App;
import lww.wecircle.activity.GuidesActivity;
import lww.wecircle.activity.HYHHMainActivity;
import lww.wecircle.activity.LoginActivity;
import lww.wecircle.activity.elvotoWelcome;
import lww.wecircle.datamodel.UserInfo;
import stubs.server.Accounts;
import stubs.server.Circles;

/** The start command (README): from the launcher through the intro pages and sign-in to the main screen's pages, with a PNG of each. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartTest {

    @Test
    public void startChain() {
        Screens.startServer();
        App.getInstance().loadUserInfo();
        Accounts.User user = Accounts.add("13800138000", "secret1", "Tester");
        Circles.join(Circles.all().get(0).getString("circle_id"), user.id);

        Activity welcome = Screens.launch(Screens.launcherIntent());
        assertTrue(welcome instanceof elvotoWelcome);
        Screens.shot(welcome, "1-welcome");

        GuidesActivity guides = Screens.next(welcome);
        // the launcher stores the versions of what the server sent
        SharedPreferences config = App.getInstance().getStaticPreferences();
        assertTrue(Screens.await(() -> config.getInt("swords_version", 0) != 0));
        assertEquals(1, config.getInt("sch_version", 0));
        assertEquals(1, config.getInt("swords_version", 0));
        Screens.shot(guides, "2-guides");
        LinearLayout dots = guides.findViewById(R.id.layPoint);
        Screens.tap(dots.getChildAt(dots.getChildCount() - 1));
        Screens.idle(1000);
        Screens.shot(guides, "3-guides-last");
        long t = SystemClock.uptimeMillis();
        guides.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        guides.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));

        LoginActivity login = Screens.next(guides);
        Screens.shot(login, "4-login");
        type(login, R.id.login_et_phone, "13800138000");
        type(login, R.id.login_et_password, "secret1");
        Screens.tap(login.findViewById(R.id.login_btn_confirm));

        HYHHMainActivity main = Screens.next(login);
        assertEquals(user.token, UserInfo.getInstance().local_token);
        ViewPager pager = main.getViewPager();
        String[] pages = {"map", "circles", "plaza", "find"};
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i, false);
            Screens.idle(500);
            Screens.shot(main, "5-main-" + i + "-" + pages[i]);
        }
    }

    @AfterClass
    public static void stopServer() {
        Screens.stopServer();
    }
}
