/*
 * Shows a group avatar of one, two or three round images over an outer round image. Each show
 * method makes one of three groups visible (a single image, a two-image layout or a three-image
 * layout) and hides the other two. It loads each URL into its image only when that image's tag
 * holds a different URL, then sets the tag to the URL, so repeated calls with the same URLs do not
 * reload. When the chatIconBg attribute is set, the outer image gets the avatar drawable.
 */
package lww.wecircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvenex.nearby.R;

import lww.wecircle.res.ChatStyleable;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;

public class RIVMany extends RelativeLayout {


    private View rootView;
    private RoundImageView imageIn1;
    private RoundImageView imageIn21, imageIn22, imageIn31, imageIn32, imageIn33;
    private RelativeLayout layoutIn2, layoutIn3;
    private boolean chatIconBg;

    public RIVMany(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout to it, and the returned root is
        // used for all lookups.
        rootView = View.inflate(context, R.layout.view_rivmany, this);
        // Defaults to false when absent.
        TypedArray a = context.obtainStyledAttributes(attrs, ChatStyleable.IsChatIconBg);
        chatIconBg = a.getBoolean(R.styleable.IsChatIconBg_chatIconBg, false);
        a.recycle();
        initViews();
    }

    /**
     * Must run after inflation and after chatIconBg is read, because the outer image gets the
     * avatar drawable only when the flag is set.
     */
    private void initViews() {
        RoundImageView img_bg = (RoundImageView) rootView.findViewById(R.id.circlechat_riv_out);
        if (chatIconBg) {
            img_bg.setImageResource(R.drawable.avatar);
        }
        imageIn1 = (RoundImageView) rootView.findViewById(R.id.circlechat_riv_in11);
        imageIn21 = (RoundImageView) rootView.findViewById(R.id.circlechat_riv_in21);
        imageIn22 = (RoundImageView) rootView.findViewById(R.id.circlechat_riv_in22);
        imageIn31 = (RoundImageView) rootView.findViewById(R.id.circlechat_riv_in31);
        imageIn32 = (RoundImageView) rootView.findViewById(R.id.circlechat_riv_in32);
        imageIn33 = (RoundImageView) rootView.findViewById(R.id.circlechat_riv_in33);
        layoutIn2 = (RelativeLayout) rootView.findViewById(R.id.circlechat_ll_in2);
        layoutIn3 = (RelativeLayout) rootView.findViewById(R.id.circlechat_ll_in3);
    }

    /**
     * The URLs are placed in reverse: url2 goes in imageIn21 and url1 goes in imageIn22.
     */
    public void showTwoAvatars(String url1, String url2) {
        imageIn1.setVisibility(GONE);
        layoutIn2.setVisibility(VISIBLE);
        layoutIn3.setVisibility(GONE);
        if (!ImageViewUtils.hasSameTag(imageIn21, url2)) {
            WquanImageLoader.getInstance().displayUniversalImage(url2, imageIn21, R.drawable.user60_60, true, null);
        }
        imageIn21.setTag(url2);
        if (!ImageViewUtils.hasSameTag(imageIn22, url1)) {
            WquanImageLoader.getInstance().displayUniversalImage(url1, imageIn22, R.drawable.user60_60, true, null);
        }
        imageIn22.setTag(url1);
    }

    /**
     * Placement is url1 in imageIn33, url2 in imageIn31 and url3 in imageIn32.
     */
    public void showThreeAvatars(String url1, String url2, String url3) {
        imageIn1.setVisibility(GONE);
        layoutIn2.setVisibility(GONE);
        layoutIn3.setVisibility(VISIBLE);
        if (!ImageViewUtils.hasSameTag(imageIn33, url1)) {
            WquanImageLoader.getInstance().displayUniversalImage(url1, imageIn33, R.drawable.user60_60, true, null);
        }
        imageIn33.setTag(url1);
        if (!ImageViewUtils.hasSameTag(imageIn31, url2)) {
            WquanImageLoader.getInstance().displayUniversalImage(url2, imageIn31, R.drawable.user60_60, true, null);
        }
        imageIn31.setTag(url2);
        if (!ImageViewUtils.hasSameTag(imageIn32, url3)) {
            WquanImageLoader.getInstance().displayUniversalImage(url3, imageIn32, R.drawable.user60_60, true, null);
        }
        imageIn32.setTag(url3);
    }

    public void showOneAvatar(String url) {
        imageIn1.setVisibility(VISIBLE);
        layoutIn2.setVisibility(GONE);
        layoutIn3.setVisibility(GONE);
        if (!ImageViewUtils.hasSameTag(imageIn1, url)) {
            WquanImageLoader.getInstance().displayUniversalImage(url, imageIn1, R.drawable.user60_60, true, null);
        }
        // The tag is set even when no load was started, so it always equals the last URL
        // requested.
        imageIn1.setTag(url);
    }
}
