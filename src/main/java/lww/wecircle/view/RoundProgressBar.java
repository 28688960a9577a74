/*
 * Draws a circular progress ring. It has a background circle, an arc in a second color that sweeps
 * progress/max of 360 degrees, an optional centred percentage text and an optional bitmap centred
 * inside the ring. The constructor reads the styled attributes once. The synchronized setMax and
 * setProgress guard the two values that onDraw divides, and setProgress redraws through
 * postInvalidate, so it can be called off the UI thread. When a bitmap is set, onMeasure,
 * onSizeChanged and setDrawablemid_id cooperate to enlarge and re-lay out the view, and onDraw
 * then takes the ring radius from the bitmap width instead of the view width.
 */
package lww.wecircle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.torvenex.nearby.R;

import lww.wecircle.res.ChatStyleable;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.BitmapUtil;

public class RoundProgressBar extends View{
    //画笔对象
    private Paint paint = new Paint();
    //圆环颜色
    private int cricleColor;
        //圆环进度颜色
    private int cricleProgressColor;
    //中间进度百分比的字符串颜色
    private int textColor;
    //控件的宽高
    private float viewWidth;
    private float viewHeight;
    //中间进度百分比的字符串的字体
    private float textSize;
    //圆环的宽度
    private float roundWidth;
    private RectF bounds;
    //最大进度
    private int max;
    //当前进度
    private int progress;
    //是否显示中间的进度
    private boolean textVisible;
    private Bitmap drawableMid;
    private int drawableId;
    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL = 1;
    //样式
    private int style;
    public RoundProgressBar(Context context) {
        this(context,null);
    }
    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 加载样式
        TypedArray attrArray = context.obtainStyledAttributes(attrs, ChatStyleable.RoundProgressBar);
        // Defaults used when an attribute is absent: red ring, green progress and text, 15 px
        // text, 5 px ring width, max 100, text shown, stroke style.
        cricleColor = attrArray.getColor(R.styleable.RoundProgressBar_rpb_roundColor, 0xffff0000);
        cricleProgressColor = attrArray.getColor(R.styleable.RoundProgressBar_rpb_roundProgressColor, 0xff00ff00);
        textColor = attrArray.getColor(R.styleable.RoundProgressBar_rpb_textColor, 0xff00ff00);
        textSize = attrArray.getDimension(R.styleable.RoundProgressBar_rpb_textSize, 15);
        roundWidth = attrArray.getDimension(R.styleable.RoundProgressBar_rpb_roundWidth, 5);
        max = attrArray.getInteger(R.styleable.RoundProgressBar_rpb_max, 100);
        textVisible = attrArray.getBoolean(R.styleable.RoundProgressBar_rpb_textIsDisplayable, true);
        style = attrArray.getInt(R.styleable.RoundProgressBar_rpb_style, STYLE_STROKE);
         // -1 is the "no bitmap" marker that onDraw and setDrawablemid_id test for.
         drawableId = attrArray.getResourceId(R.styleable.RoundProgressBar_rpb_drawable, -1);
        if(drawableId!=-1){
            drawableMid = BitmapUtil.decodeResource(context, drawableId);
        }
        // The TypedArray is recycled only after every attribute has been read.
        attrArray.recycle();
    }
    public int getCricleColor() {
        return cricleColor;
    }
    public void setCricleColor(int cricleColor) {
        // Color and size setters only store the value and do not invalidate, so the change shows
        // on the next redraw.
        this.cricleColor = cricleColor;
    }
    public int getCricleProgressColor() {
        return cricleProgressColor;
    }
    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }
    public synchronized int getMax() {
        return max;
    }
    /**
     * 设置进度的最大值
     * @param max
     */
    public synchronized void setMax(int max) {
        // Zero is accepted here, so onDraw must not divide by max when it is 0.
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Negative progress is rejected, and progress above max is clamped, so with max 100
        // setProgress(150) stores 100 and the second check then always passes.
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            postInvalidate();
        }

    }
    public float getRoundWidth() {
        return roundWidth;
    }
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }
    public int getTextColor() {
        return textColor;
    }
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
    public float getTextSize() {
        return textSize;
    }
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        AppLog.info("RoundProgressBar","onDraw getWidth()="+getWidth()+"  getHeight()="+getHeight()+"  getMeasuredWidth()="+getMeasuredWidth()+"" +
                "  getMeasuredHeight()="+getMeasuredHeight());
        // The same centre value is later used for both x and y, so the ring is centred vertically
        // only when the drawing area is square.
        int centre = getWidth()/2;
        if(drawableId!=-1){
            centre = getMeasuredWidth() /2;
        }
        int radius = 0;
        	// Without a bitmap the radius leaves room for the stroke, which is centred on the
        	// path: a 200 px wide view with roundWidth 5 gives centre 100 and radius 95, so the
        	// stroke spans 92.5 to 97.5 px from the centre.
        	if(drawableId!=-1 && drawableMid!=null){
                 radius = (int) (drawableMid.getWidth()/2 );
            }else{
                 radius = (int) (centre - roundWidth); //圆的半径

            }

        // 绘制圆环
        paint.setColor(cricleColor); //圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true); //消除锯齿

        // The bitmap's left edge is centre minus half its width, so it is centred horizontally,
        // and it is drawn before the circle so the ring paints over its edge.
        if(drawableMid!=null){
            int top = (getMeasuredHeight()-drawableMid.getHeight())/2;
            canvas.drawBitmap(drawableMid, centre-radius, top, paint);
        }
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环
        Log.e("log",""+centre);

        // Stroke width is reset so the text is drawn without a stroke outline.
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // The float division keeps fractions until the cast truncates them: progress 33 with max
        // 200 gives 16.5, shown as 16.
        int percent = (int)(((float)progress / (float)max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(percent + "%");

        // No text is drawn at 0 percent or in fill style.
        if(textVisible && percent!=0 && style == STYLE_STROKE){
            // Dropping the baseline by half the text size roughly centres the text vertically on
            // the centre.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize/2, paint); //画出进度百分比
        }

        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(cricleProgressColor);  //设置进度的颜色

        // The oval uses the same radius as the background circle, so the progress arc lies exactly
        // over the ring.
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限


        //设置进度是实心还是空心
        switch (style) {
            case STYLE_STROKE:{
                paint.setStyle(Paint.Style.STROKE);
                try{
                    // The sweep uses integer arithmetic starting at 0 degrees (3 o'clock): 45 of
                    // 100 gives 16200/100 = 162 degrees. With max 0 the division throws
                    // ArithmeticException, which the catch swallows, so no arc is drawn.
                    canvas.drawArc(oval, 0, 360 * progress / max, false, paint);  //根据进度画圆弧
                }catch (Exception e){
                }
                break;
            }
            case STYLE_FILL:{
                // FILL_AND_STROKE with useCenter true draws a pie wedge, and the guard skips the
                // division when max is 0.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if(progress !=0 && max != 0)
                    canvas.drawArc(oval, 0, 360 * progress / max, true, paint);  //根据进度画圆弧
                break;
            }
        }

    }
    @SuppressLint("WrongCall")
    public void setDrawablemid_id(int drawable_id){
        if(drawable_id!=-1){
            drawableId = drawable_id;
            drawableMid = BitmapUtil.decodeResource(getContext(),drawable_id);
            setVisibility(INVISIBLE);
            // 在UI线程重新布局并显示
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                    setVisibility(VISIBLE);
                    postInvalidate();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);


    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (drawableMid != null) {
            // Grows the view to bitmap plus ring stroke on both sides, but only if the bitmap
            // exceeds both dimensions measured by the superclass.
            if(drawableMid.getWidth()>getMeasuredWidth() && drawableMid.getHeight()>getMeasuredHeight()){
                // For example, a 120x120 bitmap with roundWidth 5 in a view measured at 100x100
                // becomes 130x130.
                setMeasuredDimension((int)(drawableMid.getWidth() + roundWidth * 2), (int)(drawableMid.getHeight() + roundWidth * 2));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Bounds come from the parent-relative position, so viewWidth and viewHeight equal w and
        // h.
        bounds = new RectF(getLeft(), getTop(), getRight(), getBottom());
        viewWidth = bounds.right - bounds.left;
        viewHeight = bounds.bottom - bounds.top;
        if (drawableMid != null) {
            // If the bitmap is still larger than the new size in both dimensions, the view is
            // hidden and another layout pass is posted before it is shown again.
            if(drawableMid.getWidth()>viewWidth && drawableMid.getHeight()>viewHeight){
                setVisibility(INVISIBLE);
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                        setVisibility(VISIBLE);
                    }
                });
            }
        }

            AppLog.info("RoundProgressBar", "onSizeChanged w=" + w + "  h="+h+"  oldw="+oldw+"  oldh="+oldh+"  " +
                    "getLeft()="+ getLeft()+"  getTop()="+getTop()+"  getRight()="+ getRight() +
                    "  getBottom()=" + getBottom() + " " +
                    " mBounds.left="+bounds.left+"  mBounds.top="+bounds.top+"  mBounds.right="+ bounds.right
                    +"  mBounds.bottom="+bounds.bottom+"  " +
                    "width="+viewWidth+"  height="+viewHeight);
            if (drawableMid != null) {
                AppLog.info("RoundProgressBar", "onSizeChanged width=" + viewWidth+"  height="+viewHeight+"  drawablemid.getWidth()="+
                        drawableMid.getWidth()+"  drawablemid.getHeight()="+drawableMid.getHeight());
            }

    }
}
