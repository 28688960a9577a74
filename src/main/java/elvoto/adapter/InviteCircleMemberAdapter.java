/*
 * Lists friends as rows with an avatar, a name and an action button whose look depends on each
 * friend's member value, for inviting them to a circle. setMembers replaces the list and
 * setKeyword sets the text to highlight. RecyclerView then calls onBindViewHolder, which hands off
 * to bindItem. The action button uses the one click listener given to the constructor and carries
 * its row's FrienddataItem as its tag. An optional ItemClickListener receives taps and long
 * presses on the whole row.
 */
package elvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.HeadImageViewWithBg;

public class InviteCircleMemberAdapter extends RecyclerView.Adapter {
    private List<FrienddataItem> members;
    private LayoutInflater inflater;
    private Context context;
    private int itemWidth = 0;
    /**
     * Null means no highlighting. setKeyword does not rebind, so a new keyword appears only on
     * rows bound after it is set.
     */
    private String keyword;
    private lww.wecircle.view.XRecyclerView.ItemClickListener onItemListener;
    private View.OnClickListener clickListener;

    public InviteCircleMemberAdapter(Context c, List<FrienddataItem> items, View.OnClickListener clickListener) {
        this.members = items;
        context = c;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
        itemWidth = App.getInstance().getMinScreenSide() / 7;
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((MyViewHolder) holder, position);
    }


    public void setKeyword(String s) {
        keyword = s;
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setMembers(List<FrienddataItem> lists) {
        members = lists;
        notifyDataSetChanged();
    }


    public void bindItem(final MyViewHolder holder, final int position) {

        String img_url = members.get(position).avatar;
        // A null nick_name becomes an empty string, so the length check below always compares
        // against real text.
        holder.name.setText(members.get(position).nick_name != null ? members.get(position).nick_name : "");

        // Highlighting runs only when the keyword is no longer than the shown name; for example,
        // the keyword abc is skipped on the name ab.
        if (keyword != null && keyword.length() <= holder.name.getText().toString().length()) {
            CommonUtils2.highlightText(context, holder.name, keyword, -65536, 15, 0, false, null);
        }


        // The listener and enabled state are set again first, because a recycled holder may still
        // be disabled from a row whose member value was 1.
        holder.conTv.setOnClickListener(clickListener);
        holder.conTv.setEnabled(true);
        // member 1 shows lh_have_jion as a disabled gray label on a transparent background. member
        // 2 shows lh_have_invate, enabled, with a stroked background and gray text. member 3 shows
        // lh_invate in blue with the same stroked background.
        if (members.get(position).member == 1) {
            holder.conTv.setText(context.getResources().getString(R.string.lh_have_jion));
            holder.conTv.setEnabled(false);
            holder.conTv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.conTv.setTextColor(context.getResources().getColor(R.color.tag_textcolor_gray));
        }
        if (members.get(position).member == 2) {
            holder.conTv.setText(context.getResources().getString(R.string.lh_have_invate));
            holder.conTv.setEnabled(true);
            holder.conTv.setBackgroundResource(R.drawable.corners_all_shape_s_withstroke);
            holder.conTv.setTextColor(context.getResources().getColor(R.color.tag_textcolor_gray));
        }
        if (members.get(position).member == 3) {
            holder.conTv.setText(context.getResources().getString(R.string.lh_invate));
            holder.conTv.setEnabled(true);
            holder.conTv.setBackgroundResource(R.drawable.corners_all_shape_s_withstroke);
            holder.conTv.setTextColor(context.getResources().getColor(R.color.blue));
        }

        // Tagging the button with its row's item lets the shared clickListener tell the rows
        // apart.
        holder.conTv.setTag(members.get(position));


        // The image goes into the head_riv view found inside head, not into head itself.
        WquanImageLoader.getInstance().loadGlideImage((ImageView) holder.head.findViewById(R.id.head_riv), img_url, R.drawable.user60_60, true);


        //item点击与长按监听器
        if (onItemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up at click time, using the position captured when the
                    // row was bound.
                    onItemListener.onItemClick(view, position, members.get(position));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onItemListener.onItemLongClick(holder.itemView, position, members.get(position));
                    // false leaves the long press unconsumed, so a click can still follow when the
                    // press ends.
                    return false;
                }
            });
        }

    }

    /**
     * 设置item普通监听器
     */
    public void setOnItemListener(lww.wecircle.view.XRecyclerView.ItemClickListener listener) {
        onItemListener = listener;
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_invitecirclemember, parent, false));
    }

    final class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head)
        HeadImageViewWithBg head;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.con_tv)
        TextView conTv;

        public MyViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            // Every row gets a fixed height of 111dp, converted to pixels. It is set on the layout
            // params of head's parent, which must be the row root inside the RecyclerView for the
            // cast to succeed.
            int height = CommonUtils2.dpToPx(context, 111.0);

            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) ((View) head.getParent()).getLayoutParams();
            p.height = height;
        }
    }
}
