/*
 * Displays a combined list of conversations and two ChatDialog lists through a ChatCenterAdapter,
 * with thin dividers. This view keeps no copy of the data: setData hands the caller's lists
 * straight to a new adapter. refresh only queues one handler message that calls
 * notifyDataSetChanged. To update the display, callers change the lists they passed and then call
 * refresh.
 */
package lww.wecircle.circlechat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;

import java.util.List;

import lww.wecircle.datamodel.ChatDialog;
import lww.wecircle.utils.CommonUtils2;

public class ConversationList extends ListView {
	protected Context context;
	private ChatCenterAdapter adapter;
	protected final int refreshCode = 0;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refreshCode:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}

	};

	public ConversationList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public ConversationList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		// The divider is 0.8 dp, converted to pixels for this screen.
		setDividerHeight(CommonUtils2.dpToPx(context, 0.8));
	}

	/**
	 * get conversation according to position
	 */
	public EMConversation getConversation(int position) {
		// Requires setData first. The cast assumes the item at this position is an EMConversation.
		return (EMConversation) adapter.getItem(position);
	}

	public void refresh() {
		// While a refresh message is still pending, further calls add none.
		if (!handler.hasMessages(refreshCode)) {
			handler.sendEmptyMessage(refreshCode);
		}
	}

	public void setData(List<EMConversation> convos, List<ChatDialog> diags,
			List<ChatDialog> diags_large) {
		// Replaces any earlier adapter. Later refresh calls notify only this one.
		adapter = new ChatCenterAdapter(context, 0, convos, diags, diags_large);
		setAdapter(adapter);
	}
}
