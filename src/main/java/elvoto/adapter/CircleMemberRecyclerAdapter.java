/*
 * Binds a list of selectable members to a RecyclerView as fixed-size name buttons, sized in the
 * constructor so that four fit across the shorter screen side. Each bind sets the nickname, the
 * margins, and a selected or unselected background and text colour from the member's check flag.
 * It also tags the view with the member and, if a listener is already set, forwards taps to it.
 * The last four items of every run of twenty get a wider bottom margin, separating the runs into
 * groups.
 */
package elvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CircleMember2;
import lww.wecircle.utils.CommonUtils2;

public class CircleMemberRecyclerAdapter extends RecyclerView.Adapter<CircleMemberRecyclerAdapter.MemberViewHolder> {

    private Context context;

    private int itemWidth;// 项宽
    private int itemHeight;// 项高
    private int spacing;// 间隔
    private int groupSpacing;// 分组间隔

    private List<CircleMember2> members;
    private OnMemberActionListener listener;

    public CircleMemberRecyclerAdapter(Context context) {
        this.context = context;
        int minScreenSide = App.getInstance().getMinScreenSide();
        // Four columns share what is left once 49 dp is taken off the shorter side. With a 1080 px
        // side and 49 dp converting to 147 px, each item is (1080 - 147) / 4 = 233 px wide after
        // integer division.
        itemWidth = (minScreenSide - CommonUtils2.dipToPx(context, 49.0)) / 4;
        itemHeight = CommonUtils2.dipToPx(context, 36.0);

        spacing = CommonUtils2.dipToPx(context, 7.0);
        groupSpacing = CommonUtils2.dipToPx(context, 12.0);
    }

    @Override
    public int getItemCount() {
        return null == members ? 0 : members.size();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(
            MemberViewHolder holder,
            final int position) {
        bindMember(holder, position);

    }

    public void setMembers(List<CircleMember2> members) {
        // Keeps the caller's list reference as given, so later edits to it appear only after
        // another notify call.
        this.members = members;
        notifyDataSetChanged();
    }

    public void bindMember(final MemberViewHolder holder, final int position) {
        final CircleMember2 member = members.get(position);

        holder.nameView.setText(member.circleMember.getNick_name());

        // 设置边距，每组最后一行留出分组间隔
        RecyclerView.LayoutParams lp =
                (RecyclerView.LayoutParams) holder.nameView
                        .getLayoutParams();
        // Half the spacing on each side adds up to one full spacing between neighbouring items.
        lp.rightMargin = spacing / 2;
        lp.leftMargin = spacing / 2;
        // In each run of 20 items, positions 16 to 19 get twice the group spacing below them.
        // Position 16 gives (16 + 1) % 20 = 17, which fails the < 17 test, and position 19 gives
        // 0; position 15 gives 16 and keeps the normal spacing.
        lp.bottomMargin = (position + 1) % 20 < 17 && (position + 1) % 20 != 0 ? spacing : groupSpacing * 2;

        holder.nameView.setBackgroundResource(member.isCheck() ? R.drawable.btn_corners_all_shape_selected : R.drawable.btn_corners_all_shape_s);
        holder.nameView.setTextColor(context.getResources().getColor(member.isCheck() ? R.color.white : R.color.black));

        holder.nameView.setTag(member);

        // The click handler is attached only if a listener is registered at bind time; a listener
        // set later affects only items bound afterwards.
        if (null != listener) {
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than taken from the bind,
                    // so it reflects the item's current place in the layout.
                    int pos = holder.getLayoutPosition();// position
                    CircleMember2 member = (CircleMember2) v.getTag();
                    listener.onMemberClick(v, pos, member);
                }
            });
        }
    }

    public void setOnMemberActionListener(OnMemberActionListener listener) {
        this.listener = listener;
    }

    // 自定义的Holder，减少findviewbyid调用次数
    public final class MemberViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);

            // 按照给定的数量分配布局大小
            RecyclerView.LayoutParams lp =
                    (RecyclerView.LayoutParams) nameView
                            .getLayoutParams();
            // The cast above holds only when the name view is the inflated root, whose params come
            // from inflating against the RecyclerView parent in createMemberHolder; width and
            // height come from the constructor's computed sizes.
            lp.width = itemWidth;
            lp.height = itemHeight;
        }
    }

    // 新建ViewHolder
    public MemberViewHolder createMemberHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.memberitem, parent, false);
        return new MemberViewHolder(rowView);
    }

    // 接口 - 添加监听
    public interface OnMemberActionListener {
        void onMemberClick(View v, int position, Object object);

        void onMemberLongClick(View v, int position, Object object);
    }
}
