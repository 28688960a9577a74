/*
 * Shows recommended circles in a RecyclerView as one name cell per item, each cell a quarter of
 * the smallest screen side wide. The list is held by reference and replaced as a whole by
 * setCircles, which redraws every cell. Click and long-click callbacks are attached while an item
 * is bound, and only if a listener was set before that bind.
 */
package elvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.GetHYHHCirclesIndexResult;
import lww.wecircle.view.FocusedTextView;
import lww.wecircle.view.XRecyclerView.ItemClickListener;

public class RecomCirsAdapter extends RecyclerView.Adapter {


    private int itemWidth;
    private List<GetHYHHCirclesIndexResult.RecommendCirModel> circles;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener itemListener;

    public RecomCirsAdapter(Context context, List<GetHYHHCirclesIndexResult.RecommendCirModel> circles){
        this.circles = circles;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // For example, a 1080 px minimum side gives 270 px, so four cells fit across.
        itemWidth = App.getInstance().getMinScreenSide()/4;

    }

    @Override
    public int getItemCount() {
        return circles == null ? 0 : circles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        return createItemHolder(parent, layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);
    }


    public void setCircles(List<GetHYHHCirclesIndexResult.RecommendCirModel> circles) {
        this.circles = circles;
        notifyDataSetChanged();
    }

    /**
     * position is captured at bind time, and both callbacks report that position and look the
     * model up again in the current list.
     */
    public void bindItem(final MyViewHolder holder, final int position) {
        final GetHYHHCirclesIndexResult.RecommendCirModel model = circles.get(position);
        holder.cirname.setText(model.getCircle_name());
        if(itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(v, position, circles.get(position));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(holder.itemView, position, circles.get(position));
                    // Returning false leaves the long press unconsumed, so the view's usual tap
                    // handling can still follow it.
                    return false;
                }
            });
        }
    }

    public void setOnItemClickListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }


    public MyViewHolder createItemHolder(ViewGroup parent, int layout) {
        // The view type argument is not used, because every item uses the same cell layout.
        View v = LayoutInflater.from(context).inflate(R.layout.recomciritem, parent, false);
        return new MyViewHolder(v);
    }


    final class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cirname)
        FocusedTextView cirname;

        MyViewHolder(View view) {
            super(view);
            // cirname must be bound before the width step below, which reads its parent's layout
            // params; that parent has to be the item root, or the cast to
            // RecyclerView.LayoutParams throws.
            ButterKnife.bind(this, view);
            ((RecyclerView.LayoutParams)((View)cirname.getParent()).getLayoutParams()).width = itemWidth;
        }
    }
}
