/*
 * Shows one hot news item at a time: its author's avatar and formatted text, plus the avatar of
 * the item that comes next. setData stores the list and shows item 0. Tapping the next button
 * advances the shared position index and wraps past the end. Tapping the text opens the news
 * detail screen for the item at position.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.activity.NewsDetailActivity;
import lww.wecircle.datamodel.NewDiscoverResult;
import lww.wecircle.utils.ClickThrottle;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.RoundImageView;

public class FindHotdynamicView extends BaseFindView implements View.OnClickListener {

    @BindView(R.id.riv)
    RoundImageView riv;
    @BindView(R.id.tv_dynamic)
    TextView tvDynamic;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.riv_next)
    RoundImageView rivNext;
    private View rootView;
    /**
     * Kept by reference from setData and read by onClick, so setData must run before any tap.
     */
    List<NewDiscoverResult.HotNewsBean> hotNews;
    /**
     * Index of the item on show; setData resets it to 0 and onClick keeps it between 0 and
     * hotNews.size() - 1.
     */
    int position = 0;

    public FindHotdynamicView(Context context) {
        super(context);
    }

    public FindHotdynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindHotdynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        rootView = View.inflate(context, R.layout.view_find_hotdynamic, this);
        // inflate returns this view, so bind fills this object's fields through
        // FindHotdynamicView_ViewBinding.
        ButterKnife.bind(rootView);
        tvNext.setOnClickListener(this);
        tvDynamic.setOnClickListener(this);
    }

    @Override
    public void setData(List list) {
        hotNews = list;
        position = 0;
        // get(0) runs unconditionally, so the list must hold at least one item.
        WquanImageLoader.getInstance().loadGlideImage(riv, hotNews.get(0).getAvatar(), R.drawable.user60_60, true);
        if (TextUtils.isEmpty(hotNews.get(0).getContent())) {
            // An item with empty text shows the _image2_ string instead.
            tvDynamic.setText(activity.getString(R.string._image2_));
        } else {
            tvDynamic.setText(TextFormatter.getInstance().format(activity, hotNews.get(0).getContent(), 3));
        }
        // The next controls appear only with two or more items, which the wrap-around branch's
        // get(1) relies on.
        if (hotNews.size() > 1) {
            WquanImageLoader.getInstance().loadGlideImage(rivNext, hotNews.get(1).getAvatar(), R.drawable.user60_60, true);
            tvNext.setVisibility(View.VISIBLE);
            rivNext.setVisibility(View.VISIBLE);
        } else {
            tvNext.setVisibility(View.GONE);
            rivNext.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Trace with 3 items: 0 goes to 1 (next shows 2), then 1 goes to 2 (the last, so
                // next wraps to 0), then 2 + 1 > 2 resets to 0 with next showing 1.
                if (position + 1 > hotNews.size() - 1) {
                    position = 0;
                    WquanImageLoader.getInstance().loadGlideImage(riv, hotNews.get(0).getAvatar(), R.drawable.user60_60, true);
                    WquanImageLoader.getInstance().loadGlideImage(rivNext, hotNews.get(1).getAvatar(), R.drawable.user60_60, true);
                    if (TextUtils.isEmpty(hotNews.get(0).getContent())) {
                        tvDynamic.setText(activity.getString(R.string._image2_));
                    } else {
                        tvDynamic.setText(TextFormatter.getInstance().format(activity, hotNews.get(0).getContent(), 3));
                    }
                } else {
                    position += 1;
                    WquanImageLoader.getInstance().loadGlideImage(riv, hotNews.get(position).getAvatar(), R.drawable.user60_60, true);
                    if (position == hotNews.size() - 1) {
                        WquanImageLoader.getInstance().loadGlideImage(rivNext, hotNews.get(0).getAvatar(), R.drawable.user60_60, true);
                    } else {
                        WquanImageLoader.getInstance().loadGlideImage(rivNext, hotNews.get(position + 1).getAvatar(), R.drawable.user60_60, true);
                    }
                    if (TextUtils.isEmpty(hotNews.get(position).getContent())) {
                        tvDynamic.setText(activity.getString(R.string._image2_));
                    } else {
                        tvDynamic.setText(TextFormatter.getInstance().format(activity, hotNews.get(position).getContent(), 3));
                    }
                }
                break;
            case R.id.tv_dynamic:
                // Skipped on rapid clicks; opens the detail screen for the item currently at
                // position, with model and tag extras fixed at 1.
                if (!ClickThrottle.isRapidClick()) {
                    NewDiscoverResult.HotNewsBean bean = hotNews.get(position);
                    Intent intent = new Intent(activity, NewsDetailActivity.class);
                    intent.putExtra("news_id", bean.getNews_id());
                    intent.putExtra("model", 1);
                    intent.putExtra("tag", 1);
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
