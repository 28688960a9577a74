/*
 * Shows a guide bubble: a text frame, an arrow image on one side and a countdown label. setType
 * chooses which arrow image is visible, aligns the top or bottom arrow with the text frame, and
 * stores the arrow drawable's size from BitmapUtil for getType_WH. startCountdown ticks once a
 * second on a Timer thread and passes each tick to a Handler. The Handler updates the label and,
 * when the count runs out, cancels the timer, sets the timeout flag and calls the FinishListener.
 * Only the one-argument constructor inflates the layout and binds the views; the other two leave
 * every bound field null.
 */
package lww.wecircle.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import lww.wecircle.utils.BitmapUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Pop_guideView extends RelativeLayout {

    @BindView(R.id.guide_bottom_iv)
    ImageView guideBottomIv;
    @BindView(R.id.guide_left_iv)
    ImageView guideLeftIv;
    @BindView(R.id.guide_right_iv)
    ImageView guideRightIv;
    @BindView(R.id.guide_top_iv)
    ImageView guideTopIv;
    private Context context;
    private FinishListener finishListener;
    private boolean visible = false;//可见
    private boolean dismissed = false;
    private GUIDE_TYPE type = GUIDE_TYPE.TOP_LEFT;
    private int[] typeSize;
    /**
     * Seconds left to show. startCountdown does not reset it, so a second run carries on from
     * whatever is left.
     */
    private int countdown = 6;
    /**
     * Set once the count reaches zero, and read through isTimeout.
     */
    private boolean timeUp = false;
    private Timer timer;
    private TimerTask timerTask;
    @BindView(R.id.pop_guide_content)
    TextView popGuideContent;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.pop_guide_content_ll)
    FrameLayout popGuideContentLl;

    public Pop_guideView(Context context) {
        super(context);
        initView(context);
    }

    public Pop_guideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pop_guideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        this.context=context;
        inflate(context, R.layout.pop_guide_lay,this);
        ButterKnife.bind(this);
    }

    private void cancelCountdown() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }

    /**
     * Views are matched by id. The target arrow is shown, and the other three are set to GONE so
     * they take no space in the layout.
     */
    private void setVisiTypeV(View target) {
        for (View view : new View[]{guideTopIv, guideBottomIv, guideLeftIv, guideRightIv}) {
            if (view.getId() == target.getId()) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public boolean isDismissed() {
        return this.dismissed;
    }

    public boolean isTimeout() {
        return this.timeUp;
    }

    /**
     * Created on the thread that builds the view, so messages sent from the Timer thread are
     * handled on that thread and can update the TextViews.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Starting at 6, the ticks show 6, 5, 4, 3, 2, 1 because of the
                    // post-decrement. The seventh tick, about six seconds after the start, finds 0
                    // and finishes.
                    if (countdown > 0) {
                        time.setText(String.format(context.getString(R.string.time_sec), countdown--));
                    } else {
                        // The timer is cancelled here, so onFinish runs only once.
                        cancelCountdown();
                        timeUp = true;
                        if (finishListener != null) {
                            finishListener.onFinish();
                        }
                    }
                    break;
            }
        }
    };

    public void startCountdown() {
        // Clears any running timer so that two tickers never decrement the same count.
        cancelCountdown();
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        // There is no initial delay, so the label gets its first number at once, then one per
        // second.
        this.timer.schedule(this.timerTask, 0L, 1000L);
    }

    public GUIDE_TYPE getType() {
        return this.type;
    }

    public int[] getType_WH() {
        return this.typeSize;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setGuideText(String text) {
        this.popGuideContent.setText(text);
    }
    /**
     * The size is read in sp, so it follows the user's font scale.
     */
    public void setGuideTextSize(float size) {
        this.popGuideContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
    /**
     * Expects a Typeface style constant such as Typeface.BOLD, and applies the default typeface in
     * that style.
     */
    public void setGuideTextType(int style){
        this.popGuideContent.setTypeface(Typeface.defaultFromStyle(style));
    }
    /**
     * removeRule needs API 17, which is why the method is marked for it.
     */
    @TargetApi(17)
    public void setType(GUIDE_TYPE guideType) {
        this.type = guideType;
        RelativeLayout.LayoutParams layoutParams;
        switch (guideType) {
            // Both top cases reuse one top arrow. The opposite alignment rule is removed before
            // the new one is added, so the arrow lines up with exactly one edge of the text frame.
            case TOP_LEFT:
                this.guideTopIv.setVisibility(View.VISIBLE);
                layoutParams = (RelativeLayout.LayoutParams) this.guideTopIv.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, this.popGuideContentLl.getId());
                setVisiTypeV(this.guideTopIv);
                setType_WH(BitmapUtil.getResourceSize(this.context, R.drawable.guide_top));
                break;
            case TOP_RIGHT:
                guideTopIv.setVisibility(View.VISIBLE);
                layoutParams = (RelativeLayout.LayoutParams) guideTopIv.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, this.popGuideContentLl.getId());
                setVisiTypeV(this.guideTopIv);
                setType_WH(BitmapUtil.getResourceSize(this.context, R.drawable.guide_top));
                break;
            // Only ALIGN_RIGHT is added for the bottom arrow; the LEFT and RIGHT cases change
            // visibility alone.
            case BOTTOM_RIGHT:
                this.guideBottomIv.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) this.guideBottomIv.getLayoutParams();
                bottomLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, this.popGuideContentLl.getId());
                setVisiTypeV(this.guideBottomIv);
                setType_WH(BitmapUtil.getResourceSize(this.context, R.drawable.guide_bottom));
                break;
            case LEFT:
                this.guideLeftIv.setVisibility(View.VISIBLE);
                setVisiTypeV(this.guideLeftIv);
                setType_WH(BitmapUtil.getResourceSize(this.context, R.drawable.guide_left));
                break;
            case RIGHT:
                this.guideRightIv.setVisibility(View.VISIBLE);
                setVisiTypeV(this.guideRightIv);
                setType_WH(BitmapUtil.getResourceSize(this.context, R.drawable.guide_right));
                break;
        }
    }

    public void setType_WH(int[] typeSize) {
        this.typeSize = typeSize;
    }

    public static enum GUIDE_TYPE {
        TOP_LEFT,
        BOTTOM_RIGHT,
        LEFT,
        TOP_RIGHT,
        RIGHT
    }

    public interface FinishListener {
        void onFinish();
    }
}
