/*
 * Shows a circle's member level and score summary. It fetches the first ranking page for circle_id
 * and keeps at most four members for LevelRankAdapter to show. Three buttons open the score rules,
 * the level-and-proportion screen and the full rank list, each given the circle id, and the last
 * two also the circle name. The circle id and name come from the intent and are shared by the
 * request, the adapter and every button.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.LevelRankAdapter;
import lww.wecircle.datamodel.LevelRankListBean;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.data.GetCircleRankUsersByPageResult;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.MeasuringGridLayoutManager;
import lww.wecircle.view.MyScrollView;

public class CirMemberLevelAndScoreActivity extends BaseActivity implements View.OnClickListener{
	
	private String circleId;
	private String circleName;
	private RecyclerView rankList;
	private LevelRankAdapter adapter;
	/**
	 * Holds page 1 and pageSize 20; loadRanking reads only the current page and page size from it.
	 */
	private UrlReqPaginationParam pageParam;
	private List<LevelRankListBean> members;
	private final int pageSize = 20;
	private MyScrollView scrollView;
	
	/**
	 * Relies on LevelRankListBean.equals: a member already in the list is replaced in place and
	 * keeps its position, a new one is appended, and a null list is ignored.
	 */
	private void addOrReplaceMember(List<LevelRankListBean> list ,
													LevelRankListBean member){
		if ( list != null ){
			if (list.contains(member)){
				list.set(list.indexOf(member) , member);
			} else {
				list.add(member);
			}
		}
	}
	
	private void initViews() {

		setTitleText(getResources().getString(R.string.cirmember_level_and_score));
		setTitleLeft(R.drawable.title_back, R.string.goback, true,this);

		// "&" is substituted into the level_and_proportion format string for the label.
		String prefixStr = String.format(getResources().getString(R.string.level_and_proportion), "&");
		((TextView)findViewById(R.id.level_and_proportion_tag)).setText(prefixStr);
		
		circleId = getIntent().getExtras().getString("circle_id");
		circleName = getIntent().getExtras().getString("circle_name");
		pageParam = new UrlReqPaginationParam(1,pageSize,true,false,0);
		
		rankList = (RecyclerView) findViewById(R.id.ranklist_rv);
		
		scrollView = (MyScrollView)findViewById(R.id.myscrollview);
		// The two values passed to MeasuringGridLayoutManager are the app's smaller screen side
		// and 70 dp converted to pixels.
		int[] heightArr = new int[2];
		heightArr[0] = App.getInstance().getMinScreenSide();
		heightArr[1] = CommonUtils2.dpToPx(this, 70.0);
		RecyclerView.LayoutManager manager = new MeasuringGridLayoutManager(this, 1, heightArr);
		rankList.setLayoutManager(manager);
		
		// The RecyclerView sits inside MyScrollView, so nested scrolling is turned off and the
		// outer scroll view does the scrolling.
		rankList.setNestedScrollingEnabled(false);
		rankList.setHasFixedSize(false);
		
		members = new ArrayList<LevelRankListBean>();
		adapter = new LevelRankAdapter(this,circleId,circleName);
		rankList.setAdapter(adapter);
		findViewById(R.id.scorerule).setOnClickListener(this);
		findViewById(R.id.level_and_proportion).setOnClickListener(this);
		findViewById(R.id.check_ranklist).setOnClickListener(this);
		loadRanking();
		
	}

	private void loadRanking() {
		HttpRequester request = new HttpRequester(this, true,
				ApiParams.circleRankUsersParams(circleId, pageParam.getCurrentpage(), pageParam.getPagesize()),
				new ResponseParser(
						new TypeReference<GetCircleRankUsersByPageResult>() {
						}.getType()), new ResponseCallback() {
					
				@Override
				public void onResult(SparseArray<Object> responses, int flag) {
					if (null == responses) {
						return;
					}
					// The first key is the result code. Code 0 means the value is a
					// GetCircleRankUsersByPageResult; any other code means the value is shown as a
					// message string. A failed cast is caught and logged.
					int code = responses.keyAt(0);
					Object result = responses.get(code);
					try {
						if (0 == code) {
							int currentPage = pageParam.getCurrentpage();
							// On page 1 the earlier members are dropped first, so reloading does
							// not stack results.
							if (currentPage == 1) {
								members.clear();
							}
							// only the first four members are shown here
							for(LevelRankListBean member : ( (GetCircleRankUsersByPageResult)result ).getMembers()){
								addOrReplaceMember(members,member);
								// Stops once four distinct members are held. Example: from a page
								// of 20, entries that equal an earlier one replace it without
								// adding to the count, so the first four distinct members are
								// kept.
								if ( members.size() == 4) break;
							}
							// The adapter receives this activity's members list.
							adapter.setRankList(members);
						}
						else {
							ToastUtils.showTextToast(
									CirMemberLevelAndScoreActivity.this.getApplicationContext(), (String)result, Toast.LENGTH_SHORT);
						}
					} catch ( Exception e ){
						e.printStackTrace();
					}
				}
			}, this);
			
		request.request(null);
		
	}

	@Override
	protected void releaseResources() {
		
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Each button except titleleft opens its screen with the same circle id.
		Intent intent = null;
		switch(v.getId()){
			case R.id.titleleft:
				finish();
				break;
			case R.id.scorerule:
				intent = new Intent(this,CirScoreRuleListActivity.class);
				intent.putExtra("circle_id", circleId);
				startActivity(intent);
				break;
			case R.id.level_and_proportion:
				intent = new Intent(this,LevelAndProportionActivity.class);
				intent.putExtra("circle_id", circleId);
				intent.putExtra("circle_name", circleName);
				startActivity(intent);
				break;
			case R.id.check_ranklist:
				intent = new Intent(this,LevelRankListActivity.class);
				intent.putExtra("circle_id", circleId);
				intent.putExtra("circle_name", circleName);
				startActivity(intent);
				break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cirmemberlevelandscore);
		
		initViews();
		
	}

}
