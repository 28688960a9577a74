package lww.wecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * The start command (README) and the launcher: starts the HTTP API stand-in, opens the launcher from the
 * manifest and follows the screens the app opens: the launcher (schools and sensitive words
 * fetched), the intro pages (first run), sign-in, and the main screen with each of its pages,
 * printing each screen's class and saving a PNG of it under target/screens/.
 */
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
        Screens.await(() -> config.getInt("swords_version", 0) != 0);
        assertEquals(1, config.getInt("sch_version", 0));
        assertEquals(1, config.getInt("swords_version", 0));
        Screens.shot(guides, "2-guides");
        LinearLayout dots = (LinearLayout) guides.findViewById(R.id.layPoint);
        dots.getChildAt(dots.getChildCount() - 1).performClick();
        Screens.idle(1000);
        Screens.shot(guides, "3-guides-last");
        long t = SystemClock.uptimeMillis();
        guides.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        guides.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));

        LoginActivity login = Screens.next(guides);
        Screens.shot(login, "4-login");
        ((EditText) login.findViewById(R.id.login_et_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("secret1");
        login.findViewById(R.id.login_btn_confirm).performClick();

        HYHHMainActivity main = Screens.next(login);
        assertEquals(user.token, UserInfo.getInstance().local_token);
        assertEquals("Me", ((TextView) main.findViewById(R.id.main_iv_drawer)).getText().toString());
        assertEquals("More", ((TextView) main.findViewById(R.id.main_iv_menu)).getText().toString());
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
