/*
 * Polls an HTTP content server for zipped frames while the receive state is active, and hands
 * decoded slice bitmaps to a listener. Every public entry point and every HTTP callback posts a
 * message to one background handler thread, and handleMessage dispatches it there. State changes,
 * URL building, unzipping and slice updates all happen on that thread. A state message builds the
 * request URL and schedules the first download. Each completed download is unzipped, its
 * metadata.txt parsed and its JPEG entries handed to the slice manager, and then the next download
 * is scheduled with the last sequence number.
 */
package com.valvirex.sdk.activity.call.view.content;

import android.graphics.Bitmap;
import android.log.Logger;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.utils.ThreadedHandler;

import com.valvirex.shared.call.ContentRecvInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.util.JsonEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.jalvovia.HttpUtils;
import net.jalvovia.request.GetRequest;
import net.jalvovia.response.HttpResponse;

public class ContentRxProcessor {

	/**
	 * Both callbacks run on the background handler thread. onContentBitmapReady receives the frame
	 * together with the slice manager's bitmap matrix. onContentTypeUnkown fires once metadata
	 * reports a type other than frames, and no further download is scheduled after it.
	 */
	public interface CRXListener {
		public void onContentBitmapReady(ContentFrame frame,final Bitmap[][] matrix);

		public void onContentTypeUnkown();
	}

	private static final String TAG = "ContentRxProcessor";
	private static final String CONTENT_RX_PROCESSOR_BACKGROUND_THREAD = "ContentRxProcessor";
	/**
	 * Sequence sent when there is no previous frame to build on: set on start, after a failed
	 * download, and after a frame that could not be used.
	 */
	private static final long DEFAULT_ORIGIN_SEQ = -1;
	/**
	 * Milliseconds to wait before the first download after a state change.
	 */
	private static final long DOWNLOAD_INITED_DEALY = 300;
	/**
	 * Minimum spacing in milliseconds between download starts, and also the retry delay after a
	 * failure.
	 */
	private static final long DOWNLOAD_DEFAULT_DELAY = 300;
	private static final String JPG_FILE_POSTFIX = ".jpg";
	private static final String METADATA_FILE_NAME = "metadata.txt";
	private static final String GET_CONTENT_PATH = "/content_server/v1/getcontent";

	private ThreadedHandler mHandler;
	/**
	 * Sequence of the last frame delivered to the listener, appended as origin_seq to each
	 * request.
	 */
	private volatile long mOriginSeq = DEFAULT_ORIGIN_SEQ;

	/**
	 * Elapsed-realtime stamp of the last download start, used by triggerNextDownload to pace
	 * requests.
	 */
	private long downloadBeginTime = SystemClock.elapsedRealtime();

	private CRXListener mContentListener;
	/**
	 * Cleared by parseContentFrameMetadata when metadata names another type, and set back to true
	 * on each non-idle state change.
	 */
	private boolean mValidContentType;

	/**
	 * One 1024-byte scratch buffer reused for every zip entry that is read; it is only touched
	 * from unzip on the handler thread.
	 */
	private byte[] mZipReadBuffer;

	/**
	 * Last state applied from ContentRecvInfo, compared against each incoming state so that
	 * repeats are ignored.
	 */
	private volatile ContentState mState = ContentState.CONTENT_STATE_IDLE;

	private long userId;

	private class ContentRxProcessorCallback implements Handler.Callback {

		/**
		 * Returns true only for the four known codes when they are handled without an exception.
		 * Any other code returns false at once, and an exception is printed and also reported as
		 * false.
		 */
		@Override
		public boolean handleMessage(Message msg) {
			boolean result = false;
			try {
				switch (msg.what) {
				case ContentRxValues.MSG_CRX_STATE:
					ContentRecvInfo state = (ContentRecvInfo) msg.obj;
					handleCRXState(state);
					break;

				case ContentRxValues.MSG_CRX_START_DOWNLOAD:
					downloadContent();
					break;

				case ContentRxValues.MSG_CRX_DOWNLOAD_COMPLETED: {
					byte[] zipFileData = (byte[]) msg.obj;
					handleContentData(zipFileData);
				}
					break;

				case ContentRxValues.MSG_CRX_DOWNLOAD_FAILURE:
					handleDownloadFailure();
					break;

				default:
					return false;
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

	}

	/**
	 * Request parameters copied from the last non-idle ContentRecvInfo; mKey is passed with each
	 * GET request.
	 */
	private String mKey = "";
	private String mResourceId = "";
	private String mUrl = "";
	/**
	 * Request URL ending in origin_seq=, so downloadContent only has to append the sequence;
	 * stopCRX empties it.
	 */
	private StringBuilder mCompletedUrl = new StringBuilder();

	public ContentRxProcessor(CRXListener listener) {
		mHandler = ThreadedHandler.create(CONTENT_RX_PROCESSOR_BACKGROUND_THREAD, Process.THREAD_PRIORITY_BACKGROUND,
				new ContentRxProcessorCallback());
		mContentListener = listener;
		mZipReadBuffer = new byte[1024];
		mValidContentType = true;
	}

	/**
	 * The HTTP result comes back through the callback, which reposts it as a completion or failure
	 * message instead of touching state directly. Any exception while building or sending the
	 * request counts as a failed download. Example: with mOriginSeq at -1 the URL ends in
	 * origin_seq=-1.
	 */
	private void downloadContent() {
		try {
			this.downloadBeginTime = SystemClock.elapsedRealtime();
			URI uri = new URI(mCompletedUrl.toString() + String.valueOf(mOriginSeq));

			Logger.info(TAG, "download content url: " + uri.toString());

			HttpUtils.send(new GetRequest(uri), new HttpUtils.ResponseCallback() {

				@Override
				public void onDone(HttpResponse response) {
					if (response.isSuccess()) {
						ByteBuffer buffer = response.getBody();
						onDownloadCompleted(buffer);
					} else {
						onDownloadFailure();
					}
				}

				@Override
				public void onException(Exception exception) {
					exception.printStackTrace();
					onDownloadFailure();
				}
			}, mKey);

		} catch (Exception e) {
			e.printStackTrace();
			onDownloadFailure();
		}

	}

	/**
	 * A null info is only logged. A state equal to the current one is ignored, so repeating a
	 * state does not restart polling. Idle stops polling, and any other state restarts it with the
	 * new parameters and re-enables the content type flag.
	 */
	private void handleCRXState(ContentRecvInfo state) {
		Logger.info(TAG, "handleCRXState " + state);
		if (null == state) {
			Logger.error(TAG, "ContentRecvInfo is null");
		} else if (mState == state.getState()) {
			Logger.info(TAG, "ContentRecvInfo state is not changed!");
			return;
		} else {
			mState = state.getState();

			if (ContentState.CONTENT_STATE_IDLE == state.getState()) {
				stopCRX();
			} else {
				startCRX(state);
				mValidContentType = true;
			}
		}
	}

	/**
	 * Downloads that complete after leaving the receiving state are dropped and schedule nothing
	 * more. unzip has to run before the type check because parsing the metadata is what clears
	 * mValidContentType.
	 */
	private void handleContentData(byte[] data) {
		if (mState != ContentState.CONTENT_STATE_RECEIVING) {
			Logger.info(TAG, "handleContentData frame data is not valid");
		} else {
			ContentFrame frame = unzip(data);

			// Unknown type: the state moves to idle so that no more downloads are queued, and then
			// the listener is told.
			if (!mValidContentType) {
				Logger.info(TAG, "unsupport content Type");
				mState = ContentState.CONTENT_STATE_IDLE;
				if (null != mContentListener) {
					mContentListener.onContentTypeUnkown();
				}
			} else {
				if (frame == null || !frame.checkValid()) {
					Logger.info(TAG, "handleContentData frame info is not valid");
				} else if (processContentData(frame)) {
					if (null != mContentListener) {
						mContentListener.onContentBitmapReady(frame, mSliceBitmapMgr.getmMatrix());
					}
					mOriginSeq = frame.getMetadata().getSeq();
					triggerNextDownload();
					return;
				} else {
					Logger.info(TAG, "handleContentData fail to process content slices");
				}

				// Invalid or unprocessable frames end up here and ask for a fresh frame with
				// origin_seq -1.
				mOriginSeq = DEFAULT_ORIGIN_SEQ;
				triggerNextDownload();
			}
		}
	}

	/**
	 * Resets the sequence and retries after DOWNLOAD_DEFAULT_DELAY, but only while receiving; in
	 * any other state a failure ends polling.
	 */
	private void handleDownloadFailure() {
		mOriginSeq = DEFAULT_ORIGIN_SEQ;
		if (mState == ContentState.CONTENT_STATE_RECEIVING) {
			Message msg = Message.obtain();
			msg.what = ContentRxValues.MSG_CRX_START_DOWNLOAD;
			sendMessage2Handler(msg, DOWNLOAD_DEFAULT_DELAY);
		} else {
			Logger.info(TAG, "handleDownloadFailure on idle state, ignore");
		}
	}

	/**
	 * Called from the HTTP callback; hands the body's backing array to the handler thread for
	 * unzipping.
	 */
	private void onDownloadCompleted(ByteBuffer body) {
		Message msg = Message.obtain();
		msg.what = ContentRxValues.MSG_CRX_DOWNLOAD_COMPLETED;
		msg.obj = body.array();
		sendMessage2Handler(msg, 0);
	}

	private void onDownloadFailure() {
		Message msg = Message.obtain();
		msg.what = ContentRxValues.MSG_CRX_DOWNLOAD_FAILURE;
		sendMessage2Handler(msg, 0);
	}

	/**
	 * Returns null when the JSON cannot be parsed, when content is missing, or when the type is
	 * not frames; only the last case also clears mValidContentType. The content field is itself a
	 * JSON string, decoded a second time into ContentFrameMetadata.
	 */
	private ContentFrameMetadata parseContentFrameMetadata(byte[] metadataByte) {
		ContentFrameMetadata metadata = null;
		try {
			Metadata outerMetadata = JsonEncoder
					.fromJsonBuffer(ByteBuffer.wrap(metadataByte), Metadata.class);
			if (outerMetadata == null) {
				metadata = null;
			} else if (!outerMetadata.getType().equals(Metadata.TYPE_FRAMES)) {
				Logger.info(TAG, "invalid content type " + outerMetadata.getType());
				mValidContentType = false;
			} else {
				metadata = outerMetadata.getContent() != null ? JsonEncoder.fromJson(outerMetadata.getContent(),
						ContentFrameMetadata.class) : null;
				Logger.info(TAG, "metadata " + metadata);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metadata;
	}

	private SliceBitmapMgr mSliceBitmapMgr = new SliceBitmapMgr();

	/**
	 * A frame counts as processed only if the slice manager accepts the update and then reports
	 * itself valid; checkValid is skipped when update fails.
	 */
	private boolean processContentData(ContentFrame frame) {
		return mSliceBitmapMgr.update(frame) && mSliceBitmapMgr.checkValid();
		 
	}

	/**
	 * Drops queued messages with one code, so that a restart or stop leaves no stale download
	 * waiting.
	 */
	private void removeMessageInHandler(int what){
		try {
			if (null != mHandler) {
				mHandler.removeMessages(what);
			}
		} catch (Exception e) {
			Logger.error(TAG, "sendMessage2Handler fail " + e.toString());
		}
	}
	/**
	 * A delay of 0 sends at once, and any other value delays by that many milliseconds. Once
	 * destroy has cleared the handler nothing is sent, and send errors are only logged.
	 */
	private void sendMessage2Handler(Message msg, long delay) {
		try {
			if (null != mHandler) {
				if (0 == delay) {
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendMessageDelayed(msg, delay);
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "sendMessage2Handler fail " + e.toString());
		}
	}

	
	

	/**
	 * Example: base URL U, resource r1 and user 7 give
	 * U/content_server/v1/getcontent?res_id=r1&user_id=7&platform=android&origin_seq=. userId is
	 * read here, so setUserId must come before the state that starts receiving.
	 */
	private void startCRX(ContentRecvInfo state) {
		Logger.log("startCRX " + state);
		mKey = state.getKey();
		mResourceId = state.getResourceId();
		mUrl = state.getUrl();

		mCompletedUrl.setLength(0);
		mCompletedUrl.append(mUrl);
		mCompletedUrl.append(GET_CONTENT_PATH);
		mCompletedUrl.append("?res_id=");
		mCompletedUrl.append(mResourceId);
		mCompletedUrl.append("&user_id="+userId + "&platform=android");
		mCompletedUrl.append("&origin_seq=");

		mOriginSeq = DEFAULT_ORIGIN_SEQ;

		// Cancels any pending download before queuing the first one, so only one start is ever
		// waiting.
		removeMessageInHandler(ContentRxValues.MSG_CRX_START_DOWNLOAD);
		Message msg = Message.obtain();
		msg.what = ContentRxValues.MSG_CRX_START_DOWNLOAD;
		sendMessage2Handler(msg, DOWNLOAD_INITED_DEALY);
	}

	/**
	 * Clears the URL and any pending start. A download already in flight still completes, but its
	 * result is dropped because mState is no longer receiving.
	 */
	private void stopCRX() {
		Logger.info(TAG, "stopCRX");

		mCompletedUrl.setLength(0);
		
		removeMessageInHandler(ContentRxValues.MSG_CRX_START_DOWNLOAD);
	}

	/**
	 * Keeps download starts at least DOWNLOAD_DEFAULT_DELAY apart. Example: last start at 1000 ms
	 * and now 1120 ms gives a gap of 120 and a delay of 180. A gap of 300 or more, or a clock that
	 * has not advanced, gives a 1 ms delay.
	 */
	private void triggerNextDownload() {

		if (this.mState == ContentState.CONTENT_STATE_RECEIVING) {

			long delay = 1;

			long currTimeStamp = SystemClock.elapsedRealtime();

			if (currTimeStamp > this.downloadBeginTime) {
				long gap = currTimeStamp - this.downloadBeginTime;
				if (gap < DOWNLOAD_DEFAULT_DELAY) {
					delay = DOWNLOAD_DEFAULT_DELAY - gap;
				}
			}

			this.downloadBeginTime = currTimeStamp;

			Message msg = Message.obtain();
			msg.what = ContentRxValues.MSG_CRX_START_DOWNLOAD;
			sendMessage2Handler(msg, delay);
		}
	}

	/**
	 * Collects metadata.txt and every .jpg entry, keyed by entry name, into a new frame and skips
	 * all other entries. Returns null if reading the zip throws, and a frame without metadata if
	 * metadata.txt is absent or invalid. The stream is closed in finally on both paths.
	 */
	private ContentFrame unzip(byte[] data) {
		ZipInputStream zipInputStream = null;
		try {
			ContentFrame frame = new ContentFrame();
			frame.setData(new HashMap<String, byte[]>());

			ZipEntry entry;
			zipInputStream = new ZipInputStream(new ByteArrayInputStream(data));

			while ((entry = zipInputStream.getNextEntry()) != null) {
				String fileName = entry.getName();
				if (fileName.equals(METADATA_FILE_NAME)) {
					ByteArrayOutputStream bytesBuf = new ByteArrayOutputStream();
					int readLen;
					while ((readLen = zipInputStream.read(mZipReadBuffer, 0, mZipReadBuffer.length)) > 0) {
						bytesBuf.write(mZipReadBuffer, 0, readLen);
					}

					ContentFrameMetadata innerMetadata = parseContentFrameMetadata(bytesBuf.toByteArray());
					frame.setMetadata(innerMetadata !=null ? new InternalContentFrameMetadata(innerMetadata) : null);
				} else if (fileName.endsWith(JPG_FILE_POSTFIX)) {
					ByteArrayOutputStream bytesBuf = new ByteArrayOutputStream();
					int readLen;
					while ((readLen = zipInputStream.read(mZipReadBuffer, 0, mZipReadBuffer.length)) > 0) {
						bytesBuf.write(mZipReadBuffer, 0, readLen);
					}

					frame.getData().put(fileName, bytesBuf.toByteArray());
				}

			}
			return frame;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}  finally{
			if(zipInputStream != null){
				try {
					zipInputStream.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stops the handler thread and clears the reference so that later sends are ignored; call it
	 * at most once.
	 */
	public void destroy() {
		mHandler.stop();
		mHandler = null;
	}

	/**
	 * May be called from any thread; the state is applied later on the handler thread.
	 */
	public void setCRXState(ContentRecvInfo state) {
		Message msg = Message.obtain();
		msg.what = ContentRxValues.MSG_CRX_STATE;
		msg.obj = state;
		sendMessage2Handler(msg, 0);
	}
	
	/**
	 * Only takes effect at the next startCRX, when the URL is rebuilt.
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	

}
