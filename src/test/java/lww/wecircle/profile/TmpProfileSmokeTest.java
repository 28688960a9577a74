package lww.wecircle.profile;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import lww.wecircle.App.App;
import lww.wecircle.Screens;
import lww.wecircle.activity.*;
import lww.wecircle.datamodel.UserInfo;
import stubs.server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class TmpProfileSmokeTest {
    @Test
    public void smoke() {
        Context app = App.getInstance();
        Screens.startServer();
        Accounts.User me = Accounts.add("13800138000", "secret1", "Alice");
        app.getSharedPreferences("lww.wecircle.default", Context.MODE_PRIVATE).edit()
                .putString("user_id", me.id).putString("local_token", Accounts.signIn(me)).commit();
        UserInfo.getInstance().user_id = me.id;
        UserInfo.getInstance().user_name = me.mobile;
        Intent[] all = {
            new Intent(app, MySettingActivity.class), new Intent(app, LanguageActivity.class),
            new Intent(app, AboutAndVersionActivity.class), new Intent(app, SchoolInfoActivity.class),
            new Intent(app, EditSchoolInfoActivity.class), new Intent(app, CreateCardActivity.class),
            new Intent(app, EditCardActivity.class), new Intent(app, CircleGroupSetCard.class).putExtra("root_circle_id", "1"),
            new Intent(app, CooperatePartnerActivity.class), new Intent(app, DealListActivity.class),
            new Intent(app, AccountActivity.class).putExtra("account", "a@b.com"),
            new Intent(app, UserInterestTradeActivity.class).putStringArrayListExtra("sel_xq_sign", new ArrayList<String>()).putStringArrayListExtra("sel_xq_sign_code", new ArrayList<String>()),
            new Intent(app, UserInfoUpdateSexActivity.class).putExtra("sex", "1"),
            new Intent(app, UserInfoUpdateSignatureActivity.class).putExtra("signnature", "hi"),
            new Intent(app, CirsignlistActivity.class), new Intent(app, PhotoAlbumActivity.class),
            new Intent(app, ModpwdActivity.class), new Intent(app, GetMoneyDetailActivity.class).putExtra("money", "9.5").putExtra("account", "a@b.com"),
            new Intent(app, WalletSetActivity.class).putExtra("Is_setpsw", 0),
            new Intent(app, mWebview.class).putExtra("url", "http://127.0.0.1:18080/x").putExtra("model", 0),
        };
        StringBuilder bad = new StringBuilder();
        for (Intent i : all) {
            try {
                Screens.launch(i);
                Screens.idle(1000);
                System.out.println("SMOKE ok " + i.getComponent().getShortClassName());
            } catch (Throwable t) {
                System.out.println("SMOKE FAIL " + i.getComponent().getShortClassName() + " " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
