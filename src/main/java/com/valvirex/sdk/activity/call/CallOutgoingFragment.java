/*
 * Shows the outgoing-call screen: the callee's name and picture, a rotating background, and a
 * cancel button that reports USER_ACTION_CANCEL to the hosting activity. setArguments takes the
 * contact and device out of the bundle. onAttach fetches the loaders, casts the activity to the
 * listener and loads the animation, all of which onCreateView then uses. The ring tone is started
 * and released by the caller through beginToRing and releaseRingtone.
 */
package com.valvirex.sdk.activity.call;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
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

public class CallOutgoingFragment extends Fragment {
	/**
	 * Holds the player from beginToRing; it is null before ringing and after releaseRingtone.
	 */
	private MediaPlayer mMediaPlayer;
	private ImageButton mButtonCancel;
	private TextView mTextViewAddress;
	private ImageView mProfilePicture;
	public ImageLoader imageLoader;
	/**
	 * the user action listener
	 */
	private UserActionListener mUserActionListener;
	/**
	 * the nemo loader
	 */
	private NemoAvatarLoader nemoAvatarLoader;
	private UserProfile contact;
	private UserDevice device;

	private ImageView mImageTurn;
	private Animation operatingAnim;

	/**
	 * Starts playing the ring tone.
	 */
	protected void beginToRing(AssetFileDescriptor afd) {
		mMediaPlayer = RingUtil.init(getActivity(), afd,
				ResourceUtils.getResRawID("ring"));
		RingUtil.playRing(mMediaPlayer);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		imageLoader = ImageLoader.getInstance();
		nemoAvatarLoader = NemoAvatarLoader.getInstance();
		// Throws ClassCastException if the host activity does not implement UserActionListener.
		mUserActionListener = (UserActionListener) activity;

		// Must be loaded before onCreateView starts it on mImageTurn; the linear interpolator
		// keeps the spin speed constant.
		operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				ResourceUtils.getResAnimID("rotate"));
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				ResourceUtils.getResLayoutID("calloutgoing_fragment"),
				container, false);

		mButtonCancel = (ImageButton) view.findViewById(ResourceUtils
				.getResIdID("conn_mt_cancelcall_btn"));
		mProfilePicture = (ImageView) view.findViewById(ResourceUtils
				.getResIdID("user_capture"));
		mImageTurn = (ImageView) view.findViewById(ResourceUtils
				.getResIdID("bg_turn"));
		mImageTurn.startAnimation(operatingAnim);
		mButtonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Each click is forwarded with null parameters; the button is neither disabled nor
				// guarded by a one-shot flag.
				mUserActionListener.onUserAction(UserActionListener.USER_ACTION_CANCEL, null);
			}
		});

		mTextViewAddress = (TextView) view.findViewById(ResourceUtils
				.getResIdID("conn_mt_dial_to_text"));
		String numToShow = "";
		// Device wins here: with both set, the name comes from the device and the contact photo is
		// not loaded.
		if (device != null) {
			numToShow = device.getDisplayName();
		} else if (contact != null) {
			if (contact.getProfilePicture() != null) {
				imageLoader.loadImage(
						CommonUtils.getImageHttpUri(contact.getProfilePicture()),
						mProfilePicture, 0);
			}
			numToShow = contact.getDisplayName();

		}

		mTextViewAddress.setText(numToShow);

		// Switches the layout to nemo_pic, but no avatar is loaded into it here.
		if (device != null) {
			mTextViewAddress.setText(numToShow);
			view.findViewById(ResourceUtils.getResIdID("profile_pic"))
					.setVisibility(View.GONE);
			view.findViewById(ResourceUtils.getResIdID("nemo_pic"))
					.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Stops the rotation that onCreateView started on mImageTurn.
		mImageTurn.clearAnimation();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Releases the ring tone player.
	 */
	protected void releaseRingtone() {
		// The null check and reset make repeated calls do nothing.
		if (mMediaPlayer != null) {
			RingUtil.releaseRingtone(mMediaPlayer);
			mMediaPlayer = null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// A missing key leaves the field null, which onCreateView checks; a null bundle throws
		// NullPointerException here.
		contact = (UserProfile) args.get("key_contact");
		device = (UserDevice) args.get("key_device");
	}

}
