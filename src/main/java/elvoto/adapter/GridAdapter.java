/*
 * Feeds a list of strings into a RecyclerView of square picture cells. Each string is either an
 * image address loaded into its cell or the marker TAKE_PHONE, which turns the cell into an
 * add-photo button. The cell size is computed once in the constructor and applied to each holder
 * as it is created. bindItem then fills each cell and attaches two kinds of listener: the shared
 * click listener on the image, whose tag carries the cell's string, and, if one is set, an
 * ItemClickListener on the whole cell that receives the position and the string.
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

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XRecyclerView.ItemClickListener;
import lww.wecircle.view.mImageView;

public class GridAdapter extends RecyclerView.Adapter {
    private List<String> items;
    private LayoutInflater inflater;
    private Context context;
    private View.OnClickListener itemClickListener;
    /**
     * Selects the marker cell's icon; bindItem treats only the value 3 differently.
     */
    private int mode = 0;
    private RecyclerView recyclerView;
    private ItemClickListener onItemListener;

    /**
     * Side length in pixels of every square cell, fixed at construction.
     */
    private int itemSize;

    public GridAdapter(Context context, RecyclerView recyclerView, List<String> items, int mode) {
        this.items = items;
        this.context = context;
        this.recyclerView = recyclerView;
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;

        // Splits the shorter screen side minus 36dp into six parts and adds 6dp. For example, if
        // the side is 1080px and dpToPx gives 108 and 18, the result is (1080 - 108) / 6 + 18 =
        // 162 + 18 = 180px. Integer division drops any remainder.
        this.itemSize = (App.getInstance().getMinScreenSide() - CommonUtils2.dpToPx(context, 36.0)) / 6 + CommonUtils2.dpToPx(context, 6.0);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((MyViewHolder) holder, position);
    }

    public void setOnItemClickListener(final View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The view is refreshed only when isNotifyData is true; otherwise the new list shows after the
     * caller's own notify call.
     */
    public void setItems(ArrayList<String> lists, boolean isNotifyData) {
        items = lists;
        if (isNotifyData) {
            notifyDataSetChanged();
        }
    }


    public void bindItem(final MyViewHolder holder, final int position) {
        String item = items.get(position);
        if (item.equals("TAKE_PHONE")) {
            holder.circlememberImage.setTag(item);
            // In mode 3 the marker shows znsa_write. In any other mode it shows news_add_photo
            // when other items exist, and news_takephoto_s when the marker is the only item.
            if (mode == 3) {
                holder.circlememberImage.setImageResource(R.drawable.znsa_write);
            } else {
                holder.circlememberImage.setImageResource(items.size() > 1 ? R.drawable.news_add_photo : R.drawable.news_takephoto_s);
            }
            holder.circlememberImage.setBackgroundDrawable(null);
            holder.addPhotoWord.setVisibility(View.VISIBLE);
        } else {
            WquanImageLoader.getInstance().displayImage(holder.circlememberImage, item, R.drawable.no_image_bg, false, null);
            // Both branches set the tag, so the shared itemClickListener can read whether the
            // tapped cell holds an image address or the marker.
            holder.circlememberImage.setTag(item);
            holder.addPhotoWord.setVisibility(View.GONE);
        }
        // Set on every bind, so a listener passed to setOnItemClickListener after binding reaches
        // existing cells only on their next bind.
        holder.circlememberImage.setOnClickListener(itemClickListener);

        //item点击与长按监听器
        if (onItemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The string is looked up when the click happens, at the position captured
                    // when the cell was bound.
                    onItemListener.onItemClick(view, position, items.get(position));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onItemListener.onItemLongClick(holder.itemView, position, items.get(position));
                    // Returning false leaves the long press unconsumed, so Android can still
                    // deliver a click when the press ends.
                    return false;
                }
            });
        }

    }

    /**
     * 设置item普通监听器
     */
    public void setOnItemListener(ItemClickListener listener) {
        onItemListener = listener;
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.griditem, parent, false));
    }

    public List<String> getItems() {
        return items;
    }

    final class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.circlemember_image)
        mImageView circlememberImage;
        @BindView(R.id.itemtag)
        View itemtag;
        @BindView(R.id.add_photo_word)
        View addPhotoWord;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // Takes the image's parent as the cell root and makes its RecyclerView.LayoutParams an
            // itemSize square. The cast holds only if that parent is the view the RecyclerView
            // lays out.
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) ((View) circlememberImage.getParent()).getLayoutParams();
            p.height = p.width = itemSize;
        }
    }

}
