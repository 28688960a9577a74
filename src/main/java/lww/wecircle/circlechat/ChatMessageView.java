package lww.wecircle.circlechat;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.torvenex.nearby.R;

import lww.wecircle.utils.WquanImageLoader;

/**
 * One row of the circle chat list. The subclass inflates its layout (left for received, right for
 * sent messages) and binds the message body; this class shows the time, the sender's nickname and
 * avatar (the message's "nick_name"/"avatar" attributes, or the chat's own for sent messages), the
 * send progress and failure mark, and passes clicks to the list's MessageClickListener.
 */
public abstract class ChatMessageView extends LinearLayout {

    protected final Context context;
    protected final Activity activity;
    protected final LayoutInflater inflater;
    protected final BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected final String senderName;
    protected final String senderAvatar;
    protected CircleChatMessageList.MessageClickListener itemClickListener;

    protected TextView timeStampView;
    protected TextView userNickView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected ProgressBar progressView;
    protected View statusView;

    public ChatMessageView(Context context, EMMessage message, int position, BaseAdapter adapter, String senderName, String senderAvatar) {
        super(context);
        this.context = context;
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.adapter = adapter;
        this.message = message;
        this.position = position;
        this.senderName = senderName;
        this.senderAvatar = senderAvatar;
        inflate();
        timeStampView = (TextView) findViewById(R.id.item_circlechat_tv_time);
        userNickView = (TextView) findViewById(R.id.item_circlechat_tv_nick);
        userAvatarView = (ImageView) findViewById(R.id.item_circlechat_iv_avatar);
        bubbleLayout = findViewById(R.id.item_circlechat_bubble);
        progressView = (ProgressBar) findViewById(R.id.item_circlechat_pb_progress);
        statusView = findViewById(R.id.item_circlechat_iv_status);
        findViews();
    }

    public void bindMessage(EMMessage message, int position, CircleChatMessageList.MessageClickListener listener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = listener;
        timeStampView.setText(DateFormat.format("MM-dd HH:mm", message.getMsgTime()));
        String nick = senderName;
        String avatar = senderAvatar;
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            nick = message.getStringAttribute("nick_name", message.getFrom());
            avatar = message.getStringAttribute("avatar", null);
        }
        userNickView.setText(nick);
        WquanImageLoader.getInstance().displayUniversalImage(avatar, userAvatarView, R.drawable.avatar_bg, true, null);
        userAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(ChatMessageView.this.message.getFrom());
                }
            }
        });
        bubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMessageClick(ChatMessageView.this.message);
                }
            }
        });
        bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return itemClickListener != null && itemClickListener.onBubbleLongClick(ChatMessageView.this.message);
            }
        });
        if (statusView != null) {
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMessageResend(ChatMessageView.this.message);
                    }
                }
            });
        }
        bindMessage();
        onPostBind();
    }

    /** Follows the message's sending (or downloading): the row is redrawn when it progresses, ends or fails. */
    protected void updateStatus() {
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                refreshOnUiThread();
            }

            @Override
            public void onError(int code, String error) {
                refreshOnUiThread();
            }

            @Override
            public void onProgress(int progress, String status) {
                refreshOnUiThread();
            }
        });
    }

    protected void showDownloading() {
        progressView.setVisibility(View.VISIBLE);
        if (statusView != null) {
            statusView.setVisibility(View.INVISIBLE);
        }
        updateStatus();
    }

    private void refreshOnUiThread() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyListChanged();
            }
        });
    }

    protected abstract void inflate();

    protected abstract void findViews();

    protected abstract void notifyListChanged();

    protected abstract void bindMessage();

    protected abstract void onPostBind();
}
