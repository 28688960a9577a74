/*
 * Guides a newly registered user through picking industry and interest tags, and shows a
 * horizontal strip of recommended circles. onCreate loads the recommended circles from the server.
 * Tapping either choose button opens the tag picker with request code 105, and a result code of
 * 120 brings back both selected lists. onActivityResult joins each list into comma-separated id
 * and name strings held in fields, then submitSelection sends the ids to the user-info update
 * call. Only when that call succeeds are the values written to preferences and the shared
 * UserInfo, the six tag labels refreshed and the next button's target decided.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import elvoto.adapter.CircleGuideAdapter;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.datamodel.CirsignInfo;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class GuideCompleteActivity extends BaseActivity implements View.OnClickListener {
	private TextView hyTv1, hyTv2, hyTv3, hyChoose,
	xqTv1, xqTv2, xqTv3, xqChoose, nextButton;
	private RecyclerView circleList;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private UserInfo userInfo;
	private ArrayList<CircleInfo> circles;
	/**
	 * Comma-joined tag ids and names, rebuilt from hySigns and xqSigns in onActivityResult; they
	 * stay empty until the picker returns a list.
	 */
	private String businessIds = "", businessNames = "", interestIds = "", interestNames = "";
	/**
	 * The current selections, kept across picker round trips and put back into the picker's intent
	 * each time it is opened.
	 */
	private ArrayList<CirsignInfo> hySigns, xqSigns;
	/**
	 * Set only by a successful submit; decides whether the next button goes to the main screen or
	 * to GuideCompleteActivity2.
	 */
	private boolean hasSelectedTags;
	
	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_complete);
        setTitleBarVisible(false);

		prefs = ((App) getApplication()).getDefaultPreferences();
		// One editor is kept for the activity's life; values put on it reach storage only at the
		// commit in submitSelection.
		prefsEditor = prefs.edit();
		userInfo = UserInfo.getInstance();

		// Created empty here because onClick passes them to the picker before any result has
		// arrived.
		hySigns = new ArrayList<CirsignInfo>();
		xqSigns = new ArrayList<CirsignInfo>();

		initViews();
		loadRecommendCircles();
	}

	private void initViews() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll);
        circleList = (RecyclerView) findViewById(R.id.listview);

		hyTv1 = (TextView) findViewById(R.id.hy_tv1);
		hyTv2 = (TextView) findViewById(R.id.hy_tv2);
		hyTv3 = (TextView) findViewById(R.id.hy_tv3);
		hyChoose = (TextView) findViewById(R.id.hy_choose);

		xqTv1 = (TextView) findViewById(R.id.xq_tv1);
		xqTv2 = (TextView) findViewById(R.id.xq_tv2);
		xqTv3 = (TextView) findViewById(R.id.xq_tv3);
		xqChoose = (TextView) findViewById(R.id.xq_choose);
		nextButton = (TextView) findViewById(R.id.next_btn);

		LinearLayout.LayoutParams rp = (LinearLayout.LayoutParams) layout.getLayoutParams();
		// The height is a third of the shorter screen side divided by 1.9, plus 100 dp. For a 1080
		// px side, integer division gives 360, and 360 / 1.9 is cast down to 189 px before the
		// converted 100 dp is added.
		rp.height = (int) (App.instance.getMinScreenSide() / 3 / 1.9) + CommonUtils2.dpToPx(this, 100.0);
		layout.setLayoutParams(rp);

		hyChoose.setOnClickListener(this);
		xqChoose.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void loadRecommendCircles() {
		// Sent with an empty parameter list; the callback receives the raw response string.
		String url = App.BASE_URL + "/Hyhh/UserReg/RecommendCircles";

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

		HttpRequester hr = new HttpRequester(this, pairs, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object object, int position) {
				if (object != null) {
					try {
						JSONObject jo = new JSONObject((String) object);
						String code = jo.getString("code");
						// Only a code of "0" fills the list and attaches the adapter; any other
						// code, or a parse failure caught below, leaves circles unchanged and no
						// adapter set.
						if (code != null && code.equals("0")) {
							String data = jo.getString("data");
							Gson gson = new Gson();
							circles = gson.fromJson(data, new TypeToken<List<CircleInfo>>(){}.getType());
							CircleGuideAdapter ca = new CircleGuideAdapter(GuideCompleteActivity.this);
							// One row in horizontal orientation turns the staggered grid into a
							// single horizontally scrolling strip.
							circleList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
							circleList.setAdapter(ca);
							ca.setCircles(circles);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}, this);
		hr.request(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 105:
				// Result code 120 marks a confirmed pick; any other result keeps the current
				// selections and strings as they were.
				if (resultCode == 120) {
					ArrayList<CirsignInfo> tmpHySigns = data.getParcelableArrayListExtra("sel_hy_sign");
					ArrayList<CirsignInfo> tmpXqSigns = data.getParcelableArrayListExtra("sel_xq_sign");


					// A null list means that group did not come back, so its previous selection
					// and strings are kept; an empty list resets both strings to "".
					if (tmpHySigns != null) {
						hySigns.clear();
						hySigns.addAll(tmpHySigns);
						businessIds = "";
						businessNames = "";
						for (int i = 0; i < hySigns.size(); i++) {
							CirsignInfo cinfo = hySigns.get(i);
							// The last item gets no trailing comma, so tags with ids 3 and 7 give
							// "3,7".
							if (i == hySigns.size() - 1) {
								businessIds += (cinfo.tag_id);
								businessNames += (cinfo.tag_name);
							}
							else {
								businessIds += (cinfo.tag_id + ",");
								businessNames += (cinfo.tag_name + ",");
							}
						}
					}

					if (tmpXqSigns != null) {
						xqSigns.clear();
						xqSigns.addAll(tmpXqSigns);
						interestIds = "";
						interestNames = "";
						for (int i = 0; i < xqSigns.size(); i++) {
							CirsignInfo cinfo = xqSigns.get(i);
							if (i == xqSigns.size() - 1) {
								interestIds += (cinfo.tag_id);
								interestNames += (cinfo.tag_name);
							}
							else {
								interestIds += (cinfo.tag_id + ",");
								interestNames += (cinfo.tag_name + ",");
							}
						}
					}
					// Submitted after every confirmed pick, even when neither list came back, in
					// which case the unchanged strings are sent again.
					submitSelection();
				}
				break;
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void submitSelection() {
		// The loading indicator is hidden again as the first step of the callback.
		showLoading(true, R.string.connecting);

		Map<String, Object> pairs = new HashMap<String, Object>();
		pairs.put("business_id", businessIds);
		pairs.put("tags", interestIds);
		HttpRequester hr = new HttpRequester(this, true, ApiParams.updateUserInfoParams(pairs), new ResponseParser(
				new TypeReference<Object>() {
				}.getType()), new ResponseCallback() {

			@Override
			public void onResult(SparseArray<Object> result, int method) {
				showLoading(false, R.string.connecting);
				if (result != null) {
					// Only the first key of the result is read as the response code. Code 0 is
					// success; any other code shows the paired value, cast to String, as a toast.
					int code = result.keyAt(0);
					Object obj = result.get(code);
					if (code == 0) {
						// Preferences and UserInfo keep only the first industry. Ids "3,7" with
						// names "A,B" store business_id "3" and business_name "A", while interests
						// below are stored in full.
						if (businessIds.contains(",")) {
							prefsEditor.putString("business_id", businessIds.split(",")[0]);
							prefsEditor.putString("business_name", businessNames.split(",")[0]);
							userInfo.business_id = businessIds.split(",")[0];
							userInfo.business_name = businessNames.split(",")[0];
						}
						else {
							prefsEditor.putString("business_id", businessIds);
							prefsEditor.putString("business_name", businessNames);
							userInfo.business_id = businessIds;
							userInfo.business_name = businessNames;
						}
						
						prefsEditor.putString("interest_id", interestIds);
						prefsEditor.putString("interest_name", interestNames);
						userInfo.interest_id = interestIds;
						userInfo.interest_name = interestNames;
						
						// commit writes synchronously, so the stored values are in place before
						// the labels are updated.
						prefsEditor.commit();

						// Labels are cleared first so that a shorter new selection leaves no stale
						// text; only the first three tags of each group are shown.
						hyTv1.setText("");
						hyTv2.setText("");
						hyTv3.setText("");
						for (int i = 0; i < hySigns.size(); i++) {
							CirsignInfo cinfo = hySigns.get(i);
							if (i == 0) {
								hyTv1.setText(cinfo.tag_name);
							}
							else if (i == 1) {
								hyTv2.setText(cinfo.tag_name);
							}
							else if (i == 2) {
								hyTv3.setText(cinfo.tag_name);
							}
						}

						xqTv1.setText("");
						xqTv2.setText("");
						xqTv3.setText("");
						for (int i = 0; i < xqSigns.size(); i++) {
							CirsignInfo cinfo = xqSigns.get(i);
							if (i == 0) {
								xqTv1.setText(cinfo.tag_name);
							}
							else if (i == 1) {
								xqTv2.setText(cinfo.tag_name);
							}
							else if (i == 2) {
								xqTv3.setText(cinfo.tag_name);
							}
						}

						// The flag set here picks where the next button leads, and its label
						// switches between set_pass and choose_access to match.
						if (businessNames == "" && interestNames == "") {
							hasSelectedTags = false;
							nextButton.setText(getString(R.string.set_pass));
						}
						else {
							hasSelectedTags = true;
							nextButton.setText(getString(R.string.choose_access));
						}
					}
					else {
						ToastUtils.showTextToast(GuideCompleteActivity.this.getApplicationContext(), (String) obj, Toast.LENGTH_SHORT);
					}
				}
			}
		}
		, this);
		hr.request(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both choose buttons open the same picker with both current lists; is_xq is added
			// only for the interest button.
			case R.id.hy_choose:
			case R.id.xq_choose:
				Intent intent = new Intent(GuideCompleteActivity.this, GuideCirsignlistActivity.class);
				intent.putParcelableArrayListExtra("sel_hy_sign", hySigns);
				intent.putParcelableArrayListExtra("sel_xq_sign", xqSigns);
				intent.putExtra("isfootview", false);
				intent.putExtra("is_guide", true);
				if (v.getId() == R.id.xq_choose) {
					intent.putExtra("is_xq", true);
				}
				// Request code 105 is the one onActivityResult waits for.
				GuideCompleteActivity.this.startActivityForResult(intent, 105);
				GuideCompleteActivity.this.overridePendingTransition(R.anim.fling_in_bottom3top,
						R.anim.fling_out_top3bottom);
				break;
			case R.id.next_btn:
				// With no tags the guide ends: finishActivitiesExcept is called with
				// HYHHMainActivity, and then the main screen is opened. With tags the flow moves
				// on to the recommended-circles step.
				if (!hasSelectedTags) {
					finishActivitiesExcept(HYHHMainActivity.class, handler);
					startActivityOf(HYHHMainActivity.class);
				}
				else {
					startActivityOf(GuideCompleteActivity2.class);
				}
				break;
		}
	}
}
