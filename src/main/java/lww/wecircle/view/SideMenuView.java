/*
 * Side tab that slides between two points. A tap on its image calls slideIn, which moves the view
 * from start to end while the image fades out. When that ends, the image is hidden and
 * slideOutLater waits five seconds, then moves the view back from end to start while the image
 * fades in again. The animating flag stops slideIn from starting while either slide runs.
 * firstShow makes the first slide also fade the whole view in, then moves the start X near the
 * screen edge for later slides.
 */
package lww.wecircle.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.utils.CommonUtils2;

public class SideMenuView extends RelativeLayout {

    /**
     * True between the start and end of either slide; slideIn returns at once while it is set.
     */
    private boolean animating=false;
    private int startX, endX, startY, endY;
    private View.OnClickListener sideListener;
    TextView sideImage;
    TextView sideText;
    /**
     * Only stored and returned through its getter and setter within this class.
     */
    private int model=1;
    /**
     * True until the first slideIn finishes. While it is true, slideIn also fades the whole view
     * from transparent to opaque.
     */
    private boolean firstShow=true;
    /**
     * Optional view raised above this one when slideIn starts.
     */
    private View frontView;

    public SideMenuView(Context context) {
        super(context);
        initView(context);
    }



    public SideMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    public SideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the Context-only constructor builds the content. The child is fixed at 126 by 55 dp,
     * and a tap on its image starts slideIn.
     */
    private void initView(Context ctx) {
        View view=inflate(ctx, R.layout.sidemenu,null);
        sideImage= (TextView) view.findViewById(R.id.side_iv);
        sideText=(TextView)view.findViewById(R.id.side_tv);
        int sideWidth = CommonUtils2.dpToPx(ctx,126);
        int sideHeight = CommonUtils2.dpToPx(ctx,55);
        addView(view, new LayoutParams(sideWidth,sideHeight));
        sideImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideIn();
            }
        });
    }

    /**
     * The arguments come as both X values, then both Y values. slideIn goes from the start pair to
     * the end pair, and the later slide-out returns.
     */
    public SideMenuView setAnimationBounds(int x1,int x2,int y1,int y2) {
        startX=x1;
        endX=x2;
        startY=y1;
        endY=y2;
        return this;
    }


    /**
     * Returns this so it can be chained after setAnimationBounds.
     */
    public SideMenuView setSideText(String t){
        sideText.setText(t);
        return this;
    }
    public boolean isFirstShow() {
        return firstShow;
    }

    public void slideIn(){
        if(animating){
            return;
        }
        // Counts from 0 to 1000 over 800 ms. Value 500 gives fraction 0.5, so with startX 1000 and
        // endX 600 the view sits at X 800 and the image alpha is 0.5.
        ValueAnimator xva = ValueAnimator.ofInt(0, 1000);
        xva.setDuration(800);
        xva.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
                sideImage.setVisibility(VISIBLE);
                sideImage.setAlpha(1.0f);
                animating=true;
                // Brings this view above its siblings first, then frontView above it, so frontView
                // ends on top.
                bringToFront();
                if (frontView!=null) {
                    frontView.bringToFront();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(VISIBLE);
                sideImage.setVisibility(GONE);
                animating=false;
                // After the first slide, startX becomes the screen's shorter side minus 32 dp, so
                // later slide-outs stop near that edge. For example, a shorter side of 1080 and 96
                // from dpToPx give 984.
                if (firstShow){
                    firstShow=false;
                    int screenMinSize=App.getInstance().getMinScreenSide();
                    int sizeToLeft=CommonUtils2.dpToPx(getContext(),32);
                    startX=screenMinSize-sizeToLeft;
                }
                slideOutLater();
            }


            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        xva.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            private com.nineoldandroids.animation.FloatEvaluator evaluator = new com.nineoldandroids.animation.FloatEvaluator();
            public void onAnimationUpdate(ValueAnimator animation) {
                int value= (int) animation.getAnimatedValue();
                float fraction=value/1000.0f;
                int y= evaluator.evaluate(fraction, startY,endY).intValue();
                setY(y);
                int x= evaluator.evaluate(fraction, startX,endX).intValue();
                setX(x);
                float alpha=evaluator.evaluate(fraction, 1.0f, 0.0f);
                sideImage.setAlpha(alpha);
                // Only the first slide fades the whole view in; later slides leave its alpha as
                // the slide-out set it.
                if(firstShow) {
                    float alpha2=evaluator.evaluate(fraction, 0.0f, 1.0f);
                    setAlpha(alpha2);
                }
                requestLayout();
            }
        });
        xva.start();
    }

    public void slideOutLater() {
        // Waits 5000 ms, then animates a value from 1 down to 0 over 800 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator oa = ObjectAnimator.ofFloat(this, "zhy", 1,0).setDuration(800);
                oa.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        setVisibility(VISIBLE);
                        sideImage.setVisibility(VISIBLE);
                        // Starts with the image invisible and the whole view opaque; the update
                        // below raises the image alpha as the view moves back.
                        sideImage.setAlpha(0);
                        animating=true;
                        setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(VISIBLE);
                        sideImage.setVisibility(VISIBLE);
                        animating=false;
                    }


                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private com.nineoldandroids.animation.FloatEvaluator evaluator = new com.nineoldandroids.animation.FloatEvaluator();
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final float fraction = (float) animation.getAnimatedValue();
                        // Because the fraction runs from 1 to 0, the view moves from the end point
                        // back to the start point. For example, 0.25 with startX 984 and endX 600
                        // gives X 888 and image alpha 0.75.
                        float y= evaluator.evaluate(fraction, startY,endY);
                        setY(y);
                        float x= evaluator.evaluate(fraction, startX,endX);
                        setX(x);
                        // 淡出
                        sideImage.setAlpha(1.0f-fraction);
                        requestLayout();
                    }
                });
                oa.start();
            }
        },5000);
    }

    public int getModel() {
        return model;
    }

    public void setFrontView(View frontView) {
        this.frontView = frontView;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setSideListener(OnClickListener sideListener) {
        this.sideListener = sideListener;
        // The listener handles taps on the text only; taps on the image trigger slideIn.
        sideText.setOnClickListener(sideListener);
    }
}
