package lww.wecircle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMTextMessageBody;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.datamodel.GroupChatData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.groupchat.GroupChatDao;
import lww.wecircle.utils.WquanImageLoader;

/**
 * 圈子群聊: a circle's group chats ("circle_id", "circle_name", "circle_pic", "circle_card_name",
 * "circle_card_avatar" extras). It lists the group chats of this circle kept in the local group
 * chat table, with each group's name and last message; the title's right button creates a new
 * group chat (CircleChatAddMemberActivity, type 1) and a tap opens the group's chat
 * (CircleChatingActivity). The list reloads on the "groupchatchang" broadcast.
 */
public class CircleChatMainActivity extends BaseActivity implements View.OnClickListener {

	private String circleId;
	private String circleName;
	private String circlePic;
	private String cardName;
	private String cardAvatar;

	private final List<GroupChatData> groups = new ArrayList<GroupChatData>();
	private GroupAdapter adapter;

	private BroadcastReceiver groupChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadGroups();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circlechat_main);
		Bundle extras = getIntent().getExtras();
		circleId = extras.getString("circle_id");
		circleName = extras.getString("circle_name");
		circlePic = extras.getString("circle_pic");
		cardName = extras.getString("circle_card_name");
		cardAvatar = extras.getString("circle_card_avatar");

		setTitleTextFromRes(R.string.circle_groupchat);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightDrawableLeft(R.drawable.title_right_add_s, R.string.create_new, true, this);

		ListView listView = (ListView) findViewById(R.id.circlechat_main_listview);
		listView.setEmptyView(findViewById(R.id.circlechat_main_emptyview));
		adapter = new GroupAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupChatData group = groups.get(position);
				Intent intent = circleIntent(CircleChatingActivity.class);
				intent.putExtra("group_id", group.group_id);
				intent.putExtra("group_name", group.group_name);
				intent.putExtra("is_updateUnred", true);
				startActivity(intent);
			}
		});
		registerReceiver(groupChangeReceiver, new IntentFilter("groupchatchang"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadGroups();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(groupChangeReceiver);
		super.onDestroy();
	}

	private Intent circleIntent(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("circle_id", circleId);
		intent.putExtra("circle_name", circleName);
		intent.putExtra("circle_pic", circlePic);
		intent.putExtra("circle_card_name", cardName);
		intent.putExtra("circle_card_avatar", cardAvatar);
		return intent;
	}

	/** The circle's group chats of this user; a group gone from the chat service is left out. */
	private void loadGroups() {
		groups.clear();
		for (GroupChatData group : new GroupChatDao().listGroupChats(circleId, UserInfo.getInstance().user_id)) {
			EMGroup emGroup = EMClient.getInstance().groupManager().getGroup(group.group_id);
			if (emGroup == null) {
				continue;
			}
			group.group_name = emGroup.getGroupName();
			EMConversation conversation = EMClient.getInstance().chatManager().getConversation(group.group_id);
			if (conversation != null && conversation.getLastMessage() != null
					&& conversation.getLastMessage().getBody() instanceof EMTextMessageBody) {
				group.last_msg = ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage();
				group.unread_num = conversation.getUnreadMsgCount();
			}
			groups.add(group);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			Intent intent = circleIntent(CircleChatAddMemberActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	private class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_circlechat_main, parent, false);
			}
			GroupChatData group = groups.get(position);
			WquanImageLoader.getInstance().loadGlideImage((ImageView) convertView.findViewById(R.id.circlechat_main_item_avatar),
					group.avatar1, R.drawable.user60_60, true);
			((TextView) convertView.findViewById(R.id.circlechat_main_item_name)).setText(group.group_name);
			((TextView) convertView.findViewById(R.id.circlechat_main_item_msg)).setText(group.last_msg);
			TextView unread = (TextView) convertView.findViewById(R.id.circlechat_main_item_unread);
			unread.setVisibility(group.unread_num > 0 ? View.VISIBLE : View.GONE);
			unread.setText(String.valueOf(group.unread_num));
			return convertView;
		}
	}
}
