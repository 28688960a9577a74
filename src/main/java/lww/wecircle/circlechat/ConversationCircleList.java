/*
 * Shows ChatDialog rows in a ListView through a ChatDialogAdapter. setDialogs keeps the caller's
 * list as the refresh source, copies its items into the view's own dialogs list and binds a new
 * adapter. refresh posts at most one pending message to a handler on the thread that created the
 * view. That handler then replaces the view's own list with the current contents of the caller's
 * list and notifies the adapter.
 */
package lww.wecircle.circlechat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import elvoto.adapter.ChatDialogAdapter;
import lww.wecircle.datamodel.ChatDialog;
import lww.wecircle.utils.CommonUtils2;

public class ConversationCircleList extends ListView {
	private Context context;
	private ChatDialogAdapter adapter;
	protected final int refreshCode = 0;

	protected List<ChatDialog> dialogs = new ArrayList<ChatDialog>();
	protected List<ChatDialog> newDialogs = null;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refreshCode:
				if (adapter != null) {
					dialogs.clear();
					// newDialogs is the caller's list, so edits the caller made to it after
					// setDialogs show up here.
					dialogs.addAll(newDialogs);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}

	};

	public ConversationCircleList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public ConversationCircleList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		// The divider is 0.8 dp, converted to pixels for this screen.
		setDividerHeight(CommonUtils2.dpToPx(context, 0.8));
	}


	public void refresh() {
		// Coalesces calls: while one refresh is still queued, further calls add nothing, so a
		// burst of calls produces a single rebuild.
		if (!handler.hasMessages(refreshCode)) {
			handler.sendEmptyMessage(refreshCode);
		}
	}

	public void setDialogs(List<ChatDialog> cs) {
		newDialogs = cs;
		// Appends without clearing, so calling setDialogs twice doubles the rows until the next
		// refresh replaces the list.
		dialogs.addAll(cs);
		adapter = new ChatDialogAdapter(context, null, dialogs);
		setAdapter(adapter);
	}
}
