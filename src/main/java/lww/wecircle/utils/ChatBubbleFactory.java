/*
 * Builds the views for single chat messages: incoming ("from") and outgoing ("to") bubbles for
 * text, image, voice and video, plus a standalone avatar image. Each bubble method inflates a
 * message layout and fills the nickname and timestamp views when the layout has them. It resolves
 * the sender icon into a cache path or URL for WquanImageLoader, then fills the body and wires its
 * click action. Image bubbles open LookLargeImageActivity with a one-item path list, voice bubbles
 * fetch the audio through AttachUtils on click, notify the caller's Handler and play it with a
 * MediaPlayer, and video bubbles play into a VideoView that belongs to the activity rather than
 * the bubble. The class holds no state, and each method returns a view inflated without a parent
 * for the caller to attach.
 */
package lww.wecircle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorlalia.circe.data.Chatter;
import com.lorlalia.circe.net.AttachSavedListener;
import com.lorlalia.circe.net.AttachUtils;
import com.lorlalia.circe.utils.AudioUtils;
import com.lorlalia.circe.utils.VideoPlayer;
import com.torvenex.nearby.R;

import java.io.File;
import java.util.ArrayList;

import lww.wecircle.activity.LookLargeImageActivity;

public class ChatBubbleFactory {
	/**
	 * Incoming image bubble. It shows the local file that AttachUtils.makeDownloadFile derives
	 * from url after a download into that file has been requested, while a click hands the
	 * original url, not the local path, to the full-screen viewer.
	 */
	public static View createFromImageView(final Activity activity,final String url,String nickname,String iconUrl, long timeinMillis){
		View bubble = LayoutInflater.from(activity).inflate(R.layout.ui_chatting_from_message_image, null);
		ImageView iconiv = (ImageView) bubble.findViewById(R.id.message_icon_ibtn);
		ImageView bodyiv = (ImageView) bubble.findViewById(R.id.message_body_img);
		TextView nicknametv = (TextView) bubble.findViewById(R.id.from_nickname_txt);
		// The nickname is written only when both the view exists and the value is non-null, so a
		// null nickname leaves the layout's own text in place.
		if(nicknametv!=null && nickname!=null) nicknametv.setText(nickname);
		if(iconUrl!=null){
			String iconurl = null;
			if(iconUrl.startsWith("http")==false){
				iconurl = MediaHelper.imageCacheDir+ "mid_" +iconUrl;
			}else{
				iconurl= iconUrl;
			}
			// The resolved path is stored as the icon view's tag before the loader is asked to
			// fill the view, with R.drawable.user60_60 passed as its drawable argument.
			iconiv.setTag(iconurl);
			WquanImageLoader.getInstance().displayUniversalImage(iconurl,iconiv, R.drawable.user60_60, false,null);
		}
		TextView datetime = (TextView) bubble.findViewById(R.id.txt_datetime);
		if(datetime!=null){
			datetime.setText(TimeUtil.formatDateTimeFromMillis(activity, timeinMillis));
		}

		AppLog.debug("AUDIO_CLICK", url);

		// The local target is derived from url, and the same derivation is used by the voice
		// bubbles and createToImageWithDownloadView.
		File file = AttachUtils.makeDownloadFile(activity, url);
		AttachUtils.download(url, file);

		// No listener is passed to download, so nothing in this method refreshes the view once the
		// file's contents change.
		Uri uri=Uri.fromFile(file);
		bodyiv.setImageURI(uri);
		bodyiv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> imagepath = new ArrayList<String>();
				// The viewer receives a list holding only this url and starts at index 0; "model"
				// is set to 2 in every image bubble here.
				imagepath.add(url);
				Intent intent = new Intent(activity, LookLargeImageActivity.class);
				intent.putExtra("begin_show_id", 0);
				intent.putExtra("imagepath", imagepath);
				intent.putExtra("model", 2);
				activity.startActivity(intent);

			}
		});

		return bubble;
	}

	public static View createAvatarView(final Context context,final Chatter chatter,File avatar){

		// The avatar is a plain ImageView built in code, not inflated from a layout.
		ImageView avatarImg = new ImageView(context);
		avatarImg.setScaleType(ScaleType.FIT_XY);
		// LinearLayout.LayoutParams take raw pixels, so the 87 by 87 size and the 15 pixel right
		// margin are not scaled for screen density.
		LayoutParams lp = new LayoutParams(87,87);
		lp.setMargins(0, 0, 15, 0);
		avatarImg.setLayoutParams(lp);
		// With a null avatar file only the avatar_bg background shows.
		if(avatar!=null){
			avatarImg.setImageURI(Uri.fromFile(avatar));
		}

		avatarImg.setBackgroundResource(R.drawable.avatar_bg);
		avatarImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return avatarImg;
	}


	/**
	 * create text chat message bubble
	 */
	public static View createFromTextView(Context context, String text,String nickname,String iconUrl, long timeinMillis){
		// The body text passes through TextFormatter with the argument 1, the same call
		// createToTextView makes.
		View bubble = LayoutInflater.from(context).inflate(R.layout.ui_chatting_from_message_text, null);
		ImageView iconiv = (ImageView) bubble.findViewById(R.id.message_icon_ibtn);
		TextView bodytv = (TextView) bubble.findViewById(R.id.message_body_txt);
		TextView nicknametv = (TextView) bubble.findViewById(R.id.from_nickname_txt);
		if(nicknametv!=null && nickname!=null) nicknametv.setText(nickname);
		if(iconUrl!=null){
			String iconurl = null;
			if(iconUrl.startsWith("http")==false){
				iconurl = MediaHelper.imageCacheDir+ "mid_" +iconUrl;
			}else{
				iconurl= iconUrl;
			}
			iconiv.setTag(iconurl);
			WquanImageLoader.getInstance().displayUniversalImage(iconurl,iconiv, R.drawable.user60_60, false,null);
		}
		TextView datetime = (TextView) bubble.findViewById(R.id.txt_datetime);
		if(datetime!=null){
			datetime.setText(TimeUtil.formatDateTimeFromMillis(context, timeinMillis));
		}
		// bodytv is used without a null check, so the layout must contain message_body_txt.
		bodytv.setText(TextFormatter.getInstance().format(context, text,1));

		return bubble;
	}

	/**
	 * create voice message bubble
	 */
	public static View createFromVoiceView(final Context context,final String url, String nickname, String iconUrl, long timeinMillis,final Handler handler){
		// Incoming voice bubble. The duration label is computed from url when the bubble is built,
		// before any download happens.
		View bubble = LayoutInflater.from(context).inflate(R.layout.ui_chatting_from_message_voice, null);
		ImageView iconiv = (ImageView) bubble.findViewById(R.id.message_icon_ibtn);
		final ImageView bodyiv = (ImageView) bubble.findViewById(R.id.message_body_img);
		// The duration is taken as milliseconds and rounded to whole seconds. For example, 2600
		// gives 2.6f and then 3, shown as 3''; 1400 rounds to 1, and 0 shows 0''.
		int duration = MediaHelper.getAudioDuration(url);
		float f  = duration/1000f;
		int d = Math.round(f);
		((TextView)bubble.findViewById(R.id.timelong)).setText(d+"''");
		TextView nicknametv = (TextView) bubble.findViewById(R.id.from_nickname_txt);
		if(nicknametv!=null && nickname!=null) nicknametv.setText(nickname);
		if(iconUrl!=null){
			String iconurl = null;
			if(iconUrl.startsWith("http")==false){
				iconurl = MediaHelper.imageCacheDir+ "mid_" +iconUrl;
			}else{
				iconurl= iconUrl;
			}
			iconiv.setTag(iconurl);
			WquanImageLoader.getInstance().displayUniversalImage(iconurl,iconiv, R.drawable.user60_60, false,null);
		}
		TextView datetime = (TextView) bubble.findViewById(R.id.txt_datetime);
		if(datetime!=null){
			datetime.setText(TimeUtil.formatDateTimeFromMillis(context, timeinMillis));
		}

		bodyiv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The body image's background must be an AnimationDrawable or this cast throws; it
				// is captured once per click and shared by the handler message and the completion
				// callback.
				final AnimationDrawable background = (AnimationDrawable) ((ImageView) v).getBackground();
				AppLog.debug("AUDIO_CLICK", url);
				// Each click requests a fresh download into the file derived from url, and
				// playback starts only from the listener once the file is saved.
				File file = AttachUtils.makeDownloadFile(context, url);
				 AttachUtils.download(url, file, new AttachSavedListener() {

					 @Override
					 public void onSaved(File saved) {
						AppLog.debug("AUDIO_DOWNLOADED", saved.getAbsolutePath());
						 // The handler receives what 1004 with the animation as obj. handler must
						 // be non-null, and the message is sent from whichever thread calls
						 // onSaved.
						 Message msg=new Message();
						 msg.what=1004;
						 msg.obj=background;
						 handler.sendMessage(msg);
						 try {
							 // AudioUtils builds the player for the saved path. On completion the
							 // player is released and the animation is stopped and rewound to its
							 // first frame.
							 MediaPlayer mp =AudioUtils.getMediaPlayer(context, saved.getAbsolutePath(), false, new OnCompletionListener() {
								 @Override
								 public void onCompletion(MediaPlayer mp) {
									 mp.release();
									 background.stop();
									 background.selectDrawable(0);
								 }
							 });
							 mp.start();
						 } catch (IllegalStateException e) {
							 e.printStackTrace();
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
					 }
				 });
			}
		});
		return bubble;
	}

	/**
	 * Outgoing image bubble: url is treated as a local file path and shown directly with no
	 * download, and a click passes that same string to the viewer.
	 */
	public static View createToImageView(final Activity activity,final String url, String nickname, String iconUrl, long timeinMillis){
		View bubble = LayoutInflater.from(activity).inflate(R.layout.ui_chatting_to_message_image, null);
		ImageView iconiv = (ImageView) bubble.findViewById(R.id.message_icon_ibtn);
		ImageView bodytv = (ImageView) bubble.findViewById(R.id.message_body_img);
		TextView nicknametv = (TextView) bubble.findViewById(R.id.from_nickname_txt);
		// Unlike the incoming bubbles, the outgoing ones set the nickname even when it is null.
		if(nicknametv!=null) nicknametv.setText(nickname);
		if(iconUrl!=null){
			String iconurl = null;
			if(iconUrl.startsWith("http")==false){
				iconurl = MediaHelper.imageCacheDir+ "mid_" +iconUrl;
			}else{
				iconurl= iconUrl;
			}
			iconiv.setTag(iconurl);
			WquanImageLoader.getInstance().displayUniversalImage(iconurl,iconiv, R.drawable.user60_60, false,null);
		}
		TextView datetime = (TextView) bubble.findViewById(R.id.txt_datetime);
		if(datetime!=null){
			datetime.setText(TimeUtil.formatDateTimeFromMillis(activity, timeinMillis));
		}
		
		Uri uri=Uri.fromFile(new File(url));
	    bodytv.setImageURI(uri);
		bodytv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ArrayList<String> imagepath = new ArrayList<String>();
				imagepath.add(url);
				Intent intent = new Intent(activity, LookLargeImageActivity.class);
				intent.putExtra("begin_show_id", 0);
				intent.putExtra("imagepath", imagepath);
				intent.putExtra("model", 2);
				activity.startActivity(intent);
				
			}
		});
		return bubble;
	}
	/**
	 * Outgoing text bubble, with the same steps as createFromTextView except that the timestamp is
	 * filled before the icon and the nickname has no null check.
	 */
	public static View createToTextView(Context context, String text, String nickname, String iconUrl, long timeinMillis){
		View bubble = LayoutInflater.from(context).inflate(R.layout.ui_chatting_to_message_text, null);
		ImageView iconiv = (ImageView) bubble.findViewById(R.id.message_icon_ibtn);
		TextView bodytv = (TextView) bubble.findViewById(R.id.message_body_txt);
		TextView nicknametv = (TextView) bubble.findViewById(R.id.from_nickname_txt);
		if(nicknametv!=null) nicknametv.setText(nickname);
		TextView datetime = (TextView) bubble.findViewById(R.id.txt_datetime);
		if(datetime!=null){
			datetime.setText(TimeUtil.formatDateTimeFromMillis(context, timeinMillis));
		}
		
		if(iconUrl!=null){
			String iconurl = null;
			if(iconUrl.startsWith("http")==false){
				 iconurl = MediaHelper.imageCacheDir+ "mid_" +iconUrl;
			}else{
				 iconurl = iconUrl;
			}
			iconiv.setTag(iconurl);
			WquanImageLoader.getInstance().displayUniversalImage(iconurl,iconiv, R.drawable.user60_60, false,null);
		}
		bodytv.setText(TextFormatter.getInstance().format(context, text,1));

		return bubble;
	}
	/**
	 * Outgoing voice bubble. It differs from createFromVoiceView only in layout and in writing the
	 * nickname without a null check, so a change to the playback flow has to be made in both.
	 */
	public static View createToVoiceView(final Context context,final String url, String nickname, String iconUrl, long timeinMillis,final Handler handler){
		View bubble = LayoutInflater.from(context).inflate(R.layout.ui_chatting_to_message_voice, null);
		ImageView iconiv = (ImageView) bubble.findViewById(R.id.message_icon_ibtn);
		final ImageView bodytv = (ImageView) bubble.findViewById(R.id.message_body_img);
		
		int duration = MediaHelper.getAudioDuration(url);
		float f  = duration/1000f;
		int d = Math.round(f);
		((TextView)bubble.findViewById(R.id.timelong)).setText(d+"''");
		TextView nicknameview = (TextView) bubble.findViewById(R.id.from_nickname_txt);
		if(nicknameview!=null) nicknameview.setText(nickname);
		if(iconUrl!=null){
			String iconurl = null;
			if(iconUrl.startsWith("http")==false){
				iconurl = MediaHelper.imageCacheDir+ "mid_" +iconUrl;
			}else{
				iconurl= iconUrl;
			}
			iconiv.setTag(iconurl);
			WquanImageLoader.getInstance().displayUniversalImage(iconurl,iconiv, R.drawable.user60_60, false,null);
		}
		TextView datetime = (TextView) bubble.findViewById(R.id.txt_datetime);
		if(datetime!=null){
			datetime.setText(TimeUtil.formatDateTimeFromMillis(context, timeinMillis));
		}

		bodytv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message_body_img background in this layout must also be an
				// AnimationDrawable.
				final AnimationDrawable background = (AnimationDrawable) ((ImageView) v).getBackground();
				AppLog.debug("AUDIO_CLICK", url);
				File file = AttachUtils.makeDownloadFile(context, url);
				 AttachUtils.download(url, file, new AttachSavedListener() {
					 

					 @Override
					 public void onSaved(File saved) {
						AppLog.debug("AUDIO_DOWNLOADED", saved.getAbsolutePath());
						 Message msg=new Message();
						 msg.what=1004;
						 msg.obj=background;
						 // The message carries the same what 1004 and animation obj as the
						 // incoming voice bubble, so one handler serves both.
						 handler.sendMessage(msg);

						 try {
							 MediaPlayer mp =AudioUtils.getMediaPlayer(context, saved.getAbsolutePath(), false, new OnCompletionListener() {
								 @Override
								 public void onCompletion(MediaPlayer mp) {
									 mp.release();
									 background.stop();
									 background.selectDrawable(0);
								 }
							 });
							 mp.start();
						 } catch (IllegalStateException e) {
							 e.printStackTrace();
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
					 }
				 });
			}
		});

		return bubble;
	}
	/**
	 * Outgoing image bubble for media that is not yet local. It uses createToImageView's layout
	 * but resolves url through AttachUtils as createFromImageView does, showing the local file
	 * while a click still passes url itself.
	 */
	public static View createToImageWithDownloadView(final Activity activity,final String url, String nickname, String iconUrl, long timeinMillis){
		View bubble = LayoutInflater.from(activity).inflate(R.layout.ui_chatting_to_message_image, null);
		ImageView iconiv = (ImageView) bubble.findViewById(R.id.message_icon_ibtn);
		ImageView bodytv = (ImageView) bubble.findViewById(R.id.message_body_img);
		TextView nicknametv = (TextView) bubble.findViewById(R.id.from_nickname_txt);
		if(nicknametv!=null) nicknametv.setText(nickname);
		if(iconUrl!=null){
			String iconurl = null;
			if(iconUrl.startsWith("http")==false){
				iconurl = MediaHelper.imageCacheDir+ "mid_" +iconUrl;
			}else{
				iconurl= iconUrl;
			}
			iconiv.setTag(iconurl);
			WquanImageLoader.getInstance().displayUniversalImage(iconurl,iconiv, R.drawable.user60_60, false,null);
		}
		TextView datetime = (TextView) bubble.findViewById(R.id.txt_datetime);
		if(datetime!=null){
			datetime.setText(TimeUtil.formatDateTimeFromMillis(activity, timeinMillis));
		}

		File file = AttachUtils.makeDownloadFile(activity, url);
		AttachUtils.download(url, file);

		Uri uri=Uri.fromFile(file);
		bodytv.setImageURI(uri);
		bodytv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ArrayList<String> imagepath = new ArrayList<String>();
				imagepath.add(url);
				Intent intent = new Intent(activity, LookLargeImageActivity.class);
				intent.putExtra("begin_show_id", 0);
				intent.putExtra("imagepath", imagepath);
				intent.putExtra("model", 2);
				activity.startActivity(intent);

			}
		});
		return bubble;
	}

	/**
	 * Incoming video bubble. Nothing is loaded when it is built; all work happens on click.
	 */
	public static View createFromVideoView(final Activity activity,final String url,String nickname,String iconUrl, long timeinMillis){
		View bubble = LayoutInflater.from(activity).inflate(R.layout.ui_chatting_from_message_video, null);
		ImageView iconiv = (ImageView) bubble.findViewById(R.id.message_icon_ibtn);
		ImageView bodyiv = (ImageView) bubble.findViewById(R.id.message_body_img);
		TextView nicknametv = (TextView) bubble.findViewById(R.id.from_nickname_txt);
		if(nicknametv!=null && nickname!=null) nicknametv.setText(nickname);
		if(iconUrl!=null){
			String iconurl = null;
			if(iconUrl.startsWith("http")==false){
				iconurl = MediaHelper.imageCacheDir+ "mid_" +iconUrl;
			}else{
				iconurl= iconUrl;
			}
			iconiv.setTag(iconurl);
			WquanImageLoader.getInstance().displayUniversalImage(iconurl,iconiv, R.drawable.user60_60, false,null);
		}
		TextView datetime = (TextView) bubble.findViewById(R.id.txt_datetime);
		if(datetime!=null){
			datetime.setText(TimeUtil.formatDateTimeFromMillis(activity, timeinMillis));
		}

		bodyiv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppLog.debug("VIDEO_CLICK", url);
				// The VideoView is looked up in the activity's own view hierarchy, so the activity
				// layout must contain chatting_video_view, or vv is null and the next line throws.
				// Each click makes it visible and plays url through VideoPlayer.
				VideoView vv = (VideoView)activity.findViewById(R.id.chatting_video_view);
				vv.setVisibility(View.VISIBLE);
				VideoPlayer.play(activity, vv, url);
			}
		});

		return bubble;
	}
	/**
	 * Outgoing video bubble. It behaves like createFromVideoView apart from its layout and the
	 * missing null check on nickname.
	 */
	public static View createToVideoView(final Activity activity,final String url, String nickname, String iconUrl, long timeinMillis){
		View bubble = LayoutInflater.from(activity).inflate(R.layout.ui_chatting_to_message_video, null);
		ImageView iconiv = (ImageView) bubble.findViewById(R.id.message_icon_ibtn);
		ImageView bodytv = (ImageView) bubble.findViewById(R.id.message_body_img);
		TextView nicknametv = (TextView) bubble.findViewById(R.id.from_nickname_txt);
		if(nicknametv!=null) nicknametv.setText(nickname);
		if(iconUrl!=null){
			String iconurl = null;
			if(iconUrl.startsWith("http")==false){
				iconurl = MediaHelper.imageCacheDir+ "mid_" +iconUrl;
			}else{
				iconurl= iconUrl;
			}
			iconiv.setTag(iconurl);
			WquanImageLoader.getInstance().displayUniversalImage(iconurl,iconiv, R.drawable.user60_60, false,null);
		}
		TextView datetime = (TextView) bubble.findViewById(R.id.txt_datetime);
		if(datetime!=null){
			datetime.setText(TimeUtil.formatDateTimeFromMillis(activity, timeinMillis));
		}

		bodytv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppLog.debug("VIDEO_CLICK", url);
				VideoView vv = (VideoView)activity.findViewById(R.id.chatting_video_view);
				vv.setVisibility(View.VISIBLE);
				VideoPlayer.play(activity, vv, url);
			}
		});

		return bubble;
	}
}
