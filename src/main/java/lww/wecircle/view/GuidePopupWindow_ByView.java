/*
 * Shows a Pop_guideView as an overlay child of a RelativeLayout parent, positioned relative to an
 * anchor view, at most once per preference key. Call setKey before show(). show() reads a Boolean
 * flag stored under that key in the default shared preferences and stops if it is set. Otherwise
 * it saves true and, 600 ms later, computes margins from the anchor's window position for the
 * current guide type and adds the view. When the countdown finishes, or the guide is tapped,
 * hide() sets the view to GONE but leaves it in the parent. The setters return this so they can be
 * chained.
 */
package lww.wecircle.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorlalia.utils.StringUtils;

import lww.wecircle.database.SharedPreferencesHelper;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;

public class GuidePopupWindow_ByView {
    private View guideView; 
    private Activity activity;
    private View anchor;
    private int offsetX,offsetY,width,gravity;
    private ViewGroup parentView;
    
    
    public enum MY_GRAVITY
    {
    	LEFT,MIDDLE,RIGHT
    }
    
    
    /**
     * @param activity
     * @param anchor 对于哪个view做遮罩事件
     * @param offsetX
     * @param offsetY
     * @param width
     * @param height
     * @param gravity
     */
    public GuidePopupWindow_ByView(Activity activity, View anchor, View parentView, int offsetX, int offsetY,int width,int height, int gravity)
    {
        this.activity = activity;
        this.anchor = anchor;
        this.parentView=(ViewGroup)parentView;
        this.offsetX=offsetX;
        this.offsetY=offsetY;
        this.gravity=gravity;

        guideView = new Pop_guideView(activity);
        
        ((Pop_guideView)guideView).setFinishListener(new Pop_guideView.FinishListener() {
			@Override
			public void onFinish() {
				GuidePopupWindow_ByView.this.hide();
			}
		});
        guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuidePopupWindow_ByView.this.hide();
			}
		});
        
    }

    public GuidePopupWindow_ByView setGuideTextSize3(float size)
    {
    	((Pop_guideView)guideView).setGuideTextSize(size);
    	return this;
    }
    public GuidePopupWindow_ByView setGuideTextType3(int type)
    {
    	((Pop_guideView)guideView).setGuideTextType(type);
    	return this;
    }
    public GuidePopupWindow_ByView setGuideText3(String text)
    {
    	((Pop_guideView)guideView).setGuideText(text);
    	return this;
    }
    public GuidePopupWindow_ByView setGuideType(Pop_guideView.GUIDE_TYPE type)
    {
    	((Pop_guideView)guideView).setType(type);
    	return this;
    }

    private String key;
	public void show(){
		// Without a key set through setKey there is nothing to record the display under, so
		// nothing is shown.
		if (StringUtils.isEmpty(key)) {
			return;
		}
		try {
			// The stored flag defaults to false, so a key that has never been saved counts as not
			// yet shown.
			boolean showed=(Boolean) SharedPreferencesHelper.INSTANCE.getValue(activity, SharedPreferencesHelper.SharedType.PREFERENCES_DEFAULT, key, new mObject<Boolean>(false)).getValue();
			if (showed) {
				return;
			}else{
				// The flag is saved before the delayed task runs. If that task later bails out
				// (activity finishing, or a parent that is not a RelativeLayout), the guide still
				// counts as shown and will not appear again for this key.
				SharedPreferencesHelper.INSTANCE.save(activity, SharedPreferencesHelper.SharedType.PREFERENCES_DEFAULT, key, new mObject<Boolean>(true));
			}
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Margins on RelativeLayout.LayoutParams are the only positioning used, so
						// any other kind of parent gets no guide.
						if (activity!=null && !activity.isFinishing() && parentView instanceof RelativeLayout) {
				        	int loca[]=new int[2];
				        	anchor.getLocationInWindow(loca);
				        	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				        	AppLog.info("GuidePopupWindow_ByView",
				        			"contentV.getWidth()="+CommonUtils2.getViewWidth(guideView)+"  anchor.getWidth()="+anchor.getWidth());
				        	// Any guide type without a branch below keeps zero margins and sits at
				        	// the parent's top-left corner.
				        	if(((Pop_guideView)guideView).getType()==Pop_guideView.GUIDE_TYPE.TOP_RIGHT)
				        	{
				        		// TOP_RIGHT: gap = (anchor width - type width) / 4. Example:
				        		// anchor 100, type width 20, so gap 20. The guide's right edge
				        		// lands 20 px inside the anchor's right edge, and its top sits
				        		// below the anchor, less the status bar height that window
				        		// coordinates include.
				        		int otherEndGap=(anchor.getWidth()-((Pop_guideView)guideView).getType_WH()[0])/4;
				        		params.setMargins(
				        				loca[0]-CommonUtils2.getViewWidth(guideView)+anchor.getWidth()-otherEndGap,
				        				loca[1]+anchor.getHeight()-CommonUtils2.getStatusBarHeight(activity),0,0);
				        	}
				        	else if(((Pop_guideView)guideView).getType()==Pop_guideView.GUIDE_TYPE.RIGHT)
				        	{
				        		// RIGHT: the guide's right edge touches the anchor's left edge,
				        		// with its top level with the anchor's top, again less the status
				        		// bar height.
				        		params.setMargins(
				        				loca[0]-CommonUtils2.getViewWidth(guideView)-0,
				        				loca[1]-CommonUtils2.getStatusBarHeight(activity),0,0);
				        	}
				        	else if(((Pop_guideView)guideView).getType()==Pop_guideView.GUIDE_TYPE.TOP_LEFT)
				        	{
				        		// TOP_LEFT: gap = type width / 4, e.g. 20 gives 5. The guide
				        		// starts 5 px left of the anchor's x, just below the anchor; no
				        		// status bar height is taken off in this branch.
				        		int otherEndGap=((Pop_guideView)guideView).getType_WH()[0]/4;
				        		params.setMargins(
				        				loca[0]-otherEndGap,
				        				loca[1]+anchor.getHeight(),0,0);
				        	}
				        	else if(((Pop_guideView)guideView).getType()==Pop_guideView.GUIDE_TYPE.BOTTOM_RIGHT)
				        	{
				        		// BOTTOM_RIGHT: the guide's right edge extends one gap past the
				        		// anchor's right edge, and the guide sits above the anchor by its
				        		// own height plus offsetY.
				        		int otherEndGap=(anchor.getWidth()-((Pop_guideView)guideView).getType_WH()[0])/4;
				        		params.setMargins(
				        				loca[0]-CommonUtils2.getViewWidth(guideView)+anchor.getWidth()+otherEndGap,
				        				loca[1]-CommonUtils2.getViewHeight(guideView)-offsetY,0,0);
				        	}
				        	parentView.addView(guideView,params);
				        	AppLog.info("GuidePopupWindow_ByView", "loca[0]="+loca[0]+"  loca[1]="+loca[1]);
				        	
				        	
				        	// The guide is added last and then brought to the front, so it draws
				        	// above the parent's other children.
				        	guideView.bringToFront();
				        	((Pop_guideView)guideView).startCountdown();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			        
			        
				}
			}, 600);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	public GuidePopupWindow_ByView setKey(String key) {
		this.key = key;
		return this;
	}
	/**
	 * The result depends only on the countdown state: hide() and a guide that was never added do
	 * not change it.
	 */
	public boolean isShowing()
	{
		// This returns the negation of isTimeout() from the guide view.
		return !((Pop_guideView)guideView).isTimeout();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void hide()
	{
		// GONE takes the view out of layout and drawing but keeps it in the parent.
		guideView.setVisibility(View.GONE);
	}
	
	/**
	 * Key strings meant to be passed to setKey, one for each guide.
	 */
	public  final class GuideKeys{
		public static final String FIND_MORE_CIR="guide.findmorecir";
		public static final String CREATE_CIR="guide.createcir";
		
		public static final String ADD_CIR_ON_NEWS="guide.add.cir.onnews";
		public static final String TO_IDENTITY_ON_NEWS="guide.to.identity.onnews";
		public static final String WRITE_NEWS_ON_NEWS="guide.writenews.onnews";
		public static final String CIR_CARD="guide.circard";
	}

	/**
	 * Gives direct access to the guide view for settings that have no chained setter here.
	 */
	public Pop_guideView getGuideView() {
		return (Pop_guideView) guideView;
	}
}
