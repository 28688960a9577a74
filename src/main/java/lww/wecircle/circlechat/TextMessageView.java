package lww.wecircle.circlechat;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.torvenex.nearby.R;

/**
 * Chat row for a text message; expression tags in the text are shown as pictures.
 */
public class TextMessageView extends ChatMessageView {

    private TextView contentView;

    public TextMessageView(Context context, EMMessage message, int position, BaseAdapter adapter, String senderName, String senderAvatar) {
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
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        contentView.setText(ChatTextFormatter.toSmiledText(context, body.getMessage()), TextView.BufferType.SPANNABLE);
        if (message.direct() == EMMessage.Direct.SEND) {
            updateStatus();
            progressView.setVisibility(message.status() == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.INVISIBLE);
            statusView.setVisibility(message.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onPostBind() {
    }
}
