/*
 * Shows one image chat message as a thumbnail and opens a paged viewer on tap. bindMessage picks a
 * thumbnail path and passes it to loadThumbnail; for a received thumbnail still pending or
 * downloading it shows a placeholder instead. loadThumbnail takes a bitmap from ThumbnailCache or
 * decodes one on the AsyncTask thread pool and caches it. resizeThumbnail sizes the view to the
 * bitmap's aspect ratio, and refreshStatus shows the send state. onClick gathers every image
 * message in the adapter and starts the viewer at the tapped one.
 */
package lww.wecircle.circlechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.torvenex.nearby.R;

import java.io.File;
import java.util.ArrayList;

import elvoto.adapter.MessageListAdapter;
import lww.wecircle.datamodel.EMImageInfo;
import lww.wecircle.utils.CommonUtils2;

public class ImageMessageView extends ChatMessageView implements View.OnClickListener {

    private EMImageMessageBody imageBody;
    private ImageView thumbnailView;

    /**
     * Sets the longer side to CommonUtils2.dpToPx of 120 and scales the other side to keep the
     * aspect ratio. A 400 by 200 bitmap gives 120 and 120/400*200 = 60, and a 200 by 400 bitmap
     * gives 60 and 120. A bitmap with a zero side leaves the layout unchanged, and the cast
     * requires the view's parent to be a RelativeLayout.
     */
    private void resizeThumbnail(Bitmap bmp)
    {
        if(bmp.getWidth()>0&&bmp.getHeight()>0)
        {
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) thumbnailView.getLayoutParams();
            if(bmp.getWidth()>bmp.getHeight())
            {

                params.width= CommonUtils2.dpToPx(context,120.);
                params.height=CommonUtils2.dpToPx(context,120./bmp.getWidth()*bmp.getHeight());
            }
            else
            {
                params.width=CommonUtils2.dpToPx(context,120./bmp.getHeight()*bmp.getWidth());
                params.height=CommonUtils2.dpToPx(context,120.);
            }
            thumbnailView.setLayoutParams(params);
        }
    }
    /**
     * A bitmap cached under path is set at once on the calling thread; otherwise decoding runs in
     * the background and the view is filled in when the task finishes.
     */
    private boolean loadThumbnail(final String path, final ImageView thumbnailView,final String localUrl, final EMMessage message)
    {
        Bitmap bitmap= ThumbnailCache.getInstance().get(path);
        if(bitmap!=null)
        {
            resizeThumbnail(bitmap);
            thumbnailView.setImageBitmap(bitmap);
        }
        else {
            // An untyped AsyncTask on the shared thread pool, so several thumbnails can decode at
            // once; doInBackground and onPostExecute just forward to loadBitmap and display.
            new AsyncTask() {
                // Runs off the UI thread and tries three sources in order: the given path, the
                // body's thumbnail path, and for sent messages the original local file. It returns
                // null when none exists.
                protected Bitmap loadBitmap(Object... params)
                {
                    File file=new File(path);
                    if (file.exists()) {
                        return ImageDecoder.decodeScaleImage(path, 160, 160);
                    }
                    else if(new File(imageBody.thumbnailLocalPath()).exists())
                    {
                        return ImageDecoder.decodeScaleImage(imageBody.thumbnailLocalPath(), 160, 160);
                    }
                    else if(message.direct() == EMMessage.Direct.SEND){
                        if (localUrl != null) {
                            file = new File(localUrl);
                            if (file.exists()) {
                                return ImageDecoder.decodeScaleImage(localUrl, 160, 160);
                            }
                        }


                    }
                    return null;
                }
                // Runs on the UI thread. On success the bitmap is cached under path. On failure a
                // thumbnail download is started on a new thread, but only for a message in FAIL
                // status and only when ChatMessageUtil.checkNetwork passes.
                protected void display(Bitmap bitmap)
                {
                    if(bitmap!=null)
                    {
                        resizeThumbnail(bitmap);
                        thumbnailView.setImageBitmap(bitmap);
                        ThumbnailCache.getInstance().put(path,bitmap);
                    }
                    else
                    {
                        if (message.status() == EMMessage.Status.FAIL) {
                            if (ChatMessageUtil.checkNetwork(activity)) {
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        EMClient.getInstance().chatManager().downloadThumbnail(message);
                                    }
                                }).start();
                            }
                        }
                    }
                }



                @Override
                protected Object doInBackground(Object[] params) {
                    return loadBitmap(params);
                }
                @Override
                protected void onPostExecute(Object value) {
                    display((Bitmap) value);

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
        return true;

    }

	/**
	 * Unlike FileMessageView, INPROGRESS only shows the progress view and does not set its value.
	 */
	private void refreshStatus() {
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
                statusView.setVisibility(View.INVISIBLE);
                break;
            default:
                progressView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.VISIBLE);
		}
	}

    public ImageMessageView(Context context,EMMessage message, int position,BaseAdapter adapter,String headIcon, String toGroupId) {
        super(context, message, position, adapter,headIcon,toGroupId);
    }

    @Override
    protected void inflate() {
        inflater.inflate(
                message.direct() == EMMessage.Direct.RECEIVE ? R.layout.item_circlechat_left_ima
                        : R.layout.item_circlechat_right_ima, this);
    }

    @Override
    protected void findViews()
    {
        thumbnailView = (ImageView) findViewById(R.id.item_circlechat_tv_msg);
        thumbnailView.setOnClickListener(this);
    }

    @Override
    protected void notifyListChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindMessage() {
    	imageBody = (EMImageMessageBody) message.getBody();
		if (message.direct() == EMMessage.Direct.RECEIVE) {
		    // A thumbnail that is still downloading or pending shows the default image and the
		    // base class's downloading state, and no load is started.
		    if (imageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING
		        || imageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
		        //显示下载占位符
                thumbnailView.setImageResource(R.drawable.ease_default_image);
                showDownloading();

            } else {
                //显示已下载图片
                progressView.setVisibility(View.INVISIBLE);
                // The default image stays visible until loadThumbnail sets a bitmap, which may
                // arrive later from the background task.
                thumbnailView.setImageResource(R.drawable.ease_default_image);
                String thumbPath = imageBody.thumbnailLocalPath();
                // If the downloaded thumbnail file is missing, the path falls back to
                // ChatMessageUtil.resolveLocalPath of the image's local URL.
                if(!new File(thumbPath).exists())
                {
                    thumbPath= ChatMessageUtil.resolveLocalPath(imageBody.getLocalUrl());
                }
                loadThumbnail(thumbPath, thumbnailView, imageBody.getLocalUrl(), message);
            }
        } else {
        	// Sent messages load from the resolved local path, and the raw local URL is passed as
        	// loadBitmap's last fallback.
        	String filePath = imageBody.getLocalUrl();
            loadThumbnail(ChatMessageUtil.resolveLocalPath(imageBody.getLocalUrl()), thumbnailView, filePath, message);

            refreshStatus();
        }

    }

    @Override
	protected void onPostBind() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_circlechat_tv_msg:

			// Collects every image message in the list adapter's order.
			ArrayList<EMImageInfo> imageInfos = new ArrayList<>();
			// The cast requires the adapter to be a MessageListAdapter; any other adapter throws
			// ClassCastException here.
			EMMessage[] messages = ((MessageListAdapter) adapter).messages;
			int index = 0;
			for (int i = 0; i < messages.length; i++) {
				EMMessage msg = messages[i];
				EMMessageBody body = msg.getBody();
                String messageId = msg.getMsgId();
                if (body instanceof EMImageMessageBody) {
					EMImageMessageBody imageBody = (EMImageMessageBody) body;
					EMImageInfo info = new EMImageInfo();
					File file = new File(imageBody.getLocalUrl());
					// uri stays unset when the full image is not stored locally; secret, remote
					// URL and local URL are set either way.
					if (file.exists()) {
						info.uri = Uri.fromFile(file);
					}
					info.secret = imageBody.getSecret();
					info.remotepath = imageBody.getRemoteUrl();
                    info.localUrl = imageBody.getLocalUrl();
                    imageInfos.add(info);
				}
                // index is the number of image entries collected up to and including the tapped
                // message, so tapping the third image in the list passes 3.
                if (message.getMsgId().equals(messageId)) {
                    index = imageInfos.size();
                }
			}
			Intent intent = new Intent(context,
					EaseShowBigImageForPagerActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("eMImage", imageInfos);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
