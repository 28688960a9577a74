package lww.wecircle.circlechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.util.DateUtils;
import com.torvenex.nearby.R;

import java.io.File;

/**
 * Chat row for a video clip: its thumbnail and length; a tap opens the clip (local file, else the
 * remote one) in the device's video player.
 */
public class VideoMessageView extends ChatMessageView {

    private ImageView thumbnailView;
    private TextView lengthView;

    public VideoMessageView(Context context, EMMessage message, int position, BaseAdapter adapter, String senderName, String senderAvatar) {
        super(context, message, position, adapter, senderName, senderAvatar);
    }

    @Override
    protected void inflate() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.item_circlechat_left_video
                : R.layout.item_circlechat_right_video, this);
    }

    @Override
    protected void findViews() {
        thumbnailView = (ImageView) findViewById(R.id.item_circlechat_iv_video);
        lengthView = (TextView) findViewById(R.id.item_circlechat_tv_length);
    }

    @Override
    protected void notifyListChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindMessage() {
        final EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        lengthView.setText(DateUtils.toTime(body.getDuration()));
        Bitmap thumb = body.getLocalThumb() == null ? null : BitmapFactory.decodeFile(body.getLocalThumb());
        if (thumb != null) {
            thumbnailView.setImageBitmap(thumb);
        } else {
            thumbnailView.setImageResource(R.drawable.ease_default_image);
        }
        bubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String source = body.getLocalUrl() != null && new File(body.getLocalUrl()).exists()
                        ? Uri.fromFile(new File(body.getLocalUrl())).toString() : body.getRemoteUrl();
                if (source != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(source), "video/*");
                    context.startActivity(intent);
                }
            }
        });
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
