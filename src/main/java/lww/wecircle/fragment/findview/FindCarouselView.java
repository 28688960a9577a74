/*
 * Shows a list of Circle items as a looping, auto-advancing image pager with a row of dot
 * indicators. initView sizes the pager, installs the page transformer and swaps in the slower
 * scroller. setData uses the adapter, task and bound views that initView creates, so it must run
 * afterwards. The adapter reports a huge page count and maps each position back to a list index
 * with modulo, so swiping never reaches an end. AutoScrollTask posts itself on a Handler to
 * advance one page at a time. Touches, attachment and detachment stop and restart it.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.torvenex.nearby.R;

import java.lang.reflect.Field;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import lww.wecircle.App.App;
import lww.wecircle.activity.mWebview;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.utils.ClickThrottle;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;

public class FindCarouselView extends BaseFindView {
    @BindView(R.id.viewpager)
    public ViewPager viewpager;
    @BindView(R.id.container_indicator)
    LinearLayout containerIndicator;
    @BindView(R.id.rl)
    RelativeLayout rl;
    private View rootView;
    private CarouselAdapter adapter;
    private List<Circle> circles;
    /**
     * Created with no Looper argument, so it runs AutoScrollTask on the thread that builds this
     * view; the one task instance is posted and removed repeatedly.
     */
    private Handler autoScrollHandler = new Handler();
    private AutoScrollTask autoScrollTask;
    /**
     * Width-to-height ratio of the pager: height = width / 3.18.
     */
    private final float aspectRatio = 3.18f;

    public FindCarouselView(Context context) {
        super(context);
    }

    public FindCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        rootView = inflate(context, R.layout.view_find_carouse, this);
        ButterKnife.bind(rootView);

        adapter = new CarouselAdapter();
        if (autoScrollTask == null) {
            autoScrollTask = new AutoScrollTask();
        }

        ViewGroup.LayoutParams layoutParams = viewpager.getLayoutParams();
        // The pager spans the shorter screen side minus 13dp on each side. For example, 1080px at
        // 3x density gives 1080 - 39*2 = 1002px wide and (int)(1002 / 3.18) = 315px tall.
        layoutParams.width = App.getInstance().getMinScreenSide() - CommonUtils2.dpToPx(context, 13.0) * 2;
        layoutParams.height = (int) (layoutParams.width / aspectRatio);

        // The wrapping layout gets the same height, so it fits the pager exactly.
        rl.getLayoutParams().height = layoutParams.height;

        viewpager.setPageTransformer(true, new CarouselPageTransformer());

        // When attachTo succeeds, every page change, including auto-scroll steps, animates over
        // the scroller's fixed 1500 ms.
        CarouselScroller carouselScroller = new CarouselScroller(context);
        carouselScroller.attachTo(viewpager);
    }

    @Override
    public void setData(List circles) {
        this.circles = (List<Circle>) circles;

        // The adapter is set here, once the list is known; a null or empty list makes getCount
        // return zero pages.
        viewpager.setAdapter(adapter);

        // Dots are rebuilt on every call so their count matches the new list. Each dot is a 6dp
        // square with a 6dp left gap, and the first starts highlighted to match the starting page
        // below.
        containerIndicator.removeAllViews();
        for (int i = 0; i < this.circles.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.carouse_round_nor);
            if (i == 0) {
                imageView.setImageResource(R.drawable.carouse_round_pre);
            }
            int width = CommonUtils2.dpToPx(context, 6.0);
            int height = CommonUtils2.dpToPx(context, 6.0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.leftMargin = CommonUtils2.dpToPx(context, 6.0);
            containerIndicator.addView(imageView, layoutParams);
        }

        // Starts deep in the virtual range so the user can also swipe backwards. The start is a
        // multiple of the size, so it maps to index 0: with 5 circles the item is 1000, and 1000 %
        // 5 = 0.
        viewpager.setCurrentItem(this.circles.size() * 200);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Folds the virtual position back into the list, then resets every dot and
                // highlights only the matching one.
                int realPosition = position % FindCarouselView.this.circles.size();

                for (int i = 0; i < FindCarouselView.this.circles.size(); i++) {
                    ImageView imageView = (ImageView) containerIndicator.getChildAt(i);
                    imageView.setImageResource(R.drawable.carouse_round_nor);
                    if (realPosition == i) {
                        imageView.setImageResource(R.drawable.carouse_round_pre);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Removing any pending post first keeps a single queued run; otherwise repeated setData
        // calls would stack posts and advance several pages per interval.
        autoScrollTask.stopAutoScroll();
        autoScrollTask.startAutoScroll();

        viewpager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A finger down pauses auto-scroll. Lifting or cancelling restarts the full 5500
                // ms delay, so the pager does not jump right after a manual swipe.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (autoScrollTask != null)
                            autoScrollTask.stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (autoScrollTask != null) {
                            autoScrollTask.stopAutoScroll();
                            autoScrollTask.startAutoScroll();
                        }
                        break;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 允许ViewPager的父控件捕获事件，滚动ScrollView
                    activity.getScrollView().requestDisallowInterceptTouchEvent(false);
                } else {
                    // 请勿捕获ViewPager的父控件的事件
                    activity.getScrollView().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });
    }

    /**
     * Presents the list as a near-endless strip where position p shows circles[p % size]. Each
     * page is a plain ImageView that also serves as the page's key object.
     */
    class CarouselAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With no data there are no pages; otherwise Integer.MAX_VALUE pages make the strip
            // effectively endless.
            if (circles == null || circles.size() == 0) {
                return 0;
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the page view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages created right beside the current one start at the side scale, so they already
            // look shrunk before the transformer adjusts them.
            Boolean side = false;
            int cur = viewpager.getCurrentItem();
            if (position == cur + 1 || position == cur - 1) {
                side = true;
            }
            final int realPosition = position % circles.size();

            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Circle circle = circles.get(realPosition);

                    // A circle_id of "0" marks a banner that opens its url in mWebview, and
                    // nothing starts while ClickThrottle reports a rapid click. Any other id goes
                    // to ImageViewUtils.openCircle.
                    if ("0".equals(circle.circle_id)) {// 说明该类型响应的是跳转轮播图地址的事件
                        if (!ClickThrottle.isRapidClick()) {
                            Intent intent = new Intent(activity, mWebview.class);
                            intent.putExtra("url", circle.url);
                            intent.putExtra("model", 4);
                            activity.startActivity(intent);
                        }
                    } else {
                        ImageViewUtils.openCircle(activity, circle);
                    }
                }
            });

            if (side) {
                imageView.setScaleX(MIN_SCALE);
                imageView.setScaleY(SIDE_SCALE);
            }

            // Corners are rounded with radius 20 and no margin, and FIT_XY stretches the image to
            // fill the page.
            Glide.with(activity)
                    .load(circles.get(realPosition).pic)
                    .bitmapTransform(new RoundedCornersTransformation(context, 20, 0))
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that leave the pager's range are removed outright; no views are kept for
            // reuse.
            container.removeView((View) object);
        }
    }

    /**
     * A Scroller whose animations all last scrollDuration milliseconds, whatever duration the
     * caller asks for.
     */
    public class CarouselScroller extends Scroller {
        private int scrollDuration = 1500;

        public CarouselScroller(Context context) {
            super(context);
        }

        public CarouselScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public CarouselScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        /**
         * Puts this scroller into the pager's private mScroller field by reflection. If the field
         * is missing or inaccessible, the error is printed and the pager keeps its own scroller.
         */
        public void attachTo(ViewPager viewPager) {
            try {
                Class<?> clazz = ViewPager.class;
                Field field = clazz.getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(viewPager, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.scrollDuration);
        }
    }

    /**
     * Scales pages by their distance from the centre. The centred page is full size, and
     * neighbours shrink slightly in width and strongly in height.
     */
    public class CarouselPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // below API 19 need request layout
                view.getParent().requestLayout();
            }

            // Clamping keeps pages more than one page away at the side scale instead of shrinking
            // them further.
            if (position < -1) {
                position = -1;
            } else if (position > 1) {
                position = 1;
            }

            // normalized is 1 at the centre and 0 one page away. For example, position 0.5 gives
            // 0.5, so scaleX = 0.97 + 0.03*0.5 = 0.985 and scaleY = 0.78 + 0.22*0.5 = 0.89.
            float normalized = position < 0 ? 1 + position : 1 - position;
            float scaleX = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * normalized;
            float scaleY = SIDE_SCALE + (DEFAULT_SCALE - SIDE_SCALE) * normalized;
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
        }
    }

    /**
     * Scale bounds shared by the transformer and instantiateItem: MIN/MAX bound the width,
     * SIDE/DEFAULT bound the height.
     */
    public static final float DEFAULT_SCALE = 1.0f;
    public static final float MIN_SCALE = 0.97f;
    public static final float MAX_SCALE = 1.0f;
    public static final float SIDE_SCALE = 0.78f;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes after reattachment only when there is data to show; stopping first avoids a
        // second queued run.
        if (autoScrollTask != null && circles != null && !circles.isEmpty()) {
            autoScrollTask.stopAutoScroll();
            autoScrollTask.startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending runs are removed so the task stops advancing a pager that is no longer in a
        // window.
        if (autoScrollTask != null) {
            autoScrollTask.stopAutoScroll();
        }
        super.onDetachedFromWindow();
    }


    /**
     * Self-reposting Runnable: each run advances one page and queues the next run 5500 ms later.
     */
    class AutoScrollTask implements Runnable {

        public void startAutoScroll() {
            autoScrollHandler.postDelayed(this, 5500);
        }

        public void stopAutoScroll() {
            autoScrollHandler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // Moving to the next virtual index lets the adapter's modulo wrap from the last circle
            // back to the first.
            int currentItem = viewpager.getCurrentItem();
            currentItem++;
            viewpager.setCurrentItem(currentItem);
            // 继续执行轮播任务
            startAutoScroll();
        }
    }
}
