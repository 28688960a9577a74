/*
 * A notice bar kept at the bottom of a parent layout that slides up into place while fading in and
 * slides back down while fading out. The constructor inflates the bar into the parent only when no
 * view with its id exists yet, then computes the off-screen and shown y positions that both
 * animations use. showAnimated and hideAnimated share the animating flag, though only showAnimated
 * checks it. startAutoHide schedules hideAnimated after eight seconds through a Timer and a
 * Handler, and the close button hides the bar at once.
 */
package lww.wecircle.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.FloatEvaluator;
import com.torvenex.nearby.R;

import java.util.Timer;
import java.util.TimerTask;

import lww.wecircle.App.App;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.SystemBarUtils;

public class NoticeBottomBar {

    private Context hostContext;
    private ViewGroup parentView;
    private View bottomView;
    private TextView messageView;
    private boolean animating = false;

    public NoticeBottomBar(Context baseContext, ViewGroup parentView) {
        super();
        this.hostContext = baseContext;
        this.parentView = parentView;

        //add the bottom bar into parent.
        LayoutInflater inflater = LayoutInflater.from(baseContext);
        // Reuses a bar already present in the parent, so building this object twice on one parent
        // does not add a second bar.
        View view = parentView.findViewById(R.id.bottomview_rl);
        if (view == null) {
            inflater.inflate(R.layout.noticebottom_lay, parentView);
        }

        // Looked up again after inflating, because inflate with a root attaches the layout and
        // returns the root, not the bar.
        bottomView = parentView.findViewById(R.id.bottomview_rl);
        bottomView.setBackgroundResource(
            R.drawable.believe_in_addin_bg);
        messageView = (TextView) bottomView.findViewById(R.id.bottomTv);
        messageView.setTextColor(baseContext.getResources().getColor(R.color.black));

        bottomView.findViewById(R.id.close).setOnClickListener(closeListener);

        reservedFirst = 0;
        reservedSecond = 0;
        // hiddenY is the full screen height, so the bar starts just below the bottom edge.
        hiddenY = App.getInstance().getScreenHeight();
        // shownY subtracts from the screen height the value dpToPx gives for 60, the status bar
        // height, and 96 more when a smart bar is present; e.g. 1920 − 180 − 72 − 0 = 1668.
        shownY = App.getInstance().getScreenHeight() - CommonUtils2.dpToPx(baseContext, 60.0) - CommonUtils2.getStatusBarHeight(baseContext) - (SystemBarUtils.hasSmartBar() ? 96 : 0);

    }

    public View getBottomView() {
        return bottomView;
    }

    /**
     * Sets the text, then highlights each keyword in it with sel_sign_color; a null array leaves
     * the text plain.
     */
    public NoticeBottomBar setMessage(String message, String[] keywords) {
        messageView.setText(message);
        if (keywords != null) {
            CommonUtils2.highlightTexts(hostContext, messageView, keywords, R.color.sel_sign_color, -1, -1, false, null);
        }
        return this;
    }

    public int getBottomVisibility() {
        return bottomView.getVisibility();
    }

    /**
     * Does nothing while animating is set, so a call during either animation is dropped.
     */
    public void showAnimated() {
        if (!animating) {

            //定义一个ValueAnimator
            ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
            //定义动画时长
            animator.setDuration(500);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    if (bottomView != null) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    if (bottomView != null) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            //自然会有一个数值变更的回调方法
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private FloatEvaluator interpolator = new FloatEvaluator();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    // The fraction runs 0 to 1 over 500 ms, moving y from hiddenY to shownY and
                    // alpha from 0 to 1; with the example above, halfway gives y 1794 and alpha
                    // 0.5.
                    float ratio = (Integer) animation.getAnimatedValue() / 1000.0f;
                    bottomView.setY(interpolator.evaluate(ratio, hiddenY, shownY));
                    bottomView.setAlpha(interpolator.evaluate(ratio, 0.0f, 1.0f));
                    bottomView.requestLayout();
                }
            });
            //启动动画
            animator.start();
        }
    }

    /**
     * Runs hideAnimated for message 1 on the thread whose looper was current when this object was
     * built, so the timer thread does not touch the view itself.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideAnimated();
                    break;
            }
        }
    };
    private TimerTask autoHideTask;
    private Timer autoHideTimer;

    /**
     * Each call makes a new Timer and task that fire once after 8000 ms; cancelAutoHide reaches
     * only the pair from the latest call.
     */
    public void startAutoHide() {
        autoHideTimer = new Timer();
        autoHideTask = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                hideHandler.sendMessage(message);
            }
        };
        autoHideTimer.schedule(autoHideTask, 1000 * 8);

    }

    /**
     * Cancels and clears both the timer and the task, and does nothing when neither is set.
     */
    public void cancelAutoHide() {
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
            autoHideTimer = null;
        }
        if (autoHideTask != null) {
            autoHideTask.cancel();
            autoHideTask = null;
        }
    }

    /**
     * Runs whether or not another animation is playing; the bar stays visible while sliding and
     * becomes GONE once the 500 ms slide ends.
     */
    public void hideAnimated() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (bottomView != null) {
                    bottomView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (bottomView != null) {
                    bottomView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        //自然会有一个数值变更的回调方法
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private FloatEvaluator interpolator = new FloatEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (Integer) animation.getAnimatedValue() / 1000.0f;
                // The show path in reverse: y goes from shownY to hiddenY and alpha from 1 to 0.
                bottomView.setY(interpolator.evaluate(ratio, shownY, hiddenY));
                bottomView.setAlpha(interpolator.evaluate(ratio, 1.0f, 0.0f));
                bottomView.requestLayout();
            }
        });

        animator.start();
    }


    private int reservedFirst;
    private int reservedSecond;
    /**
     * Fixed at construction from the screen size; both animations read them.
     */
    private int hiddenY;
    private int shownY;


    /**
     * Hides at once; a pending auto-hide is left scheduled.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            hideAnimated();
        }
    };

}
