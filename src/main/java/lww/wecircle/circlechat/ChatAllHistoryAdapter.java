package lww.wecircle.circlechat;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.torvenex.nearby.R;

import java.util.List;

/**
 * Rows of the circle group chats: the group's name, its last message (expression tags as
 * pictures), that message's time and the unread count.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

    public ChatAllHistoryAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
    }

    public EMConversation getConversation(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chatdialogitem, parent, false);
        }
        EMConversation conversation = getItem(position);
        EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.conversationId());
        ((TextView) convertView.findViewById(R.id.name)).setText(group != null ? group.getGroupName() : conversation.conversationId());
        ((ImageView) convertView.findViewById(R.id.head)).setImageResource(R.drawable.avatar_bg);
        EMMessage last = conversation.getLastMessage();
        TextView text = (TextView) convertView.findViewById(R.id.signnature);
        TextView time = (TextView) convertView.findViewById(R.id.record_chat_time_text);
        if (last != null) {
            text.setText(ChatTextFormatter.toSmiledText(getContext(), ChatMessageUtil.extractText(last.getBody())), TextView.BufferType.SPANNABLE);
            time.setText(DateFormat.format("MM-dd HH:mm", last.getMsgTime()));
        } else {
            text.setText("");
            time.setText("");
        }
        int unread = conversation.getUnreadMsgCount();
        TextView badge = (TextView) convertView.findViewById(R.id.news_msg_num);
        badge.setText(unread < 100 ? String.valueOf(unread) : "99+");
        badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.record_from).setVisibility(View.GONE);
        return convertView;
    }
}
