/*
 * Feeds a top bar of circle tabs. Each cell is a fifth of the shorter screen side wide. getView
 * inflates mycir_topmenu_item only when no view is recycled, and keeps its views in a
 * CircleItemHolder tag. Each bind sets the name, an icon when the name matches a string resource,
 * the text color, and whether the divider shows. Every rlName is tagged with its Circollection and
 * shares one click listener, so that listener can read the clicked tab from the view's tag.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.Circollection;
import lww.wecircle.utils.CommonUtils2;

/**
 *  描述：       我的圈子，圈子体系顶部栏的adapter
 */
public class MyCirTopMenuAdapter extends BaseAdapter {

    private List<Circollection> circles;
    private Context context;
    private LayoutInflater inflater;
    private int itemHeight;
    private int itemWidth;

    /**
     * The one listener set on every tab's rlName.
     */
    View.OnClickListener clickListener;
    /**
     * Read once from resources; a tab whose name equals it gets the ic_guanzhu icon.
     */
    private String attentionName;

    public MyCirTopMenuAdapter(Context context, List<Circollection> circles, View.OnClickListener listener) {
        attentionName = context.getResources().getString(R.string.mine_attention_cir_nos);
        this.circles = circles;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = listener;
        // Row height is fixed at 45dp and each cell takes a fifth of the shorter screen side, so
        // the five items fill the width in either orientation.
        itemHeight = CommonUtils2.dpToPx(context, 45.0);
        itemWidth = App.getInstance().getMinScreenSide() / 5;
    }

    /**
     * No bounds check: an index out of range, or a null list, throws.
     */
    public Circollection getCircollection(int index) {
        return circles.get(index);
    }

    public void setCircles(List<Circollection> circles) {
        this.circles = circles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return circles == null ? 0 : circles.size();
    }

    @Override
    public Object getItem(int position) {
        return getCircollection(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CircleItemHolder holder = null;
        Circollection circollection = circles.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.mycir_topmenu_item, null);
            holder = new CircleItemHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.rlName = (RelativeLayout) view.findViewById(R.id.rl_name);
            holder.divider = view.findViewById(R.id.diver);
            view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
            // The divider width is measured from the name with the text's paint, but only when the
            // view is first inflated. At position 1 a "☆" is appended before measuring, so the
            // divider is one glyph wider.
            float width = holder.nameView.getPaint().measureText( position == 1 ? (circollection.getName() + "☆") : circollection.getName());
            layoutParams.width = (int) width;
            view.setTag(holder);
        } else {
            holder = (CircleItemHolder) view.getTag();
        }
        holder.nameView.setText(circollection.getName());
        // The else branch clears the icon because views are recycled between tabs.
        if (attentionName.equals(circollection.getName())) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_guanzhu, 0, 0, 0);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.rlName.setTag(circollection);
        holder.rlName.setOnClickListener(clickListener);
        // getTextcolor returns a color resource id. It is resolved for the text and compared with
        // sel_sign_color to show the divider only on the tab in that color.
        holder.nameView.setTextColor(context.getResources().getColor(circollection.getTextcolor()));
        holder.divider.setVisibility(circollection.getTextcolor() == R.color.sel_sign_color ? View.VISIBLE : View.GONE);
        return view;
    }

    public final class CircleItemHolder {
        RelativeLayout rlName;
        TextView nameView;
        View divider;
    }
}
