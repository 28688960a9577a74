package lww.wecircle.circlechat;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.activity.ChatActivity;
import lww.wecircle.activity.ChatCenterCircleActivity;
import lww.wecircle.activity.ChatCenterGroupActivity;
import lww.wecircle.datamodel.ChatDialog;

/**
 * Rows of the chat centre: row 0 sums up the circle group chats (the newest conversation, unread
 * total) and opens their list, row 1 sums up the chats started from circles and opens theirs, and
 * each further row is a one-to-one chat that opens ChatActivity. The adapter reads the three lists
 * it was given, which the screen reloads in place.
 */
public class ChatCenterAdapter extends BaseAdapter {

    private final Context context;
    private final List<EMConversation> conversations;
    private final List<ChatDialog> dialogs;
    private final List<ChatDialog> circleDialogs;

    public ChatCenterAdapter(Context context, int resource, List<EMConversation> conversations,
                             List<ChatDialog> dialogs, List<ChatDialog> circleDialogs) {
        this.context = context;
        this.conversations = conversations;
        this.dialogs = dialogs;
        this.circleDialogs = circleDialogs;
    }

    @Override
    public int getCount() {
        return 2 + dialogs.size();
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return conversations.isEmpty() ? null : conversations.get(0);
        }
        if (position == 1) {
            return circleDialogs.isEmpty() ? null : circleDialogs.get(0);
        }
        return dialogs.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chatdialogitem, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView text = (TextView) convertView.findViewById(R.id.signnature);
        TextView time = (TextView) convertView.findViewById(R.id.record_chat_time_text);
        TextView badge = (TextView) convertView.findViewById(R.id.news_msg_num);
        ((ImageView) convertView.findViewById(R.id.head)).setImageResource(R.drawable.avatar_bg);
        convertView.findViewById(R.id.record_from).setVisibility(View.GONE);
        CharSequence last = "";
        long when = 0;
        int unread = 0;
        final Intent intent;
        if (position == 0) {
            name.setText(R.string.chat_center_group_chats);
            for (EMConversation conversation : conversations) {
                unread += conversation.getUnreadMsgCount();
            }
            EMMessage message = conversations.isEmpty() ? null : conversations.get(0).getLastMessage();
            if (message != null) {
                last = ChatTextFormatter.toSmiledText(context, ChatMessageUtil.extractText(message.getBody()));
                when = message.getMsgTime();
            }
            intent = new Intent(context, ChatCenterGroupActivity.class);
        } else if (position == 1) {
            name.setText(R.string.chat_center_circle_chats);
            for (ChatDialog dialog : circleDialogs) {
                unread += dialog.unread;
            }
            if (!circleDialogs.isEmpty()) {
                last = circleDialogs.get(0).msg;
                when = circleDialogs.get(0).datetime;
            }
            intent = new Intent(context, ChatCenterCircleActivity.class);
        } else {
            ChatDialog dialog = dialogs.get(position - 2);
            name.setText(dialog.nick_name);
            last = dialog.msg;
            when = dialog.datetime;
            unread = dialog.unread;
            intent = new Intent(context, ChatActivity.class);
            intent.putExtra("userid", dialog.friend_id);
            intent.putExtra("avatar", dialog.avatar);
            intent.putExtra("nick_name", dialog.nick_name);
            intent.putExtra("circle_id", dialog.circle_id);
            intent.putExtra("circle_name", dialog.circle_name);
            intent.putExtra("mnick_name", dialog.mynickname);
            intent.putExtra("mavatar", dialog.myavatar);
        }
        text.setText(last == null ? "" : last);
        time.setText(when == 0 ? "" : DateFormat.format("MM-dd HH:mm", when));
        badge.setText(unread < 100 ? String.valueOf(unread) : "99+");
        badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(intent);
            }
        });
        // A clickable row keeps the list's own long press from firing, so it is passed on.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AdapterView.OnItemLongClickListener listener = ((AdapterView<?>) parent).getOnItemLongClickListener();
                return listener != null && listener.onItemLongClick((AdapterView<?>) parent, v, position, position);
            }
        });
        return convertView;
    }
}
