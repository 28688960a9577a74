/*
 * Shows a circle's active video meetings in a pull-to-refresh list, and starts or joins meetings
 * from it. initViews builds the list, its header and the click handlers, then calls
 * meetingsView.refresh(). loadMeetings is called only from onRefresh2. Its callback refills the
 * shared meetings list, stores the server result in activingResult and ends the loading state.
 * Starting or joining goes through startMeeting with request code 102, and a RESULT_OK return
 * refreshes the list again.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valvirex.sdk.NemoSDK;
import com.valvirex.sdk.NemoSDKListener;
import com.valvirex.shared.call.CallState;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.VideoMeetingAdapter;
import lww.wecircle.datamodel.GetCircleVMeetingsActivingResult;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.VideoMeetingBean;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XRecyclerView.XRecyclerView;
import lww.wecircle.view.YesNoDialog;

public class Video_ConferencingActivity extends BaseActivity implements
		View.OnClickListener, XRecyclerView.LoadingListener {
	private final String TAG = "Video_ConferencingActivity";

	private XRecyclerView meetingsView;

	/**
	 * Backing list handed to the adapter; a successful load for page 1 clears it before the
	 * server's meetings are added.
	 */
	private List<VideoMeetingBean> meetings;

	private final int PAGE_SIZE = 20;

	/**
	 * Holds the page number and the loading flag; the flag keeps onRefresh2 from starting a second
	 * request while one is pending.
	 */
	private UrlReqPaginationParam pagination;

	private VideoMeetingAdapter meetingsAdapter;

	private String circleId;

	private String circleCardName;

	/**
	 * Last successful server result, or null before the first load; the start button and
	 * updateCanCreate read its can-create flag.
	 */
	private GetCircleVMeetingsActivingResult activingResult;

	private View startConferencingView;

	private YesNoDialog noticeDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_conferencing);

		initViews();// 初始化页面布局

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void onResume() {
		// The stored "language" preference wins. The device locale is only the fallback, giving
		// "zh-cn" when its language code ends in "zh" and "en-us" otherwise. changeLanguage runs
		// before super.onResume.
		String language = getResources().getConfiguration().locale.getLanguage();
		language = ((App) getApplication())
				.getDefaultPreferences()
				.getString(
						"language",
						language.endsWith("zh") ? "zh-cn"
								: "en-us");
		((App) getApplication()).changeLanguage(language);
		super.onResume();
	}

	/**
	 * Opens the member screen in meeting mode (type 7, group "-1", no preselected members) under
	 * request code 102. The start button passes an empty id and password, while list items pass an
	 * existing meeting's id and password.
	 */
	private void startMeeting(String meetingId, String password) {
		Intent intent = new Intent(this, CircleChatAddMemberActivity.class);
		intent.putExtra("group_id", "-1");
		intent.putExtra("circle_id", circleId);
		intent.putExtra("meeting_id", meetingId);
		intent.putExtra("circle_card_name", circleCardName);
		intent.putExtra("pwd", password);
		intent.putExtra("type", 7);
		intent.putExtra("membersList.size", 0);
		startActivityForResult(intent, 102);
	}
	
	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Expects the tapped view's tag to be its row's VideoMeetingBean; any other tag fails
			// this cast.
			VideoMeetingBean vmb = (VideoMeetingBean) v.getTag();
			startMeeting(vmb.getMeeting_id(), vmb.getPassword());

		}
	};
	
	private void showNotice(String msg) {
		// One dialog is built on first use and kept. Later calls only replace its message, and the
		// isShowing check prevents a second show while it is open.
		if(noticeDialog  == null) {
			noticeDialog = new YesNoDialog(this,  msg, "", new YesNoDialog.OnInputConfirmListener() {
				
				@Override
				public void onConfirm(YesNoDialog dialog, String content) {
					dialog.dismiss();
				}
			}).setBigTitle(getResources().getString(R.string.kindly_notice)).setSingleButtonText(getResources().getString(R.string.ikonw)).setMessageTextColor(getResources().getColor(R.color.black));
		} 
		noticeDialog.setMessage(msg);
		if(!noticeDialog.isShowing())
			noticeDialog.show();
	}
	
	private void finishLoading(int loadtype) {
		// Only loadtype 0 stops both indicators and clears the loading flag; other values leave
		// all three untouched.
		if (loadtype == 0) {
			meetingsView.refreshComplete();
			meetingsView.loadMoreComplete();
			pagination.setIsloading(false);
		}
	}

	private void initViews() {

		setTitleText(getResources().getString(R.string.my_meetings));
		setTitleLeft(R.drawable.title_back, R.string.goback, true, this);
		setTitleRightDrawableLeft(R.drawable.title_more_down_s, R.string.meeting_records, true, this);
		circleId = getIntent().getExtras().getString("circle_id");
		circleCardName = getIntent().getExtras().getString("circle_card_name");

		pagination = new UrlReqPaginationParam(1,
				PAGE_SIZE, true, false, 0);

		meetingsView = (XRecyclerView) findViewById(R.id.mymeetings_rv);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		meetingsView.setLayoutManager(layoutManager);
		meetingsView.setRefreshProgressStyle(22);
		meetingsView.setLaodingMoreProgressStyle(7);
		meetingsView.setArrowImageView(R.drawable.iconfont_downgrey);
		meetingsView.setPullRefreshEnabled(true);
		// Load-more stays off, so the list is reloaded only through refreshes that reach
		// onRefresh2.
		meetingsView.setLoadingMoreEnabled(false);
		meetingsView.setLoadingListener(this);

		// Passing the content view as parent with attachToRoot false gives the header its XML
		// layout params without attaching it.
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.video_conferencing_rvheader,
				(ViewGroup) findViewById(android.R.id.content), false);

		// The logo keeps a 375:194 aspect ratio across the screen width.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((ImageView) headerView
				.findViewById(R.id.video_confer_logo)).getLayoutParams();

		// The cast above requires the logo's parent to be a RelativeLayout. The width becomes the
		// shorter screen side.
		lp.width = App.getInstance().getMinScreenSide();
		// Integer arithmetic truncates: a 1080-pixel side gives 1080 * 194 / 375 = 558 pixels of
		// height.
		lp.height = lp.width * 194 / 375;

		meetingsView.addHeaderView(headerView);

		meetings = new ArrayList<VideoMeetingBean>();
		meetingsAdapter = new VideoMeetingAdapter(this, meetingsView);
		meetingsView.setAdapter(meetingsAdapter);
		meetingsAdapter.setInviteClickListener(itemClickListener);
		meetingsAdapter.setUserName(circleCardName);

		// The SDK listener only logs call-state and participant-count changes.
		NemoSDK.getInstance().setListener(new NemoSDKListener() {
			@Override
			public void onCallStateChange(CallState callState) {
				AppLog.info(TAG, "onCallStateChange: " + callState.name());
			}

			@Override
			public void onParticipantChange(int currentNumber) {
				AppLog.info(TAG, "onParticipantChange: current participantsCount:" +
						currentNumber);
			}

		});
		
		startConferencingView = headerView.findViewById(R.id.start_conferencing);
		startConferencingView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps before the first successful load find activingResult null and are ignored.
				// After that, a can-create flag of 1 starts a new meeting and any other value
				// shows the notice.
				if(activingResult != null) {
					if(activingResult.getCan_createmeeting() == 1) {
						startMeeting("", "");
					} else {
						showNotice(getResources().getString(R.string.can_not_create_meeting_notice));
					}
				}
			}
		});
		
		
		meetingsView.refresh();
	}

	private void loadMeetings() {

		new HttpRequester(this, true, ApiParams.activeMeetingsParams(circleId),
				new ResponseParser(
						GetCircleVMeetingsActivingResult.class),
				new ResponseCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResult(SparseArray<Object> result,
							int loadtype) {
						if (result != null) {
							// Only the first entry is read: key 0 carries the parsed
							// GetCircleVMeetingsActivingResult, and any other key carries an error
							// message string.
							int key = result.keyAt(0);
							Object o = result.get(key);

							if (key == 0) {
								// onRefresh2 always resets the page to 1, so a successful load
								// replaces the list instead of appending to it.
								if (pagination.getCurrentpage() == 1
										) {
									meetings.clear();
								}

								activingResult = (GetCircleVMeetingsActivingResult)o;
								// Repaints the start button from the new result's can-create flag.
								updateCanCreate(activingResult.getCan_createmeeting());

								meetings.addAll(activingResult.getMeetings());
								meetingsAdapter.setMeetings(meetings);
							} else {
								String err = (String) o;
								ToastUtils.showTextToast(
										getApplicationContext(), err,
										Toast.LENGTH_SHORT);
							}
						}
						// Runs for success, error and a failed request (a null result), so the
						// refresh always ends.
						finishLoading(loadtype);
					}
				}, this).request(null);

	}

	@Override
	public void onRefresh2() {
		// A refresh that arrives while a request is pending is dropped; finishLoading clears the
		// flag again.
		if(!pagination.isIsloading()) {
			pagination.setIsloading(true);
			pagination.setHasmore(true);
			pagination.setCurrentpage(1);
	
			loadMeetings();
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public  void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			Intent intent = new Intent(this, Video_meeting_recordActivity.class);
			intent.putExtra("circle_id", circleId);
			startActivity(intent);
			break;
		}

	}
	
	/**
	 * Requires activingResult to be non-null. A flag of 1 gives the click_red_bg background, and
	 * any other value gives click_red_bg_unuse.
	 */
	public void updateCanCreate(int canCreate) {
		if(activingResult.getCan_createmeeting() != canCreate) {
			activingResult.setCan_createmeeting(canCreate);
		}
		
		startConferencingView.setBackgroundResource(canCreate == 1? R.drawable.click_red_bg:R.drawable.click_red_bg_unuse);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 102:
			// Refresh meetings.
			if (resultCode == Activity.RESULT_OK) {
				meetingsView.refresh();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
