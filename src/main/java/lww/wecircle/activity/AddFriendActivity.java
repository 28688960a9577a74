/*
 * Searches users by keyword and starts friend requests from the results. A search runs from the
 * keyboard's search action or from the title-right control. That control is refreshed on every
 * text change and is passed true only while the input is non-empty. doSearch either clears the
 * list or posts the keyword to the SearchUser endpoint. A "0" code rebuilds the shared friends
 * list without the current user. Tapping an item's tag opens AddFriendRqActivity for result 200
 * and remembers that item, so a RESULT_OK reply marks it with tag 2. Tapping a row opens
 * FriendInfoActivity instead.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.FriendSearchAdapter;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.NetConstants;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity implements OnClickListener {

	private EditText searchInput;
	private View deleteButton;
	

	private XListView listView;
	/**
	 * One list instance, created in initViews and handed to the adapter; it is cleared and
	 * refilled in place rather than replaced.
	 */
	private List<FrienddataItem> friends;
	private FriendSearchAdapter adapter;

	/**
	 * Set by every tag tap and read when request 200 returns, so it always refers to the last item
	 * whose tag was tapped.
	 */
	private FrienddataItem selectedItem;

	/**
	 * Returns true only for IME_ACTION_SEARCH, so other editor actions keep their default
	 * handling.
	 */
	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				doSearch();
				handled = true;
			}
			return handled;
		}
	};
	
	/**
	 * The clicked view's tag must be a FrienddataItem, since it is cast without a check.
	 */
	private OnClickListener itemTagClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 发送好友请求
			selectedItem = (FrienddataItem) v.getTag();
			
			Intent intent = new Intent(AddFriendActivity.this, AddFriendRqActivity.class);
			intent.putExtra("nick_name", selectedItem.nick_name);
			intent.putExtra("userid", selectedItem.user_id);
			// The search source value passed here is one of the four listed in
			// AddFriendRqActivity.isUnlistedSource, so that screen uses the template without a
			// circle name.
			intent.putExtra("from_circle_id", NetConstants.AddFriend.AddFri_From_Search.getValue());
			intent.putExtra("from_circle_name", NetConstants.AddFriend.AddFri_From_Search.getName());
			intent.putExtra("my_name", UserInfo.getInstance().nick_name);
			
			startActivityForResult(intent, 200);
		}
	};
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItemAtPosition can yield null, which the second check skips along with negative
			// positions.
			if(position >= 0) {
				FrienddataItem item = (FrienddataItem) parent.getItemAtPosition(position);
				if (item != null) {
					Intent intent = new Intent(AddFriendActivity.this, FriendInfoActivity.class);
					intent.putExtra("user_id", item.user_id);
					intent.putExtra("from_circle_id", NetConstants.AddFriend.AddFri_From_Search.getValue());
					startActivity(intent);
				}
			}
		}
	};

	private void initViews() {
		setTitleTextNoColor(getString(R.string.add_friend_title),9);
		
		setTitleLeftIcon(R.drawable.title_back, true, this);

		
		searchInput = (EditText) findViewById(R.id.input_search_edittext);
		searchInput.setOnEditorActionListener(editorActionListener);
		searchInput.setHint(getString(R.string.mobile_or_name));
		
		deleteButton = findViewById(R.id.delete_input);
		deleteButton.setOnClickListener(this);
		
		listView = (XListView) findViewById(R.id.lv_friends);
		
		friends = new ArrayList<FrienddataItem>();
		adapter = new FriendSearchAdapter(this, friends, itemTagClickListener);
		listView.setAdapter(adapter);
	
		// Both pull gestures are turned off, so the list changes only through search results and
		// the clear paths.
		listView.setPullLoadEnable(false);
	    listView.setPullRefreshEnable(false);
	    listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(itemClickListener);
        
        //设置监听器
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override  
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                
            }
  
            @Override  
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                
                
            }  
            

            // Runs after every edit, including setText("") from the delete button. The delete
            // button is shown for non-empty text and hidden otherwise, and setTitleRightText is
            // passed true for non-empty text and false for empty text.
            @Override  
            public void afterTextChanged(Editable s) {
            	if (s.length() > 0) {
	            	deleteButton.setVisibility(View.VISIBLE);
	        		setTitleRightText(
	        				getString(R.string.search),
	        				true, R.drawable.bg_relevance_circle, 14,
	        				R.color.white, AddFriendActivity.this);
	            }else{
	            	deleteButton.setVisibility(View.GONE);
	            	setTitleRightText(
	        				getString(R.string.search),
	        				false, R.drawable.bg_relevance_circle, 14,
	        				R.color.white, AddFriendActivity.this);
	            }
            }  
        });  
	}
	
	/**
	 * The keyboard is hidden before the check, so it closes even for an empty search.
	 */
	private void doSearch() {
		CommonUtils2.hideSoftInputView(AddFriendActivity.this, searchInput);
		String keyWord = searchInput.getText().toString().trim();
		// Input is trimmed first, so "   " counts as empty and clears the list instead of sending
		// a request.
		if (keyWord.length() == 0) {
			friends.clear();
			adapter.setFriends(friends);
		} else {
			searchUser(keyWord);
		}
	}
	
	private void searchUser(String keyword) {
		String url = App.BASE_URL + "/Hyhh/Contacts/SearchUser";
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("keyword", keyword));
        HttpRequester requester = new HttpRequester(
                this,
                postParams,
                true,
                true,
                new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object data, int total) {
						// A null response leaves the list and adapter untouched.
						if (data != null) {
							try {							
								JSONObject result = new JSONObject((String) data);
								String code = result.getString("code");
								// The code is compared as the string "0"; any other value toasts
								// the server's msg and keeps the previous results.
								if (code != null && code.equals("0")) {
									friends.clear();
									String datastr = result.getString("data");
									JSONArray array = new JSONArray(datastr);
		                            // Example: three users returned, one of them the logged-in
		                            // user, gives two list entries. A missing key or a non-numeric
		                            // sex throws. The catch below then prints the error and skips
		                            // setFriends, leaving the list partly rebuilt but not pushed
		                            // to the adapter.
		                            for (int i = 0; i < array.length(); i++) {
		                                String userid = array.getJSONObject(i).getString("user_id");
		                                
		    							if (!userid.equals(UserInfo.getInstance().user_id)) {
		    								FrienddataItem newfriend = new FrienddataItem(
			                                        array.getJSONObject(i).getString("avatar"),
			                                        array.getJSONObject(i).getString("nick_name"),
			                                        array.getJSONObject(i).getString("signa_ture"),
			                                        array.getJSONObject(i).getString("user_id"),
			                                        array.getJSONObject(i).getString("user_name"),
			                                        array.getJSONObject(i).getString("status"),
				                                    Integer.parseInt(array.getJSONObject(i).getString("sex")));
		    								friends.add(newfriend);
		    							}
		                            }
									adapter.setFriends(friends);
								} else {
									String msg = result.getString("msg");
									ToastUtils.showTextToast(AddFriendActivity.this, msg,
											Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
                },
                this);
        requester.request(url);
	}
	
	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
	/**
	 * Request 200 marks the remembered item with tag 2 and redraws the list when the request
	 * screen reports RESULT_OK. Request 10001 passes the result extra string to
	 * CommonUtils2.handleUrl.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
		 case 200:
			 if(RESULT_OK == resultCode){
				 selectedItem.tag = 2;
				 adapter.notifyDataSetChanged();
			 }
			 break;
		 case 10001:
			 if (resultCode == RESULT_OK) {
				 String url = data.getExtras().getString("result");
				 CommonUtils2.handleUrl(this, url);
			 }
			 break;
		 default:
			 break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			doSearch();
			break;
		// The list is emptied before the text is cleared. Clearing the text then fires
		// afterTextChanged, which hides this button and updates the title-right control.
		case R.id.delete_input:
			friends.clear();
			adapter.setFriends(friends);

			searchInput.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend);
		initViews();
		hideActionButton();
	}

	
	
}
