/*
 * Lists EMConversation rows through a ChatAllHistoryAdapter that works from the view's own
 * conversations list. setConversations keeps the caller's list as the refresh source, copies its
 * items and binds a new adapter. refresh queues one message on the handler; when that message is
 * handled, the owned list is rebuilt from the caller's list and the adapter is notified.
 * getConversation reads through the adapter, so it needs setConversations to have run first.
 */
package lww.wecircle.circlechat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationGroupList extends ListView {
	protected Context context;
	protected ChatAllHistoryAdapter adapter;
	protected final int refreshCode = 0;

	protected List<EMConversation> conversations = new ArrayList<EMConversation>();
	protected List<EMConversation> newConversations = null;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refreshCode:
				if (adapter != null) {
					int position = getFirstVisiblePosition();
					conversations.clear();
					// Copies from the caller's list, so changes the caller made to it after
					// setConversations appear here.
					conversations.addAll(newConversations);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}

	};

	public ConversationGroupList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public ConversationGroupList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		this.context = context;
	}

	/**
	 * get conversation according to position
	 */
	public EMConversation getConversation(int position) {
		// Throws on a null adapter if setConversations has not been called.
		return adapter.getConversation(position);
	}

	public void refresh() {
		// Only one refresh message is queued at a time, so repeated calls before it runs merge
		// into one update.
		if (!handler.hasMessages(refreshCode)) {
			handler.sendEmptyMessage(refreshCode);
		}
	}

	public void setConversations(List<EMConversation> cs) {
		newConversations = cs;
		// Adds to the existing items without clearing, so a second call leaves duplicates until
		// the next refresh.
		conversations.addAll(cs);
		adapter = new ChatAllHistoryAdapter(context, 0, conversations);
		setAdapter(adapter);
	}
}
