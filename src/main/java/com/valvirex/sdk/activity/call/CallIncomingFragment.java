/*
 * Shows the incoming-call screen: the caller's name and picture taken from the arguments bundle, a
 * rotating background image, and accept and reject buttons whose choice goes to the hosting
 * activity. setArguments reads the contact and device out of the bundle when it is handed over, so
 * they are ready when onCreateView fills the views. onAttach must run before onCreateView, because
 * it fetches the image loaders, casts the activity to the listener and loads the rotation
 * animation that onCreateView starts. Every answer, from a button or from auto-answer, goes
 * through sendAction, which lets only the first one reach the listener. Callers start and stop the
 * ring tone with beginToRing and releaseRingtone.
 */
package com.valvirex.sdk.activity.call;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.log.Logger;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.utils.ResourceUtils;
import android.utils.RingUtil;
import android.utils.imagecache.ImageLoader;
import android.utils.imagecache.NemoAvatarLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.utils.CommonUtils;

import vulture.config.AudioConfig;

public class CallIncomingFragment extends Fragment {
	/**
	 * Player created by beginToRing; it is null before the first ring and again after
	 * releaseRingtone.
	 */
	private MediaPlayer mMediaPlayer;
	private ImageButton mButtonAccept;
	private ImageButton mButtonReject;
	private TextView mTextViewIncomingAddress;
	private ImageView mProfilePicture;
	public ImageLoader imageLoader;
	private VibrateManager vManager;
	private ImageView mImageTurn;
	private Animation operatingAnim;

	/**
	 * the user action listener
	 */
	private UserActionListener mUserActionListener;
	/**
	 * Set by the first sendAction and never cleared, so one fragment instance reports at most one
	 * accept or reject.
	 */
	private volatile boolean actionSended;

	/**
	 * the nemo loader
	 */
	private NemoAvatarLoader nemoAvatarLoader;

	/**
	 * Filled by setArguments; onCreateView prefers it over device for the shown name and photo.
	 */
	private UserProfile contact;

	private UserDevice device;

	/**
	 * Starts playing the ring tone.
	 */
	protected void beginToRing(AssetFileDescriptor afd) {
		Logger.debug("CallIncomingFragment, beginToRing.");
		mMediaPlayer = RingUtil.init(getActivity(), afd,
				ResourceUtils.getResRawID("ring"));
		RingUtil.playRing(mMediaPlayer);
	}

	/**
	 * disable user button click
	 */
	private void disableButtons() {
		// Both buttons are looked up in onCreateView, so this must not run before the view exists.
		mButtonReject.setEnabled(false);
		mButtonAccept.setEnabled(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		imageLoader = ImageLoader.getInstance();
		nemoAvatarLoader = NemoAvatarLoader.getInstance();
		// Throws ClassCastException if the host activity does not implement UserActionListener;
		// every accept and reject is sent through this reference.
		mUserActionListener = (UserActionListener) activity;

		vManager = new VibrateManager(
				(Vibrator) activity.getApplication().getSystemService(
						Context.VIBRATOR_SERVICE));

		// Loaded here because onAttach runs before onCreateView, which starts it on mImageTurn;
		// the linear interpolator keeps the rotation at a constant speed.
		operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				ResourceUtils.getResAnimID("rotate"));
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				ResourceUtils.getResLayoutID("callincoming_fragment"),
				container, false);

		mButtonAccept = (ImageButton) view.findViewById(ResourceUtils
				.getResIdID("conn_mt_answer_btn"));
		mButtonReject = (ImageButton) view.findViewById(ResourceUtils
				.getResIdID("conn_mt_endcall_btn"));
		mProfilePicture = (ImageView) view.findViewById(ResourceUtils
				.getResIdID("user_capture"));
		mImageTurn = (ImageView) view.findViewById(ResourceUtils
				.getResIdID("bg_turn"));
		mImageTurn.startAnimation(operatingAnim);

		mTextViewIncomingAddress = (TextView) view.findViewById(ResourceUtils
				.getResIdID("conn_mt_dial_from_text"));

		// Stays empty when neither contact nor device was passed, so the text is blank and no
		// picture is loaded.
		String numToShow = "";
		// Contact wins: with both set, the name and photo come from the contact, yet the device
		// block below still hides profile_pic and shows nemo_pic.
		if (contact != null) {
			numToShow = contact.getDisplayName();
			if (contact.getProfilePicture() != null) {
				imageLoader.loadImage(
						CommonUtils.getImageHttpUri(contact.getProfilePicture()),
						mProfilePicture, 0);
			}
		} else if (device != null) {
			numToShow = device.getDisplayName();
			mProfilePicture.setImageResource(ResourceUtils
					.getResDrawableID("ic_nemo_circle_nemo"));
		}
		mTextViewIncomingAddress.setText(numToShow);

		if (device != null) {
			mTextViewIncomingAddress.setText(numToShow);
			view.findViewById(ResourceUtils.getResIdID("profile_pic"))
					.setVisibility(View.GONE);

			view.findViewById(ResourceUtils.getResIdID("nemo_pic"))
					.setVisibility(View.VISIBLE);

			final ImageView nemoIconView = (ImageView) view
					.findViewById(ResourceUtils.getResIdID("nemo_icon"));

			// The same drawable is passed for both of the loader's image arguments.
			nemoAvatarLoader.loadNemoBigAvatar(getActivity(),
					device.getAvatar(), nemoIconView, ResourceUtils
							.getResDrawableID("ic_nemo_online"),
					ResourceUtils.getResDrawableID("ic_nemo_online"));
		}

		AudioConfig config = new AudioConfig(getActivity());
		// With auto-answer, ACCEPT is sent while the view is still being built and no click
		// listeners are attached; sendAction can disable the buttons only because they were looked
		// up above.
		if (config.isAutoAnswer()) {
			sendAction(UserActionListener.USER_ACTION_ACCEPT);
		} else {
			// set up button click listeners
			mButtonAccept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					sendAction(UserActionListener.USER_ACTION_ACCEPT);
				}
			});

			mButtonReject.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					sendAction(UserActionListener.USER_ACTION_REJECT);
				}

			});
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		mImageTurn.clearAnimation();
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * send call incoming action, only once
	 */
	private synchronized void sendAction(
			final int action) {
		// Check and set happen together under the lock, so a click that races with auto-answer or
		// a second click is dropped.
		if (!actionSended) {
			actionSended = true;
			disableButtons();
			// No extra parameters are sent with accept or reject.
			mUserActionListener.onUserAction(action, null);
		}

	}

	/**
	 * Releases the ring tone player.
	 */
	protected void releaseRingtone() {
		Logger.info("CallIncomingFragment, releaseRingtone.");
		// The null check and the reset below make a second call, or a call without an earlier
		// ring, do nothing.
		if (mMediaPlayer != null) {
			Logger.debug("CallIncomingFragment, releaseRingtone. mMediaPlayer not null.");
			RingUtil.releaseRingtone(mMediaPlayer);
			mMediaPlayer = null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// Bundle.get returns null for a missing key, which onCreateView handles; a null bundle
		// throws NullPointerException here.
		contact = (UserProfile) args.get("key_contact");
		device = (UserDevice) args.get("key_device");
	}
	/**
	 * manage vibrate
	 */
	private static class VibrateManager {
		private Vibrator vibrator;

		public VibrateManager(Vibrator vibrator) {
			this.vibrator = vibrator;
		}

		public void startVibrateIncommingCall() {
			if (vibrator.hasVibrator()) {

				// Vibrator patterns alternate off and on times starting with off: wait 1 s, buzz 2
				// s, and so on; repeat index 1 loops from the first 2000 ms buzz until cancel.
				long[] pattern = { 1000, 2000, 1000, 2000, 1000, 2000 };
				vibrator.vibrate(pattern, 1);

			}
		}

		public void stopVibrate() {
			vibrator.cancel();
		}
	}

}
