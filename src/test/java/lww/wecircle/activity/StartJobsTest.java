package lww.wecircle.activity;

import static lww.wecircle.Screens.await;
import static lww.wecircle.Screens.click;
import static lww.wecircle.Screens.clickInDialog;
import static lww.wecircle.Screens.giveResult;
import static lww.wecircle.Screens.text;
import static lww.wecircle.Screens.toast;
import static lww.wecircle.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.tauth.Tencent;
import com.torvenex.nearby.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;

import lww.wecircle.App.App;
import lww.wecircle.Screens;
import lww.wecircle.datamodel.UserInfo;
import stubs.server.Accounts;
import stubs.server.Circles;
import stubs.server.SignInApi;

/** Sign-in (phone, Weibo, QQ), registration and onboarding, password reset, and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private Accounts.User user;

    @Before
    public void setUp() {
        Screens.startServer();
        App.getInstance().loadUserInfo();
        user = Accounts.add("13800138000", "secret1", "Tester");
    }

    @AfterClass
    public static void stopServer() {
        Screens.stopServer();
    }

    private LoginActivity login() {
        return Screens.launch(LoginActivity.class);
    }

    private static boolean isMemberOf(String circleName, String userId) {
        for (JSONObject c : Circles.all()) {
            if (circleName.equals(c.getString("circle_name"))) {
                return Circles.isMember(c.getString("circle_id"), userId);
            }
        }
        return false;
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyPasswordSendsNothing() {
        LoginActivity login = login();
        type(login, R.id.login_et_phone, "13800138000");
        click(login, R.id.login_btn_confirm);
        assertEquals(login.getString(R.string.input_pwd), toast());

        type(login, R.id.login_et_password, "wrong-1");
        Screens.tap(login.findViewById(R.id.login_tv_watch_password)); // the show-password word: shown, it reads Hide
        assertEquals(login.getString(R.string.card_setprivary), text(login, R.id.login_tv_watch_password));
        click(login, R.id.login_btn_confirm);
        assertTrue(await(() -> "wrong password".equals(toast())));
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
        assertNull(user.token);
    }

    @Test
    public void launcherOpensTheMainScreenForASignedInUser() {
        App.getInstance().getStaticPreferences().edit().putBoolean("flag_read_guid", true).commit();
        Screens.signIn(user);
        Activity welcome = Screens.launch(Screens.launcherIntent());
        assertTrue(Screens.next(welcome) instanceof HYHHMainActivity);
    }

    @Test
    public void signInWithWeibo() {
        Bundle answer = new Bundle();
        answer.putString("uid", "5001");
        answer.putString("access_token", "wb-token");
        answer.putString("expires_in", "3600");
        SsoHandler.setAuthAnswer(answer);
        UsersAPI.putUser(5001, "{\"id\":\"5001\",\"name\":\"Weibo Fan\",\"gender\":\"f\",\"profile_image_url\":\"\"}");
        LoginActivity login = login();
        click(login, R.id.login_rl_weibo);
        assertTrue(Screens.next(login) instanceof HYHHMainActivity);
        assertEquals("Weibo Fan", UserInfo.getInstance().nick_name);
        assertEquals(Accounts.byOauth("4", "5001").id, UserInfo.getInstance().user_id);
    }

    @Test
    public void aSignInReplyWithoutTheTelStillKeepsTheFieldsAfterIt() {
        user.profile.remove("tel");
        user.profile.put("job", "Pilot");
        user.profile.put("allow_push", 2); // pushes turned off
        LoginActivity login = login();
        type(login, R.id.login_et_phone, "13800138000");
        type(login, R.id.login_et_password, "secret1");
        click(login, R.id.login_btn_confirm);
        assertTrue(Screens.next(login) instanceof HYHHMainActivity);
        assertEquals("Pilot", UserInfo.getInstance().job);
        assertEquals(2, App.getInstance().getDefaultPreferences().getInt("allow_push", 1));
    }

    @Test
    public void weiboCancelledStaysOnSignIn() {
        SsoHandler.setAuthAnswer(null);
        LoginActivity login = login();
        click(login, R.id.login_rl_weibo);
        assertEquals(login.getString(R.string.cancel_oauth), toast());
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
    }

    @Test
    public void registerThenOnboarding() {
        LoginActivity login = login();
        click(login, R.id.login_tv_register);
        RegisterActivity register = Screens.next(login);
        type(register, R.id.register_et_phone, "13900139000");
        click(register, R.id.register_tv_getcode);
        assertTrue(await(() -> SignInApi.lastCode("13900139000") != null
                && register.getString(R.string.notice_getcodesuss_activity).equals(toast())));
        type(register, R.id.register_et_code, SignInApi.lastCode("13900139000"));
        click(register, R.id.register_btn_next);

        SetOrResetPwdActivity setPwd = Screens.next(register);
        type(setPwd, R.id.pwd_et, "secret2");
        type(setPwd, R.id.pwd_et_again, "secret3");
        click(setPwd, R.id.btn_go);
        assertEquals(setPwd.getString(R.string.pwdnotthesame), toast());
        type(setPwd, R.id.pwd_et_again, "secret2");
        click(setPwd, R.id.btn_go);

        InputUserInfoActivity input = Screens.next(setPwd);
        click(input, R.id.input_btn_done);
        assertEquals(input.getString(R.string.input_nickname), toast());
        type(input, R.id.input_et_nickname, "Newbie");
        click(input, R.id.input_btn_done);

        GuideCompleteActivity guide = Screens.next(input);
        Accounts.User newbie = Accounts.byMobile("13900139000");
        assertEquals("secret2", newbie.password);
        assertEquals(newbie.id, UserInfo.getInstance().user_id);
        click(guide, R.id.hy_choose);
        GuideCirsignlistActivity picker = Screens.next(guide);
        assertTrue(await(() -> picker.findViewById(R.id.cirsignlist_listview) != null));
        // a child tag of industry 12, under which the seed circle 摄影爱好者 is filed
        ListView industries = picker.findViewById(R.id.cirsignlist_listview);
        TextView tag = Screens.row(industries, 2).findViewById(R.id.cirsign_row1);
        String tagName = tag.getText().toString();
        Screens.tap(tag);
        click(picker, R.id.titleright);
        giveResult(guide, picker);
        assertTrue(await(() -> tagName.equals(text(guide, R.id.hy_tv1))));
        assertFalse("0".equals(newbie.profile.getString("business_id")));

        click(guide, R.id.next_btn);
        GuideCompleteActivity2 recommended = Screens.next(guide);
        GridView grid = recommended.findViewById(R.id.gridview);
        assertTrue(await(() -> grid.getChildCount() > 0));
        String firstCircle = text(grid.getChildAt(0), R.id.name);
        assertEquals("摄影爱好者", firstCircle);
        assertEquals(4, grid.getAdapter().getCount()); // the seed circles, not the feedback circle (filed under no tag)
        Screens.tap(grid.getChildAt(0).findViewById(R.id.access));
        assertTrue(await(() -> grid.getChildAt(0).findViewById(R.id.apply_sent).getVisibility() == View.VISIBLE));
        assertTrue(isMemberOf(firstCircle, newbie.id));
        click(recommended, R.id.next);
        assertTrue(Screens.next(recommended) instanceof HYHHMainActivity);
    }

    @Test
    public void resetPasswordBySmsCode() {
        LoginActivity login = login();
        type(login, R.id.login_et_phone, "13800138000");
        click(login, R.id.login_tv_forget_password);
        ForgetPwdActivity forget = Screens.next(login);
        assertEquals("13800138000", text(forget, R.id.forget_password_et_phone));

        pickArea(forget, "xianggang");
        assertEquals("+852", text(forget, R.id.areacode));
        click(forget, R.id.forget_password_tv_yanzhengma);
        assertTrue(await(() -> "this mobile is not registered".equals(toast())));
        assertNull(SignInApi.lastCode("13800138000"));

        pickArea(forget, "zhongguo");
        click(forget, R.id.forget_password_tv_yanzhengma);
        assertTrue(await(() -> SignInApi.lastCode("13800138000") != null && toast() != null));
        type(forget, R.id.forget_password_et_yanzhengma, SignInApi.lastCode("13800138000"));
        click(forget, R.id.forget_password_btn_continue);
        assertTrue(await(() -> ((ViewFlipper) forget.findViewById(R.id.forget_password_vp)).getDisplayedChild() == 1));
        type(forget, R.id.reset_password_et_new_pwd, "newpass1");
        type(forget, R.id.reset_password_et_confirm_new_pwd, "newpass1");
        click(forget, R.id.reset_password_btn_confirm);
        assertTrue(await(forget::isFinishing));
        assertEquals("newpass1", user.password);
    }

    @Test
    public void checkPhoneSendsTheTypedCode() {
        Screens.signIn(user);
        CheckPhoneActivity check = Screens.launch(new Intent(App.getInstance(), CheckPhoneActivity.class)
                .putExtra("phone", "13800138000")); // the screen asks for a code as it opens
        assertTrue(await(() -> SignInApi.lastCode("13800138000") != null));
        type(check, R.id.et_code, SignInApi.lastCode("13800138000"));
        click(check, R.id.btn_check_phone);
        assertTrue(await(check::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    /** Picks the first area whose pinyin holds the text, as the user does from the reset screen. */
    private static void pickArea(ForgetPwdActivity forget, String pinyin) {
        click(forget, R.id.register_rl_local);
        AreaListActivity areas = Screens.next(forget);
        type(areas, R.id.area_et_search, pinyin);
        Screens.idle(200);
        Screens.tap(Screens.row((ListView) areas.findViewById(R.id.area_lv), 0));
        giveResult(forget, areas);
    }

    @Test
    public void mainScreenPagesDrawerAndMenu() {
        UserInfo.getInstance().local_token = Accounts.signIn(user);
        HYHHMainActivity main = Screens.launch(HYHHMainActivity.class);
        Screens.clickInDialogs(R.id.no); // "Locating failed" (no location permission) put away
        assertEquals(1, main.getViewPager().getCurrentItem());
        assertEquals(4, main.getViewPager().getAdapter().getCount());

        click(main, R.id.main_iv_drawer);
        click(main, R.id.drawer_wallet);
        assertEquals(WalletActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        click(main, R.id.main_iv_menu);
        Screens.tap(shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.msg_center));
        PMessageCenterActivity messages = Screens.next(main);
        click(messages, R.id.titleleft); // back to the main screen
        click(main, R.id.main_iv_drawer);
        click(main, R.id.drawer_messages);
        messages = Screens.next(main);
        click(messages, R.id.titleleft);
        click(main, R.id.main_iv_drawer);
        click(main, R.id.drawer_chats);
        ChatRecordsActivity chats = Screens.next(main);
        click(chats, R.id.b2_circle_add_friend);
        assertEquals(HYHHMainActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        chats.finish(); // as the system does for the intent's CLEAR_TOP: main comes back on top
        assertEquals(2, main.getViewPager().getCurrentItem());
        Screens.clickInDialogs(R.id.no); // the circle plaza's "Locating failed" put away
        click(main, R.id.main_iv_drawer);
        click(main, R.id.drawer_settings);
        MySettingActivity settings = Screens.next(main);
        click(settings, R.id.exit);
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis(); // a finger on the sheet, above its rows, closes it
        sheet.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 240, sheet.getHeight() / 2, 0));
        sheet.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 240, sheet.getHeight() / 2, 0));
        Screens.idle(300);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mapPageListsANoteAtItsDistanceFromHere() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Screens.signIn(user);
        HYHHMainActivity main = Screens.launch(HYHHMainActivity.class);
        main.getViewPager().setCurrentItem(0, false);
        click(main, R.id.map_btn_write);
        SetlandmineActivity note = Screens.next(main);
        type(note, R.id.lei_content, "Noodles here");
        click(note, R.id.titleright);
        assertTrue(await(note::isFinishing));
        main.getViewPager().setCurrentItem(3, false);
        assertTrue(await(() -> "Noodles here".equals(text(main.findViewById(R.id.find_fl_znsn), R.id.tv_dynamic))));
        // the note's card can be tapped and opens the note
        ListView page = main.findViewById(R.id.lv_content); // its header holds the sections: scrolled to as a user does
        View card = Screens.row(page, page.getHeaderViewsCount() - 1).findViewById(R.id.find_fl_znsn).findViewById(R.id.ll_dynamic);
        Screens.tap(card);
        assertEquals(NewsDetailActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        main.getViewPager().setCurrentItem(0, false);
        click(main, R.id.map_btn_list);
        ListView list = Screens.next(main).findViewById(R.id.newslist);
        assertTrue(await(() -> list.getAdapter().getCount() > 2));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("0m", text(row, R.id.distance));
    }

    @Test
    public void signOutLeavesOnlyTheSignInScreen() {
        App.getInstance().getStaticPreferences().edit().putBoolean("flag_read_guid", true).commit();
        Tencent.approve("qq-6001", "QQ Friend", "女");
        LoginActivity first = login();
        click(first, R.id.login_rl_qq);
        HYHHMainActivity main = Screens.next(first);
        Screens.clickInDialogs(R.id.no); // "Locating failed" (no location permission) put away
        Accounts.User qq = Accounts.byOauth("2", "qq-6001");
        assertEquals(qq.id, UserInfo.getInstance().user_id);
        assertEquals("QQ Friend", UserInfo.getInstance().nick_name);
        click(main, R.id.main_iv_menu);
        Screens.tap(shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.fl_top));
        UserInfoCenterActivity center = Screens.next(main);
        click(center, R.id.userinfocenter_exit);
        clickInDialog(R.id.dialog_tv_exitaccount);
        Activity welcome = Screens.next(center);
        assertTrue(main.isFinishing() && center.isFinishing());
        LoginActivity again = Screens.next(welcome);
        assertTrue(await(() -> qq.token == null));
        assertNull(App.getInstance().getDefaultPreferences().getString("local_token", null));
        click(again, R.id.login_rl_qq);
        assertTrue(Screens.next(again) instanceof HYHHMainActivity);
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity()); // once: QQ's profile answer is not cached
    }
}
