/*
 * Supplies chat message rows for one Hyphenate conversation and picks a view class for each
 * message type. Messages are held as an array snapshot that only the handler's refresh replaces:
 * it reloads all messages from the conversation, marks them read and redraws. Callers request
 * refreshes and scrolls by posting handler messages, which run in order on the looper of the
 * thread that built the adapter. scheduleRefresh delays and merges a refresh plus a scroll to the
 * bottom. Until the first refresh runs the array is null and the list is empty.
 */
package elvoto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import lww.wecircle.circlechat.ChatMessageUtil;
import lww.wecircle.circlechat.ChatMessageView;
import lww.wecircle.circlechat.CircleChatMessageList;
import lww.wecircle.circlechat.DefaultMessageView;
import lww.wecircle.circlechat.FileMessageView;
import lww.wecircle.circlechat.ImageMessageView;
import lww.wecircle.circlechat.TextMessageView;
import lww.wecircle.circlechat.VideoMessageView;
import lww.wecircle.circlechat.VoiceMessageView;

public class MessageListAdapter extends BaseAdapter {
	/**
	 * Replaced as a whole on each refresh; null before the first one.
	 */
	public EMMessage[] messages;
	public  int lastPosition;
    public ListView listView;
	private Context context;
	private CircleChatMessageList.MessageClickListener messageListener;
	/**
	 * Obtained once in the constructor from the chat manager and reused by every refresh.
	 */
	private EMConversation conversation;
	private String senderName;
	private String senderAvatar;
	/**
	 * Set and read only through the bubble setters and getters in this class.
	 */
	private Drawable receiveBubble, sendBubble;
	private String conversationId;


	public MessageListAdapter(Context context,String conversationId, int messageType,
                              ListView listView, String senderName, String senderAvatar) {
         this.context=context;
		 this.listView=listView;
		 this.senderName=senderName;
		this.senderAvatar=senderAvatar;
		this.conversationId=conversationId;
		conversation = EMClient.getInstance().chatManager()
				.getConversation(conversationId, ChatMessageUtil.toConversationType(messageType), true);
	}

    /**
     * Builds a new row view for the message type: TXT, FILE, IMAGE, VOICE and VIDEO each map to
     * their own class, and every other type, LOCATION included, gets DefaultMessageView. Each view
     * receives this adapter and the current sender name and avatar.
     */
    protected ChatMessageView createItemView(final Context context,final EMMessage msg, int lastPosition) {
        ChatMessageView itemView;
		// 每条消息根据消息类型映射不同的view
        switch (msg.getType()) {
            case TXT:
            	// 大表情消息与普通文本消息使用同一种view
            	if (msg.getBooleanAttribute(
    					"em_is_big_expression", false))
            	{
            		itemView=new TextMessageView(context,msg, lastPosition, this,senderName,senderAvatar);
            	}else{
            		itemView=new TextMessageView(context,msg, lastPosition, this,senderName,senderAvatar);
            	}
                break;
            case FILE:
                itemView = new FileMessageView(context ,msg, lastPosition, this,senderName,senderAvatar);
                break;
            case IMAGE:
                itemView = new ImageMessageView(context, msg, lastPosition, this,senderName,senderAvatar);
                break;
            case VOICE:
                itemView = new VoiceMessageView(context, msg, lastPosition, this,senderName,senderAvatar);
                break;
            case VIDEO:
                itemView = new VideoMessageView(context, msg, lastPosition, this,senderName,senderAvatar);
                break;
            default:
                itemView = new DefaultMessageView(context,msg, lastPosition, this,senderName,senderAvatar);
        }
        return itemView;
    }

	public void refreshMessages() {
		// Skips posting when a refresh is already queued, so a burst of calls collapses into one
		// reload.
		if (!handler.hasMessages(MSG_REFRESH)) {
			Message msg = handler.obtainMessage(MSG_REFRESH);
			handler.sendMessage(msg);
		}
	}

	public void refreshAndScrollTo(int scrollPos) {
		// Both messages go to the same queue, so the scroll runs after the reload and positions
		// against the new snapshot.
		handler.sendMessage(handler.obtainMessage(MSG_REFRESH));
		Message msg = handler.obtainMessage(MSG_SCROLL_TO);
		msg.arg1 = scrollPos;
		handler.sendMessage(msg);
	}

	// 动态刷新消息
	Handler handler = new Handler() {

		// Copies all messages into a new array, so binds see a stable snapshot until the next
		// reload.
		private void loadMessages() {
			List<EMMessage> tmsgs = conversation.getAllMessages();
			messages = tmsgs.toArray(new EMMessage[0]);
			conversation.markAllMessagesAsRead();
			notifyDataSetChanged();
		}

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_REFRESH:
				loadMessages();
				break;
			case MSG_SCROLL_BOTTOM:
				if (messages.length > 0) {
					// The selection moves to the last row of the current snapshot.
					listView.setSelection(messages.length - 1);
				}
				break;
			case MSG_SCROLL_TO:
				// arg1 carries the row index set by refreshAndScrollTo.
				int adjust = msg.arg1;
				listView.setSelection(adjust);
				break;

			}
		};

	};

	/**
	 * Handler message codes; the handler acts only on these three.
	 */
	private static final int MSG_REFRESH = 0;
	private static final int MSG_SCROLL_BOTTOM = 1;
	private static final int MSG_SCROLL_TO = 2;
	private static final String MESSAGE_TAG = "msg";

	public void setSendBubble(Drawable drawable) {
		sendBubble = drawable;
	}

	/**
	 * createItemView passes these values to each row view it creates after this call.
	 */
	public void setSenderInfo(String senderIdentityId, String senderHeadUrl) {
		this.senderName = senderIdentityId;
		this.senderAvatar = senderHeadUrl;
	}

	public void setMessageListener(CircleChatMessageList.MessageClickListener listener) {
		messageListener = listener;
	}

	public EMMessage getMessage(int position) {
		// A position past the end or a null snapshot returns null, which getItemViewType maps to
		// -1.
		if (null != messages && position < messages.length) {
			return messages[position];
		} else {
			return null;
		}
	}

	public void scheduleRefresh() {
		// Cancelling pending messages first means calls less than 500 ms apart keep pushing the
		// refresh and scroll back, and only the last pair runs.
		handler.removeMessages(MSG_REFRESH);
		handler.removeMessages(MSG_SCROLL_BOTTOM);
		handler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
		handler.sendEmptyMessageDelayed(MSG_SCROLL_BOTTOM, 500);
	}

	public void setReceiveBubble(Drawable drawable) {
		receiveBubble = drawable;
	}

	public String getConversationId(){
		return conversationId;
	}
	public Drawable getSendBubble() {
		return sendBubble;
	}

	public Drawable getReceiveBubble() {
		return receiveBubble;
	}

    /**
     * Adapter functions
     */

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.length;
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row, not the message, when earlier
        // messages are inserted.
        return position;
    }

	private static final int VIEW_TYPE_DEFAULT = 0;
	private static final int VIEW_TYPE_TEXT_SEND = 1;
	private static final int VIEW_TYPE_IMAGE_SEND = 2;
	private static final int VIEW_TYPE_LOCATION_SEND = 3;
	private static final int VIEW_TYPE_LOCATION_RECEIVE = 4;
	private static final int VIEW_TYPE_IMAGE_RECEIVE = 5;
	private static final int VIEW_TYPE_VOICE_SEND = 6;
	private static final int VIEW_TYPE_VOICE_RECEIVE = 7;
	private static final int VIEW_TYPE_VIDEO_SEND = 8;
	private static final int VIEW_TYPE_VIDEO_RECEIVE = 9;
	private static final int VIEW_TYPE_FILE_SEND = 10;
	private static final int VIEW_TYPE_FILE_RECEIVE = 11;
	private static final int VIEW_TYPE_EXPRESSION_SEND = 12;
	private static final int VIEW_TYPE_EXPRESSION_RECEIVE = 13;
	private static final int VIEW_TYPE_UNKNOWN = 14;
    @Override
    public int getItemViewType(int position) {
		// Types are split by both message type and direction, so ListView recycles a row only for
		// a message of the same kind and direction. LOCATION has its own codes here even though
		// createItemView builds a DefaultMessageView for it.
		EMMessage message = getMessage(position);
        if (message == null) {
			// -1: 该条目不参与复用
			return -1;
        }
		if (message.getType() == EMMessage.Type.TXT) {
			if (message.getBooleanAttribute(
					"em_is_big_expression", false)) {
				return message.direct() == EMMessage.Direct.RECEIVE ? VIEW_TYPE_EXPRESSION_RECEIVE
						: VIEW_TYPE_EXPRESSION_SEND;
			}
			return message.direct() == EMMessage.Direct.RECEIVE ? VIEW_TYPE_DEFAULT
					: VIEW_TYPE_TEXT_SEND;
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			return message.direct() == EMMessage.Direct.RECEIVE ? VIEW_TYPE_IMAGE_RECEIVE
					: VIEW_TYPE_IMAGE_SEND;
		} else if (message.getType() == EMMessage.Type.LOCATION) {
			return message.direct() == EMMessage.Direct.RECEIVE ? VIEW_TYPE_LOCATION_RECEIVE
					: VIEW_TYPE_LOCATION_SEND;
		} else if (message.getType() == EMMessage.Type.VOICE) {
			return message.direct() == EMMessage.Direct.RECEIVE ? VIEW_TYPE_VOICE_RECEIVE
					: VIEW_TYPE_VOICE_SEND;
		} else if (message.getType() == EMMessage.Type.VIDEO) {
			return message.direct() == EMMessage.Direct.RECEIVE ? VIEW_TYPE_VIDEO_RECEIVE
					: VIEW_TYPE_VIDEO_SEND;
		} else if (message.getType() == EMMessage.Type.FILE) {
			return message.direct() == EMMessage.Direct.RECEIVE ? VIEW_TYPE_FILE_RECEIVE
					: VIEW_TYPE_FILE_SEND;
		}
		// Any other message type also returns -1.
		return -1;
    }

    @Override
    public int getViewTypeCount() {
		// Covers the codes 0 through 14 declared above.
		return 15;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessageView msgView;
        EMMessage message = getMessage(position);
        // Only new rows are built by message type; a recycled row is reused as it is and updated
        // by bindMessage. This relies on getItemViewType handing back a view of the matching
        // class.
        if (convertView == null) {
        	msgView =createItemView(context, message,position);
        }else{
        	msgView=(ChatMessageView) convertView;
        }
		msgView.bindMessage(message, position,messageListener);

        return msgView;
    }
}
