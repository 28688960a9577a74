/*
 * A RelativeLayout that centres a round head image inside a square frame. The frame's side is the
 * image size plus twice the gap, and an optional background drawable shows in that gap. Only the
 * two-argument (XML) constructor reads the attributes and creates the image; the other
 * constructors leave headIV null. The setters resize both the frame and the image from the current
 * size and gap.
 */
package lww.wecircle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvenex.nearby.R;

import lww.wecircle.res.ChatStyleable;
import lww.wecircle.utils.AppLog;

public class HeadImageViewWithBg extends RelativeLayout {

    private Context context;


    private ImageView headIV;


    private float roundBetween,roundSize;

    private int backgroundResId;


    public HeadImageViewWithBg(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressLint("NewApi")
    public HeadImageViewWithBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The attribute array comes from ChatStyleable, while the indexes used to read it come
        // from R.styleable.
        TypedArray ta_roundImage = context.obtainStyledAttributes(attrs, ChatStyleable.roundImageWithBg);
        // A missing background gives -1, which means none.
        backgroundResId=ta_roundImage.getResourceId(R.styleable.roundImageWithBg_riwb_background, -1);
        roundBetween = ta_roundImage.getDimension(R.styleable.roundImageWithBg_riwb_roundBetween, 0);
        roundSize=ta_roundImage.getDimension(R.styleable.roundImageWithBg_riwb_roundSize, 0);
        ta_roundImage.recycle();


        // A light grey oval is shown as a placeholder until real content is set through
        // getHeadIV().
        headIV=new RoundImageView(context);
        headIV.setId(R.id.head_riv);
        headIV.setImageResource(R.drawable.lightgrey_oval);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A roundSize of 0 (the attribute is missing) leaves the image at wrap_content.
        if (roundSize>0) {
            params.width=params.height=(int) roundSize;
        }
        addView(headIV,params);
        // The frame's own layout params are only set once the parent adds this view, so the resize
        // is posted. Example: roundSize 80 and gap 4 give an 88 px square.
        post(new Runnable() {

            @Override
            public void run() {
                getLayoutParams().width=getLayoutParams().height=(int) (roundSize+roundBetween*2);
                if (backgroundResId!=-1) {
                    setBackgroundResource(backgroundResId);
                }
            }
        });
    }

    public HeadImageViewWithBg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ImageView getHeadIV() {
        return headIV;
    }

    public float getRound_between() {
        return roundBetween;
    }

    public float getRound_size() {
        return roundSize;
    }

    /**
     * Only logs the size; measuring is left to RelativeLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppLog.info("HeadImageViewWithBg", "round_size="+roundSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * Needs this view's layout params and headIV to exist, so it must be called after the view is
     * attached and built through the XML constructor.
     */
    public void setRound_between(float round_between) {
        this.roundBetween = round_between;
        getLayoutParams().width=getLayoutParams().height=(int) (roundSize+roundBetween*2);
        headIV.getLayoutParams().width=headIV.getLayoutParams().height=(int) (roundSize);
    }
    public void setRound_size(float round_size) {
        this.roundSize = round_size;
        getLayoutParams().width=getLayoutParams().height=(int) (roundSize+roundBetween*2);
        headIV.getLayoutParams().width=headIV.getLayoutParams().height=(int) (roundSize);
    }
}
