/*
 * Confirms a custom upload by showing the user's name, icon and a date inside a review message.
 * The extras "name", "icon", "is_upload" and "add_time" decide what is shown. A fresh upload
 * decodes the icon from a local file and stamps the current date, while an earlier one loads the
 * icon through Glide and formats the stored add_time. Both the system back key and the title's
 * back button return RESULT_OK.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import lww.wecircle.App.App;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.view.RoundImageView;

public class DefineUploadSuccessActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.riv_icon)
    RoundImageView rivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;

    private String userName;
    private String iconPath;
    private Boolean isUpload;
    private long addTime;

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK before the default back handling finishes the activity, so the caller
        // sees the same result as from the title button.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defineupload_success);
        // Binding must follow setContentView so that the annotated fields find their views in this
        // layout.
        ButterKnife.bind(this);

        // getExtras() is used without a null check, so the launching intent must carry extras.
        userName = getIntent().getExtras().getString("name");
        iconPath = getIntent().getExtras().getString("icon");
        isUpload = getIntent().getExtras().getBoolean("is_upload", false);
        addTime = getIntent().getExtras().getLong("add_time");

        setTitleTextNoColor(getString(R.string.custom), 9);
        setTitleLeftText(getString(R.string.goback), R.drawable.title_back, true, this);
        if (isUpload) {
            // If decoding returns null, the image view is left unchanged.
            Bitmap bp = BitmapUtil.decodeFileSampled(this, iconPath);
            if (bp != null) {
                rivIcon.setImageBitmap(bp);
            }
            tvDate.setText(String.format(getString(R.string.upload_date_success_audit), new SimpleDateFormat(getString(R.string.dateformat5)).format(new Date(System.currentTimeMillis()))));
        } else {
            Glide.with(App.getInstance())
                    .load(iconPath)
                    .centerCrop()
                    .dontAnimate()
                    .into(rivIcon);
            // add_time is in seconds, and addTime * 1000 is computed as a long, so the conversion
            // to milliseconds does not overflow.
            tvDate.setText(String.format(getString(R.string.upload_date_success_audit), new SimpleDateFormat(getString(R.string.dateformat5)).format(new Date(addTime * 1000))));
        }
        tvName.setText(userName);
    }

}
