/*
 * Lets the user pick male or female and returns the choice as a code, "1" for male and "2" for
 * female. initViews turns the incoming sex extra, which may be the localized label or empty, into
 * a code before marking the matching row. Taps update the code and the markers. Save returns
 * RESULT_OK with the code, and back returns result code 221 with an empty sex.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvenex.nearby.R;

public class UserInfoUpdateSexActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView manView, femaleView;
	private String sex = "";

	private void initViews() {
		// A label equal to R.string.man becomes "1", one equal to R.string.femail becomes "2", and
		// an empty string becomes "0", which marks neither row; any other value is kept as it is.
		this.sex = getIntent().getExtras().getString("sex");
		if (getString(R.string.man).equals(sex)) {
			sex = "1";
		}
		if (getString(R.string.femail).equals(sex)) {
			sex = "2";
		}
		if ("".equals(sex)) {
			sex = "0";
		}
		// / 刷新标题

		setTitleTextNoColor(getString(R.string.sex_tag), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightTextVisible(getString(R.string.save), true, this);

		manView = (TextView) findViewById(R.id.updatesex_man);
		femaleView = (TextView) findViewById(R.id.updatesex_femal);

		manView.setOnClickListener(this);
		femaleView.setOnClickListener(this);

		updateSexIcons((sex != null) ? sex : "");
	}

	/**
	 * Shows the marker beside the row that matches the code; for "0" or an unknown code both
	 * markers are hidden.
	 */
	private void updateSexIcons(String sex) {
		// / 刷新男女 圆圈显示当前性别
		findViewById(R.id.select_iv_m).setVisibility(sex
				.equals("1") ? View.VISIBLE : View.GONE);
		findViewById(R.id.select_iv_f).setVisibility(sex
				.equals("2") ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onBackPressed() {
		Intent localIntent = new Intent();
		localIntent.putExtra("sex", "");
		setResult(221, localIntent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			onBackPressed();
			break;
		case R.id.titleright:
			Intent localIntent = new Intent();
			localIntent.putExtra("sex", sex);
			setResult(Activity.RESULT_OK, localIntent);
			finish();
			break;
		case R.id.updatesex_man:
			sex = "1";
			updateSexIcons(sex);
			break;
		case R.id.updatesex_femal:
			sex = "2";
			updateSexIcons(sex);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_updatesex);
		initViews();
		hideActionButton();
	}

}
