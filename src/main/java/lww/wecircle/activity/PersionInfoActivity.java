package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.WquanImageLoader;

/**
 * The signed-in user's own profile: avatar, nickname, id and signature, with the way to the user's
 * own posts (NewsListActivity, model 1) and to editing the profile (PersionInfoSettingActivity).
 */
public class PersionInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.persion_info);
        setTitleTextFromRes(R.string.persion_info_title);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        findViewById(R.id.persion_info_news).setOnClickListener(this);
        findViewById(R.id.persion_info_edit).setOnClickListener(this);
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
        if (id == R.id.persion_info_news) {
            Intent intent = new Intent(this, NewsListActivity.class);
            intent.putExtra("name", UserInfo.getInstance().nick_name);
            intent.putExtra("user_id", UserInfo.getInstance().user_id);
            intent.putExtra("model", 1);
            startActivity(intent);
        } else if (id == R.id.persion_info_edit) {
            startActivity(new Intent(this, PersionInfoSettingActivity.class));
        } else {
            finish();
        }
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }
}
