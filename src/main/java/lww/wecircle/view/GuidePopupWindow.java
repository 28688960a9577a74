/*
 * Wraps a Pop_guideView in a focusable PopupWindow that drops down below an anchor view 600 ms
 * after show() is called. The window closes when the guide view reports that its countdown has
 * finished, or when the guide is tapped. The setters pass text and type settings on to the guide
 * view and return this, so they can be chained before show(). show() checks the activity again
 * when the delayed task runs and draws nothing if the activity is finishing or destroyed.
 * dismiss() only acts while the activity is alive and the popup is showing.
 */
package lww.wecircle.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import lww.wecircle.App.App;

public class GuidePopupWindow {
	private PopupWindow popupWindow; 
    private View guideView; 
    private Activity activity;
    private View anchor;
    private int offsetX,offsetY,width,gravity;
    private View parentView;
    
    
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
    public GuidePopupWindow(Activity activity, View anchor, View parentView, int offsetX, int offsetY,int width,int height, int gravity)
    {
        this.activity = activity;
        this.anchor = anchor;
        this.parentView=parentView;
        this.offsetX=offsetX;
        this.offsetY=offsetY;
        this.gravity=gravity;

        // The guide view is both the popup's content and the source of the two close events wired
        // up below, so it must exist before the PopupWindow is built.
        guideView = new Pop_guideView(activity);
        popupWindow = new PopupWindow(guideView, width,height, true);
        popupWindow.setOutsideTouchable(false);
        // An empty BitmapDrawable gives the popup a background; on older platform versions a
        // PopupWindow without one does not react to outside touches or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
        ((Pop_guideView)guideView).setFinishListener(new Pop_guideView.FinishListener() {
			@Override
			public void onFinish() {
				GuidePopupWindow.this.dismiss();
			}
		});
        guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuidePopupWindow.this.dismiss();
			}
		});
        
    }

    public GuidePopupWindow setGuideTextSize2(float size)
    {
    	((Pop_guideView)guideView).setGuideTextSize(size);
    	return this;
    }
    public GuidePopupWindow setGuideTextType2(int type)
    {
    	((Pop_guideView)guideView).setGuideTextType(type);
    	return this;
    }
    public GuidePopupWindow setGuideText2(String text)
    {
    	((Pop_guideView)guideView).setGuideText(text);
    	return this;
    }
    public GuidePopupWindow setGuideType(Pop_guideView.GUIDE_TYPE type)
    {
    	((Pop_guideView)guideView).setType(type);
    	return this;
    }

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void show(){
		
		// The task runs 600 ms later on the looper of the calling thread, so the activity state is
		// checked at that moment and not when show() was called.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
		        // isDestroyed() only exists from API 17 (JELLY_BEAN_MR1), so the version check
		        // must come before the call.
		        if (activity.isFinishing() || (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()))
		        {
		            return;
		        }
		        // From KitKat on, showAsDropDown accepts a gravity, so the stored gravity is used
		        // directly.
		        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		        {
		            popupWindow.showAsDropDown(anchor, offsetX, offsetY, gravity);
		        }
		        else
		        {
		        	int offset_x=0;
		        	int loca[]=new int[2];
		        	anchor.getLocationInWindow(loca);
		        	// Below KitKat there is no gravity, so the popup flips left by hand when it
		        	// would overflow. Example: anchor x=500, popup width 300, shorter screen side
		        	// 720; 800 > 720, so offset_x=-300 and the popup is placed 300 px left, plus
		        	// offsetX.
		        	if(loca[0]+popupWindow.getWidth()>App.getInstance().getMinScreenSide())
		        	{
		        		offset_x=-popupWindow.getWidth();
		        	}
		            popupWindow.showAsDropDown(anchor, offset_x+offsetX, offsetY);
		        }
		        ((Pop_guideView)guideView).startCountdown();
		        
		        
		        
			}
		}, 600);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void dismiss()
	{
        // Both the countdown and a tap can call this; the isShowing check makes a second call do
        // nothing.
        if (!activity.isFinishing() && !activity.isDestroyed())
        {
        	if(popupWindow.isShowing())
        	{
        		popupWindow.dismiss();
        	}
        }
	}
	
	
	/**
	 * Preference key strings that name the individual guides.
	 */
	final class GuideKeys{
		public static final String FIND_MORE_CIR="guide.findmorecir";
		public static final String CREATE_CIR="guide.createcir";
		
		public static final String ADD_CIR_ON_NEWS="guide.add.cir.onnews";
		public static final String TO_IDENTITY_ON_NEWS="guide.to.identity.onnews";
		public static final String WRITE_NEWS_ON_NEWS="guide.writenews.onnews";
		public static final String CIR_CARD="guide.circard";
	}
}
