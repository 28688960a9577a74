/*
 * Lists a circle's members in pages of 50, with local and server search and links to member
 * details, invites and group chat. Pull-to-refresh and load-more from the XListView go through
 * reload and loadNextPage into loadMembers, which replaces or extends the members list and stores
 * it back into result. refreshAdapter renders result's member list, flagging members of level 1 to
 * 3 and padding placeholders, so filters and searches only have to swap that list. Edits made on
 * the member detail screen come back through onActivityResult and are written into the shared
 * Member object.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import elvoto.adapter.CircleMemberAdapter3;
import lww.wecircle.datamodel.GetMembersResult;
import lww.wecircle.datamodel.Member;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XListView;

public class CircleMembersActivity1 extends BaseActivity implements View.OnClickListener,
		XListView.XListViewListener {
	/**
	 * The full list loaded so far across pages; result's member list points at it except while a
	 * filter or server search is active.
	 */
	private List<Member> members;
	/**
	 * Reused buffer for local filter matches, cleared on each filter call.
	 */
	private List<Member> filteredMembers;
	private String circleId;
	private String circleName;
	private CircleMemberAdapter3 memberAdapter;
	/**
	 * Last successful page response, whose member list is what refreshAdapter shows. While it is
	 * null, filtering does nothing and the search button loads members instead.
	 */
	private GetMembersResult result;
	private XListView listView;
	private Member selectedMember;
	private EditText searchInput;
	private View clearButton;
	/**
	 * 1-based number of the last requested page.
	 */
	private int page = 1;
	/**
	 * Cleared when the first page is short or the server returns code 2440; reload sets it back.
	 */
	private boolean hasMore = true;
	private static final int PAGE_SIZE = 50;

	private View.OnClickListener itemClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Rows carry their Member as the view tag. It is kept so onActivityResult can patch it
			// when the detail screen returns under request 300.
			selectedMember = (Member) v.getTag();
			Intent i=new Intent(CircleMembersActivity1.this,CircleMemberInfoActivity.class);
			i.putExtra("circle_id", circleId);
			i.putExtra("circle_name", circleName);
			i.putExtra("user_id", selectedMember.getUser_id());
			startActivityForResult(i, 300);
		}
	} ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_members);
		initView();
	}

	/**
	 * init views, variables...
	 */
	private void initView() {
		TextView t = (TextView) findViewById(R.id.titletext);
		t.setMinWidth(CommonUtils2.dpToPx(this, 180.0));
		// The count shows 0 until the first page arrives and refreshAdapter replaces the title.
		setTitleTextNoColor(
				String.format(getString(R.string.title_circlemember), "0"), 9);
		circleId = this.getIntent().getExtras().getString("circleid");
		circleName = this.getIntent().getExtras().getString("circlename");
		
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightWithDrawables(R.string.lh_invate, R.drawable.ic_invate, 0, 0, 0, true, this);
		
		searchInput = (EditText) findViewById(R.id.input_search_edittext);
		searchInput.addTextChangedListener(searchWatcher);
		findViewById(R.id.search_tv).setOnClickListener(this);
		findViewById(R.id.search_tv).setVisibility(View.VISIBLE);
		searchInput.setHint(R.string.input_friend_name);
		clearButton=findViewById(R.id.delete_input);
		clearButton.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.lv_members);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Any scroll state change drops focus from the search box.
				searchInput.clearFocus();
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		memberAdapter = new CircleMemberAdapter3(this,itemClickListener);
		listView.setAdapter(memberAdapter);
		listView.startRefresh();
	}

	/**
	 * load members from server
	 */
	private void loadMembers() {
		new HttpRequester(
				this,
				true,
				ApiParams.circleMemberListParams(circleId, page, PAGE_SIZE),
				new ResponseParser(new TypeReference<GetMembersResult>() {
				}.getType()), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> results, int state) {
						// The indicators are stopped before the result is checked, so they also
						// stop on error codes.
						stopLoading(state);
						if (results != null) {
							int resultCode = results.keyAt(0);
							Object result = results.get(resultCode);
							listView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
							if (resultCode == 0) {
								if (result != null) {
									CircleMembersActivity1.this.result = (GetMembersResult) result;
									//append members
									if(page<=1){
										members = CircleMembersActivity1.this.result.getMember_info();
										if(members.size()<PAGE_SIZE){
											hasMore = false;
											listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
										}
									}else{
										members.addAll(CircleMembersActivity1.this.result.getMember_info());
									}
									// Points result back at the accumulated list, so the adapter
									// shows every page loaded so far and not just the latest one.
									CircleMembersActivity1.this.result.setMember_info(members);
									
									refreshAdapter();
								}
							} else if (resultCode==2440) {
								// Code 2440 ends paging without changing the list.
								hasMore = false;
								listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
							} else {
								// On failure the page counter steps back, so the next load-more
								// asks for the same page again; it never drops below 1.
								if (page > 1) {
									page--;
								}
								ToastUtils.showTextToast(CircleMembersActivity1.this.getApplicationContext(), (String) result,
										Toast.LENGTH_SHORT);
							}
						}
					}
				}, CircleMembersActivity1.this).request(null);
	}

	private void stopLoading(int state) {
		// The indicators are stopped only when state is 0.
		if (state == 0) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	/**
	 * change the groupmembers depends on the content the user inputted.
	 * 
	 * @param content
	 */
	private void filterMembers(String content) {
		if (result != null) {
			// All spaces are removed, so "a b" searches for "ab"; an empty keyword restores the
			// full list.
			String keyword = content.trim().replaceAll(" ", "");
			if (keyword.length() == 0) {
				result.setMember_info(members);
				refreshAdapter();
			} else {
				if (members != null && members.size() != 0) {
					if (filteredMembers == null) {
						filteredMembers = new ArrayList<Member>();
					}
					filteredMembers.clear();
					if (keyword != null && keyword.length() > 0) {
						for (int i = 0; i < members.size(); i++) {
							Member member = members.get(i);
							// Case-sensitive substring match on the nickname.
							if (member.getNick_name().contains(keyword)) {
								filteredMembers.add(member);
							}
						}
						result.setMember_info(filteredMembers);
						refreshAdapter();
					}
				}
			}
		}
	}

	/**
	 * update member list
	 */
	private void refreshAdapter() {
		// Only the first page updates the title count, which is taken from the server's
		// member_count rather than the list size.
		if (page == 1) {
			setTitleTextNoColor(String.format(
					getString(R.string.title_circlemember),
					String.valueOf(result.getMember_count())), 9);
		}
		List<Member> members = result.getMember_info();
		List<Member> temp = null;
		if (members != null && members.size() > 0) {
			if (temp == null) {
				temp = new ArrayList<Member>();
			}
			// temp is a new list, so placeholders never reach members or filteredMembers, but
			// setManagerGroup marks the shared Member objects themselves.
			temp.addAll(members);
			// 标记管理员，并补空格子使管理员数为4的倍数
			int count = 0;
			for (Member m : temp) {
				int level = m.getLevel();
				if (level == 1
						|| level == 2
						|| level == 3) {
					count++;
					m.setManagerGroup(true);
				}
			}
			// Placeholders go at index count, right after the first count entries. With 5
			// managers, three are inserted at 5, 6 and 7 and count ends at 8; with 4, nothing is
			// added.
			while (count % 4 != 0) {
				temp.add(count, new Member(true));// 添加空格子
				count++;
			}
		}
		// An empty or missing list passes null to the adapter.
		memberAdapter.setMembers(temp);
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onRefresh2() {
		reload();
	}

	@Override
	public void onLoadMore() {
		loadNextPage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Patches the tapped Member in place; members holds the same object, so the change
		// survives filtering and paging. Zero or missing values leave the field as it was.
		if (selectedMember != null && requestCode == 300
				&& resultCode == Activity.RESULT_OK && data != null) {
			int isShield = data.getIntExtra("is_shield", 0);
			String avatar = data.getStringExtra("avatar");
			int level = data.getIntExtra("level", 0);
			if (isShield > 0) {
				selectedMember.setIs_shield(isShield);
			}
			if (avatar != null) {
				selectedMember.setAvatar(avatar);
			}
			if (level > 0) {
				selectedMember.setLevel(level);
			}
			refreshAdapter();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the box, including through the delete button, reruns the filter with empty
			// text and restores the full list.
			if(s.toString().length()>0){
				clearButton.setVisibility(View.VISIBLE);//delete button;
			}else{
				clearButton.setVisibility(View.GONE);
			}
			filterMembers(s.toString());
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.delete_input:
			searchInput.setText("");
			clearButton.setVisibility(View.GONE);
			break;
		case R.id.titleright_action2:
			Intent chatIntent=new Intent(CircleMembersActivity1.this,GroupChatActivity.class);
			chatIntent.putExtra("mCircleId", circleId);
			chatIntent.putExtra("mCircleName", circleName);
			startActivity(chatIntent);
			break;
		case R.id.titleright:
			Intent	inviteIntent=new Intent(this,InviteCircleMemberActivity.class);
			inviteIntent.putExtra("circleId", circleId);
			inviteIntent.putExtra("circlename", circleName);
			inviteIntent.putExtra("type", 0);
			startActivity(inviteIntent);
			break;
		case R.id.search_tv:
			String content = searchInput.getText().toString().trim();
			if(!TextUtils.isEmpty(content)){
				// The search writes into result, so with no list loaded the button requests
				// members instead.
				if(result==null){
					//未成功获取圈子成员
					loadMembers();
				}else{
					searchMembers(circleId,content);
				}
			}
			break;
		}
	}
	
	/**
	 * Asks the server for matching members and shows them by swapping result's list. members is
	 * left untouched, so clearing the search box brings the full list back.
	 */
	private void searchMembers(String circleId, String content) {
		if (content == null || content.length() == 0)
			return;
		showLoading(true, R.string.connecting);
		new HttpRequester(CircleMembersActivity1.this, true,
				ApiParams.findCircleMemberParams(this.circleId, content),
				new ResponseParser(new TypeReference<List<Member>>() {
				}.getType()), new ResponseCallback() {

					@Override
					public void onResult(SparseArray<Object> results, int state) {
						stopLoading(state);
						showLoading(false, R.string.connecting);
						if (results != null) {
							int resultCode = results.keyAt(0);
							Object result = results.get(resultCode);
							// A successful search with a null body re-renders the current list
							// unchanged.
							if (resultCode == 0) {
								if (result != null) {
									CircleMembersActivity1.this.result
											.setMember_info((List<Member>) result);
								}
								refreshAdapter();
							} else {
								ToastUtils
										.showTextToast(
												CircleMembersActivity1.this
														.getApplicationContext(),
												(String) result,
												Toast.LENGTH_SHORT);
							}
						}
					}
				}, CircleMembersActivity1.this).request(null);
	}

	public void reload() {
		// Resetting hasMore lets a pull-to-refresh resume paging after the end was reached.
		page = 1;
		hasMore = true;
		loadMembers();
	}
	
	public void loadNextPage(){
		// No request is sent here, so the indicators are stopped directly rather than through
		// stopLoading.
		if(!hasMore){
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
		}else{
			// The page is advanced before the request; loadMembers steps it back on an error code.
			page++;
			loadMembers();
		}
	}
}
