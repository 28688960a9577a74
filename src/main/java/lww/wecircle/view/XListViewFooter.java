/*
 * Footer for a list's load-more area: a content part whose hint text and progress bar are switched
 * by setState or the show methods, plus a notice area with an optional image and a second notice
 * text. Callers can also collapse the content to zero height and move its bottom margin, for
 * example while the list is pulled up.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import lww.wecircle.utils.CommonUtils2;

/**
 * 类名: XListViewFooter.java
 * 描述: ListView Footer的效果
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private Context mContext;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;
	
	private View otherNotiLayout;
	private TextView otherNotiView;
	private TextView otherNotiView2;
	private ImageView otherImageView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		otherNotiView = (TextView) moreView.findViewById(R.id.otherNoti);
		otherNotiView2 = (TextView) moreView.findViewById(R.id.otherNoti2);
		otherNotiLayout = moreView.findViewById(R.id.othernoti_rl);
		otherImageView = (ImageView) moreView.findViewById(R.id.other_iv);
	}
	
	/**
	 * GONE here frees the progress bar's space, whereas setState uses INVISIBLE, which keeps it.
	 */
	public void showHint() {
		mHintView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * -1 for gravity, text size or text colour leaves that setting unchanged; text size is in sp
	 * and text colour is a colour resource id, while -1 as the image hides the image. The top
	 * margin is given in dp and converted to pixels. A string StringUtils counts as empty hides
	 * the whole notice area, and isShowContent shows or hides the main content.
	 */
	public void setNotiContent(String str, int gravity, int textSize, int textColor, int imageId, int topMargin, boolean isShowContent) {
		otherNotiView.setText(str);
		if (gravity != -1)
			otherNotiView.setGravity(gravity);
		if (textSize != -1)
			otherNotiView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		if (textColor != -1)
			otherNotiView.setTextColor(mContext.getResources().getColor(textColor));
		if (imageId != -1) {
			otherImageView.setVisibility(View.VISIBLE);
			otherImageView.setImageResource(imageId);
		} else {
			otherImageView.setVisibility(View.GONE);
		}
		((LinearLayout.LayoutParams)otherNotiLayout.getLayoutParams()).topMargin = CommonUtils2.dpToPx(mContext, topMargin);
		if (StringUtils.isEmpty(str))
			otherNotiLayout.setVisibility(View.GONE);
		else
			otherNotiLayout.setVisibility(View.VISIBLE);
		mContentView.setVisibility(isShowContent ? View.VISIBLE : View.GONE);
	}
	
	public void showProgress() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	

	/**
	 * 隐藏底部内容
	 */
	public void collapseContent() {
		// Zero height rather than GONE; the cast requires the content's parent in the layout to be
		// a LinearLayout.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}
	/** 恢复底部内容
	 */
	public void expandContent() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 改变底部边距
	 * @param height 底部边距的高度
	 */
	public void setBottomMargin(int height) {
		// Negative heights are ignored and the old margin stays.
		if (height < 0)
			return ;
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}
	
	public void setOtherNotiText2(String str) {
		otherNotiView2.setText(str);
		if (StringUtils.isEmpty(str))
			otherNotiView2.setVisibility(View.GONE);
		else 
			otherNotiView2.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置footer显示状态
	 * @param state 状态
	 */
	public void setState(int state) {
		// Both are hidden first so only one shows. Ready sets the ready text, loading shows just
		// the progress bar, and normal or any unknown value shows the hint with whatever text it
		// last had, so after ready the ready text stays until set again.
		mHintView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mHintView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 0 clears the hint instead of looking up a resource.
	 */
	public void setmHintViewText(int resId) {
		if (resId != 0)
			mHintView.setText(getResources().getString(resId));
		else 
			mHintView.setText("");
	}
}
