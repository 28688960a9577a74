/*
 * Shows and edits four limits of a circle. On start it requests GetCircleLimits and builds one
 * PermissionItemView row each for send_news, can_see, relate_from and allow_in. Confirm posts the
 * rows' current values to UpdateCircleLimits and, on success, finishes with RESULT_OK. The title
 * back button and the back key finish with RESULT_CANCELED. In every case the result carries
 * send_news and can_see as ints once the rows exist.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.PermissionItemView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditCirclePermissionActivity extends BaseActivity implements
		View.OnClickListener {
	private String circleId;
	/**
	 * Null until the first successful load; submitPermissions and finishWithResult check for that.
	 */
	private PermissionItemView sendNewsItem, canSeeItem, relateFromItem,
			allowInItem;
	private LinearLayout permissionContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_cirpermission);
		initView();
		hideActionButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		// getExtras() is dereferenced directly, so the launching intent must carry the circleId
		// extra.
		circleId = getIntent().getExtras().getString("circleId");
		setTitleTextNoColor(getString(R.string.set_permission), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightDrawableLeft(R.drawable.confirm_s, R.string.confirm, true, this);
		permissionContainer = (LinearLayout) findViewById(R.id.permission_ll);
		loadPermissions(circleId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			// The items are built only after loadPermissions succeeds. Until then they are null,
			// and finishWithResult returns no values.
			finishWithResult(RESULT_CANCELED);
			break;
		case R.id.titleright:
			submitPermissions();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// setResult and finish run before the default back handling.
		finishWithResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	/**
	 * Requires the permission items to be built. Calling this before the load reply arrives
	 * does nothing.
	 */
	private void submitPermissions() {
		if (sendNewsItem == null || canSeeItem == null || relateFromItem == null
				|| allowInItem == null) {
			return;
		}
		// Each value is sent as the string its item reports; finishWithResult parses the first two
		// of these strings as ints.
		showLoading(true, R.string.connecting);
		String updateUrl = App.BASE_URL
				+ "/Hyhh/Circles/UpdateCircleLimits";
		List<NameValuePair> vp = new ArrayList<NameValuePair>();
		vp.add(new BasicNameValuePair("circle_id", circleId));
		vp.add(new BasicNameValuePair("send_news", sendNewsItem.getTypeValue()));
		vp.add(new BasicNameValuePair("can_see", canSeeItem.getTypeValue()));
		vp.add(new BasicNameValuePair("relate_from", relateFromItem.getTypeValue()));
		vp.add(new BasicNameValuePair("allow_in", allowInItem.getTypeValue()));
		HttpRequester request = new HttpRequester(this, vp, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object item, int type) {
						// On code "0" a success toast is shown and the screen finishes with
						// RESULT_OK. Any other code is only logged, and the screen stays open.
						showLoading(false, R.string.connecting);
						if (item != null) {
							try {
								JSONObject object = new JSONObject(
										(String) item);
								String ret = object.getString("code");
								String msg = object.getString("msg");
								// A reply without data throws here, skipping both branches below.
								object.getString("data");
								if (ret != null && ret.equals("0")) {
									ToastUtils
											.showTextToast(
													EditCirclePermissionActivity.this,
													getString(R.string.modifysuss),
													0);
									finishWithResult(RESULT_OK);
								} else {
									AppLog.warn("update...circlename", msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
				}, this);
		request.request(updateUrl);
	}

	private void finishWithResult(int result) {
		Intent i = new Intent();
		// The intent gets no extras until the rows exist. getTypeValue must return a decimal
		// string, since Integer.parseInt throws on anything else.
		if (sendNewsItem != null && canSeeItem != null) {
			i.putExtra("send_news", Integer.parseInt(sendNewsItem.getTypeValue()));
			i.putExtra("can_see", Integer.parseInt(canSeeItem.getTypeValue()));
		}
		setResult(result, i);
		finish();
	}

	/**
	 * The getString calls whose results are discarded still require each key in data. A missing
	 * key throws a JSONException, which is caught and printed, and no rows are built. The loading
	 * indicator is hidden on any reply.
	 */
	private void loadPermissions(String circleId) {
		StringBuffer url = new StringBuffer(App.BASE_URL);
		url.append("/Hyhh/Circles/GetCircleLimits");
		showLoading(true, R.string.connecting);
		List<NameValuePair> vp = new ArrayList<NameValuePair>();
		vp.add(new BasicNameValuePair("circle_id", circleId));
		HttpRequester request = new HttpRequester(this, vp, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object item, int type) {
						showLoading(false, R.string.connecting);
						if (item != null) {
							try {
								JSONObject object = new JSONObject(
										(String) item);
								String state = object.getString("code");
								if (state != null && state.equals("0")) {
									String data = object.getString("data");
									JSONObject dataObj = new JSONObject(data);
									String sendNews = dataObj
											.getString("send_news");
									String canSee = dataObj.getString("can_see");
									String allowIn = dataObj.getString("allow_in");
									dataObj.getString("see_brother");
									dataObj.getString("see_system");
									dataObj.getString("relate_to");
									String relateFrom = dataObj.getString("relate_from");
									dataObj.getString("member_limit");
									dataObj.getString("create_child");
									dataObj.getString("can_transfer");
									dataObj.getString("auto_in");
									dataObj.getString("auto_quit");
									// showPermissions runs inside the try, so a value that fails
									// Integer.parseInt is caught the same way.
									showPermissions(sendNews, canSee,relateFrom,allowIn);
								} else {
									String msg = object.getString("msg");
									ToastUtils.showTextToast(
											EditCirclePermissionActivity.this,
											msg, Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
		request.request(url.toString());
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	/**
	 * Each value string must parse as an int; for example "1" gives 1, and the rows are created
	 * from these ints.
	 */
	protected void showPermissions(String sendNews, String canSee, String relateFrom,String allowIn) {
		sendNewsItem = new PermissionItemView(this,
				getResources().getString(R.string.cirpermission_send_news),
				Integer.parseInt(sendNews));
		canSeeItem = new PermissionItemView(this,
				getResources().getString(R.string.cirpermission_can_see),
				Integer.parseInt(canSee));
		relateFromItem = new PermissionItemView(this,
				getResources().getString(R.string.cirpermission_relate_from),
				Integer.parseInt(relateFrom));
		allowInItem = new PermissionItemView(this,
				getResources().getString(R.string.cirpermission_allow_in),
				Integer.parseInt(allowIn));
		// Clearing the container first means a repeated call replaces the four rows, in this fixed
		// order, instead of appending more.
		permissionContainer.removeAllViews();
		permissionContainer.addView(sendNewsItem.getView());
		permissionContainer.addView(canSeeItem.getView());
		permissionContainer.addView(relateFromItem.getView());
		permissionContainer.addView(allowInItem.getView());
	}
}
