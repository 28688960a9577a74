/*
 * Lays out a flat member list as ListView rows of up to four cells. getCount rounds the member
 * count up to whole rows, and getItemViewType gives each row the number of members it holds: four,
 * except on a short last row. getView fills that many cells from the slice starting at position *
 * 4. Each cell shows an avatar, a shield icon, a nickname and a role label taken from the member's
 * level, and carries its Member as a tag with the shared click listener. The rows themselves are
 * disabled, so taps land on cells. setMembers copies the given members into the adapter's own list
 * before redrawing.
 */
package elvoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.datamodel.Member;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;

public class CircleMemberAdapter3 extends BaseAdapter {
    /**
     * The type constants double as cell counts: getView binds exactly viewType members, so each
     * value must equal the number of filled cells in its row.
     */
    private static final int TYPE_ONE_MEMBER = 1;// 一行一个成员
    private static final int TYPE_TWO_MEMBERS = 2;// 一行两个成员
    private static final int TYPE_THREE_MEMBERS = 3;// 一行三个成员
    private static final int TYPE_FOUR_MEMBERS = 4;// 一行四个成员
    private int scrollPosition;
    /**
     * Created once and never replaced; setMembers only clears and refills it.
     */
    private List<Member> members = new ArrayList<Member>();
    private Context context;
    private View.OnClickListener itemClickListener;
    private LayoutInflater inflater;

    public CircleMemberAdapter3(Context context, View.OnClickListener itemClickListener) {
        super();
        this.context = context;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clearing first means null or an empty list leaves zero rows. Otherwise the members are
     * copied in order, so later edits to the caller's list show only after another setMembers
     * call.
     */
    public void setMembers(List<Member> members) {
        this.members.clear();
        if (null != members && members.size() > 0) {
            this.members.addAll(members);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division into rows of four: 9 members give (9 + 3) / 4 = 3 rows, 8 give 2, and 0
        // give 0.
        return null == members ? 0 : (int) ((members.size() + 3) / 4);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value returned by getItemViewType to be below this count; the
        // types used here are 1 to 4.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row can be short, and only when the size is not a multiple of four. For 10
        // members, row 10 / 4 = 2 is the last and holds 10 % 4 = 2 members, so it gets
        // TYPE_TWO_MEMBERS; rows 0 and 1 stay at four.
        int viewType = TYPE_FOUR_MEMBERS;
        int size = members.size();
        if (position == size / 4 && size % 4 != 0) {
            viewType = size % 4;
            // The remainder here is 1, 2 or 3, and the mapping picks the type whose value equals
            // it.
            viewType = viewType == 3 ? TYPE_THREE_MEMBERS : viewType == 2 ? TYPE_TWO_MEMBERS : TYPE_ONE_MEMBER;
        }

        return viewType;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not selectable as list items; taps are handled only by the per-cell click
        // listeners set in getView.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        RowViewHolder viewHolder = null;

        // Cell visibility by type is set only when a row is inflated. This relies on the ListView
        // passing back a recycled view of the same view type, so a reused row already has the
        // right cells shown.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_member, null);

            viewHolder = new RowViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.contentLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_item_circle_member_content1);
            viewHolder.contentLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_item_circle_member_content2);
            viewHolder.contentLayout3 = (LinearLayout) convertView.findViewById(R.id.ll_item_circle_member_content3);
            viewHolder.contentLayout4 = (LinearLayout) convertView.findViewById(R.id.ll_item_circle_member_content4);

            // Cells beyond the member count are made INVISIBLE rather than GONE, so they still
            // take their space and the filled cells do not shift.
            if (TYPE_ONE_MEMBER == viewType) {
                viewHolder.contentLayout1.setVisibility(View.VISIBLE);
                viewHolder.contentLayout2.setVisibility(View.INVISIBLE);
                viewHolder.contentLayout3.setVisibility(View.INVISIBLE);
                viewHolder.contentLayout4.setVisibility(View.INVISIBLE);
            } else if (TYPE_TWO_MEMBERS == viewType) {
                viewHolder.contentLayout1.setVisibility(View.VISIBLE);
                viewHolder.contentLayout2.setVisibility(View.VISIBLE);
                viewHolder.contentLayout3.setVisibility(View.INVISIBLE);
                viewHolder.contentLayout4.setVisibility(View.INVISIBLE);
            } else if (TYPE_THREE_MEMBERS == viewType) {
                viewHolder.contentLayout1.setVisibility(View.VISIBLE);
                viewHolder.contentLayout2.setVisibility(View.VISIBLE);
                viewHolder.contentLayout3.setVisibility(View.VISIBLE);
                viewHolder.contentLayout4.setVisibility(View.INVISIBLE);
            } else if (TYPE_FOUR_MEMBERS == viewType) {
                viewHolder.contentLayout1.setVisibility(View.VISIBLE);
                viewHolder.contentLayout2.setVisibility(View.VISIBLE);
                viewHolder.contentLayout3.setVisibility(View.VISIBLE);
                viewHolder.contentLayout4.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder = (RowViewHolder) convertView.getTag();
        }

        // These lookups depend on the layout's child order. Child 0 of each cell is a
        // RelativeLayout holding the portrait and then the shield icon, child 1 is the nickname
        // and child 2 is the role text; reordering the layout breaks these casts.
        ImageView portrait_iv1 = (ImageView) ((RelativeLayout) viewHolder.contentLayout1.getChildAt(0)).getChildAt(0);
        ImageView ic_shield1 = (ImageView) ((RelativeLayout) viewHolder.contentLayout1.getChildAt(0)).getChildAt(1);// 屏蔽图标
        TextView nick_tv1 = (TextView) viewHolder.contentLayout1.getChildAt(1);
        TextView role_tv1 = (TextView) viewHolder.contentLayout1.getChildAt(2);

        ImageView portrait_iv2 = (ImageView) ((RelativeLayout) viewHolder.contentLayout2.getChildAt(0)).getChildAt(0);
        ImageView ic_shield2 = (ImageView) ((RelativeLayout) viewHolder.contentLayout2.getChildAt(0)).getChildAt(1);
        TextView nick_tv2 = (TextView) viewHolder.contentLayout2.getChildAt(1);
        TextView role_tv2 = (TextView) viewHolder.contentLayout2.getChildAt(2);

        ImageView portrait_iv3 = (ImageView) ((RelativeLayout) viewHolder.contentLayout3.getChildAt(0)).getChildAt(0);
        ImageView ic_shield3 = (ImageView) ((RelativeLayout) viewHolder.contentLayout3.getChildAt(0)).getChildAt(1);
        TextView nick_tv3 = (TextView) viewHolder.contentLayout3.getChildAt(1);
        TextView role_tv3 = (TextView) viewHolder.contentLayout3.getChildAt(2);

        ImageView portrait_iv4 = (ImageView) ((RelativeLayout) viewHolder.contentLayout4.getChildAt(0)).getChildAt(0);
        ImageView ic_shield4 = (ImageView) ((RelativeLayout) viewHolder.contentLayout4.getChildAt(0)).getChildAt(1);
        TextView nick_tv4 = (TextView) viewHolder.contentLayout4.getChildAt(1);
        TextView role_tv4 = (TextView) viewHolder.contentLayout4.getChildAt(2);

        // Row 2 starts at member 8, so its cells show members 8 to 11, or fewer on a short last
        // row.
        int firstPos = position * 4;// 首要位置
        for (int index = 0; index < viewType; index++) {
            Member member = members.get(firstPos + index);
            if (0 == index) {
                // A member that reports isEmpty leaves its cell invisible, acting as a blank slot
                // in the row.
                if (member.isEmpty()) {
                    viewHolder.contentLayout1.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.contentLayout1.setVisibility(View.VISIBLE);
                    // The shield icon shows only when getIs_shield is exactly 1; it is removed
                    // from layout otherwise.
                    ic_shield1.setVisibility(1 == member.getIs_shield() ? View.VISIBLE : View.GONE);
                    nick_tv1.setText(member.getNick_name());
                    // A load starts only when isSameImage reports a different image, so rebinding
                    // a cell to the same avatar does not restart the load.
                    if (!ImageViewUtils.isSameImage(portrait_iv1, member.getAvatar())) {
                        WquanImageLoader.getInstance().displayUniversalImage(
                                member.getAvatar(), portrait_iv1,
                                R.drawable.user60_60, true, null);
                    }
                    // Records on the image view the avatar now bound to it, set on every bind
                    // whether or not a load was started.
                    portrait_iv1.setTag(member.getAvatar());
                    // The Member tag lets itemClickListener read the tapped member from the
                    // clicked cell, since the rows themselves are disabled.
                    viewHolder.contentLayout1.setTag(member);
                    viewHolder.contentLayout1.setOnClickListener(itemClickListener);
                    // Levels 1, 2 and 3 pick the owner, super-manager and manager labels, each
                    // with its own rounded background; any other level leaves text empty and bg at
                    // 0.
                    int level = member.getLevel();
                    String text = "";
                    int bg = 0;
                    if (1 == level) {// 圈主
                        text = context.getString(R.string.cquanzhu);
                        bg = R.drawable.lightyellow_round_backgroud;

                    } else if (2 == level) {// 超级管理员
                        text = context.getString(R.string.supermanager);
                        bg = R.drawable.lightgreen_round_backgroud;
                    } else if (3 == level) {// 管理员
                        text = context.getString(R.string.manager);
                        bg = R.drawable.blue_round_backgroud;
                    }
                    // With no role label, a member of the manager group keeps the label's space
                    // (INVISIBLE) and any other member drops it (GONE).
                    if (TextUtils.isEmpty(text)) {

                        role_tv1.setVisibility(member.isManagerGroup() ? View.INVISIBLE : View.GONE);

                    } else {
                        role_tv1.setVisibility(View.VISIBLE);
                        role_tv1.setText(text);
                        role_tv1.setBackgroundResource(bg);
                    }

                }
            }else if (1 == index) {
                // Same steps as the first cell, applied to the second cell's views; any change to
                // the per-cell logic has to be repeated in all four branches.
                if (member.isEmpty()) {
                    viewHolder.contentLayout2.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.contentLayout2.setVisibility(View.VISIBLE);
                    ic_shield2.setVisibility(1 == member.getIs_shield() ? View.VISIBLE : View.GONE);
                    nick_tv2.setText(member.getNick_name());
                    if (!ImageViewUtils.isSameImage(portrait_iv2, member.getAvatar())) {
                        WquanImageLoader.getInstance().displayUniversalImage(
                                member.getAvatar(), portrait_iv2,
                                R.drawable.user60_60, true, null);
                    }
                    portrait_iv2.setTag(member.getAvatar());
                    viewHolder.contentLayout2.setTag(member);
                    viewHolder.contentLayout2.setOnClickListener(itemClickListener);
                    int level = member.getLevel();
                    String text = "";
                    int bg = 0;
                    if (1 == level) {// 圈主
                        text = context.getString(R.string.cquanzhu);
                        bg = R.drawable.lightyellow_round_backgroud;

                    } else if (2 == level) {// 超级管理员
                        text = context.getString(R.string.supermanager);
                        bg = R.drawable.lightgreen_round_backgroud;
                    } else if (3 == level) {// 管理员
                        text = context.getString(R.string.manager);
                        bg = R.drawable.blue_round_backgroud;
                    }
                    if (TextUtils.isEmpty(text)) {

                        role_tv2.setVisibility(member.isManagerGroup() ? View.INVISIBLE : View.GONE);

                    } else {
                        role_tv2.setVisibility(View.VISIBLE);
                        role_tv2.setText(text);
                        role_tv2.setBackgroundResource(bg);
                    }
                }
            }else if (2 == index) {
                // Third cell, reached only in rows of type three or four.
                if (member.isEmpty()) {
                    viewHolder.contentLayout3.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.contentLayout3.setVisibility(View.VISIBLE);
                    ic_shield3.setVisibility(1 == member.getIs_shield() ? View.VISIBLE : View.GONE);
                    nick_tv3.setText(member.getNick_name());
                    if (!ImageViewUtils.isSameImage(portrait_iv3, member.getAvatar())) {
                        WquanImageLoader.getInstance().displayUniversalImage(
                                member.getAvatar(), portrait_iv3,
                                R.drawable.user60_60, true, null);
                    }
                    portrait_iv3.setTag(member.getAvatar());
                    viewHolder.contentLayout3.setTag(member);
                    viewHolder.contentLayout3.setOnClickListener(itemClickListener);
                    int level = member.getLevel();
                    String text = "";
                    int bg = 0;
                    if (1 == level) {// 圈主
                        text = context.getString(R.string.cquanzhu);
                        bg = R.drawable.lightyellow_round_backgroud;

                    } else if (2 == level) {// 超级管理员
                        text = context.getString(R.string.supermanager);
                        bg = R.drawable.lightgreen_round_backgroud;
                    } else if (3 == level) {// 管理员
                        text = context.getString(R.string.manager);
                        bg = R.drawable.blue_round_backgroud;
                    }
                    if (TextUtils.isEmpty(text)) {

                        role_tv3.setVisibility(member.isManagerGroup() ? View.INVISIBLE : View.GONE);

                    } else {
                        role_tv3.setVisibility(View.VISIBLE);
                        role_tv3.setText(text);
                        role_tv3.setBackgroundResource(bg);
                    }
                }
            }else if (3 == index) {
                // Fourth cell, reached only in full rows of TYPE_FOUR_MEMBERS.
                if (member.isEmpty()) {
                    viewHolder.contentLayout4.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.contentLayout4.setVisibility(View.VISIBLE);
                    ic_shield4.setVisibility(1 == member.getIs_shield() ? View.VISIBLE : View.GONE);
                    nick_tv4.setText(member.getNick_name());
                    if (!ImageViewUtils.isSameImage(portrait_iv4, member.getAvatar())) {
                        WquanImageLoader.getInstance().displayUniversalImage(
                                member.getAvatar(), portrait_iv4,
                                R.drawable.user60_60, true, null);
                    }
                    portrait_iv4.setTag(member.getAvatar());
                    viewHolder.contentLayout4.setTag(member);
                    viewHolder.contentLayout4.setOnClickListener(itemClickListener);
                    int level = member.getLevel();
                    String text = "";
                    int bg = 0;
                    if (1 == level) {// 圈主
                        text = context.getString(R.string.cquanzhu);
                        bg = R.drawable.lightyellow_round_backgroud;

                    } else if (2 == level) {// 超级管理员
                        text = context.getString(R.string.supermanager);
                        bg = R.drawable.lightgreen_round_backgroud;
                    } else if (3 == level) {// 管理员
                        text = context.getString(R.string.manager);
                        bg = R.drawable.blue_round_backgroud;
                    }
                    if (TextUtils.isEmpty(text)) {

                        role_tv4.setVisibility(member.isManagerGroup() ? View.INVISIBLE : View.GONE);

                    } else {
                        role_tv4.setVisibility(View.VISIBLE);
                        role_tv4.setText(text);
                        role_tv4.setBackgroundResource(bg);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Holds only the four cell containers of a row; the views inside them are found again by child
     * index on every getView call.
     */
    private static class RowViewHolder {
        LinearLayout contentLayout1;
        LinearLayout contentLayout2;
        LinearLayout contentLayout3;
        LinearLayout contentLayout4;
    }
}
