package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.WquanImageLoader;

/**
 * The signed-in user's own profile: avatar, nickname, id and signature, with the way to the user's
 * own posts (NewsListActivity, model 1), to editing the profile (PersionInfoSettingActivity), the
 * signature (UserInfoUpdateSignatureActivity), the school (SchoolInfoActivity) and the interest tags
 * (UserInterestTradeActivity, saved here as "tags").
 */
public class PersionInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_SIGNATURE = 1;
    private static final int REQUEST_INTEREST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.persion_info);
        setTitleTextFromRes(R.string.persion_info_title);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        findViewById(R.id.persion_info_news).setOnClickListener(this);
        findViewById(R.id.persion_info_edit).setOnClickListener(this);
        findViewById(R.id.persion_info_sign).setOnClickListener(this);
        findViewById(R.id.persion_info_school).setOnClickListener(this);
        findViewById(R.id.persion_info_interest).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo user = UserInfo.getInstance();
        ((TextView) findViewById(R.id.persion_info_name)).setText(user.nick_name);
        ((TextView) findViewById(R.id.persion_info_id)).setText(user.user_id);
        ((TextView) findViewById(R.id.persion_info_signature)).setText(user.signa_ture);
        WquanImageLoader.getInstance().displayUniversalImage(user.avatar,
                (ImageView) findViewById(R.id.persion_info_head), R.drawable.user60_60, true, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        UserInfo user = UserInfo.getInstance();
        if (id == R.id.persion_info_news) {
            Intent intent = new Intent(this, NewsListActivity.class);
            intent.putExtra("name", UserInfo.getInstance().nick_name);
            intent.putExtra("user_id", UserInfo.getInstance().user_id);
            intent.putExtra("model", 1);
            startActivity(intent);
        } else if (id == R.id.persion_info_edit) {
            startActivity(new Intent(this, PersionInfoSettingActivity.class));
        } else if (id == R.id.persion_info_sign) {
            startActivityForResult(new Intent(this, UserInfoUpdateSignatureActivity.class)
                    .putExtra("signnature", user.signa_ture != null ? user.signa_ture : ""), REQUEST_SIGNATURE);
        } else if (id == R.id.persion_info_school) {
            startActivity(new Intent(this, SchoolInfoActivity.class));
        } else if (id == R.id.persion_info_interest) {
            startActivityForResult(new Intent(this, UserInterestTradeActivity.class)
                    .putStringArrayListExtra("sel_xq_sign", split(user.interest_name))
                    .putStringArrayListExtra("sel_xq_sign_code", split(user.interest_id)),
                    REQUEST_INTEREST);
        } else {
            finish();
        }
    }

    private static ArrayList<String> split(String joined) {
        return new ArrayList<String>(Arrays.asList(TextUtils.split(joined != null ? joined : "", ",")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SIGNATURE) {
            // the editor saves it on the server; shown at once, as the name edit does
            UserInfo.getInstance().signa_ture = data.getStringExtra("signnature");
        } else if (requestCode == REQUEST_INTEREST) {
            // the chosen interest tags are saved as GuideCompleteActivity saves them ("tags")
            final String ids = TextUtils.join(",", data.getStringArrayListExtra("sel_xq_sign_code"));
            final String names = TextUtils.join(",", data.getStringArrayListExtra("sel_xq_sign"));
            Map<String, Object> pairs = new HashMap<String, Object>();
            pairs.put("tags", ids);
            new HttpRequester(this, true, ApiParams.updateUserInfoParams(pairs), new ResponseParser(
                    new TypeReference<Object>() {
                    }.getType()), new ResponseCallback() {
                @Override
                public void onResult(SparseArray<Object> result, int method) {
                    if (result != null && result.keyAt(0) == 0) {
                        getApp().getDefaultPreferences().edit().putString("interest_id", ids)
                                .putString("interest_name", names).commit();
                        UserInfo.getInstance().interest_id = ids;
                        UserInfo.getInstance().interest_name = names;
                    }
                }
            }, this).request(null);
        }
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }
}
