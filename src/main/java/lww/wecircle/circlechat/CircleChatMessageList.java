/*
 * Hosts the message list for a single conversation: a RelativeLayout that inflates a swipe-refresh
 * layout around a ListView and drives it through a MessageListAdapter. The two- and three-argument
 * constructors read the bubble drawables from XML attributes before inflating; the one-argument
 * constructor only inflates. setConversation creates the adapter. Until it has run, refresh,
 * scrollToPosition, notifyDataChanged and setItemClickListener do nothing, while
 * updateConversation and getMessage throw on the null adapter. MessageClickListener is the
 * callback set that setItemClickListener hands to the adapter.
 */
package lww.wecircle.circlechat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMConversation.EMConversationType;
import com.hyphenate.chat.EMMessage;
import com.torvenex.nearby.R;

import elvoto.adapter.MessageListAdapter;

public class CircleChatMessageList extends RelativeLayout {
    protected static final String TAG = "EaseChatMessageList";

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;

    protected Context context;
    protected int chatType;
    protected EMConversation conversation;
    protected MessageListAdapter adapter;
    protected Drawable bubbleDrawableLeft;
    protected Drawable bubbleDrawableRight;
    protected String userId; // conversation Id
    private String chatName, chatAvatar;


    /**
     * Skips initAttributes, so both bubble drawables stay null and setConversation passes null
     * bubbles to the adapter.
     */
    public CircleChatMessageList(Context context) {
        super(context);
        initView(context);
    }

    public CircleChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initView(context);
    }

    public CircleChatMessageList(Context context, AttributeSet attrs, int defStyle) {
        // Delegates to the two-argument constructor, so defStyle is not used.
        this(context, attrs);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout's children to this view, which is
        // what lets the findViewById calls below find the swipe layout and the list.
        LayoutInflater.from(context).inflate(R.layout.circlechat_message_list, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        listView = (ListView) findViewById(R.id.list);
    }

    /**
     * refresh list
     */
    public void refresh() {
        if (adapter != null) {
            adapter.refreshMessages();
        }
    }

    public void scrollToPosition(int position) {
        if (adapter != null) {
            adapter.refreshAndScrollTo(position);
        }
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EaseChatMessageList);

        // both bubbles are read from the same attribute
        bubbleDrawableLeft = ta.getDrawable(R.styleable.EaseChatMessageList_msgListBubbleBackground);
        bubbleDrawableRight = ta.getDrawable(R.styleable.EaseChatMessageList_msgListBubbleBackground);

        // The drawables already obtained stay usable after the TypedArray is recycled.
        ta.recycle();
    }

    public void setConversation(String conversationId, int chatType, String chattername, String chatteravatar) {
        this.chatType = chatType;
        this.userId = conversationId;
        this.chatName = chattername;
        this.chatAvatar = chatteravatar;
        
        
        // Each call builds a fresh adapter, so a listener set earlier through setItemClickListener
        // is not carried over and must be set again.
        adapter = new MessageListAdapter(context, conversationId, chatType, listView, chatName, chatAvatar);
        // The left drawable becomes the send bubble and the right one the receive bubble.
        adapter.setSendBubble(bubbleDrawableLeft);
        adapter.setReceiveBubble(bubbleDrawableRight);
        listView.setAdapter(adapter);
        notifyDataChanged();
    }
    
    public void updateConversation(String chattername, String chatteravatar) {
        this.chatName = chattername;
        this.chatAvatar = chatteravatar;
        // Requires a prior setConversation; otherwise adapter is null here.
        adapter.setSenderInfo(chattername, chatteravatar);
        // Setting the same adapter again resets the ListView, so its rows are rebuilt with the new
        // sender name and avatar.
        listView.setAdapter(adapter);
        notifyDataChanged();
    }

    public EMMessage getMessage(int position) {
        return adapter.getMessage(position);
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.scheduleRefresh();
        }
    }

    /**
     * Does not read the chatType field. For example, 1 gives Chat and 2 gives GroupChat; every
     * other value, including 0 or a negative number, falls through to ChatRoom.
     */
    public EMConversationType getConversationType(int chatTypeInt) {
        EMConversationType type;
        switch (chatTypeInt) {
            case 1:
                type = EMConversationType.Chat;
                break;
            case 2:
                type = EMConversationType.GroupChat;
                break;
            default:
                type = EMConversationType.ChatRoom;
        }
        return type;
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Only attaches to the current adapter, so call it after setConversation.
     */
    public void setItemClickListener(MessageClickListener listener) {
        if (adapter != null) {
            adapter.setMessageListener(listener);
        }
    }
    public interface MessageClickListener {
        // 消息重发点击
        void onMessageResend(EMMessage message);

        // 消息头像点击
        void onUserAvatarClick(String username);

        // 消息长按
        boolean onBubbleLongClick(EMMessage message);
        
        // 消息点击
        void onMessageClick(EMMessage message);

    }
}
