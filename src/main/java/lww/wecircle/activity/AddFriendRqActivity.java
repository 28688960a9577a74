/*
 * Sends a friend request with an editable verification message. initViews reads the target user
 * id, the requester's name and the source id and name from extras. It fills the message with one
 * of two templates, depending on whether the source is outside the four listed in
 * isUnlistedSource. Tapping rq posts the trimmed message through HttpRequester with a String
 * parser. A reply keyed 0 finishes with RESULT_OK, which AddFriendActivity uses to mark the item
 * as requested. The title-left button, the back key and onBackPressed finish with RESULT_CANCELED.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.List;
import java.util.Map;

import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.NetConstants;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;

public class AddFriendRqActivity extends BaseActivity implements OnClickListener{
	private String toUserId;
	private String myName;
	/**
	 * Defaults of "-1" and "" are overwritten in initViews with whatever the intent extras
	 * contain, which may be null.
	 */
	private String fromCircleId = "-1";
	private String fromCircleName = "";
	/**
	 * Assigned, together with commonFriendName, only when the source id is "1".
	 */
	private String commonFriendId;
	private String commonFriendName;
	
	
	private Handler messageHandler = new Handler(){
		public void handleMessage(Message msg) { 
			;
		};
	};


	/**
	 * The loading indicator is switched off first in the callback, so it clears even when the
	 * result is null.
	 */
	private void sendFriendRequest(String toUserId1, String fromCircleId1, String remarks) {

		showLoading(true, R.string.connecting);

		Map<String, Object> clientParams = ApiParams.addFriendParams(toUserId1, fromCircleId1, remarks);
		//接收类型 解析器
		ResponseParser parser = new ResponseParser(new TypeReference<String>(){}.getType());
		HttpRequester requester = new HttpRequester(this, true, clientParams,parser ,
				new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> resultarray, int total) {
						showLoading(false, R.string.connecting);
						if(resultarray == null){
							return;
						}
						// Only the first key is read. Key 0 toasts the fixed sent message and
						// returns RESULT_OK, while any other key toasts the returned data as text
						// and leaves the screen open.
						int key = resultarray.keyAt(0);
						Object data = resultarray.get(key);
						if (key == 0) {
							ToastUtils.showToast(AddFriendRqActivity.this, R.string.apply_has_sent, Toast.LENGTH_SHORT);
							finishWithResult(Activity.RESULT_OK);
						} else {
							ToastUtils.showTextToast(getApplicationContext(),(String)data,Toast.LENGTH_SHORT);
						}
					}
				},this);

		requester.request(null);

	}

	private void initViews() {
		setTitleTextNoColor(getString(R.string.add_friend_verify),9);
		
		setTitleLeftIcon(R.drawable.title_back, true, this);
		
		fromCircleId = getIntent().getExtras().getString("from_circle_id");
		fromCircleName = getIntent().getExtras().getString("from_circle_name");
		toUserId = getIntent().getExtras().getString("userid");
		myName = getIntent().getExtras().getString("my_name");
		
        EditText label = (EditText)findViewById(R.id.rq_et);
        
        // Example: a search source is listed, so this is false and verify2 is formatted with
        // myName alone. Source "1" is unlisted and uses the common friend's name plus the haoyou_q
        // suffix in verify1. Any other unlisted source uses fromCircleName.
        if(isUnlistedSource(fromCircleId)) {
        	String name = fromCircleName;
        	if("1".equals(fromCircleId)) {
        		
        		commonFriendId = getIntent().getExtras().getString("commonfriendId");
        		commonFriendName = getIntent().getExtras().getString("commonfriendName");
        		name = commonFriendName + getResources().getString(R.string.haoyou_q);
        	}
        	
        	label.setText(String.format(getResources().getString(R.string.add_friend_verify1), name, myName));
        } else {
        	label.setText(String.format(getResources().getString(R.string.add_friend_verify2), myName));
        }
        
		findViewById(R.id.rq).setOnClickListener(this);
	}
	
	private void finishWithResult(int resultCode){
		setResult(resultCode, new Intent());
		finish();
	}
	
	/**
	 * Returns false only when the argument equals one of the four source values; because
	 * String.equals(null) is false, a null source id counts as unlisted.
	 */
	private boolean isUnlistedSource(String formCircleId) {
		String[] circleIds = {
			NetConstants.AddFriend.AddFri_From_Contact.getValue(),
			NetConstants.AddFriend.AddFri_From_QRcode.getValue(),
			NetConstants.AddFriend.AddFri_From_Search.getValue(),
			NetConstants.AddFriend.AddFri_From_ZNSN.getValue()
		};
		for(String circleId : circleIds) {
			if(circleId.equals(formCircleId)) {
	        	return false;
	        }
		}
		return true;
		
	}
	
	
	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The result code is set before super.onBackPressed, so the caller receives RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		finishWithResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.titleleft:
			finishWithResult(Activity.RESULT_CANCELED);
			break;
		case R.id.rq:
			String rq_msg = ((EditText) findViewById(R.id.rq_et)).getText().toString().trim();
			sendFriendRequest(toUserId, fromCircleId, rq_msg);
			
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend_rq);
		initViews();
		hideActionButton();
	}
	@Override
	protected void onDestroy() {
        super.onDestroy();
    }
	/**
	 * The back key sets RESULT_CANCELED and finishes. The method returns false for every key, so
	 * no key is reported as consumed.
	 */
	@Override
    public boolean onKeyDown(int keyCode, @SuppressWarnings("unused") KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finishWithResult(Activity.RESULT_CANCELED);
        }
        return false;
    }
}
