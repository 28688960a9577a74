package lww.wecircle.circlechat;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.torvenex.nearby.R;

/**
 * Chat row for a message kind the list has no view for: shows the message's preview text.
 */
public class DefaultMessageView extends ChatMessageView {

    private TextView contentView;

    public DefaultMessageView(Context context, EMMessage message, int position, BaseAdapter adapter, String senderName, String senderAvatar) {
        super(context, message, position, adapter, senderName, senderAvatar);
    }

    @Override
    protected void inflate() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.item_circlechat_left_text
                : R.layout.item_circlechat_right_text, this);
    }

    @Override
    protected void findViews() {
        contentView = (TextView) findViewById(R.id.item_circlechat_tv_msg);
    }

    @Override
    protected void notifyListChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindMessage() {
        contentView.setText(ChatMessageUtil.extractText(message.getBody()));
    }

    @Override
    protected void onPostBind() {
    }
}
