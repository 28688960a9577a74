/*
 * Shows one file chat message and lets the user open or download its file. bindMessage reads the
 * body into fileBody and fills in the name and size. Received messages show either a downloaded or
 * a not-downloaded look, and other messages show their send status through refreshStatus. Every
 * click handler calls openOrDownloadFile, which opens the local file if it exists or else
 * downloads it through the Hyphenate chat manager and refreshes the list when the download ends.
 * bindMessage uses the views set by findViews, so findViews must have run first.
 */
package lww.wecircle.circlechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.FileUtils;
import com.hyphenate.util.TextFormater;
import com.torvenex.nearby.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileMessageView extends ChatMessageView {

    private ImageView fileIconView;
    private TextView fileSizeView;
    private TextView downloadView;
    private TextView openView;
    private TextView fileNameView;

    /**
     * Set in bindMessage and read by openOrDownloadFile, so a click can only be handled after a
     * bind.
     */
    private EMNormalFileMessageBody fileBody;

    public FileMessageView(Context context,EMMessage message, int position,BaseAdapter adapter,String headIcon, String toGroupId) {
        super(context,message, position,adapter,headIcon,toGroupId);
    }

    /**
     * Maps the send status onto the base class's progress and status views. Only INPROGRESS shows
     * progress, using the message's own progress value; FAIL and any status not listed show the
     * status view.
     */
    private void refreshStatus()
    {
        updateStatus();
        switch (message.status()) {
            case SUCCESS:
                progressView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                break;
            case FAIL:
                progressView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(message.progress());
                statusView.setVisibility(View.INVISIBLE);
                break;
            default:
                progressView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The body's local path is both the existence test and the download target, so a click after a
     * finished download opens the file. The context must be an Activity for the open call.
     */
    private void openOrDownloadFile()
    {
        String filePath = fileBody.getLocalUrl();
        File file = new File(filePath);
        if (file != null && file.exists()) {
            // open files if file exists
            FileUtils.openFile(file, (Activity) context);
        } else {
            // Headers for the download request; share-secret is added only when the body has a
            // non-empty secret.
            final Map<String, String> maps = new HashMap<String, String>();
            if (!TextUtils.isEmpty(fileBody.getSecret())){
                maps.put("share-secret", fileBody.getSecret());
            }
            EMClient.getInstance().chatManager().downloadFile(fileBody.getRemoteUrl(), fileBody.getLocalUrl(), maps, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // Each callback posts its work to the UI thread through activity before
                    // touching views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Refreshing the adapter lets the row be bound again and pick up the
                            // downloaded file.
                            notifyListChanged();
                        }

                    });
                }

                @Override
                public void onProgress(final int progress, String status) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (downloadView != null && progressView != null) {
                                downloadView.setVisibility(View.INVISIBLE);
                                progressView.setVisibility(View.VISIBLE);
                                progressView.setProgress(progress);
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed download removes any regular file at the local path, so the
                            // next bind shows the not-downloaded state again. The toast joins the
                            // failed-download text with the SDK's error text.
                            if (file != null && file.exists() && file.isFile()) {
                                file.delete();
                            }
                            String failedText=getResources().getString(R.string.Failed_to_download_file);
                            notifyListChanged();
                            Toast.makeText(context, failedText+error , Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            });

        }

        // Runs after either branch: an unacked received single-chat message gets a read ack sent
        // to its sender. An SDK exception here is only printed.
        if (message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void inflate() {
        // Received and sent messages use different row layouts, and findViews expects the same ids
        // in both.
        inflater.inflate(
                message.direct() == EMMessage.Direct.RECEIVE ? R.layout.item_circlechat_left_file
                        : R.layout.item_circlechat_right_file, this);
    }

    @Override
    protected void findViews() {
        fileIconView = (ImageView) findViewById(R.id.item_circlechat_iv_file);
        fileSizeView = (TextView) findViewById(R.id.item_circlechat_tv_filelength);
        downloadView = (TextView) findViewById(R.id.item_circlechat_tv_down);
        openView = (TextView) findViewById(R.id.item_circlechat_tv_open);
        fileNameView = (TextView) findViewById(R.id.item_circlechat_tv_filename);
    }

    @Override
    protected void notifyListChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindMessage() {

        fileBody = (EMNormalFileMessageBody) message.getBody();
        String filePath = fileBody.getLocalUrl();
        fileNameView.setText(fileBody.getFileName());
        fileSizeView.setText(TextFormater.getDataSize(fileBody.getFileSize()));
        // A received file counts as downloaded when its local path exists. That choice sets the
        // label, icon and colours, and decides whether the open view or the download view gets the
        // click handler.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                downloadView.setText(R.string.download_already);
                fileIconView.setImageResource(R.drawable.chat_file_dowed);
                openView.setVisibility(View.VISIBLE);
                fileNameView.setTextColor(Color.parseColor("#7E939D"));
                downloadView.setTextColor(Color.parseColor("#7E939D"));
                progressView.setVisibility(View.INVISIBLE);
                downloadView.setVisibility(View.VISIBLE);
                openView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOrDownloadFile();
                    }
                });

            } else {
                progressView.setVisibility(View.INVISIBLE);
                downloadView.setText(R.string.download_now);
                fileIconView.setImageResource(R.drawable.chat_file);
                fileNameView.setTextColor(Color.parseColor("#44659D"));
                openView.setVisibility(View.GONE);
                downloadView.setVisibility(View.VISIBLE);
                downloadView.setTextColor(Color.parseColor("#33A2F9"));
                downloadView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOrDownloadFile();
                    }
                });
            }
        } else {
            // Sent messages take clicks on the icon and the name instead of on the open or
            // download labels.
            fileIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrDownloadFile();
                }
            });
            fileNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrDownloadFile();
                }
            });
            refreshStatus();
        }
    }

    @Override
    protected void onPostBind() {

    }
}
