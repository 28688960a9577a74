/*
 * Shows a circle's six member level titles and the switch that sets whether they are displayed,
 * and lets the user rename them. On start it reads circle_id from the intent and asks the server
 * for the current show flag and titles. It caches them in fields and fills the labels when the
 * flag is 1. Moving the switch sends the opposite flag to the server, updating the screen on
 * success and reverting on rejection. Tapping the title row opens CircleMemberGradeUpdateActivity
 * with the cached names under request 1001, and its result replaces both labels and cache.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.SlideButton;
import lww.wecircle.view.StateChangeListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CircleMemberGradeActivity extends BaseActivity implements
		View.OnClickListener {

	private SlideButton rankSwitch;
	private String circleId;
	/**
	 * Mirrors the server's is_show flag: 1 means titles are shown and the switch is on, 2 means
	 * hidden. The switch listener and both response handlers read it, so it has to hold the new
	 * value before the switch is moved.
	 */
	private int showState = 1;
	/**
	 * Cached title names for levels 1 to 6. They stay empty until loadGradeLevels succeeds, are
	 * then replaced from the server or the edit screen, and are passed to the edit screen as its
	 * starting text.
	 */
	private String level1Name = "";
	private String level2Name = "";
	private String level3Name = "";
	private String level4Name = "";
	private String level5Name = "";
	private String level6Name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlemembergrade);
		initViews();
		completeInit();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 初始化页面控件，设置监听等
	 */
	private void initViews() {
		setTitleTextNoColor(getString(R.string.circle_member_grade), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		// Throws if the intent carries no extras, so the caller has to pass circle_id.
		circleId = getIntent().getExtras().getString("circle_id");
		rankSwitch = (SlideButton) findViewById(R.id.is_show_rank);
		rankSwitch
				.setOnToggleStateChangedListener(new StateChangeListener() {
					@Override
					public void onStateChanged(boolean state) {
						// Setting the switch to match showState (load, revert) sends nothing.
						if (state != (showState == 1)) {
							toggleRankVisibility();
						}
					}

				});
		// The request is asynchronous; until its response arrives showState keeps its default of 1
		// and the level names stay empty.
		loadGradeLevels(circleId);
	}

	/**
	 * 切换等级展示状态
	 */
	private void toggleRankVisibility() {
		String url = App.BASE_URL + "/Hyhh/Circles/SetCircleMemberLevelShow";
		// Flips showState before the request so the is_show parameter carries the new value; with
		// showState 1, for example, the request sends is_show=2.
		if (showState == 1) {
			showState = 2;
		} else if (showState == 2) {
			showState = 1;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("circle_id", circleId));
		list.add(new BasicNameValuePair("is_show", showState + ""));
		new HttpRequester(this, list, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object jsonData, int resultCode) {
				try {
					if (jsonData != null) {
						JSONObject params = new JSONObject(
								((String) jsonData).toString());
						String code = params.getString("code");
						if (code != null && code.equals("0")) {
							// showState already holds the accepted value here, so moving the
							// switch to match it passes the listener's guard without sending
							// another request.
							if (showState == 1) {
								rankSwitch.setToggleState(true);
								// The labels are filled from the cached names, and the edit row
								// gets its click listener only in this branch.
								LinearLayout is_edit_grade_name = (LinearLayout) findViewById(R.id.is_edit_grade_name);
								is_edit_grade_name.setVisibility(View.VISIBLE);
								TextView lv1 = (TextView) findViewById(R.id.lv1);
								lv1.setText(level1Name);
								TextView lv2 = (TextView) findViewById(R.id.lv2);
								lv2.setText(level2Name);
								TextView lv3 = (TextView) findViewById(R.id.lv3);
								lv3.setText(level3Name);
								TextView lv4 = (TextView) findViewById(R.id.lv4);
								lv4.setText(level4Name);
								TextView lv5 = (TextView) findViewById(R.id.lv5);
								lv5.setText(level5Name);
								TextView lv6 = (TextView) findViewById(R.id.lv6);
								lv6.setText(level6Name);
								RelativeLayout edit_circle_touxian = (RelativeLayout) findViewById(R.id.edit_circle_touxian);
								edit_circle_touxian
										.setOnClickListener(CircleMemberGradeActivity.this);
							} else {
								rankSwitch.setToggleState(false);
								// Hiding only collapses the block; the labels and the row's click
								// listener stay as they were.
								LinearLayout is_edit_grade_name = (LinearLayout) findViewById(R.id.is_edit_grade_name);
								is_edit_grade_name.setVisibility(View.GONE);
							}
						} else {
							// Undoes the early flip so showState again matches the server after a
							// rejected change. The switch is set back to match it.
							if (showState == 1) {
								showState = 2;
							} else if (showState == 2) {
								showState = 1;
							}
							rankSwitch.setToggleState(showState == 1);
							String msg = params.getString("msg");
							ToastUtils.showTextToast(
									CircleMemberGradeActivity.this, msg,
									Toast.LENGTH_SHORT);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(url);
	}

	/**
	 * 获取头衔信息
	 * @param circle_id
	 *            圈子id(String，必传)
	 */
	private void loadGradeLevels(String circle_id) {
		String url = App.BASE_URL + "/Hyhh/Circles/GetCircleMemberLevels";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("circle_id", circle_id));
		new HttpRequester(this, list, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object jsonData, int resultCode) {
				if (jsonData != null) {
					try {
						JSONObject params = new JSONObject(
								((String) jsonData).toString());
						String code = params.getString("code");
						if (code != null && code.equals("0")) {
							JSONObject data = new JSONObject(
									params.getString("data"));
							// Assigned before the switch is set below, so the listener's guard
							// sees the switch already matching showState and sends nothing.
							showState = data.getInt("is_show");
							String gradeLevels = data.getString("levels");
							JSONObject level = new JSONObject(gradeLevels);
							// A level whose value reads as the text "null" falls back to a
							// default, so a null lv3 shows as "v3". A missing key throws instead
							// and is caught below, leaving the labels unchanged.
							level1Name = (level.getString("lv1") != null
									&& !"null".equals(level.getString("lv1"))) ? level
									.getString("lv1") : "v1";
							level2Name = (level.getString("lv2") != null
									&& !"null".equals(level.getString("lv2"))) ? level
									.getString("lv2") : "v2";
							level3Name = (level.getString("lv3") != null
									&& !"null".equals(level.getString("lv3"))) ? level
									.getString("lv3") : "v3";
							level4Name = (level.getString("lv4") != null
									&& !"null".equals(level.getString("lv4"))) ? level
									.getString("lv4") : "v4";
							level5Name = (level.getString("lv5") != null
									&& !"null".equals(level.getString("lv5"))) ? level
									.getString("lv5") : "v5";
							level6Name = (level.getString("lv6") != null
									&& !"null".equals(level.getString("lv6"))) ? level
									.getString("lv6") : "v6";
							// Same screen update as the toggle's success path, driven here by the
							// fetched flag.
							if (showState == 1) {
								rankSwitch.setToggleState(true);
								LinearLayout is_edit_grade_name = (LinearLayout) findViewById(R.id.is_edit_grade_name);
								is_edit_grade_name.setVisibility(View.VISIBLE);
								TextView lv1 = (TextView) findViewById(R.id.lv1);
								lv1.setText(level1Name);
								TextView lv2 = (TextView) findViewById(R.id.lv2);
								lv2.setText(level2Name);
								TextView lv3 = (TextView) findViewById(R.id.lv3);
								lv3.setText(level3Name);
								TextView lv4 = (TextView) findViewById(R.id.lv4);
								lv4.setText(level4Name);
								TextView lv5 = (TextView) findViewById(R.id.lv5);
								lv5.setText(level5Name);
								TextView lv6 = (TextView) findViewById(R.id.lv6);
								lv6.setText(level6Name);
								RelativeLayout edit_circle_touxian = (RelativeLayout) findViewById(R.id.edit_circle_touxian);
								edit_circle_touxian
										.setOnClickListener(CircleMemberGradeActivity.this);
							} else {
								rankSwitch.setToggleState(false);
								LinearLayout is_edit_grade_name = (LinearLayout) findViewById(R.id.is_edit_grade_name);
								is_edit_grade_name.setVisibility(View.GONE);
							}
						} else {
							// A non-zero code only shows the server message; showState keeps its
							// previous value and the names stay as they were.
							String msg = params.getString("msg");
							ToastUtils.showTextToast(
									CircleMemberGradeActivity.this, msg,
									Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}, this).request(url);
	}

	private void emptyHook() {
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the request code used when opening the edit screen in onClick.
		if(requestCode==1001){
			if(resultCode==Activity.RESULT_OK){
				int isAlter=data.getExtras().getInt("is_alter");
				// is_alter 1 means the edit screen saved new names; 2 means it was left without
				// saving and the labels stay as they are. The labels and the level*Name fields
				// both take the new names, so the next edit starts from them.
				if(isAlter==1){
					TextView lv1 = (TextView) findViewById(R.id.lv1);
					lv1.setText(level1Name = data.getExtras().getString("lv1"));
					TextView lv2 = (TextView) findViewById(R.id.lv2);
					lv2.setText(level2Name = data.getExtras().getString("lv2"));
					TextView lv3 = (TextView) findViewById(R.id.lv3);
					lv3.setText(level3Name = data.getExtras().getString("lv3"));
					TextView lv4 = (TextView) findViewById(R.id.lv4);
					lv4.setText(level4Name = data.getExtras().getString("lv4"));
					TextView lv5 = (TextView) findViewById(R.id.lv5);
					lv5.setText(level5Name = data.getExtras().getString("lv5"));
					TextView lv6 = (TextView) findViewById(R.id.lv6);
					lv6.setText(level6Name = data.getExtras().getString("lv6"));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.edit_circle_touxian:
			// The edit screen gets the cached names as its starting text and the circle id it
			// needs to save them; its answer comes back to onActivityResult under 1001.
			Intent intent = new Intent(this,CircleMemberGradeUpdateActivity.class);
			intent.putExtra("circle_id", circleId);
			intent.putExtra("lv1", level1Name);
			intent.putExtra("lv2", level2Name);
			intent.putExtra("lv3", level3Name);
			intent.putExtra("lv4", level4Name);
			intent.putExtra("lv5", level5Name);
			intent.putExtra("lv6", level6Name);
			startActivityForResult(intent,1001);
			break;
		default:
			break;
		}
	}
}
