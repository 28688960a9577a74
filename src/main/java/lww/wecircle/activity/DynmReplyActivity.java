/*
 * Shows the reply messages stored in the local database in a pull-to-refresh list. Opening the
 * page resets the unread-reply counter in memory and in app preferences. If any replies exist, it
 * also broadcasts "clear.dynmreply" and clears all push notifications. Tapping a reply opens its
 * news detail for a result, and a "jumpToCircle" value of 1 in that result closes this page. The
 * title's right button asks before deleting every stored reply and emptying the list.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.App.App;
import elvoto.adapter.DynmReplyAdapter;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.DynmReply;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.view.XListView;
import lww.wecircle.view.YesNoDialog;

public class DynmReplyActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

	private XListView replyListView;
	private TextView emptyHint;

	/**
	 * The list behind the adapter. Item clicks index into it, so every reload has to hand the same
	 * new list to the adapter.
	 */
	private ArrayList<DynmReply> replies;
	private DynmReplyAdapter replyAdapter;

	private YesNoDialog clearDialog;

	private void initViews() {
		setTitleTextNoColor(getString(R.string.mine_message), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		// The counter is reset in both places, memory and stored preferences, so they stay in
		// agreement.
		UserInfo.getInstance().un_read_dynmreply_num = 0;
		((App) getApplication()).putDefaultInt("un_read_dynmreply_num", 0);

		clearDialog = new YesNoDialog(this, getString(R.string.del_all_circlenotice), null, new YesNoDialog.OnInputConfirmListener() {
			@Override
			public void onConfirm(YesNoDialog dlg, String value) {
				// Deletes the replies from the database first, then empties the in-memory list the
				// adapter shows.
				DatabaseManager.getInstance().clearDynmReplies();
				replies.clear();
				replyAdapter.setReplies(replies);
				if (clearDialog.isShowing()) {
					clearDialog.dismiss();
				}
			}
		});

		emptyHint = (TextView) findViewById(R.id.not_info_tv);
		replyListView = (XListView) findViewById(R.id.add_notices_list);

		replies = new ArrayList<DynmReply>();

		replies = DatabaseManager.getInstance().getDynmReplies();
		// The adapter, list listeners and clear button are set up only when replies exist. With an
		// empty list, replyAdapter stays null and pull-to-refresh is never registered.
		if (replies.size() > 0) {
			setTitleRightDrawableLeft(R.drawable.delete_s, R.string.clearall, true, this);

			replyAdapter = new DynmReplyAdapter(this, replyListView, replies);
			replyListView.setAdapter(replyAdapter);
			replyListView.setCacheColorHint(0);
			replyListView.setPullLoadEnable(false);
			replyListView.setXListViewListener(this);
			replyListView.setOnItemClickListener(itemClickListener);
			replyListView.setVisibility(View.VISIBLE);
			emptyHint.setVisibility(View.GONE);
		} else {
			replyListView.setVisibility(View.GONE);
			emptyHint.setVisibility(View.VISIBLE);
		}
		if (replies != null && replies.size() > 0) { // 通知中心 回复消息 清空任务
			Intent intent = new Intent();
			intent.setAction("clear.dynmreply");
			sendBroadcast(intent);
			JPushInterface.clearAllNotifications(this);
		}
	}

	/**
	 * Replaces the list with a fresh database read and passes it to the adapter, so clicks and the
	 * display use the same list. It then stops the refresh indicator.
	 */
	private synchronized void reloadReplies() {
		replies.clear();
		replies = null;
		replies = DatabaseManager.getInstance().getDynmReplies();
		replyAdapter.setReplies(replies);
		stopListLoading();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// List positions are offset by one: position 0 is ignored, and position 1 opens
			// replies[0].
			if (position > 0) {
				Intent intent = new Intent(DynmReplyActivity.this, NewsDetailActivity.class);
				intent.putExtra("news_id", replies.get(position - 1).news_id);
				intent.putExtra("user_id", replies.get(position - 1).user_id);
				intent.putExtra("is_firend", "2");
				intent.putExtra("model", 1);
				intent.putExtra("tag", 1);
				// Request code 222 is matched in onActivityResult.
				startActivityForResult(intent, 222);
			}
		}
	};

	private void stopListLoading() {
		replyListView.stopRefresh();
		replyListView.stopLoadMore();
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onRefresh2() {
		reloadReplies();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 222:
			// Assumes the detail page always returns an intent with extras. A "jumpToCircle" value
			// of 1 closes this list as well.
			if (data.getExtras().getInt("jumpToCircle") == 1) {
				finish();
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
		case R.id.pop_parent: {
			if (clearDialog.isShowing())
				clearDialog.dismiss();
			break;
		}

		// The right title button toggles the clear-all dialog; it is only set up when replies
		// existed at start.
		case R.id.titleright:
			if (clearDialog.isShowing()) {
				clearDialog.dismiss();
			} else {
				clearDialog.show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynmreply);
		initViews();
		hideActionButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
