/*
 * Shows one image from a URL in a zoomable view. onCreate reads the URL from the fragment
 * arguments. onCreateView inflates the layout and wires a PhotoViewAttacher: a tap finishes the
 * host activity and a long press goes to the caller's listener. onActivityCreated then starts the
 * Glide load, whose callbacks toggle the progress bar and push the loaded drawable into the view.
 * Both teardown callbacks null the view fields, and the load callbacks check those fields before
 * use.
 */
package lww.wecircle.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torvenex.nearby.R;

import lww.wecircle.utils.AppLog;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment
{
	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar loadingBar;
	private PhotoViewAttacher photoViewAttacher;
	private View.OnLongClickListener longClickListener;

	public static ImageDetailFragment newInstance(String imageUrl, View.OnLongClickListener longClicker)
	{
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		// The long-click listener lives only in a field, not in the arguments Bundle, so only this
		// instance carries it, not one rebuilt from its arguments.
		f.longClickListener = longClicker;
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Glide.with(this) ties the request to this fragment's lifecycle; the default picture
		// serves as both the placeholder and the error image.
		Glide.with(this).load(mImageUrl).centerCrop().dontAnimate().placeholder(R.drawable.defaultpic).error(R.drawable.defaultpic).into(new SimpleTarget<GlideDrawable>()
		{
			@Override
			public void onLoadStarted(Drawable placeholder)
			{
				// The spinner is shown only while the host activity is alive and the progress bar
				// exists.
				if (getActivity() != null && !getActivity().isFinishing() && loadingBar != null)
				{
					loadingBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void setRequest(Request request)
			{
			}

			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation)
			{
				// The image can arrive after onDestroyView has cleared the view fields; a null
				// mImageView means there is no view to fill.
				if (mImageView == null)
				{
					return;
				}
				mImageView.setImageDrawable(resource);
				loadingBar.setVisibility(View.GONE);
				// update() makes the attacher recompute its zoom and fit for the newly set
				// drawable.
				photoViewAttacher.update();
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable)
			{
				if (loadingBar != null)
				{
					loadingBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadCleared(Drawable drawable)
			{
			}

			@Override
			public Request getRequest()
			{
				return null;
			}

			@Override
			public void onStart()
			{
			}

			@Override
			public void onStop()
			{
			}

			@Override
			public void onDestroy()
			{
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without arguments the URL stays null.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);

		photoViewAttacher = new PhotoViewAttacher(mImageView);
		photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener()
		{
			@Override
			public void onPhotoTap(View view, float x, float y)
			{
				if (getActivity() != null && !getActivity().isFinishing())
				{
					getActivity().finish();
				}
			}
		});
		// Forwards long presses on the image to the listener given to newInstance.
		photoViewAttacher.setOnLongClickListener(longClickListener);

		loadingBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onDestroy()
	{
		AppLog.error("ImageDetailFragment", "onDestroy = ");
		super.onDestroy();

		// Both teardown methods clear the view fields; whichever runs second finds mImageView
		// already null.
		if (mImageView != null)
		{
			mImageView.destroyDrawingCache();
		}
		mImageView = null;
		mImageUrl = null;
		loadingBar = null;
		photoViewAttacher = null;
		longClickListener = null;
		System.gc();
	}

	@Override
	public void onDestroyView()
	{
		AppLog.error("ImageDetailFragment", "onDestroyView = ");
		super.onDestroyView();

		if (mImageView != null)
		{
			mImageView.destroyDrawingCache();
		}
		// Only view-bound fields are cleared here; the URL and the long-click listener remain for
		// a later onCreateView and load.
		mImageView = null;
		loadingBar = null;
		photoViewAttacher = null;
		System.gc();
	}
}
