/*
 * Shows FindCircleData entries as rows inflated from item_findcircle, each with an owner avatar,
 * circle picture, name, description, member count, permission drawable and join button. The
 * constructor works out one picture width from the screen's shorter side and the image margin, and
 * getView applies it when a row is first inflated. setCircles replaces the list and refreshes.
 * getView rebinds every field of a recycled row through a FindCircleHolder kept in the row's tag,
 * and it attaches the two supplied listeners to each row.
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
import android.widget.ListView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.FindCircleData;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;

public class FindCircleAdapter extends BaseAdapter {
    /**
     * Reported to the ListView as the number of view types. getItemViewType is not overridden, so
     * BaseAdapter's default puts every row in type 0.
     */
    private static final int VIEW_TYPE_COUNT = 4;
    private ArrayList<FindCircleData> circles;
    private Context context;
    private ListView listView;
    private LayoutInflater inflater;
    private OnClickListener joinClickListener;
    private OnClickListener itemClickListener;
    /**
     * Picture width in pixels, fixed in the constructor. The picture's height is always half of
     * it.
     */
    private int imageWidth;

    public final class FindCircleHolder {

        public ImageView headImage;
        public TextView joinButton;
        public TextView circleTitle;
        public TextView circleDesc;
        public ImageView circleImage;
        public ImageView circleImageAuth;
        public TextView circleNum;
        public TextView circleAuthority;

    }

    /**
     * Returns the list element directly, so an index outside 0 to getCount() - 1 throws.
     */
    public FindCircleData getItemData(int id) {
        return circles.get(id);
    }

    /**
     * The context must be an Activity whose application is App, because the constructor casts it
     * to read the screen side.
     */
    public FindCircleAdapter(Context context, ListView listView, ArrayList<FindCircleData> circles,
                             OnClickListener joinClickListener, OnClickListener onClickListener) {
        this.circles = circles;
        this.context = context;
        this.listView = listView;
        this.joinClickListener = joinClickListener;
        itemClickListener = onClickListener;
        inflater = LayoutInflater.from(context);
        App application = (App) ((Activity) context).getApplication();
        int mScreenWidth = application.getMinScreenSide();
        int mImageMargin = context.getResources().getDimensionPixelSize(R.dimen.image_item_margin);
        int mColumnNum = 3;
        // Three columns share the shorter screen side after one margin per column. A 1080-pixel
        // side with a 12-pixel margin gives (1080 - 36) / 3 = 348. Integer division drops any
        // remainder.
        imageWidth = (mScreenWidth - mImageMargin * mColumnNum) / mColumnNum;
    }


    public void setCircles(ArrayList<FindCircleData> circles) {
        this.circles = circles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return circles == null ? 0 : circles.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when setCircles
        // reorders the data.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FindCircleHolder holder;

        // Rows are inflated only when nothing is recycled. The holder caches every child once so
        // later binds reuse it from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_findcircle,
                    null);

            holder = new FindCircleHolder();
            holder.headImage = (ImageView) convertView
                    .findViewById(R.id.head_image);
            holder.circleImage = (ImageView) convertView.findViewById(R.id.circle_image);
            holder.circleTitle = (TextView) convertView.findViewById(R.id.circle_title);
            holder.circleDesc = (TextView) convertView.findViewById(R.id.circle_desc);
            holder.joinButton = (TextView) convertView.findViewById(R.id.tv_join);
            holder.circleImageAuth = (ImageView) convertView.findViewById(R.id.circle_image_auth);
            holder.circleNum = (TextView) convertView.findViewById(R.id.circle_num);
            holder.circleAuthority = (TextView) convertView.findViewById(R.id.circle_authority);

            // This cast requires the picture's parent to be a FrameLayout. The size is set only on
            // inflation because it does not depend on the item.
            FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) holder.circleImage
                    .getLayoutParams();
            params.width = imageWidth;
            params.height = params.width / 2;
            holder.circleImage.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (FindCircleHolder) convertView.getTag();
        }

        String circleImgUrl = circles.get(position).circle_pic;

        String avaterUrl = circles.get(position).circle_owner_avater;
        boolean isAuthority = circles.get(position).auth == 1;
        // The auth badge shows only for auth 1. Every other value hides it, so a recycled row
        // drops a badge left over from its previous item.
        if (isAuthority) {
            holder.circleImageAuth.setVisibility(View.VISIBLE);
        } else {
            holder.circleImageAuth.setVisibility(View.GONE);
        }

        if (holder != null) {

            holder.circleTitle.setText(circles.get(position).circle_name);
            holder.circleDesc.setText(circles.get(position).circle_description);
            // For circle_id "1574" the member count is hidden but keeps its space (INVISIBLE).
            // Every other id gets the count formatted through cir_num. circle_id must not be null
            // here.
            if (circles.get(position).circle_id.equals("1574")) {
                holder.circleNum.setVisibility(View.INVISIBLE);
            } else {
                holder.circleNum.setVisibility(View.VISIBLE);
                holder.circleNum.setText(String.format(context.getResources().getString(R.string.cir_num), circles.get(position).member_count));
            }

            // The same three-way split on circle_permission picks a string resource here and a
            // drawable below. 1 selects the public pair, 4 the secret pair, and any other value
            // the third pair.
            int permission = circles.get(position).circle_permission;
            String permissionString;
            if (permission == 1) {
                permissionString = context.getResources().getString(R.string.lh_open);
            } else if (permission == 4) {
                permissionString = context.getResources().getString(R.string.lh_secret);
            } else {
                permissionString = context.getResources().getString(R.string.lh_invilidate);
            }
            if (permission == 1) {
                holder.circleAuthority.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.authority_public_logo, 0, 0, 0);
            } else if (permission == 4) {
                holder.circleAuthority.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.authority_private_logo, 0, 0, 0);
            } else {
                holder.circleAuthority.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.authority_conform_logo, 0, 0, 0);
            }

            // When no item listener was given, the row gets no click handler from this adapter.
            if (itemClickListener != null) {
                convertView.setOnClickListener(itemClickListener);
            }

            // The data item is stored on the title and, below, on the join button, so the shared
            // listeners can tell which circle was tapped.
            holder.circleTitle.setTag(circles.get(position));

            // is_in_circle 1 shows the joined text on a disabled button with the small_bt_s
            // background. Any other value shows the join text on an enabled button. Both branches
            // set the text, background and enabled state, so a recycled row carries nothing over.
            if (circles.get(position).is_in_circle == 1) {
                holder.joinButton.setText(context.getResources().getString(R.string.lh_have_jion));
                holder.joinButton.setBackgroundResource(R.drawable.small_bt_s);
                holder.joinButton.setEnabled(false);
            } else {
                holder.joinButton.setText(context.getResources().getString(R.string.lh_join));
                holder.joinButton.setBackgroundResource(R.drawable.blue_s);
                holder.joinButton.setEnabled(true);
            }


            holder.joinButton.setTag(circles.get(position));
            // One joinClickListener serves every row. It tells rows apart by the tag set just
            // above.
            holder.joinButton.setOnClickListener(joinClickListener);


            // Each image loads only when isImageSet reports false for its view and URL. Both tags
            // are updated after the checks, so during a check they still hold the URLs from the
            // row's previous bind.
            if (!ImageViewUtils.isImageSet(holder.headImage, avaterUrl)) {
                WquanImageLoader.getInstance().displayUniversalImage(avaterUrl,
                        holder.headImage, R.drawable.user60_60, true, null);
            }
            if (!ImageViewUtils.isImageSet(holder.circleImage, circleImgUrl)) {
                WquanImageLoader.getInstance().displayUniversalImage(circleImgUrl,
                        holder.circleImage, R.drawable.default_circle_logo, true, null);
            }
            holder.headImage.setTag(avaterUrl);
            holder.circleImage.setTag(circleImgUrl);
        }

        return convertView;
    }
}
