/*
 * Shows the disconnect screen with a message that CallStateManager passes in the arguments under
 * TOAST_MSG.
 */
package com.valvirex.sdk.activity.call;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.utils.ResourceUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DisconnectingFragment extends Fragment {
	public static final String TOAST_MSG = "toast_msg";

	private TextView mTextViewAddress;

	private String toastMsg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				ResourceUtils.getResLayoutID("disconnecting_fragment"),
				container, false);
		mTextViewAddress = (TextView) view.findViewById(ResourceUtils
				.getResIdID("disconnting_mt_text"));

		// With no message, the text set in the layout is kept.
		if (toastMsg != null) {
			mTextViewAddress.setText(toastMsg);
		}

		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// Read when the bundle is handed over, so it is ready before onCreateView; a missing key
		// gives null.
		toastMsg = (String) args.get(TOAST_MSG);
	}

}
