package lww.wecircle.circlechat;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.torvenex.nearby.R;

import java.io.File;
import java.io.IOException;

/**
 * Chat row for a voice note: shows its length in seconds and plays it (the local file, else the
 * remote one) when tapped; a second tap stops it.
 */
public class VoiceMessageView extends ChatMessageView {

    private static MediaPlayer player;

    private TextView lengthView;

    public VoiceMessageView(Context context, EMMessage message, int position, BaseAdapter adapter, String senderName, String senderAvatar) {
        super(context, message, position, adapter, senderName, senderAvatar);
    }

    @Override
    protected void inflate() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.item_circlechat_left_voice
                : R.layout.item_circlechat_right_voice, this);
    }

    @Override
    protected void findViews() {
        lengthView = (TextView) findViewById(R.id.item_circlechat_tv_length);
    }

    @Override
    protected void notifyListChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindMessage() {
        final EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        lengthView.setText(body.getLength() + "\"");
        bubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play(body);
            }
        });
        if (message.direct() == EMMessage.Direct.SEND) {
            updateStatus();
            progressView.setVisibility(message.status() == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.INVISIBLE);
            statusView.setVisibility(message.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private static void play(EMVoiceMessageBody body) {
        if (player != null) {
            player.release();
            player = null;
            return;
        }
        String source = body.getLocalUrl() != null && new File(body.getLocalUrl()).exists() ? body.getLocalUrl() : body.getRemoteUrl();
        if (source == null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(source);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    player = null;
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onPostBind() {
    }
}
