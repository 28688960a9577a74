/*
 * Shows a list of circles in a RecyclerView with two per row; each cell has a name, a member count
 * and a click action that opens that circle. setCircles replaces the list and triggers a full
 * rebind. RecyclerView then asks getItemCount for the number of rows and calls onBindViewHolder,
 * which hands off to bindItem to turn a row index into the pair of circles at 2n and 2n+1. Holders
 * come from createHolder, which inflates item_find_family and binds its views through ButterKnife.
 */
package elvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.datamodel.Circle;
import lww.wecircle.utils.ImageViewUtils;

public class FindFamilyAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Null until setCircles is called; getItemCount then reports zero rows, so bindItem is never
     * reached with a null list.
     */
    private List<Circle> circles;

    public FindFamilyAdapter(Context context) {
        this.context = context;
    }

    // 每行显示两个圈子
    @Override
    public int getItemCount() {
        // Each row holds two circles, so the count is half the list size rounded up. For
        // example, 5 circles give 3 rows and the last row shows only the fifth circle.
        return circles == null ? 0 : (circles.size() + 1) / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((MyCircleHolder) holder, position);
    }

    /**
     * Stores the caller's list itself and rebinds every row; later edits to that list need another
     * notify call before they show.
     */
    public void setCircles(List<Circle> circles) {
        this.circles = circles;
        notifyDataSetChanged();
    }


    public void bindItem(MyCircleHolder viewHolder, int position) {

        // Row n shows circles 2n and 2n+1. With an odd count the last row has no circle 2n+1, so
        // its second cell is hidden.
        final Circle circle1 = circles.get(position * 2);
        final Circle circle2 = position * 2 + 1 < circles.size() ? circles.get(position * 2 + 1) : null;

        viewHolder.name1.setText(circle1.circle_name);
        // Counts below 100 show the text <100 in the people_count2 format instead of the exact
        // number. For example, 37 members show <100, while 250 members show 250 through
        // people_count.
        if (circle1.member_count < 100) {
            viewHolder.number1.setText(String.format(context.getString(R.string.people_count2), "<100"));
        } else {
            viewHolder.number1.setText(String.format(context.getString(R.string.people_count), circle1.member_count));
        }
        // A new listener is set on every bind and replaces the one from the row this holder showed
        // before, so a recycled holder opens the circle it now displays.
        viewHolder.ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageViewUtils.openCircle(context, circle1);
            }
        });


        if (circle2 == null) {
            // INVISIBLE, unlike GONE, keeps the empty cell's space in the row. Returning here
            // leaves the second cell's old text and listener in place but hidden.
            viewHolder.ll2.setVisibility(View.INVISIBLE);
            return;
        }
        // This holder may have been hidden as an odd last row earlier, so its visibility is
        // restored before the second cell is filled.
        viewHolder.ll2.setVisibility(View.VISIBLE);
        viewHolder.name2.setText(circle2.circle_name);
        if (circle2.member_count < 100) {
            viewHolder.number2.setText(String.format(context.getString(R.string.people_count2), "<100"));
        } else {
            viewHolder.number2.setText(String.format(context.getString(R.string.people_count), circle2.member_count));
        }
        viewHolder.ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageViewUtils.openCircle(context, circle2);
            }
        });

    }

    public MyCircleHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with parent and false applies the parent's layout params without attaching the
        // view, because RecyclerView attaches it itself.
        return new MyCircleHolder(LayoutInflater.from(context).inflate(R.layout.item_find_family, parent, false));
    }

    public final class MyCircleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_find_family_name1)
        TextView name1;
        @BindView(R.id.item_find_family_number1)
        TextView number1;
        @BindView(R.id.item_find_family_ll1)
        LinearLayout ll1;


        @BindView(R.id.item_find_family_name2)
        TextView name2;
        @BindView(R.id.item_find_family_number2)
        TextView number2;
        @BindView(R.id.item_find_family_ll2)
        LinearLayout ll2;

        public MyCircleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
