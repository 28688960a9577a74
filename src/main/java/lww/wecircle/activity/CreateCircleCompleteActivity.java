/*
 * Shows the name and description of a just-created circle, taken from the launching Intent's
 * extras, and offers two ways out. The title's right button opens member invitation for this
 * circle, and any result from that screen closes this one with result 0. The done button opens the
 * circle's news through IntentRouter and also finishes with result 0.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.circle.IntentRouter;

public class CreateCircleCompleteActivity extends BaseActivity implements android.view.View.OnClickListener {
	
	private String circleName;

	private void initTitle(){
		setTitleTextFromRes(R.string.new_circle_text);
		setTitleLeftIcon(R.drawable.title_back,true,this);
		setTitleRightDrawableLeft(R.drawable.add_friend_3_0,R.string.lh_invate,true,this);
	}
	
	private void initViews(){
		((TextView)findViewById(R.id.circle_name_tv)).setText(this.circleName);
		((TextView)findViewById(R.id.circle_desc_tv)).setText(getIntent().getExtras().getString("circle_desc"));
		findViewById(R.id.is_over_btn).setOnClickListener(this);
	}
	
	private void readIntentExtras(){
		circleName = getIntent().getExtras().getString("circle_name");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_create_complete);
		initTitle();
		// circleName must be read before initViews, which puts it into the name view.
		readIntentExtras();
		initViews();
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1000){
			setResult(0);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		circleName = null;
	}

	@Override
	public void onClick(View v) {
		// The circle id is read from the extras on each click and is used by the invite and done
		// buttons.
		String circleId = getIntent().getExtras().getString("circle_id");
		switch (v.getId()) {
		case R.id.titleleft:
			onBackPressed();
			break;
		case R.id.titleright:
			Intent intent = new Intent(this, InviteCircleMemberActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("model", 2);
			intent.putExtra("circleId", circleId);
			intent.putExtra("circlename", circleName);
			startActivityForResult(intent, 1000);
			break;
		case R.id.is_over_btn:
			new IntentRouter(this)
				.toCircleNews(circleId, circleName, "0", 2)
				.start();
			setResult(0);
			finish();
			break;
		}
	}

}
