/*
 * Shows a dismissible error banner inside a parent layout. The constructor inflates or reuses the
 * banner, setMessage fills its text and returns the instance for chaining, and show() slides and
 * fades it in over 500 ms. When that animation ends, an 8-second Timer starts. Its task runs off
 * the UI thread, so it posts message 1 to the Handler, which calls hide() on the Handler's thread.
 * The close button hides the banner at once.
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

import com.torvenex.nearby.R;

import java.util.Timer;
import java.util.TimerTask;

import lww.wecircle.utils.CommonUtils2;

public class TipView {
    private Context context;

    private View container;

    private ViewGroup parent;

    private TextView errorText;

    private TimerTask dismissTask;

    private Timer dismissTimer;

    /**
     * Built with the default Handler constructor, so it belongs to the Looper of the thread that
     * creates the TipView, which is where hide() then runs.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hide();
                    break;
            }
        }
    };

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hide();
        }
    };

    public TipView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;

        // 父布局中还没有提示视图时先加载
        if (parent.findViewById(R.id.errortopview_rl) == null){
            // Inflation is skipped when the parent already holds the banner, so several TipViews
            // on one parent share one container and text view.
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            layoutInflater.inflate(R.layout.errornotice,parent);
        }

        container = parent.findViewById(R.id.errortopview_rl);
        errorText = (TextView) container.findViewById(R.id.errorTv);
        container.findViewById(R.id.close).setOnClickListener(closeClickListener);
    }

    private void startDismissTimer() {
        // Cancelling any earlier timer first means a repeated show() restarts the 8-second
        // countdown rather than queuing a second dismissal.
        cancelDismissTimer();
        dismissTimer = new Timer();
        dismissTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        dismissTimer.schedule(dismissTask, 8000);
    }

    private void cancelDismissTimer() {
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
        if (dismissTask != null) {
            dismissTask.cancel();
            dismissTask = null;
        }
    }

    public TipView setMessage(String msg) {
        errorText.setText(msg);
        return this;
    }

    public void show() {

        ValueAnimator animator = ValueAnimator.ofInt(0, 1000) ;
        animator.setDuration(500) ;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                    // The countdown starts only after the entrance animation, so the banner stays
                    // fully shown for 8 s after it finishes appearing.
                    startDismissTimer();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private com.nineoldandroids.animation.FloatEvaluator evaluator = new com.nineoldandroids.animation.FloatEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value 0–1000 becomes a 0–1 fraction that both evaluators apply
                // linearly: at value 500 the banner sits 25 dp down at alpha 0.5, ending at 50 dp
                // and fully opaque.
                float fraction = ((int)animation.getAnimatedValue() / 1000f);
                container.setY(evaluator.evaluate(fraction, Integer.valueOf(0), Integer.valueOf(CommonUtils2.dpToPx(context, 50.0))));
                container.setAlpha(evaluator.evaluate(fraction, Float.valueOf(0f), Float.valueOf(1f)));
                container.requestLayout();
            }

        });
        animator.start();
    }

    public void hide(){
        if (container!=null){
            // Only hides the view; a pending dismiss timer keeps running and will call hide()
            // again later.
            container.setVisibility(View.GONE);
        }
    }
}
