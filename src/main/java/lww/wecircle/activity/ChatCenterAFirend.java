package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import elvoto.adapter.FriendListAdapter2;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.UserInfo;

/**
 * 选择好友聊天: the chat list's "new chat" page. Lists the signed-in user's friends kept in the
 * local database (important friends first, then by initial) and opens the one-to-one chat
 * (ChatActivity, friends' circle "1") with the one tapped.
 */
public class ChatCenterAFirend extends BaseActivity implements View.OnClickListener {

	private ListView friendList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatcenter_afriend);
		setTitleTextFromRes(R.string.chat_a_friend);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		friendList = (ListView) findViewById(R.id.afriend_listview);
		friendList.setEmptyView(findViewById(R.id.afriend_emptyview));
		friendList.setAdapter(new FriendListAdapter2(this, loadFriends(), this, null));
	}

	private List<FrienddataItem> loadFriends() {
		List<FrienddataItem> important = new ArrayList<FrienddataItem>();
		List<FrienddataItem> others = new ArrayList<FrienddataItem>();
		for (FrienddataItem item : DatabaseManager.getInstance().getFriends()) {
			if (item.pinyin == null || item.pinyin.length() == 0) {
				item.pinyin = "#";
			}
			if (item.is_important == 1) {
				important.add(item);
			} else {
				others.add(item);
			}
		}
		Collections.sort(important);
		Collections.sort(others);
		important.addAll(others);
		return important;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleleft) {
			finish();
		} else if (v.getTag() instanceof FrienddataItem) {
			FrienddataItem friend = (FrienddataItem) v.getTag();
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("nick_name", friend.alias != null && friend.alias.length() > 0 ? friend.alias : friend.nick_name);
			intent.putExtra("userid", friend.user_id);
			intent.putExtra("avatar", friend.avatar);
			intent.putExtra("circle_id", "1");
			intent.putExtra("circle_name", getString(R.string.my_friends_cir));
			intent.putExtra("mnick_name", UserInfo.getInstance().nick_name);
			intent.putExtra("mavatar", UserInfo.getInstance().avatar);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
