/*
 * Inflates one dialog layout, keeps references to its panels, title bar parts and buttons, and
 * lets callers fill them through setters that return the dialog for chaining. The show listener
 * runs on each show, making the parent panel visible and starting the chosen effect, Fall if none
 * was set. onCreate reads the window size once, so setSize has to come before the first show.
 * dismiss hides both buttons, so a reused dialog needs its button texts set again before each
 * show.
 */
package lww.wecircle.dateselector.animation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.dateselector.animation.DialogAnimator;
import lww.wecircle.dateselector.animation.Effectstype;

/**
 * Dialog configured through chained setters. Every show animates the root layout,
 * mMainRelativeLayout. getInstance shares one dialog until the orientation or the calling context changes.
 */
public class AnimatedDialog extends Dialog implements DialogInterface {

	/**
	 * Being volatile, a dialog stored inside the synchronized block in getInstance is seen by the
	 * unlocked null test that comes before it.
	 */
	private static volatile AnimatedDialog instance;
	private View mDialogView;
	private FrameLayout mCustomPanel, mNextLayout;
	private LinearLayout mParentPanel, mContentPanel;
	private RelativeLayout mMainRelativeLayout;
	private LinearLayout mTopPanel;
	private TextView mTitleVew, mMessageView;
	private Button mPositiveButton, mNegativeButton;
	/**
	 * Null until setAnimation is called; the show listener stores Fall here, so later shows keep
	 * Fall unless setAnimation changes it.
	 */
	private Effectstype mAnimationType = null;
	/**
	 * Read by the default root click listener; setDismissable and setTouchOutsideClosable both
	 * write it, so whichever is called last decides whether a root tap dismisses.
	 */
	private boolean mDismissable = true;
	/**
	 * Zero means unset. onCreate applies them only when both are non-zero, so setSize(600, 0)
	 * still gives a wrap-content window.
	 */
	private int mWidth = 0, mHeight = 0;
	/**
	 * Static, so it is shared across all instances. It starts as portrait, so a first call made in
	 * landscape records landscape and clears instance, which is still null at that point.
	 */
	private static int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
	private View mTitleDivider;
	private FrameLayout mPreviousLayout;
	private TextView mPreviousText, mNextText;
	private ImageView mPreviousImage, mNextImageView;
	/**
	 * -1 keeps the animator's own duration; any other value is passed as its absolute value, so
	 * -300 becomes 300.
	 */
	private int mAnimationDuration = -1;
	/**
	 * getInstance compares this by reference with the passed context to decide whether to build a
	 * new dialog.
	 */
	private Context context;

	public AnimatedDialog(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public AnimatedDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		init(context);
	}

	/**
	 * Looks up each view once and keeps the reference, so the setters change the views directly.
	 * The next area starts with its text/icon layout shown and its custom layout hidden.
	 */
	private void init(Context context) {
		mDialogView = View.inflate(context, R.layout.dialog_layout, null);
		mParentPanel = (LinearLayout) mDialogView
				.findViewById(R.id.parentPanel);
		mMainRelativeLayout = (RelativeLayout) mDialogView
				.findViewById(R.id.main);
		mTopPanel = (LinearLayout) mDialogView.findViewById(R.id.topPanel);
		mContentPanel = (LinearLayout) mDialogView
				.findViewById(R.id.contentPanel);
		mCustomPanel = (FrameLayout) mDialogView
				.findViewById(R.id.customPanel);
		mNextLayout = (FrameLayout) mDialogView
				.findViewById(R.id.fl_custom_next_layout);
		mNextLayout.setVisibility(View.GONE);
		mTitleVew = (TextView) mDialogView.findViewById(R.id.alertTitle);
		mMessageView = (TextView) mDialogView.findViewById(R.id.message);
		mPreviousLayout = (FrameLayout) mDialogView
				.findViewById(R.id.fl_dialog_title_previous);
		mPreviousImage = (ImageView) mDialogView.findViewById(R.id.icon);
		mPreviousText = (TextView) mDialogView
				.findViewById(R.id.tv_dialog_title_previous_text);
		mNextTextLayout = (FrameLayout) mDialogView
				.findViewById(R.id.fl_dialog_title_next);
		mNextTextLayout.setVisibility(View.VISIBLE);
		mNextImageView = (ImageView) mDialogView
				.findViewById(R.id.iv_dialog_title_next_img);
		mNextText = (TextView) mDialogView
				.findViewById(R.id.tv_dialog_title_next_text);
		mTitleDivider = mDialogView.findViewById(R.id.titleDivider);
		mPositiveButton = (Button) mDialogView.findViewById(R.id.button1);
		mNegativeButton = (Button) mDialogView.findViewById(R.id.button2);
		setContentView(mDialogView);

		// Runs on every show, not only the first, so the effect replays each time the shared
		// dialog is reopened.
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				mParentPanel.setVisibility(View.VISIBLE);
				if (mAnimationType == null) {
					mAnimationType = Effectstype.Fall;
				}
				startAnimation(mAnimationType);
			}
		});

		// Default root tap handling. setRootClickListener replaces this listener, and after that
		// root taps no longer check mDismissable.
		mMainRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDismissable) {
					dismiss();
				}
			}
		});
	}

	/**
	 * An int passed from setMessageRes is boxed and so is never null, which means that path always
	 * shows the panel.
	 */
	private void setVisibleIfNotNull(View view, Object obj) {
		if (obj == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a new dialog when the orientation differs from the last one seen or when context is a
	 * different object. The cast to Activity runs only when a dialog for this same context already
	 * exists, so repeat calls must pass an Activity or they throw ClassCastException.
	 */
	public static AnimatedDialog getInstance(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;

		// Orientation changed
		if (lastOrientation != orientation) {
			lastOrientation = orientation;
			instance = null;
		}

		// The first test runs without the lock. Repeating the null and context test inside the
		// lock stops two threads from both building a dialog.
		if (instance == null || instance.context != context || ((Activity) context).isFinishing()) {
			synchronized (AnimatedDialog.class) {
				if (instance == null || instance.context != context) {
					// A new dialog is created only when none is held for this context, and always
					// with the dialog_untran theme.
					instance = new AnimatedDialog(context, R.style.dialog_untran);
				}
			}
		}

		return instance;
	}

	/**
	 * Takes the effect's animator and runs it on the root layout, not on mParentPanel.
	 */
	private void startAnimation(Effectstype type) {
		DialogAnimator animator = type.getAnimator();
		if (mAnimationDuration != -1) {
			animator.setDuration(Math.abs(mAnimationDuration));
		}
		animator.start(mMainRelativeLayout);
	}

	/**
	 * Dialog runs onCreate on the first show, so a call after that changes the fields but not the
	 * window.
	 */
	public AnimatedDialog setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		return this;
	}

	public AnimatedDialog setIcon(Drawable icon) {
		mPreviousImage.setVisibility(View.VISIBLE);
		mPreviousImage.setImageDrawable(icon);
		return this;
	}

	public AnimatedDialog setPositiveListener(View.OnClickListener onClick) {
		mPositiveButton.setOnClickListener(onClick);
		return this;
	}

	public AnimatedDialog setTitleText(CharSequence text) {
		setVisibleIfNotNull(mTopPanel, text);
		mTitleVew.setText(text);
		return this;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse; the other
	 * color setters behave the same.
	 */
	public AnimatedDialog setBackgroundColor(String color) {
		mParentPanel.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public AnimatedDialog setAnimation(Effectstype type) {
		mAnimationType = type;
		return this;
	}

	/**
	 * True lets outside taps cancel the window and root taps dismiss it; false blocks both.
	 */
	public AnimatedDialog setTouchOutsideClosable(boolean deny) {
		mDismissable = deny;
		setCanceledOnTouchOutside(deny);
		return this;
	}

	public AnimatedDialog setContentVisibility(int visibility) {
		mContentPanel.setVisibility(visibility);
		return this;
	}

	/**
	 * Inflates with the given context and removes whatever the panel held, leaving exactly this
	 * one child.
	 */
	public AnimatedDialog setCustomView(int view, Context context) {
		View customView = View.inflate(context, view, null);
		if (mCustomPanel.getChildCount() > 0) {
			mCustomPanel.removeAllViews();
		}
		mCustomPanel.addView(customView);
		return this;
	}

	/**
	 * Shows the next text/icon layout and hides the custom next layout. setNextCustomView and
	 * setNextCustomContent do the opposite, so the last of these calls decides which one is
	 * visible.
	 */
	public AnimatedDialog setNextIcon(Drawable icon) {
		mNextTextLayout.setVisibility(View.VISIBLE);
		mNextLayout.setVisibility(View.GONE);
		mNextImageView.setVisibility(View.VISIBLE);
		mNextImageView.setImageDrawable(icon);
		return this;
	}

	public AnimatedDialog setNegativeListener(View.OnClickListener onClick) {
		mNegativeButton.setOnClickListener(onClick);
		return this;
	}

	/**
	 * The view is added as it is; addView throws IllegalStateException if it already has a parent.
	 */
	public AnimatedDialog setCustomContent(View customContent, Context context) {
		if (mCustomPanel.getChildCount() > 0) {
			mCustomPanel.removeAllViews();
		}
		mCustomPanel.addView(customContent);
		return this;
	}

	/**
	 * A null text hides the whole content panel; any non-null text, even an empty one, shows it.
	 */
	public AnimatedDialog setMessage(CharSequence text) {
		setVisibleIfNotNull(mContentPanel, text);
		mMessageView.setText(text);
		return this;
	}

	public AnimatedDialog setDividerColor(String color) {
		mTitleDivider.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	/**
	 * Also sets Dialog cancelable, so false blocks the back key as well as root taps.
	 */
	public AnimatedDialog setDismissable(boolean dismissable) {
		this.mDismissable = dismissable;
		setCancelable(dismissable);
		return this;
	}

	/**
	 * Returns void, so it ends a setter chain rather than taking part in one.
	 */
	public void applyDefaultColors() {
		mTitleVew.setTextColor(Color.parseColor("#FFFFFFFF"));
		mTitleDivider.setBackgroundColor(Color.parseColor("#11000000"));
		mMessageView.setTextColor(Color.parseColor("#FFFFFFFF"));
		mParentPanel.setBackgroundColor(Color.parseColor("#FFE74C3C"));
	}

	/**
	 * Gives callers access to views inside content added by setCustomView or setCustomContent.
	 */
	public FrameLayout getCustomPanel() {
		return mCustomPanel;
	}

	public AnimatedDialog setMessageRes(int res) {
		setVisibleIfNotNull(mContentPanel, res);
		mMessageView.setText(res);
		return this;
	}

	public AnimatedDialog setNextCustomView(int view, Context context) {
		mNextTextLayout.setVisibility(View.GONE);
		mNextLayout.setVisibility(View.VISIBLE);
		View customView = View.inflate(context, view, null);
		if (mNextLayout.getChildCount() > 0) {
			mNextLayout.removeAllViews();
		}
		mNextLayout.addView(customView);
		return this;
	}

	public AnimatedDialog setPreviousListener(View.OnClickListener onClick) {
		mPreviousLayout.setOnClickListener(onClick);
		return this;
	}

	public AnimatedDialog setTitleColor(String color) {
		mTitleVew.setTextColor(Color.parseColor(color));
		return this;
	}

	public AnimatedDialog setNextCustomContent(View customContent,
			Context context) {
		mNextTextLayout.setVisibility(View.GONE);
		mNextLayout.setVisibility(View.VISIBLE);
		if (mNextLayout.getChildCount() > 0) {
			mNextLayout.removeAllViews();
		}
		mNextLayout.addView(customContent);
		return this;
	}

	public AnimatedDialog setPositiveText(CharSequence positiveText) {
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setText(positiveText);
		return this;
	}

	public AnimatedDialog setNegativeText(CharSequence negativeText) {
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setText(negativeText);
		return this;
	}

	private FrameLayout mNextTextLayout;

	/**
	 * The listener sits on the text/icon layout, so it cannot fire while a custom next view is
	 * shown in its place.
	 */
	public AnimatedDialog setNextListener(View.OnClickListener onClick) {
		mNextTextLayout.setOnClickListener(onClick);
		return this;
	}

	public AnimatedDialog setMessageColor(String color) {
		mMessageView.setTextColor(Color.parseColor(color));
		return this;
	}

	public TextView getPreviousText() {
		return mPreviousText;
	}

	public AnimatedDialog setIconRes(int drawable) {
		mPreviousImage.setVisibility(View.VISIBLE);
		mPreviousImage.setImageResource(drawable);
		return this;
	}

	/**
	 * Runs after every close, including root taps and the back key. Because getInstance reuses the
	 * dialog, setPositiveText and setNegativeText must be called again to bring the buttons back.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		mPositiveButton.setVisibility(View.GONE);
		mNegativeButton.setVisibility(View.GONE);
	}

	public AnimatedDialog setNextIconRes(int drawable) {
		mNextTextLayout.setVisibility(View.VISIBLE);
		mNextLayout.setVisibility(View.GONE);
		mNextImageView.setVisibility(View.VISIBLE);
		mNextImageView.setImageResource(drawable);
		return this;
	}

	/**
	 * Replaces the dismiss-on-tap listener set in init.
	 */
	public AnimatedDialog setRootClickListener(View.OnClickListener onClick) {
		mMainRelativeLayout.setOnClickListener(onClick);
		return this;
	}

	public AnimatedDialog setPreviousText(String text) {
		mPreviousText.setVisibility(View.VISIBLE);
		mPreviousText.setText(text);
		return this;
	}

	public AnimatedDialog setAnimationDuration(int milliseconds) {
		mAnimationDuration = milliseconds;
		return this;
	}

	public AnimatedDialog setPreviousTextColor(String color) {
		mPreviousText.setTextColor(Color.parseColor(color));
		return this;
	}

	public AnimatedDialog setButtonBackground(int resId) {
		mPositiveButton.setBackgroundResource(resId);
		mNegativeButton.setBackgroundResource(resId);
		return this;
	}
	
	public AnimatedDialog setNextTitle(String text) {
		mNextTextLayout.setVisibility(View.VISIBLE);
		mNextLayout.setVisibility(View.GONE);
		mNextText.setVisibility(View.VISIBLE);
		mNextText.setText(text);
		return this;
	}

	public AnimatedDialog setNextTextColor(String color) {
		mNextText.setTextColor(Color.parseColor(color));
		return this;
	}

	/**
	 * Dialog calls this once, on the first show, so the window size is fixed here from mWidth and
	 * mHeight.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (mWidth != 0 && mHeight != 0) {
			lp.width = mWidth;
			lp.height = mHeight;
		} else {
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawableResource(R.drawable.background_transparent);
	}

 	@Override
	public void show() {
		super.show();
	}

}
