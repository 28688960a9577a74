package lww.wecircle.profile;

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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Locale;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvenex.nearby.wxapi.WXEntryActivity;
import com.torvenex.nearby.wxapi.WXPayEntryActivity;

import lww.wecircle.App.App;
import lww.wecircle.Screens;
import lww.wecircle.activity.*;
import lww.wecircle.datamodel.PayTypeForUse;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.gridpassword.GridPasswordView;
import stubs.server.Accounts;
import stubs.server.ApiReply;
import stubs.server.ApiServer;
import stubs.server.Circles;
import stubs.server.SignInApi;
import stubs.server.WalletApi;
import stubs.server.WeChatApi;

/** Profile, settings, wallet, pay and web page through the screens, against the HTTP API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private final Context app = App.getInstance();
    private Accounts.User me;

    @Before
    public void setUp() {
        Screens.startServer();
        me = Accounts.add("13800138000", "secret1", "Alice");
        Screens.signIn(me);
        UserInfo u = UserInfo.getInstance();
        u.country_code = "86";
        u.allow_push = 1;
    }

    private static boolean toastShown(String text) {
        return await(() -> text.equals(toast()));
    }

    /** Types a six-digit password into the grid of the dialog shown last. */
    private static void typePassword(String pwd) {
        Dialog d = ShadowDialog.getLatestDialog();
        GridPasswordView grid = d.findViewById(R.id.wallet_password);
        grid = grid != null ? grid : (GridPasswordView) d.findViewById(R.id.password);
        grid.setPassword(pwd);
        Screens.idle(1500);
    }

    @Test
    public void pushSettingReachesTheServer() {
        UserInfoCenterActivity center = Screens.launch(UserInfoCenterActivity.class);
        Screens.tap(center.findViewById(R.id.userinfocenter_push).findViewById(R.id.slidetoggle_iv));
        assertTrue(await(() -> me.profile.getIntValue("allow_push") == 2));
    }

    @Test
    public void languageSwitchChangesTheScreensWords() {
        UserInfoCenterActivity center = Screens.launch(UserInfoCenterActivity.class);
        click(center, R.id.userinfocenter_language);
        LanguageActivity language = Screens.next(center);
        RadioButton cn = language.findViewById(R.id.radiobutton_cn);
        RadioButton en = language.findViewById(R.id.radiobutton_english);
        assertTrue(en.isChecked());
        Screens.tap(cn);
        // switching restarts the app, so it asks first; cancelling goes back to English
        clickInDialog(R.id.tv_dialog_notice_center_cancel);
        assertTrue(en.isChecked());
        Screens.tap(cn);
        clickInDialog(R.id.tv_dialog_notice_center_confirm);
        assertEquals(Screens.launcherIntent().getComponent(), Screens.nextIntent().getComponent());
        center = Screens.launch(UserInfoCenterActivity.class);
        assertEquals("设置", text(center, R.id.titletext));
    }

    @Test
    public void changeBoundPhoneNeedsPasswordAndCode() {
        ModPhoneBindActivity check = Screens.launch(ModPhoneBindActivity.class);
        type(check, R.id.modphonebind_edt_pwd, "secret1");
        click(check, R.id.modphonebind_btn_next);
        ModPhoneBindNextActivity next = Screens.next(check);
        type(next, R.id.modphonebindnext_edt_phone, "13900139000");
        click(next, R.id.modphonebindnext_getcode);
        assertTrue(toastShown(next.getString(R.string.notice_getcodesuss_activity)));
        type(next, R.id.modphonebindnext_edt_code, SignInApi.lastCode("13900139000"));
        click(next, R.id.modphonebindnext_btn_bind);
        assertTrue(await(() -> "13900139000".equals(me.mobile)));
        assertEquals("13900139000", UserInfo.getInstance().user_name);
        assertTrue(next.isFinishing());
    }

    /** What WeChat starts the app's wxapi screens with (the WeChat SDK stand-in reads these extras). */
    private Intent wechatResult(Class<?> screen, int command) {
        return new Intent(app, screen).putExtra(WXAPIFactory.EXTRA_COMMAND, command);
    }

    @Test
    public void bindWeChatThroughTheSignInResultScreen() {
        AccountBindInfoActivity bind = Screens.launch(AccountBindInfoActivity.class);
        String code = WeChatApi.approve("wx-alice", "Alice W");
        Screens.launch(wechatResult(WXEntryActivity.class, WXAPIFactory.COMMAND_SENDAUTH)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0).putExtra(WXAPIFactory.EXTRA_AUTH_CODE, code));
        assertTrue(await(() -> me.oauth.contains("3:wx-alice")));
        assertTrue(await(() -> bind.findViewById(R.id.qq_rl).getVisibility() == View.GONE));
    }

    @Test
    public void renameFromTheProfilePage() {
        PersionInfoSettingActivity profile = Screens.launch(PersionInfoSettingActivity.class);
        click(profile, R.id.persioninfo_name);
        UserInfoUpdateNameActivity edit = Screens.next(profile);
        type(edit, R.id.new_name, "Bob7");
        click(edit, R.id.titleright);
        assertFalse(edit.isFinishing());
        click(edit, R.id.cancle_input); // the field's clear cross
        assertEquals("", text(edit, R.id.new_name));
        type(edit, R.id.new_name, "Bob");
        click(edit, R.id.titleright);
        giveResult(profile, edit);
        assertTrue(await(() -> "Bob".equals(UserInfo.getInstance().nick_name)));
        assertEquals("Bob", me.profile.getString("nick_name"));
        assertEquals("Bob", text(profile, R.id.name_tv));
        HYHHMainActivity main = Screens.launch(HYHHMainActivity.class);
        assertEquals("Bob", text(main, R.id.drawer_tv_name));
    }

    @Test
    public void signatureAndInterestsFromTheOwnProfile() {
        PersionInfoActivity profile = Screens.launch(PersionInfoActivity.class);
        click(profile, R.id.persion_info_sign);
        UserInfoUpdateSignatureActivity edit = Screens.next(profile);
        type(edit, R.id.new_signnature, "Out hiking");
        click(edit, R.id.titleright);
        assertTrue(await(() -> "Out hiking".equals(me.profile.getString("signa_ture"))));
        giveResult(profile, edit);
        PersionInfoActivity again = Screens.launch(PersionInfoActivity.class);
        assertEquals("Out hiking", text(again, R.id.persion_info_signature));
        click(again, R.id.titleleft); // back to the first

        click(profile, R.id.persion_info_school);
        SchoolInfoActivity school = Screens.next(profile);
        click(school, R.id.titleleft);
        click(profile, R.id.persion_info_interest);
        UserInterestTradeActivity tags = Screens.next(profile);
        assertTrue(await(() -> ((ViewGroup) tags.findViewById(R.id.xq_ll)).getChildCount() > 0));
        String tag = text(tags, R.id.sign1);
        click(tags, R.id.sign1);
        click(tags, R.id.titleright);
        giveResult(profile, tags);
        assertTrue(await(() -> tag.equals(UserInfo.getInstance().interest_name)));
        assertEquals(tag, me.profile.getJSONArray("user_tags").getJSONObject(0).getString("tag_name"));
    }

    @Test
    public void aSignatureTheServerNeverGotIsNotHandedBack() {
        PersionInfoActivity profile = Screens.launch(PersionInfoActivity.class);
        click(profile, R.id.persion_info_sign);
        UserInfoUpdateSignatureActivity edit = Screens.next(profile);
        type(edit, R.id.new_signnature, "Out hiking");
        Screens.stopServer(); // the network fails
        click(edit, R.id.titleright);
        assertFalse(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }

    /** A new circle with the user in it. */
    private String joined(String name) {
        String circleId = Circles.add(name, "", "11", "IT", "31", "Startups").getString("circle_id");
        Circles.join(circleId, me.id);
        return circleId;
    }

    @Test
    public void cardVisibilityFromOnesIdentityInACircleGroup() {
        String root = joined("Chess club");
        Circles.get(joined("Chess juniors")).put("root_circle_id", root);
        joined("Go club");
        Intent own = new Intent(app, CircleGroupIdentityActivity.class).putExtra("circle_id", root)
                .putExtra("root_circle_id", root).putExtra("user_id", me.id).putExtra("circle_name", "Chess club");
        CircleGroupIdentityActivity noCard = Screens.launch(own);
        assertTrue(await(() -> ((TextView) noCard.findViewById(R.id.nick_name_tv)).length() > 0));
        assertEquals(View.GONE, noCard.findViewById(R.id.open_card_tv).getVisibility());
        ListView children = noCard.findViewById(R.id.child_circle_list);
        assertEquals("1 Chess juniors", children.getAdapter().getCount() + " " + children.getAdapter().getItem(0));
        me.profile.put("card_name", "Alice Liddell");
        CircleGroupIdentityActivity identity = Screens.launch(own);
        assertTrue(await(() -> identity.findViewById(R.id.open_card_tv).getVisibility() == View.VISIBLE));
        click(identity, R.id.open_card_tv);
        CircleGroupSetCard set = Screens.next(identity);
        assertEquals(root, set.getIntent().getStringExtra("root_circle_id"));
        ListView cards = set.findViewById(R.id.listview);
        assertTrue(await(() -> rows(cards) == 2)); // Go club is in no tree of it
        assertEquals("Chess club " + app.getString(R.string.cirgroup_index2).trim(), text(cards.getAdapter()
                .getView(cards.getHeaderViewsCount(), null, cards), R.id.slidetoggle_tv)); // the root's name, a space, "All"
        me.profile.put("card_name", "Alice L.");
        click(set, R.id.titleleft);
        giveResult(identity, set);
        assertTrue(await(() -> "Alice L.".equals(text(identity, R.id.card_name_tv))));
    }

    @Test
    public void aSchoolSearchShowsOnlyItsOwnAnswerAndTheMajorListIsTheDepartments() {
        SchoolInfoActivity info = Screens.launch(SchoolInfoActivity.class);
        click(info, R.id.titleright);
        EditSchoolInfoActivity edit = Screens.next(info);
        click(edit, R.id.searchschool);
        View pop = shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
        EditText key = pop.findViewById(R.id.input_search_edittext);
        key.setText("北京");
        Screens.tap(pop.findViewById(R.id.search_tv));
        ListView names = pop.findViewById(R.id.namelist);
        assertTrue(await(() -> names.getAdapter().getCount() == 1));
        key.setText("南极"); // no school: the last answer is not left to pick
        Screens.tap(pop.findViewById(R.id.search_tv));
        assertTrue(toastShown("no school found"));
        assertEquals(0, names.getAdapter().getCount());
        int toasts = ShadowToast.shownToastCount();
        key.setText("北京");
        Screens.tap(pop.findViewById(R.id.search_tv));
        assertTrue(await(() -> names.getAdapter().getCount() == 1));
        assertEquals(toasts, ShadowToast.shownToastCount()); // no "no school found" from the search before
        Screens.tap(Screens.row(names, 0).findViewById(R.id.name));
        click(edit, R.id.dept_rl);
        assertTrue(await(() -> names.getAdapter().getCount() == 2));
        String dept = text(names.getAdapter().getView(0, null, names), R.id.name);
        Screens.tap(Screens.row(names, 0).findViewById(R.id.name));
        assertEquals(dept, text(edit.findViewById(R.id.dept_rl), R.id.dept_et)); // shown in its row
        click(edit, R.id.dept_rl); // loaded again: the cached answer, then the fresh one; the list stays open
        Screens.tap(Screens.row(names, 0).findViewById(R.id.name));
        click(edit, R.id.major_rl);
        assertTrue(await(() -> names.getAdapter().getCount() == 2 && "电子工程".equals(text(names.getAdapter().getView(1, null, names), R.id.name))));
        assertTrue(shadowOf(App.getInstance()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void cashOutNeedsTheWalletPassword() {
        WalletApi.Wallet w = WalletApi.wallet(me.id);
        w.balance = 12;
        w.psw = "123456";
        w.zfb = "alice@example.com";
        for (int i = 0; i < 2; i++) { // two related-circle fees of 3.40 from the wallet
            RelativePayActivity fee = Screens.launch(new Intent(app, RelativePayActivity.class)
                    .putExtra("order_number", WalletApi.addOrder(me.id, 5, "Relate", 3.4).orderno));
            type(fee, R.id.wallet_psw_et, "123456");
            click(fee, R.id.pay_btn);
            assertTrue(await(fee::isFinishing));
        }
        WalletActivity wallet = Screens.launch(WalletActivity.class);
        assertTrue(await(() -> "¥5.20".equals(text(wallet, R.id.wallet_tv_money))));
        click(wallet, R.id.wallet_rl_get);
        GetMoneyDetailActivity2 cashOut = Screens.next(wallet);
        click(cashOut, R.id.btn_all);
        assertEquals("5.2", text(cashOut, R.id.tv_money));
        click(cashOut, R.id.btn_get);
        typePassword("123456");
        assertTrue(await(() -> w.balance == 0));
    }

    @Test
    public void cashOutOnAPhoneThatWritesDecimalCommas() {
        WalletApi.Wallet w = WalletApi.wallet(me.id);
        w.balance = 5.2;
        w.psw = "123456";
        w.zfb = "alice@example.com";
        Locale phone = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // the phone's language writes 5,20
        try {
            WalletActivity wallet = Screens.launch(WalletActivity.class);
            click(wallet, R.id.wallet_rl_get);
            GetMoneyDetailActivity2 cashOut = Screens.next(wallet);
            click(cashOut, R.id.btn_all);
            click(cashOut, R.id.btn_get);
            typePassword("123456");
            assertTrue(await(() -> w.balance == 0));
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void forgottenWalletPasswordIsResetAfterAnSmsCheck() {
        WalletApi.wallet(me.id).psw = "123456";
        WalletSetActivity settings = Screens.launch(new Intent(app, WalletSetActivity.class).putExtra("Is_setpsw", 1));
        click(settings, R.id.walletset_forgotpwd);
        ForgetWalletPwdActivity forgot = Screens.next(settings);
        click(forgot, R.id.forgetwalletpwd_getcode);
        assertTrue(await(() -> SignInApi.lastCode(me.mobile) != null));
        GridPasswordView grid = forgot.findViewById(R.id.forgetwalletpwd_password);
        type(forgot, R.id.forgetwalletpwd_code, SignInApi.lastCode(me.mobile));
        click(forgot, R.id.forgetwalletpwd_next);
        assertTrue(await(grid::isShown));
        grid.setPassword("654321");
        grid.setPassword("654321");
        assertTrue(await(forgot::isFinishing));
        assertEquals("654321", WalletApi.wallet(me.id).psw);
    }

    @Test
    public void payAnOrderFromTheWalletButNotByUnpaidWeChat() {
        WalletApi.Wallet w = WalletApi.wallet(me.id);
        w.balance = 50;
        w.psw = "123456";
        WalletApi.Order order = WalletApi.addOrder(me.id, 3, "Vote", 10);
        WalletApi.Order relate = WalletApi.addOrder(me.id, 5, "Relate", 5);
        WalletSetActivity set = Screens.launch(new Intent(app, WalletSetActivity.class).putExtra("Is_setpsw", 1));
        assertTrue(await(() -> set.findViewById(R.id.walletset_untreated).isEnabled()));
        click(set, R.id.walletset_untreated); // the row that holds "2 unpaid orders"
        UntreatedIndentActivity unpaid = Screens.next(set);
        ListView orders = unpaid.findViewById(R.id.untreated_list);
        assertTrue(await(() -> orders.getCount() == 2));
        int vote = orders.getItemAtPosition(0).toString().startsWith("Vote") ? 0 : 1;
        assertTrue(orders.getItemAtPosition(vote).toString().endsWith("10.00 " + app.getString(R.string.yuan_unit).trim()));
        Screens.tap(Screens.row(orders, 1 - vote));
        RelativePayActivity fee = Screens.next(unpaid);
        assertEquals(relate.orderno, fee.getIntent().getStringExtra("order_number"));
        assertEquals(View.VISIBLE, fee.findViewById(R.id.pay_notice_tv).getVisibility());
        click(fee, R.id.pay_btn);
        assertTrue(toastShown(app.getString(R.string.input_wallet_psw)));
        type(fee, R.id.wallet_psw_et, "123456");
        click(fee, R.id.pay_btn);
        assertTrue(await(fee::isFinishing));
        Screens.tap(Screens.row(orders, vote));
        Intent intent = Screens.nextIntent();
        assertEquals(order.orderno, intent.getStringExtra("order_number"));
        PayWayActivity wx = Screens.launch(intent);
        assertTrue(await(() -> wx.findViewById(R.id.pay).isEnabled()));
        Screens.launch(wechatResult(WXPayEntryActivity.class, WXAPIFactory.COMMAND_PAY).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0));
        assertTrue(toastShown("not paid"));
        assertFalse(wx.isFinishing() || order.paid);
        wx.finish();

        PayWayActivity pay = Screens.launch(intent);
        assertTrue(await(() -> pay.findViewById(R.id.pay).isEnabled()));
        assertEquals("Wallet balance (45.00 yuan)", text(pay, R.id.pay_lingqian_name));
        click(pay, R.id.pay);
        typePassword("123456");
        assertTrue(await(pay::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(order.paid);
        WalletSetActivity settings = Screens.launch(new Intent(app, WalletSetActivity.class).putExtra("Is_setpsw", 1));
        click(settings, R.id.walletset_list);
        RecyclerView deals = Screens.next(settings).findViewById(R.id.lv_content);
        assertTrue(await(() -> deals.getChildCount() == 4));
        View relateRow = deals.getChildAt(2);
        assertEquals("Payment Relate -5.0", text(relateRow, R.id.htitle) + " " + text(relateRow, R.id.item_deal_tv_title)
                + " " + text(relateRow, R.id.item_deal_tv_money));
    }

    @Test
    public void payInfoWithoutABalanceLeavesThePayButtonOff() {
        WalletApi.Order order = WalletApi.addOrder(me.id, 4, "Quiz", 10);
        ApiServer server = ApiServer.instance();
        String path = "/Hyhh/Questionnaire/SelectPayWay";
        server.userRoute(path, r -> ApiReply.ok(new com.alibaba.fastjson.JSONObject()
                .fluentPut("title", "Quiz").fluentPut("totalfee", "10.00").fluentPut("alipay_url", "")));
        try {
            PayWayActivity pay = Screens.launch(new Intent(app, PayWayActivity.class).putExtra("sum", "10.00")
                    .putExtra("hbaoType", PayTypeForUse.PayTypeForName.QUESTION_Type).putExtra("order_number", order.orderno));
            assertTrue(await(() -> "Quiz".equals(text(pay, R.id.hongbao_type))));
            assertFalse(pay.findViewById(R.id.pay).isEnabled()); // no pay type was chosen to pay by
        } finally {
            server.userRoute(path, r -> server.call("/Hyhh/Vote/SelectPayWay", r)); // the same answer as before
        }
    }

    @Test
    public void topUpPageReportsBackThroughItsJsBridge() throws Exception {
        WalletActivity wallet = Screens.launch(WalletActivity.class);
        click(wallet, R.id.wallet_rl_put);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.put_money_et_money)).setText("20");
        clickInDialog(R.id.put_money_tv_confirm);
        mWebview page = Screens.next(wallet);
        assertEquals(6, page.getIntent().getIntExtra("model", 0));
        String id = page.getIntent().getStringExtra("id");
        WebView web = (WebView) ((RelativeLayout) page.findViewById(R.id.web)).getChildAt(0);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/Alipay/pay?id=" + id));
        assertEquals(0, WalletApi.wallet(me.id).balance, 0.001);
        WalletApi.setPaid(id);
        Object js = shadowOf(web).getJavascriptInterface("JS");
        Method payfinish = js.getClass().getMethod("payfinish");
        payfinish.setAccessible(true);
        payfinish.invoke(js);
        assertTrue(page.isFinishing());
        giveResult(wallet, page);
        assertTrue(await(() -> "¥20.00".equals(text(wallet, R.id.wallet_tv_money))));
    }
}
