/*
 * Shows the about screen. onCreate loads the layout, finds the version label and four tappable
 * rows, fills the title and version text, and then sends every click to one onClick switch. The
 * rows open the feedback circle, open one of two web pages in mWebview, or start an update check.
 * The title's left icon closes the screen.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.utils.AppUpdater;
import lww.wecircle.view.SlideToggle;

/**
 * 关于与版本信息
 */
public class AboutAndVersionActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView versionText;
    private SlideToggle feedbackToggle, versionToggle, aboutUsToggle, checkToggle;

    /**
     * Must run before showVersionInfo and bindListeners, because both use the fields it fills,
     * which stay null until then.
     */
    private void initViews() {
        versionText = (TextView) findViewById(R.id.about_tv_version);
        feedbackToggle = (SlideToggle) findViewById(R.id.about_feedback);
        versionToggle = (SlideToggle) findViewById(R.id.about_version);
        aboutUsToggle = (SlideToggle) findViewById(R.id.about_us);
        checkToggle = (SlideToggle) findViewById(R.id.about_check);
    }

    private void showVersionInfo() {
        setTitleText(getString(R.string.version_info));
        // Passing this as the listener makes taps on the back icon reach onClick under the
        // titleleft id.
        setTitleLeftIcon(R.drawable.title_back, true, this);
        // The label is the check-version string followed by the running version name in
        // parentheses; for version name 2.1 it ends with "(2.1)".
        versionText.setText(getResources().getString(R.string.check_version) + "(" + getApp().getVersionName() + ")");
    }

    private void bindListeners() {
        feedbackToggle.setOnClickListener(this);
        versionToggle.setOnClickListener(this);
        aboutUsToggle.setOnClickListener(this);
        checkToggle.setOnClickListener(this);
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.about_feedback:
                // Opens the feedback circle's news through IntentRouter; the meaning of the "0",
                // 2, 2 arguments is set inside IntentRouter.
                new IntentRouter(this).toCircleNews(App.SERVICE_ID_B, getResources().getString(R.string.weiquan_feedback), "0", 2, 2).start();
                break;
            case R.id.about_version:
                Intent intent = new Intent(this, mWebview.class);
                intent.putExtra("url", "http://www.vendor.example/www/hyhh/updateHistory/index.html");
                // Both pages open the same mWebview screen, so besides the URL only the model
                // extra (10 here, 11 below) tells them apart for the receiving screen.
                intent.putExtra("model", 10);
                startActivity(intent);
                break;
            case R.id.about_us:
                Intent intent1 = new Intent(this, mWebview.class);
                intent1.putExtra("url", "http://www.vendor.example/Web/Hyhh/AboutUs");
                intent1.putExtra("model", 11);
                startActivity(intent1);
                break;
            case R.id.about_check:
                // Hands the check to the shared AppUpdater instance, passing 2 as given.
                AppUpdater.getInstance(this).checkVersion(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutandversion);
        initViews();
        showVersionInfo();
        bindListeners();
    }

}
