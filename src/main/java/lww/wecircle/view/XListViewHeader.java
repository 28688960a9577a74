/*
 * Pull-to-refresh header whose visible part is an inner layout whose height the list sets
 * directly, starting at 0 and anchored to the bottom so content appears from below as it grows.
 * setState moves between normal, ready and loading, turning an arrow with rotate animations,
 * swapping it for a progress bar while loading and changing the hint text, whose normal and ready
 * texts can be replaced.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvenex.nearby.R;

/**
 * 类名: XListViewHeader.java
 * 描述: 下拉刷新的Header
 */
public class XListViewHeader extends LinearLayout {
	private LinearLayout headerView;
	private ImageView arrowView;
	private ProgressBar progressBar;
	private TextView hintView;
	
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;
	
	private int state = STATE_NORMAL;
	
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;
	// 旋转动画持续时间
	private final int rotateDuration = 180;
	
	// 默认文本
	private int hintNormalRes = R.string.xlistview_header_hint_normal;
	// 松开后的文本
	private int hintReadyRes = R.string.xlistview_header_hint_ready;
	// 加载时的文本
	private int hintLoadingRes = R.string.xlistview_header_hint_loading;
	

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		//初始化Header
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		this.addView(headerView, lp);
		setGravity(Gravity.BOTTOM);
		arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		
		// 初始化刷新动画
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
	}
	/** 获取header的高度
	 */
	public int getVisiableHeight() {
		// Returns the layout parameter height set last, not a measured height.
		return headerView.getLayoutParams().height;
	}
	
	/**
	 * 更新刷新状态*/
	public void setState(int state) {
		// A repeated state is ignored so animations do not restart.
		if (state == this.state)
			return ;
		if (state == STATE_LOADING) {
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		
		switch(state) {
		case STATE_NORMAL: 
			// Going back from ready rotates the arrow down; from loading it just clears any
			// animation.
			if (this.state == STATE_READY)
				arrowView.startAnimation(rotateDownAnimation);
			if (this.state == STATE_LOADING)
				arrowView.clearAnimation();
			hintView.setText(hintNormalRes);
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateUpAnimation);
				hintView.setText(hintReadyRes);
			}
			break;
		case STATE_LOADING:
			hintView.setText(hintLoadingRes);
			break;
		default:
			break;
		}
		// Stored only after the switch, which compares against the previous state.
		this.state = state;
	}
	
	/**
	 * header 显示的高度
	 */
	public void setVisiableHeight(int newHeight) {
		// Negative heights are clamped to 0.
		if (newHeight < 0) {
			newHeight = 0;
		}
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.height = newHeight;
		headerView.setLayoutParams(lp);
	}
	
	/**
	 * The new text is shown at once, whatever the current state.
	 */
	public void setmHintTextView_after_text(int resid) {
		hintReadyRes = resid;
		hintView.setText(hintReadyRes);
	}
	
	public void setmHintTextView_before_text(int resid) {
		hintNormalRes = resid;
		hintView.setText(hintNormalRes);
	}

}
