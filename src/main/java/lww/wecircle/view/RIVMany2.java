/*
 * Shows one, two or three round avatars over an outer round image. ButterKnife fills the three
 * image fields from the inflated layout. Each show method sets which of them are visible and loads
 * every visible one through WquanImageLoader's Glide path with a default avatar, without checking
 * whether that URL is already shown. showPlaceholder loads only the default drawable into the
 * first image, and the chatIconBg attribute puts the avatar drawable into the outer image.
 */
package lww.wecircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.res.ChatStyleable;
import lww.wecircle.utils.WquanImageLoader;

public class RIVMany2 extends RelativeLayout {


    @BindView(R.id.circlechat_riv1)
    RoundImageView circlechatRiv1;
    @BindView(R.id.circlechat_riv2)
    RoundImageView circlechatRiv2;
    @BindView(R.id.circlechat_riv3)
    RoundImageView circlechatRiv3;
    private View rootView;

    private boolean chatIconBg;

    public RIVMany2(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = View.inflate(context, R.layout.view_rivmany2, this);
        // View.inflate with a root returns that root, so this binds the fields against this view
        // itself.
        ButterKnife.bind(rootView);
        // The flag is read before applyIconBg, which needs both the flag and the inflated outer
        // image.
        TypedArray a = context.obtainStyledAttributes(attrs, ChatStyleable.IsChatIconBg);
        chatIconBg = a.getBoolean(R.styleable.IsChatIconBg_chatIconBg, false);
        a.recycle();
        applyIconBg();
    }

    //按属性设置外圈背景头像
    private void applyIconBg() {
        RoundImageView img_bg = (RoundImageView) rootView.findViewById(R.id.circlechat_riv_out);
        if (chatIconBg) {
            img_bg.setImageResource(R.drawable.avatar);
        }

    }

    public void showPlaceholder() {
        circlechatRiv1.setVisibility(VISIBLE);
        circlechatRiv2.setVisibility(GONE);
        circlechatRiv3.setVisibility(GONE);
        // Glide is given the application context, so this load follows the application's lifecycle
        // rather than an activity's.
        com.bumptech.glide.Glide.with(App.getInstance())
                .load(Integer.valueOf(R.drawable.user60_60))
                .centerCrop()
                .dontAnimate()
                .into(circlechatRiv1);
    }

    /**
     * url1 goes in the first image and url2 in the second. The third is hidden but keeps whatever
     * it last showed.
     */
    public void showTwoAvatars(String url1, String url2) {
        circlechatRiv1.setVisibility(VISIBLE);
        circlechatRiv2.setVisibility(VISIBLE);
        circlechatRiv3.setVisibility(GONE);
        WquanImageLoader.getInstance().loadGlideImage(circlechatRiv1, url1, R.drawable.user60_60,true);
        WquanImageLoader.getInstance().loadGlideImage(circlechatRiv2, url2, R.drawable.user60_60,true);
    }

    public void showThreeAvatars(String url1, String url2, String url3) {
        circlechatRiv1.setVisibility(VISIBLE);
        circlechatRiv2.setVisibility(VISIBLE);
        circlechatRiv3.setVisibility(VISIBLE);
        WquanImageLoader.getInstance().loadGlideImage(circlechatRiv1, url1, R.drawable.user60_60,true);
        WquanImageLoader.getInstance().loadGlideImage(circlechatRiv2, url2, R.drawable.user60_60,true);
        WquanImageLoader.getInstance().loadGlideImage(circlechatRiv3, url3, R.drawable.user60_60,true);
    }

    public void showOneAvatar(String url) {
        circlechatRiv1.setVisibility(VISIBLE);
        circlechatRiv2.setVisibility(GONE);
        circlechatRiv3.setVisibility(GONE);
        WquanImageLoader.getInstance().loadGlideImage(circlechatRiv1, url, R.drawable.user60_60,true);
    }
}
