/*
 * A floating meeting-invitation card that slides in, waits, slides back out, and starts a meeting
 * request when tapped. setContent splits a pipe-separated string into the view's tag, and
 * setPosition stores the start and end coordinates that both animations read. animateIn moves the
 * card from start to end while fading it in, and when it ends hideLater returns the card to the
 * start point ten seconds later and hides it. A tap reads the tag, sends joinMeetingByNo
 * parameters to the server, and on success calls MeetingHelper.makeCallMeeting and schedules the
 * hide.
 */
package lww.wecircle.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.sdk.callback.MakeCallMeetingCallback;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.alibaba.fastjson.TypeReference;
import com.nineoldandroids.animation.FloatEvaluator;
import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.MeetingHelper;
import lww.wecircle.utils.ToastUtils;

public class MeetingInviteToast extends RelativeLayout {
    /**
     * Start and end coordinates from setPosition; animateIn moves the card from start to end, and
     * hideLater moves it from end back to start.
     */
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    TextView meetingNameView;
    TextView comeInView;

    /**
     * Held for two seconds after each tap, so further taps in that window send no more join
     * requests.
     */
    private boolean clickLocked = false;
    /**
     * True while an in or out animation runs; animateIn does nothing while it is set, so a call
     * during either animation is dropped.
     */
    private boolean animating = false;
    /**
     * Optional view raised above this card each time the in animation starts, so it stays on top
     * of it.
     */
    private View frontView;

    /**
     * Only this constructor inflates the card and wires the tap handler; setContent relies on the
     * text views found here.
     */
    public MeetingInviteToast(Context context) {
        super(context);
        initViews(context);
    }

    public MeetingInviteToast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingInviteToast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void initViews(Context context) {
        View toastView = inflate(context, R.layout.video_msg_toast, null);
        meetingNameView = (TextView) toastView.findViewById(R.id.meeting_name);
        comeInView = (TextView) toastView.findViewById(R.id.comein);
        // Card width is two thirds of the screen width and its height is two fifths of that width,
        // e.g. a 1080 px wide screen gives 720 by 288.
        int w = App.getInstance().getScreenWidth() * 2 / 3;
        int h = w * 2 / 5;
        ViewGroup.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
        addView(toastView, p);
        // The listener sits on the inflated child, but getTag inside it reads this layout's tag,
        // which setContent sets.
        toastView.setOnClickListener(clickListener);
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!clickLocked) {
                clickLocked = true;
                // The tag is the array stored by setContent; indices 0, 2 and 3 are read here and
                // index 1 is the displayed name, so the content needs at least four pipe-separated
                // fields.
                String[] c = (String[]) getTag();
                String meetingNo = c[0];
                String meetingPwd = c[2];
                String meetingName = c[3];

                joinMeeting(meetingNo, meetingPwd, meetingName);

                // Releases the lock two seconds later whether or not the request has finished.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 2000);
            }
        }
    };

    /**
     * Sends a request built from the meeting number; a reply whose first key is 0 starts the call
     * with number, password, name and current user id, then schedules the hide, while any other
     * first key shows the value stored under it as a short toast.
     */
    private void joinMeeting(final String meetingNo, final String meetingPwd, final String meetingName) {

        HttpRequester hr = new HttpRequester(getContext(),
            true,
            ApiParams.joinMeetingByNoParams(meetingNo),
            new ResponseParser(
                new TypeReference<String>() {
                }.getType()),
            new ResponseCallback() {

                @Override
                public void onResult(SparseArray<Object> pair, int seq) {
                    // A null reply is ignored, and exceptions raised while handling a reply are
                    // printed and dropped.
                    if (pair != null) {
                        try {
                            int t = pair.keyAt(0);
                            if (t == 0) {
                                MeetingHelper.makeCallMeeting(
                                    meetingNo, meetingPwd,
                                    meetingName, UserInfo.getInstance().user_id, new MakeCallMeetingCallback() {
                                        @Override
                                        public void onDone(Meeting meeting, Result result) {
                                            hideLater();
                                        }
                                    }
                                );

                            } else {
                                ToastUtils.showTextToast(getContext(), (String) pair.get(t), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, null);
        hr.request(null);
    }

    /**
     * Both x values come before both y values, so setPosition(0, 300, 50, 200) moves x from 0 to
     * 300 and y from 50 to 200.
     */
    public MeetingInviteToast setPosition(int startX, int endX, int startY, int endY) {
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        return this;
    }

    /**
     * Splits on a literal pipe, e.g. "a|b|c|d" gives four fields; field 1 is shown as the meeting
     * name and the whole array becomes the tag read on tap.
     */
    public MeetingInviteToast setContent(String content) {
        String[] con = content.split("\\|");
        setTag(con);
        meetingNameView.setText(con[1]);
        return this;
    }

    public void animateIn() {
        if (!animating) {

            //定义一个ValueAnimator
            final ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
            //定义动画时长
            animator.setDuration(1500);
            // On start the card becomes visible, is marked animating and is raised, then frontView
            // is raised over it; on end it stays visible and hideLater queues the exit.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(View.VISIBLE);
                    animating = true;
                    bringToFront();
                    if (frontView != null) {
                        frontView.bringToFront();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.VISIBLE);
                    animating = false;
                    hideLater();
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

                    // The integer runs 0 to 1000 over 1500 ms and is scaled to a 0 to 1 fraction;
                    // FloatEvaluator gives start + fraction × (end − start), so with startY 0 and
                    // endY 200 a value of 500 puts the card at y 100 with alpha 0.5.
                    float ratio = (Integer) animation.getAnimatedValue() / 1000.0f;

                    setY(interpolator.evaluate(ratio, startY, endY));
                    setX(interpolator.evaluate(ratio, startX, endX));
                    setAlpha(interpolator.evaluate(ratio, 0.0f, 1.0f));
                    requestLayout();
                }
            });
            //启动动画
            animator.start();
        }
    }

    /**
     * After ten seconds, plays an 800 ms animation whose value falls from 1 to 0, carrying the
     * card from its end point back to its start point, and sets it GONE when done.
     */
    public void hideLater() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The value drops from 1 to 0; the update listener below turns it into a position.
                ValueAnimator a = ObjectAnimator.ofFloat(this, "zhy", 1, 0).setDuration(800);
                a.start();
                a.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        setVisibility(View.VISIBLE);
                        animating = true;
                        // Alpha is set to full once and stays there during the exit; only position
                        // changes.
                        setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(View.GONE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                //自然会有一个数值变更的回调方法
                a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private FloatEvaluator interpolator = new FloatEvaluator();

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentValue = (Float) animation.getAnimatedValue();
                        // Evaluating with the falling value runs the in path backwards, e.g. a
                        // value of 0.25 with startY 0 and endY 200 gives y 50.
                        setY(interpolator.evaluate(currentValue, startY, endY));
                        setX(interpolator.evaluate(currentValue, startX, endX));
                        requestLayout();
                    }
                });
            }
        }, 10 * 1000);
    }

    /**
     * The view given here is brought to the front after this card each time animateIn starts.
     */
    public void setFrontView(View view) {
        this.frontView = view;
    }

}
