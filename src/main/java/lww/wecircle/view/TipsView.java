/*
 * Tip icon that opens and closes a popup on tap. The popup comes from CommonUtils2.showTipsWindow
 * in the constructors. Showing it starts a 30 second timer whose task sends message 1113 to the
 * handler supplied through setHandler, and closing it through toggle or hide cancels that timer.
 * The context must be an Activity, and the popup text is set through setTipsText.
 */
package lww.wecircle.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.Timer;
import java.util.TimerTask;

import lww.wecircle.utils.CommonUtils2;

public class TipsView extends RelativeLayout implements View.OnClickListener {

    private ImageView tipsImage;
    private  int screenWidth;
    private PopupWindow popupWindow;
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    /**
     * This constructor only reads the screen width; it neither inflates the icon nor creates the
     * popup.
     */
    public TipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = new DisplayMetrics();
        screenWidth = context.getApplicationContext()
                .getResources().getDisplayMetrics().widthPixels;
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v= inflate(context,R.layout.tipsiv_layout,this);
        tipsImage= (ImageView) v.findViewById(R.id.tips_iv);
        popupWindow= CommonUtils2.showTipsWindow((Activity) context);
        tipsImage.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        screenWidth = context.getApplicationContext()
                .getResources().getDisplayMetrics().widthPixels;
    }

    public TipsView(Context context) {
        super(context);
        View v= inflate(context,R.layout.tipsiv_layout,this);
        tipsImage= (ImageView) v.findViewById(R.id.tips_iv);
        popupWindow= CommonUtils2.showTipsWindow((Activity) context);
        tipsImage.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        screenWidth = context.getApplicationContext()
                .getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Cancels any pending timer first, so at most one timeout is scheduled. The task runs on the
     * Timer's own thread and only sends a message, leaving the handler's thread to act on it.
     * setHandler must have been called before the popup is shown.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                Message m = new Message();
                m.what = 1113;
                handler.sendMessage(m);
            }

        };
        timer.schedule(timerTask, 30000L);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Does nothing if the popup is closed, so the timer is stopped only when a visible popup is
     * dismissed.
     */
    public void hide() {
        if(popupWindow.isShowing()) {
            popupWindow.dismiss();
            stopTimer();
        }
    }
    public void toggle(){
        if (popupWindow.isShowing()){
            stopTimer();
            popupWindow.dismiss();
        }else{
            startTimer();
            // Shifts the popup right by a fortieth of the screen width and down by half the
            // difference between the grandparent's height and this view's height. For example, a
            // 1080 px screen gives 27, and heights of 200 and 80 give 60. The view needs two
            // levels of parents.
            int offX=screenWidth/40;
            int offY=((CommonUtils2.getViewHeight((View) getParent().getParent()))-CommonUtils2.getViewHeight(this))/2;
            popupWindow.showAsDropDown(this, offX, offY);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tips_iv:
                toggle();
                break;
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setTipsText(String tx){
        // Looks up the text view in the popup's content on each call, whether or not the popup is
        // showing.
        TextView v= (TextView) popupWindow.getContentView().findViewById(R.id.tips_content);
        v.setText(tx);
    }
}
