package com.lorlalia.circe.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorlalia.circe.data.Chatter;
import com.lorlalia.circe.net.AttachSavedListener;
import com.lorlalia.circe.net.AttachUtils;
import com.torvenex.nearby.R;

import java.io.File;

import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.SmileyUtils;

public class ChatUIUtils {

    public static View makeChatFromImageView(final Activity context ,final String img,String nickname,String time){
       LayoutInflater  inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ui_chatting_from_message_image, null);
        ImageButton image_btn = (ImageButton) view.findViewById(R.id.message_icon_ibtn);
        final ImageView  body_img = (ImageView) view.findViewById(R.id.message_body_img);

        TextView from_nickname_txt = (TextView)view.findViewById(R.id.from_nickname_txt);
        if(from_nickname_txt != null){
            from_nickname_txt.setText(nickname);
        }

        image_btn.setImageResource(R.drawable.logo);

        // Logged under the audio tag although this is an image message.
        AppLog.debug("AUDIO_CLICK", img);
        File downloadAs = AttachUtils.makeDownloadFile(context, img);
        // Shows the local download path for 2000 passed as the toast length.
        ApplicationUtils.toast(context, downloadAs.getAbsolutePath(), 2000);
        // The URI is set straight after this call with no completion callback, so the image shows
        // only if the file is already there when this returns.
        AttachUtils.download(img, downloadAs);
        body_img.setImageURI(Uri.fromFile(downloadAs));

        return view;
    }


    public static View makeChatFromTextView(final Context context ,final String text,String nickname,String time){
        LayoutInflater  inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ui_chatting_from_message_text, null);
        ImageButton image_btn = (ImageButton) view.findViewById(R.id.message_icon_ibtn);
        TextView body_text = (TextView) view.findViewById(R.id.message_body_txt);

        TextView from_nickname_txt = (TextView)view.findViewById(R.id.from_nickname_txt);
        if(from_nickname_txt != null){
            from_nickname_txt.setText(nickname);
        }

        image_btn.setImageResource(R.drawable.logo);
        body_text.setText(SmileyUtils.toSmileySpannable(context, text, 1));
        return view;
    }

    public static View makeChatFromVideoView(final Activity activity,final String video,String nickname,String time){
        final LayoutInflater  inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.ui_chatting_from_message_video, null);
        ImageButton image_btn = (ImageButton) view.findViewById(R.id.message_icon_ibtn);
        final ImageView  video_icon = (ImageView) view.findViewById(R.id.message_body_img);
        TextView from_nickname_txt = (TextView)view.findViewById(R.id.from_nickname_txt);
        if(from_nickname_txt != null){
            from_nickname_txt.setText(nickname);
        }

        image_btn.setImageResource(R.drawable.logo);
        video_icon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String mediaFile = video;
                AppLog.debug("VIDEO_CLICK", mediaFile);
                // Looks up the shared video view in the activity layout, not in this message view;
                // the activity must contain chatting_video_view.
                VideoView videoView = (VideoView) activity.findViewById(R.id.chatting_video_view);
                videoView.setVisibility(View.VISIBLE);
                VideoPlayer.play(activity, videoView, mediaFile);
            }
        });

        return view;
    }

    public static View makeChatFromVoiceView(final Context context ,final String audio,String nickname,String time){
        final LayoutInflater  inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.ui_chatting_from_message_voice, null);
        ImageButton image_btn = (ImageButton) view.findViewById(R.id.message_icon_ibtn);
        ImageView  audio_icon = (ImageView) view.findViewById(R.id.message_body_img);
        TextView from_nickname_txt = (TextView)view.findViewById(R.id.from_nickname_txt);
        if(from_nickname_txt != null){
            from_nickname_txt.setText(nickname);
        }

        image_btn.setImageResource(R.drawable.logo);
        audio_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mediaFile = audio;
                AppLog.debug("AUDIO_CLICK", mediaFile);
                // Each tap builds the target file and downloads again; playback begins only in
                // onSaved.
                File downloadAs = AttachUtils.makeDownloadFile(context, mediaFile);
                ApplicationUtils.toast(context, downloadAs.getAbsolutePath(), 2000);
                AttachUtils.download(mediaFile, downloadAs,new AttachSavedListener() {
                    @Override
                    public void onSaved(File out) {
                        AppLog.debug("AUDIO_DOWNLOADED", out.getAbsolutePath());
                        try{
                           // Prepared asynchronously, so start can throw IllegalStateException
                           // here; that is caught and only printed, and the tap plays nothing.
                           MediaPlayer player =  AudioUtils.getMediaPlayer(context,out.getAbsolutePath(),false, new MediaPlayer.OnCompletionListener(){
                                public void onCompletion(MediaPlayer mp) {
                                    // Releases the player when playback ends, so every tap builds
                                    // a new one.
                                    mp.release();
                                }
                            });
                            player.start();
                        }catch (IllegalStateException ie){
                            ie.printStackTrace();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        return view;
    }

    public static View makeChatToImageView(final Context context ,final String path,String nickname,String time){
        LayoutInflater  inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ui_chatting_to_message_image, null);
        ImageButton image_btn = (ImageButton) view.findViewById(R.id.message_icon_ibtn);
        ImageView  body_img = (ImageView) view.findViewById(R.id.message_body_img);
        TextView from_nickname_txt = (TextView)view.findViewById(R.id.from_nickname_txt);
        if(from_nickname_txt != null){
            from_nickname_txt.setText(nickname);
        }

        image_btn.setImageResource(R.drawable.logo);
        body_img.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ApplicationUtils.toast(context, path, 2000);
            }
        });

        // The image is loaded from the local path given, with no download, because outgoing
        // messages already exist on the device.
        body_img.setImageURI(Uri.fromFile(new File(path)));

        return view;
    }


    public static View makeChatToTextView(final Context context ,final String text,String nickname,String time){
        LayoutInflater  inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ui_chatting_to_message_text, null);
        ImageButton image_btn = (ImageButton) view.findViewById(R.id.message_icon_ibtn);
        TextView body_text = (TextView) view.findViewById(R.id.message_body_txt);

        TextView from_nickname_txt = (TextView)view.findViewById(R.id.from_nickname_txt);
        if(from_nickname_txt != null){
            from_nickname_txt.setText(nickname);
        }

        image_btn.setImageResource(R.drawable.logo);
        body_text.setText(SmileyUtils.toSmileySpannable(context, text, 1));
        return view;
    }

    /**
     * Takes the video view from the caller, unlike the incoming version, which finds it in the
     * activity.
     */
    public static View makeChatToVideoView(final Context context ,final VideoView videoView,final String video,String nickname,String time){
        LayoutInflater  inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ui_chatting_to_message_video, null);
        ImageButton image_btn = (ImageButton) view.findViewById(R.id.message_icon_ibtn);
        ImageView  video_icon = (ImageView) view.findViewById(R.id.message_body_img);
        TextView from_nickname_txt = (TextView)view.findViewById(R.id.from_nickname_txt);
        if(from_nickname_txt != null){
            from_nickname_txt.setText(nickname);
        }

        image_btn.setImageResource(R.drawable.logo);
        video_icon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ApplicationUtils.toast(context, video, 2000);
                videoView.setVisibility(View.VISIBLE);
                VideoPlayer.play(context, videoView, video);
            }
        });
        return view;
    }

    public static View makeChatToVoiceView(final Context context ,final String audio,String nickname,String time){
        LayoutInflater  inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ui_chatting_to_message_voice, null);
        ImageButton image_btn = (ImageButton) view.findViewById(R.id.message_icon_ibtn);
        ImageView  audio_icon = (ImageView) view.findViewById(R.id.message_body_img);
        TextView from_nickname_txt = (TextView)view.findViewById(R.id.from_nickname_txt);
        if(from_nickname_txt != null){
            from_nickname_txt.setText(nickname);
        }

        image_btn.setImageResource(R.drawable.logo);

        audio_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationUtils.toast(context, audio, 2000);
                try{
                    // Same asynchronous preparation as incoming voice; the audio string is passed
                    // straight to setDataSource as a local path or URL.
                    MediaPlayer player =  AudioUtils.getMediaPlayer(context,audio,false, new MediaPlayer.OnCompletionListener(){
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    player.start();
                }catch (IllegalStateException ie){
                    ie.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    public static View makeRoomChatterView(final Context context, final Chatter chatter , File image){
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Size and margin are raw pixels, 87x87 with 15 to the right, not density-scaled.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(87, 87);
        params.setMargins(0, 0, 15, 0);
        imageView.setLayoutParams(params);
        // Without a file only the avatar background is shown.
        if(image != null) imageView.setImageURI(Uri.fromFile(image));
        imageView.setBackgroundResource(R.drawable.avatar_bg);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationUtils.toast(context, chatter.getNickname()+":"+chatter.getId(), 2000);
            }
        });

        return imageView;
    }



}
