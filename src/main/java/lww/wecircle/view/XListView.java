/*
 * A ListView with pull-down refresh and pull-up load-more. Dragging grows the header's visible
 * height or the footer's bottom margin by the finger move divided by 1.8. On release, the touch
 * handler decides whether to start refresh or loading, then animates both back with a Scroller
 * driven from computeScroll. Refresh and load-more are reported to an XListViewListener; starting
 * a refresh also posts a failure message (10 s, or a caller-given delay) that stops both and shows
 * a load-failed toast unless stopRefresh or stopLoadMore removes it first. The list is its own
 * scroll listener and forwards events to one replaceable listener plus any added through
 * addScrollListener, and the footer is attached on the first setAdapter call.
 */
package lww.wecircle.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lww.wecircle.activity.BaseActivity;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;

public class XListView extends ListView implements AbsListView.OnScrollListener{

	private static final long REFRESH_DELAY = 10000;//10秒 加载超时
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	
	private static final int SCROLL_DURATION = 400; // scroll back duration scroll返回时的持续时间
	private static final float OFFSET_RATIO = 1.8f; // support iOS like pull feature.
	/**
	 * Bottom-margin threshold the footer must exceed to show READY and to start loading on
	 * release.
	 */
	private static final int FOOTER_TRIGGER_HEIGHT = 50;
	private static final int MSG_LOAD_FAILED = 0;

	/**
	 * -1 means no previous Y; onTouchEvent fills it on the first event of a gesture.
	 */
	private float mLastRawY = -1;
	private boolean mPullRefreshEnabled = true; // 下拉刷新
	private boolean mPullLoadEnabled;           // 上拉加载
	private XListViewHeader mHeaderView;        // 下拉刷新布局
	/**
	 * Replaced by the laid-out header content height on the first global layout.
	 */
	private int mHeaderHeight;                 //下拉刷新布局的高度
	private RelativeLayout mHeaderContent;
	private TextView mHeaderTime;
	private XListViewFooter mFooterView;      //上拉加载布局
	private boolean mRefreshing = false;      //下拉刷新动作是否正在 进行中
	private boolean mFooterLoading;           //上拉加载是否正在 进行中
	private boolean mFooterAdded = false;     //底部view是否已经添加
 	private Scroller mScroller;               
	
	/**
	 * 0 makes computeScroll animate the header height; any other value animates the footer margin.
	 */
	private int mScrollMode;                  //上拉或下拉
	
	private OnScrollListener mScrollListener;
	
	// total list items, used to detect is at the bottom of listview.
	private int mTotalItemCount;
	private float mTouchEventX;
	private float mTouchEventY;
	private float mScrollBackStart;
	private float mScrollBackEnd;
	
	/**
	 * Extra trailing items subtracted from the last position when checking for the bottom;
	 * setAdd_item_num adds to it.
	 */
	private int add_item_num =0;
	private XListViewListener mListViewListener;
	private boolean canMove = true;
	MyScrollView.OnTouchUpListener onTouchUpListener;
	/**
	 * Absolute moves summed since ACTION_DOWN, used by onInterceptTouchEvent to tell horizontal
	 * drags from vertical ones.
	 */
	private float totalDx,totalDy,lastX,lastY;
	
	private List<OnScrollListener> mScrollListeners = new ArrayList<OnScrollListener>();
	private List<View> trackedViews = new ArrayList<View>();
	
	OnScrollListener trackedViewsScrollListener = new OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Iterator<View> iterator = trackedViews.iterator();
			while (iterator.hasNext()) {
				switch (iterator.next().getId()) {
				default:
					continue;
				}
			}
		}
	};
	
	/**
	 * 滚动监听，header高度变化时回调onHeaderUpdate
	 */
	public static interface HeaderScrollListener extends OnScrollListener
	{
		public void onHeaderUpdate(View headerView);
	}
	
	/**
	 * 下拉刷新与上拉加载的回调
	 */
	public static interface XListViewListener {
		public void onRefresh2();

		public void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	//拖动listview的时候 会不断调用这个方法
	private void updateHeaderHeight(float delta) {
		// Outside a refresh, the header shows READY once its visible height passes mHeaderHeight
		// and NORMAL below it.
		mHeaderView.setVisiableHeight((int) delta
				+ mHeaderView.getVisiableHeight());
		if (mPullRefreshEnabled && !mRefreshing) {
			// 表示拖动listview的时候 大于 mHeaderHeight,到达最小高度 处理下面的逻辑会一直执行 
			if (mHeaderView.getVisiableHeight() > mHeaderHeight) {
				mHeaderView.setState(STATE_READY);
			} else {
				mHeaderView.setState(STATE_NORMAL);
			}
		}
		setSelection(0); // scroll to top each time
	}

	/**
	 * Returns early in edit mode, leaving mScroller null; computeScroll checks edit mode for the
	 * same reason.
	 */
	private void initView(Context context) {
		// 编辑模式下不初始化
		if (isInEditMode()) return;
		mScroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);
		mHeaderView = new XListViewHeader(context);
		mHeaderContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = CommonUtils2.getViewHeight(mHeaderContent); // until the layout gives it
		addHeaderView(mHeaderView);
		mFooterView = new XListViewFooter(context);

		// init header height
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Takes the real header height once and removes the listener, so later
						// layouts do not change it.
						mHeaderHeight = mHeaderContent.getHeight();
						getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

	}
	
	/**
	 * Starts anim_ on view 500 ms later; a null view is ignored.
	 */
	private void startDelayedAnimation(final View view, final Animation anim_){
		if(view!=null){
			view.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					view.startAnimation(anim_);
				}
			}, 500);
		}
	}
	
	//一直上拉的时候 不断调用此方法
	private void updateFooterMargin(float delta) {
		// The margin always follows the drag, but READY or NORMAL is set only when loading is
		// enabled and not already running.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mPullLoadEnabled && !mFooterLoading) {
			if (height > FOOTER_TRIGGER_HEIGHT) {
				mFooterView.setState(STATE_READY);
			} else {
				mFooterView.setState(STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}
	
	private void notifyHeaderScroll()
	{
		// Only a listener that also implements HeaderScrollListener is told, and it receives the
		// list itself.
		if (mScrollListener instanceof HeaderScrollListener)
		{
			HeaderScrollListener headerScrollListener = (HeaderScrollListener)mScrollListener;
			headerScrollListener.onHeaderUpdate(this);
		}
	}
	
	private void resetHeader() 
	{
		// Example: refreshing, height 200, mHeaderHeight 120 scrolls by -80 to 120; not refreshing
		// scrolls back to 0; refreshing at 120 or less stays put.
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) // not visible.
		{
			return;
		}
		
		if (mRefreshing && height <= mHeaderHeight) // did't arrival header height.
		{
			return;
		}
		
		int finalHeight = 0;                        
		if (mRefreshing && height > mHeaderHeight) 
		{
			finalHeight = mHeaderHeight;
		}
		
		// Set before starting so computeScroll applies the scroller's Y to the header height.
		mScrollMode = 0;
		int delta = finalHeight - height;
		
		mScroller.startScroll(0, height, 0, delta, SCROLL_DURATION);

		// trigger computeScroll
		invalidate();
	}
	
	private void resetFooter()
	{
		// Animates only a visible margin back to 0; at 0 nothing is started.
		int height = mFooterView.getBottomMargin();
		if (height > 0) 
		{
			mScrollMode = 1;
			int delta = -height;

			mScroller.startScroll(0, height, 0, delta, SCROLL_DURATION);

			// trigger computeScroll
			invalidate();
		}
	}
	
	private void startLoadMore()
	{
		// Marking the footer as loading makes drag updates leave its state alone and keeps a
		// release from starting another load; no failure message is posted here.
		mFooterLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING); // 加载中
		if (mListViewListener != null) mListViewListener.onLoadMore();
	}
	
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_FAILED:
				// Shared failure path: both stops run, then the toast and hiding of loading happen
				// only for a BaseActivity that is not finishing.
				stopRefresh();
	        	stopLoadMore();
	        	if(getContext() instanceof BaseActivity){
	        		BaseActivity base = (BaseActivity)getContext();
	        		if(!base.isFinishing()){
	        			ToastUtils.showTextToast(getContext(), getContext().getString(R.string.load_data_failed), Toast.LENGTH_SHORT);
	        			base.showLoading(false, 0);
	        		}
	        	}
				break;

			default:
				break;
			}
		}
	};

    public void triggerRefresh(int refresh_delay){
        	// Example: header content 90 tall adds 90*2/1.8 = 100 to the visible height, so the
        	// header opens past its height before resetHeader pulls it back to mHeaderHeight.
        	updateHeaderHeight(CommonUtils2.getViewHeight(mHeaderContent) * 2 / OFFSET_RATIO);
        	notifyHeaderScroll();
			mRefreshing = true;
			mHeaderView.setState(XListViewHeader.STATE_LOADING); // 刷新中
			if (mListViewListener != null) {
				// Posted before onRefresh2, so a stopRefresh called synchronously inside the
				// listener still removes it; without a listener no timeout is armed.
				handler.sendEmptyMessageDelayed(MSG_LOAD_FAILED,refresh_delay);
				mListViewListener.onRefresh2();
			}
        	resetHeader();
    }
	public void addTrackedView(View v)
	{
		trackedViews.add(v);
	}
	
	public void addScrollListener(OnScrollListener scrollListener)
	{
		mScrollListeners.add(scrollListener);
	}
	/**
	 * 
	 * 方法描述：set bottom notice content
	 * 参数描述：	#param content
	 * 参数描述：	#hasTarget
	 * 返回值描述：	@return void
	 */
	public void setFooterNotice(String text, int msg_num, int sys_num, int followers_num, int mentioned_num,int comment_num,boolean hasTarget) {
		mFooterView.expandContent();
		// Clears the click listener so tapping the notice does not start load-more.
		mFooterView.setOnClickListener(null);
		mFooterView.setNotiContent(text, msg_num, sys_num, followers_num, mentioned_num,comment_num,hasTarget);
		
	}
	
	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled;
	}
	
	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v);
	}
	
	/**
     * stop refresh, reset header view.
     */
	public void stopRefresh() {
		// One message code serves both flows, so either stop method cancels any pending failure.
		handler.removeMessages(MSG_LOAD_FAILED);
		if (mRefreshing == true) {
			mRefreshing = false;
			resetHeader();
			
		}
	}
	
	/**
     * stop load more, reset footer view.
     */
	public void stopLoadMore() {
		handler.removeMessages(MSG_LOAD_FAILED);
		if (mFooterLoading == true) {
			mFooterLoading = false;
			mFooterView.setState(STATE_NORMAL);
		}
	}
	
	@Override
	public void computeScroll() {
		// 编辑模式下直接交给父类
		if (isInEditMode()) {
			super.computeScroll();
			return ;
		}
		if (mScroller.computeScrollOffset()) {
			// postInvalidate keeps frames coming until the scroller finishes, each frame updating
			// the header or footer and notifying header listeners.
			if (mScrollMode == 0) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			notifyHeaderScroll();
		}
		super.computeScroll();
	}

	/***
	 * 方法描述：手动触发刷新
	 */
	public void startRefresh() {
        	// Same sequence as triggerRefresh with the fixed 10-second failure delay.
        	updateHeaderHeight(CommonUtils2.getViewHeight(mHeaderContent) * 2 / OFFSET_RATIO);
        	notifyHeaderScroll();
			mRefreshing = true;
			mHeaderView.setState(XListViewHeader.STATE_LOADING); // 刷新中
			if (mListViewListener != null) {
				handler.sendEmptyMessageDelayed(MSG_LOAD_FAILED,REFRESH_DELAY);
				mListViewListener.onRefresh2();
			}
        	resetHeader();
	}
	/**
	 * @return the add_item_num
	 */
	public int getAdd_item_num() {
		return add_item_num;
	}

	/**
	 * @return the mFooterView
	 */
	public XListViewFooter getXListViewFooter() {
		return mFooterView;
	}
	/**
	 * @return the mHeaderView
	 */
	public XListViewHeader getXListViewHeader() {
		return mHeaderView;
	}
	//-----------------重载的方法-----------------------//
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Example: moves of (5,2) then (1,3) give totals 6 and 5, so the gesture is not
			// intercepted and children keep it.
			totalDx = totalDy = 0;
			lastX = e.getX();
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX= e.getX();
			float curY = e.getY();
			totalDx += Math.abs(curX - lastX);
			totalDy += Math.abs(curY - lastY);
			
			lastX = curX;
			lastY = curY;
			// 横向滑动为主时 不拦截事件
			if(totalDx > totalDy) return false;
			break;
		}
		
		return super.onInterceptTouchEvent(e);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The count includes header and footer views, which the bottom checks in onTouchEvent
		// account for.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
		
		for(OnScrollListener scrollListener : mScrollListeners)
		{
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}

		for(OnScrollListener scrollListener : mScrollListeners)
		{
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) { 	   
	       try {
	    
	    	// A gesture may reach this method without its DOWN, so the first event seeds the last
	    	// Y.
	    	if (mLastRawY == -1) {
				mLastRawY = ev.getRawY();
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastRawY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (canMove) {
					// Positive when the finger moves down.
					final float deltaY = ev.getRawY() - mLastRawY;
					mLastRawY = ev.getRawY();
					
					// The header grows when the list is at its top and the header already shows or
					// the finger moves down; otherwise, at the bottom, the footer margin grows by
					// -deltaY/1.8, so an upward 36 px move adds 20.
					AppLog.info("XListView", "getLastVisiblePosition()=" + getLastVisiblePosition() +
							" mTotalItemCount=" + mTotalItemCount + " mFooterView.getBottomMargin()=" + mFooterView.getBottomMargin()
							 +" deltaY=" + deltaY);
				// 上拉的时候 deltaY<0
				if(getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) 
				{
					// increase margintop according to finger move value.
					updateHeaderHeight(deltaY / OFFSET_RATIO);
					notifyHeaderScroll();
				}
					
				else if (getLastVisiblePosition() == mTotalItemCount - 1-add_item_num 
						||(getLastVisiblePosition() == mTotalItemCount - 1 && (mFooterView.getBottomMargin() > 0 || deltaY < 0))			
						)
				{
					// 现在拉的是 底部
					updateFooterMargin(-deltaY / OFFSET_RATIO);
				}
				}
				
				break;
			case MotionEvent.ACTION_UP:
				if(onTouchUpListener!=null){
					onTouchUpListener.onTouchUp(ev);
				}
				// 继续执行下面的复位逻辑
			default:
				// Every action other than DOWN and MOVE ends the drag: at the top a large enough
				// header starts a refresh and then springs back; at the bottom a large enough
				// margin starts loading.
				mLastRawY = -1; // reset
				// 离开screen 的时候 执行的逻辑
				if (getFirstVisiblePosition() == 0) {
					// invoke refresh
					if ( mPullRefreshEnabled && mHeaderView.getVisiableHeight() > mHeaderHeight ) {
						mRefreshing = true;
						mHeaderView.setState(XListViewHeader.STATE_LOADING); // 刷新中
						if (mListViewListener != null) {
							handler.sendEmptyMessageDelayed(MSG_LOAD_FAILED,REFRESH_DELAY);
							mListViewListener.onRefresh2();
						}
					}
					
					resetHeader();
				} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
					// Example: margin 60 > 50 starts loading if enabled and idle; either way the
					// footer then animates back to 0.
					if ( mPullLoadEnabled && !mFooterLoading && mFooterView.getBottomMargin() > FOOTER_TRIGGER_HEIGHT ) {
						startLoadMore();
					}
					resetFooter();
				}
				break;
			}
			// super still handles the event, so normal list scrolling runs alongside the header
			// and footer drag.
			return super.onTouchEvent(ev);
	       } catch (Exception e) {
	            // Any exception is swallowed and the event reported as not handled.
	            e.printStackTrace();
	        }
	        return false;
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not call super, since initView registered this list as the real listener; the given
		// listener gets events forwarded from onScroll and onScrollStateChanged.
		mScrollListener = l;
	}
	
	@Override
	public boolean removeHeaderView(View v) {
		return super.removeHeaderView(v);
	}
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Added once, before super.setAdapter, so the list wraps each adapter with the footer.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}
	
	public void setAdd_item_num(int add_item_num) {
		// Adds to the count instead of replacing it; calls with 1 then 2 give 3.
		this.add_item_num += add_item_num;
	}
	public void setCanMove(boolean canMove) {
		// With false, MOVE events leave the header and footer alone, but release still runs the
		// reset logic.
		this.canMove = canMove;
	}
	public void setFootNotice2(String content) {
		mFooterView.setOtherNotiText2(content);
	}
	
	public void setOnTouchUpListener(MyScrollView.OnTouchUpListener onTouchUpListener_) {
		this.onTouchUpListener = onTouchUpListener_;
	}
	
	public void setPullLoadEnable(boolean pullLoadEnabled) {
        // Enabling resets the loading flag and makes a footer tap start load-more; disabling hides
        // the content and removes the tap.
        mPullLoadEnabled = pullLoadEnabled;
        if (!mPullLoadEnabled) {
        	mFooterView.collapseContent(); //设置 上拉加载的内容为不可见
        	mFooterView.setOnClickListener(null); 
        } else {
        	mFooterLoading = false;
            mFooterView.expandContent(); //显示 上拉加载的内容 
            
            mFooterView.setState(STATE_NORMAL);
            //点击footerview 触发上拉加载
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                	startLoadMore();
                }
            });
        }
    }

	public void setPullRefreshEnable(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
		if (!mPullRefreshEnabled) {
			// INVISIBLE keeps the header's space, and dragging still changes its height; only the
			// READY and refresh logic is skipped.
			mHeaderContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderContent.setVisibility(View.VISIBLE);
		}
	}

	public void setRefreshTime(String time) {
        // Also makes the time label's parent visible.
        mHeaderTime.setText(time);
        ((View)(mHeaderTime.getParent())).setVisibility(View.VISIBLE);
    }
	
	public void setXListViewListener(XListViewListener l) {
		mListViewListener = l;
	}
	
	
}
