/*
 * Lists a circle's past video meetings in a pull-to-refresh list. initViews sets up the list and
 * calls recordsView.refresh(), and loadRecords is called only from onRefresh2. Its callback
 * refills records and hands the list to the adapter. After a finished load with loadtype 0,
 * finishLoading switches pull-to-refresh off, so no further pulls are offered on this screen.
 */
package lww.wecircle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import elvoto.adapter.VideoMeetingRecordAdapter;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.VideoMeetingBean;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XRecyclerView.XRecyclerView;

public class Video_meeting_recordActivity extends BaseActivity implements
		View.OnClickListener, XRecyclerView.LoadingListener {
	private final String TAG = "Video_meeting_recordActivity";

	private XRecyclerView recordsView;

	/**
	 * Backing list for the adapter; a successful page-1 load clears it before the server's records
	 * are added.
	 */
	private List<VideoMeetingBean> records;

	private final int PAGE_SIZE = 20;

	private UrlReqPaginationParam pagination;

	private VideoMeetingRecordAdapter recordsAdapter;

	private String circleId;


	private String circleName;
	
	
	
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

	

	private void finishLoading(int loadtype) {
		// Only loadtype 0 is handled. It turns pull-to-refresh off, ends both indicators and
		// clears the loading flag so onRefresh2 can run again.
		if (loadtype == 0) {
			recordsView.setPullRefreshEnabled(false);
			recordsView.refreshComplete();
			recordsView.loadMoreComplete();
			pagination.setIsloading(false);
		}
	}

	private void initViews() {

		setTitleText(getResources().getString(R.string.video_meeting_record));
		setTitleLeft(R.drawable.title_back, R.string.goback, true, this);
		// The intent must carry extras, since getExtras() is dereferenced directly.
		circleId = getIntent().getExtras().getString("circle_id");

		pagination = new UrlReqPaginationParam(1,
				PAGE_SIZE, true, false, 0);

		recordsView = (XRecyclerView) findViewById(R.id.mymeetings_rv);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recordsView.setLayoutManager(layoutManager);
		recordsView.setRefreshProgressStyle(22);
		recordsView.setLaodingMoreProgressStyle(7);
		recordsView.setArrowImageView(R.drawable.iconfont_downgrey);
		recordsView.setPullRefreshEnabled(true);
		recordsView.setLoadingMoreEnabled(false);
		recordsView.setLoadingListener(this);
		
		records = new ArrayList<VideoMeetingBean>();

		recordsAdapter = new VideoMeetingRecordAdapter(this);
		recordsView.setAdapter(recordsAdapter);
		
		
		recordsView.refresh();
	}

	private void loadRecords() {

		// The response is parsed straight into a List of VideoMeetingBean through a fastjson
		// TypeReference, which keeps the generic element type for the parser.
		new HttpRequester(this, true, ApiParams.circleMeetingsParams(circleId),
				new ResponseParser(
						new TypeReference<List<VideoMeetingBean>>() {
						}.getType()), new ResponseCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResult(SparseArray<Object> result,
							int loadtype) {
						if (result != null) {
							// Key 0 holds the parsed list and any other key holds an error string;
							// only the first entry is read.
							int key = result.keyAt(0);
							Object o = result.get(key);

							if (key == 0) {
								// onRefresh2 always sets page 1, so each successful load replaces
								// the records.
								if (pagination.getCurrentpage() == 1
										) {
									records.clear();
								}
								List<VideoMeetingBean> datas = (List<VideoMeetingBean>) o;
								records.addAll(datas);
								recordsAdapter.setMeetings(records);
							} else {
								String err = (String) o;
								ToastUtils.showTextToast(
										getApplicationContext(), err,
										Toast.LENGTH_SHORT);
							}
						}
						// Runs on error and on a failed request (a null result) too, so the spinner
						// stops either way.
						finishLoading(loadtype);
					}
				}, this).request(null);

	}

	@Override
	public void onRefresh2() {
		// A refresh that arrives while a request is pending is ignored.
		if(!pagination.isIsloading()) {
			pagination.setIsloading(true);
			pagination.setHasmore(true);
			pagination.setCurrentpage(1);
			loadRecords();
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public  void onClick(View arg0) {
		// Only the title-left back button is handled.
		switch (arg0.getId()) {
		case R.id.titleleft:
			finish();
			break;
		}

	}


}
