/*
 * Shows a list of image URLs as fixed-size avatar cells in a RecyclerView. The list comes from the
 * constructor or from setHeads, which also redraws every row, and getItemCount treats a null list
 * as empty. onCreateViewHolder and onBindViewHolder only pass work on to createHolder and
 * bindItem. The holder sizes the image and its cell from dp values the constructor computes once.
 * bindItem loads each URL through the shared image loader and attaches the optional click
 * listener.
 */
package elvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;

public class AvatarAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Pixel size of the avatar image (36dp), used as both its width and height in every holder.
     */
    private int imageSize;
    /**
     * Pixel size of the whole cell (42dp), which is 6dp more than imageSize.
     */
    public int itemSize;
    private List<String> heads;
    private View.OnClickListener clickListener;
    private final int spanCount = 4;
    private OnAvatarActionListener listener;


    /**
     * Computes the same sizes as the other constructor but leaves the list null, so nothing shows
     * until setHeads is called.
     */
    public AvatarAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.clickListener = listener;
        imageSize = CommonUtils2.dpToPx(context, 36.0);
        itemSize = CommonUtils2.dpToPx(context, 42.0);
    }

    public AvatarAdapter(Context context, View.OnClickListener listener, List<String> images) {
        this.context = context;

        this.clickListener = listener;
        imageSize = CommonUtils2.dpToPx(context, 36.0);
        itemSize = CommonUtils2.dpToPx(context, 42.0);
        this.heads = images;
    }

    @Override
    public int getItemCount() {
        return heads == null ? 0 : heads.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AvatarHolder) holder, position);
    }

    /**
     * Swaps the list reference and refreshes all rows; passing null empties the adapter.
     */
    public void setHeads(List<String> heads) {
        this.heads = heads;
        notifyDataSetChanged();
    }

    /**
     * The string "-1" marks an entry with no avatar. It is still passed to the loader as the URL,
     * but the placeholder becomes nohead instead of user60_60.
     */
    public void bindItem(AvatarHolder holder, int position) {
        String url = heads.get(position);
        boolean noHead = false;
        if ("-1".equals(url)) {
            noHead = true;
        }
        WquanImageLoader.getInstance().displayImage(holder.avatarView, url, noHead ? R.drawable.nohead : R.drawable.user60_60, true, null);
        holder.avatarView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // With a null listener nothing is attached here; LevelProporAdapter builds this adapter
        // that way.
        if (clickListener != null)
            holder.avatarView.setOnClickListener(clickListener);
    }

    public void setListener(OnAvatarActionListener listener) {
        this.listener = listener;
    }

    public AvatarHolder createHolder(ViewGroup parent, int viewType) {
        return new AvatarHolder(LayoutInflater.from(context).inflate(R.layout.headtem, parent, false));
    }


    /**
     * The casts below need head_riv to sit in a RelativeLayout, and its grandparent to be the row
     * root that RecyclerView lays out; changing the nesting in headtem breaks them.
     */
    public final class AvatarHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;

        public AvatarHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.head_riv);
            RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            lparams.height = imageSize;
            lparams.width = imageSize;
            RecyclerView.LayoutParams slp = (RecyclerView.LayoutParams) ((View) avatarView.getParent().getParent()).getLayoutParams();
            slp.height = itemSize;
            slp.width = itemSize;
        }
    }


    public interface OnAvatarActionListener {
        void onItemClick(View view, int position, Object data);

        void onItemLongClick(View view, int position, Object data);
    }
}
