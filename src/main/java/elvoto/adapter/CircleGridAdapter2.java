/*
 * Binds a list of CircleDataItem objects into grid cells inflated from friendinfo_hasincir_lay,
 * one cell per item in list order. setCircles swaps the backing list, recounts the is_rec
 * categories when the list is non-empty, and then asks the grid to refresh. getView recycles cells
 * through a CircleHolder kept in each cell's tag. The picture size is fixed once per inflated cell
 * from the screen's shorter side, while the title, badges and picture are rebound on every call.
 */
package elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.NewsGridView;
import lww.wecircle.view.mImageView;

/**
 * 圈子
 *
 */
public class CircleGridAdapter2 extends BaseAdapter {

    /**
     * Backing list, held by reference from the constructor or setCircles.
     */
    private List<CircleDataItem> circles;
    private Context context;
    private OnClickListener joinClickListener;
    private OnClickListener itemClickListener;
    private LayoutInflater inflater;

    /**
     * Number of items whose is_rec is not 2, as counted by countCategories.
     */
    private int otherCount;// 其他
    /**
     * Number of items whose is_rec is 2, as counted by countCategories.
     */
    private int recCount;// 推荐


    private NewsGridView gridView;

    /**
     * The first listener becomes itemClickListener and the second joinClickListener. The context
     * must be an Activity whose application is App, because getView casts it that way.
     */
    public CircleGridAdapter2(Context context, NewsGridView gridView,
                              List<CircleDataItem> circles, OnClickListener onclickListener,
                              OnClickListener onClickListener) {
        this.circles = circles;
        this.context = context;
        this.gridView = gridView;
        itemClickListener = onclickListener;
        joinClickListener = onClickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Splits the current list by is_rec into two temporary lists and keeps only their sizes. For
     * example, is_rec values 2, 0, 2 give recCount 2 and otherCount 1.
     */
    private void countCategories() {
        ArrayList<CircleDataItem> isRecArrayList = new ArrayList<CircleDataItem>();
        ArrayList<CircleDataItem> noRecArrayList = new ArrayList<CircleDataItem>();

        for (CircleDataItem item : circles) {
            if (item.is_rec == 2) {
                isRecArrayList.add(item);
            } else {
                noRecArrayList.add(item);
            }
        }

        recCount = isRecArrayList.size();
        otherCount = noRecArrayList.size();
        isRecArrayList.clear();
        noRecArrayList.clear();


    }


    public void setCircles(List<CircleDataItem> circles) {
        this.circles = circles;
        // Counting is skipped for an empty list, so recCount and otherCount keep the values from
        // the previous non-empty list.
        if (circles.size() > 0) {
            countCategories();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so the grid shows nothing until setCircles supplies data.
        return circles == null ? 0 : circles.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleHolder holder;

        // A new cell is inflated only when there is no recycled view. Its holder caches the
        // looked-up children so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friendinfo_hasincir_lay,
                    null);

            holder = new CircleHolder();

            holder.circleImage = (mImageView) convertView.findViewById(R.id.circle_image);
            holder.titleText = (TextView) convertView.findViewById(R.id.circle_title);
            holder.permissionIcon = (ImageView) convertView.findViewById(R.id.circle_authority);
            holder.descLayout = (LinearLayout) convertView.findViewById(R.id.ll_desc);

            FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) holder.circleImage
                    .getLayoutParams();
            // Width is a quarter of the shorter screen side and height is half of that, so a
            // 1080-pixel side gives a 270 by 135 picture. The cast above requires the picture's
            // parent in the layout to be a FrameLayout.
            params.width = ((App) (((Activity)context).getApplication())).getMinScreenSide() / 4;
            params.height = params.width / 2;
            holder.circleImage.setRoundPx(4);
            holder.circleImage.setPaint_color(0xFF424242);
            holder.circleImage.setLayoutParams(params);


            convertView.setTag(holder);
        } else {
            holder = (CircleHolder) convertView.getTag();
        }


        CircleDataItem item = circles.get(position);
        String snapImgUrl = item.circle_pic;
        // A null name is shown as empty text, so a recycled cell never keeps the previous item's
        // title.
        String circle_name = item.circle_name != null ? item.circle_name : "";
        holder.titleText.setText(circle_name);
        // auth 1 puts ic_vip on the title's left. Any other value clears all compound drawables,
        // which also resets a recycled cell.
        if(item.auth==1){
        	holder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vip, 0, 0, 0);
        }else{
        	 holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        
        // Visibility is restored first because the last branch below may have hidden the icon on a
        // recycled cell.
        holder.permissionIcon.setVisibility(View.VISIBLE);

        // Values 2 and 3 share the confirm icon, and 4 shows the private icon unless circle_id is
        // "1". Every other case hides the icon. circle_id must be non-null whenever permission is
        // 4.
        if (item.circle_permission == 2 || item.circle_permission == 3)  // 待审批
        {
            holder.permissionIcon.setImageResource(R.drawable.circle_permission_confirm);
        } else if (item.circle_permission == 4 && !item.circle_id.equals("1"))  // 私密
        {
            holder.permissionIcon.setImageResource(R.drawable.circle_permission_private);
        } else {
            holder.permissionIcon.setVisibility(View.GONE);
        }
        // The title's tag carries the bound item so click handlers can read which circle the cell
        // shows.
        holder.titleText.setTag(item);


        // The loader runs only when isImageSet reports false for this view and URL. The tag is set
        // after the check, so during the check it still holds the URL from the cell's previous
        // bind.
        if (!ImageViewUtils.isImageSet(holder.circleImage, snapImgUrl)) {
            WquanImageLoader.getInstance().displayUniversalImage(
                    snapImgUrl, holder.circleImage, R.drawable.default_circle_logo, true, null);
        }
        holder.circleImage.setTag(snapImgUrl);


        return convertView;
    }

    /**
     * 圈子列表
     */
    public final class CircleHolder {
        /**
         * Cached children of one cell, filled once on inflation and reused through the cell's tag.
         * descLayout is looked up but getView does not change it.
         */
        public TextView titleText;
        public mImageView circleImage;
        public ImageView permissionIcon;
        public LinearLayout descLayout;
    }

}
