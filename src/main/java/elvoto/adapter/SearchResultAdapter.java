/*
 * Drives circle plaza search results as an animated expandable list, where each group is a circle
 * group with a label and permission tag and each child is a circle with picture, name,
 * description, member count and join button. Data comes as three linked structures: ordered group
 * names, a label per name and a child list per name, set by a constructor or replaced through
 * updateData. The keyword is highlighted in group and child text. Taps on a child's content or
 * join button pass a one-second click guard into handleJoinClick, which opens either the circle's
 * inside page or its profile for a result.
 */
package elvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.AnimatedExpandableListView;
import com.torvenex.nearby.R;

import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.activity.CirgroupInfoActivity;
import lww.wecircle.activity.EditCirGroupTypeActivity;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.FindCircleData;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;

/**
 * 广场列表adapter
 */
public class SearchResultAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {

    /**
     * Message that clears clickBusy, posted one second after an accepted tap.
     */
    private static final int MSG_RESET_CLICK = 100;
    /**
     * Request code used for every screen opened from a result, so the host can match the returned
     * result.
     */
    public final static int REQUEST_CODE_JOIN = 101;
    private Context context;
    private String keyword;
    private Fragment fragment;
    // 各分组的标签
    private Map<String, String> groupLabels;
    // 各标签的分组名
    private List<String> groupNames;
    // 分组对应的子项列表
    private Map<String, List<FindCircleData>> childDatas;

    private LayoutInflater inflater;

    private int itemWidth;
    private String memberCountFormat;
    ExpandableListView listView;
    /**
     * True while a tap is being handled, and further taps are dropped until MSG_RESET_CLICK
     * arrives.
     */
    private boolean clickBusy;
    /**
     * Shared by every group row: the tapped tag view carries the group's root permission, which is
     * passed to EditCirGroupTypeActivity with can_modify 2 and empty circle_id and anhao extras.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String type =  (String) v.getTag();
            Intent intent = new Intent(context, EditCirGroupTypeActivity.class);
            intent.putExtra("can_modify", 2);
            intent.putExtra("circle_permission", type);
            intent.putExtra("circle_id", "");
            intent.putExtra("anhao", "");
            context.startActivity(intent);
        }
    };
    private String independentText;
    private String ownerText;
    /**
     * Created without a Looper argument, so it is bound to the thread that builds the adapter and
     * clears clickBusy there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESET_CLICK:
                    clickBusy = false;
                    break;
            }
        }
    };

    public SearchResultAdapter(Context context, ExpandableListView listView,
                               Map<String, String> groupLabels, List<String> groupNames,
                               Map<String, List<FindCircleData>> childDatas) {
        this.context = context;
        this.listView = listView;
        this.groupLabels = groupLabels;
        this.groupNames = groupNames;
        this.childDatas = childDatas;
        independentText = this.context.getResources().getString(R.string.independent_circle);
        ownerText = this.context.getResources().getString(R.string.owner_circle);

        inflater = LayoutInflater.from(this.context);

        // Three pictures and three dem12 gaps fill the shorter screen side, e.g. 1080px with 36px
        // gaps gives (1080 - 108) / 3 = 324px.
        itemWidth = (App.instance.getMinScreenSide() - this.context.getResources().getDimensionPixelSize(R.dimen.dem12) * 3) / 3;
        memberCountFormat =  this.context.getResources().getString(R.string.people_count);
    }

    public SearchResultAdapter(Fragment fragment, ExpandableListView listView,
                               Map<String, String> groupLabels, List<String> groupNames,
                               Map<String, List<FindCircleData>> childDatas) {
        // With a null fragment nothing is assigned, so context, data, inflater and texts all stay
        // unset.
        if(fragment != null) {
            this.fragment = fragment;
            this.context = fragment.getActivity();

            this.listView = listView;
            this.groupLabels = groupLabels;
            this.groupNames = groupNames;
            this.childDatas = childDatas;
            independentText = this.context.getResources().getString(R.string.independent_circle);
            ownerText = this.context.getResources().getString(R.string.owner_circle);

            inflater = LayoutInflater.from(this.context);

            itemWidth = (App.instance.getMinScreenSide() - this.context.getResources().getDimensionPixelSize(R.dimen.dem12) * 3) / 3;
            memberCountFormat = this.context.getResources().getString(R.string.people_count);
        }
    }

    /**
     * Returns str unchanged, or an empty string when either str or keyword is null, so without a
     * keyword descriptions show blank, e.g. ("Cycling club", null) gives "".
     */
    private String textOrEmpty(String str, String keyword) {
        if (str == null || keyword == null) {
            return "";
        }
        return str;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * No refresh follows, so the new keyword only shows as rows are next bound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void updateData(Map<String, String> groupLabels, List<String> groupNames,
                           Map<String, List<FindCircleData>> childDatas) {
        this.groupLabels = groupLabels;
        this.groupNames = groupNames;
        this.childDatas = childDatas;
        // childDatas must not be null here, since its size is logged.
        AppLog.info("CirPlazaSearchAdapter", "childDatas.size()=" + childDatas.size());
        this.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group's name by index and then that name's child list, throwing if either
        // index is out of range or the name has no list.
        return childDatas.get(groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // Logs on every call, and the list view calls this repeatedly while laying out.
        AppLog.info("CirPlazaSearchAdapter", "mGroupNames.size()=" + (groupNames == null ? 0 : groupNames.size()));
        return groupNames == null ? 0 : groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group_circle_plaza, null);
            holder = new GroupHolder();
            convertView.setTag(holder);

            holder.arrowView = (ImageView) convertView
                    .findViewById(R.id.item_group_circle_plaza_iv_arrow);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.item_group_circle_plaza_tv_name);
            holder.typeView = (TextView) convertView
                    .findViewById(R.id.cirgroup_type);

        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The group's tag is taken from its first child, so every group shown must have at least
        // one child.
        FindCircleData temp = (FindCircleData) getChild(groupPosition, 0);
        // Root ids "0" and "2228" hide the tag, and otherwise the root permission selects the open
        // tag, the verify tag for either protect value, or no tag.
        if ("0".equals(temp.getRoot_circle_id()) || "2228".equals(temp.getRoot_circle_id())) {
            holder.typeView.setVisibility(View.GONE);
        } else {
            if (CirgroupInfoActivity.CirGroupType.Public_Type.getValue().equals(temp.getRoot_circle_permission())) {
                // 公开
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(context.getResources().getString(R.string.cirgroup_type_search_open_tag));
                holder.typeView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.cirgroup_type_search_open, 0);
                holder.typeView.setTextColor(context.getResources().getColor(R.color.color_00a917));
            } else if (CirgroupInfoActivity.CirGroupType.Protect_Type.getValue().equals(temp.getRoot_circle_permission()) || CirgroupInfoActivity.CirGroupType.Protect_Type2.getValue().equals(temp.getRoot_circle_permission())) {
                // 保护
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(context.getResources().getString(R.string.cirgroup_type_search_verify_tag));
                holder.typeView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.cirgroup_type_search_verify, 0);
                holder.typeView.setTextColor(context.getResources().getColor(R.color.color_3b5889));
            } else {
                holder.typeView.setVisibility(View.GONE);
            }
        }
        // The tag and listener are set even when the tag is hidden, so editClickListener reads the
        // permission of the group last bound into this view.
        holder.typeView.setTag(temp.getRoot_circle_permission());
        holder.typeView.setOnClickListener(editClickListener);
        holder.arrowView
                .setImageResource(isExpanded ? R.drawable.arrow_up_s : R.drawable.arrow_down_s);
        // A label equal to the independent-circle text is shown as is, and any other label is put
        // into the owner format and parsed as HTML.
        String label = groupLabels.get(groupNames.get(groupPosition));
        holder.nameView.setText((independentText.equals(label) ? label
                : Html.fromHtml(String.format(ownerText, label))));
        CommonUtils2.highlightText(context, holder.nameView, keyword, context.getResources()
                .getColor(R.color.blue1), -1, -1, false, null);
        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
        CircleItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_plaza_circle, null);
            holder = new CircleItemHolder();
            convertView.setTag(holder);

            holder.picView = (ImageView) convertView.findViewById(R.id.item_plaza_circle_iv_pic);
            holder.permissionView = convertView.findViewById(R.id.circle_permission_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_circle_name);
            holder.countView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_usercount);
            holder.descView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_circle_des);
            holder.joinView = (ImageView) convertView.findViewById(R.id.item_plaza_circle_iv_join);

            holder.contentView = convertView.findViewById(R.id.item_plaza_circle_content);

            // The picture and its parent container get the same size, itemWidth wide and half as
            // tall, e.g. 324 by 162px, set only on inflation.
            FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) holder.picView.getLayoutParams();
            LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) ((View)holder.picView.getParent()).getLayoutParams();
            parentParams.width = fllp.width = itemWidth;
            parentParams.height = fllp.height = fllp.width / 2;
        } else {
            holder = (CircleItemHolder) convertView.getTag();
        }

        FindCircleData franyCircle = childDatas.get(groupNames.get(groupPosition)).get(childPosition);

        // Permission values 2 and 3 show the permission icon and all others hide it, which also
        // clears the icon on recycled rows.
        if(franyCircle.circle_permission == 2 || franyCircle.circle_permission == 3) {
            holder.permissionView.setVisibility(View.VISIBLE);
        }else {
            holder.permissionView.setVisibility(View.GONE);
        }

        WquanImageLoader.getInstance().loadGlideImage(holder.picView, franyCircle.circle_pic, R.drawable.default_circle_logo, true);


        holder.nameView.setText(franyCircle.circle_name);
        CommonUtils2.highlightText(context, holder.nameView, keyword, context.getResources()
                .getColor(R.color.blue1), -1, -1, false, null);
        holder.descView.setText(textOrEmpty(franyCircle.circle_description, keyword));
        CommonUtils2.highlightText(context, holder.descView, keyword, context.getResources()
                .getColor(R.color.blue1), -1, -1, false, null);
        holder.countView.setText(String.format(memberCountFormat, franyCircle.member_count));
        // A zero count is INVISIBLE rather than GONE, so the row keeps its layout.
        holder.countView.setVisibility(franyCircle.member_count > 0 ? View.VISIBLE : View.INVISIBLE);
        // Joined circles show the done state and drop the click listener, and other circles carry
        // the item as a tag and route taps to onClick.
        if (franyCircle.is_in_circle == 1) {
            holder.joinView.setImageResource(R.drawable.ic_join_cir_done);
            ((TextView) convertView.findViewById(R.id.item_plaza_circle_join_word)).setText(R.string.lh_have_jion);
            holder.joinView.setOnClickListener(null);
        } else {
            holder.joinView.setImageResource(R.drawable.ic_join_cir);
            ((TextView) convertView.findViewById(R.id.item_plaza_circle_join_word)).setText(R.string.lh_join);
            holder.joinView.setTag(franyCircle);
            holder.joinView.setOnClickListener(this);
        }

        // auth 1 puts the ic_vip drawable left of the name, and clearing the drawables otherwise
        // stops a recycled row keeping it.
        if (franyCircle.auth == 1) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_vip), null, null, null);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Tapping the row content goes through onClick with the same tag, so content and join taps
        // share one path.
        holder.contentView.setTag(franyCircle);
        holder.contentView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Zero children when no child map is set, when it is empty, or when the group's name has
        // no list.
        if (null == childDatas || childDatas.size() == 0) {
            return 0;
        }
        List<FindCircleData> list = childDatas.get(groupNames.get(groupPosition));
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The three ids share one branch. While clickBusy is set taps are ignored, and the first
        // accepted tap schedules the reset, e.g. two taps 300ms apart reach handleJoinClick once.
        switch (v.getId()) {
            case R.id.rl_cir_logo:
            case R.id.item_plaza_circle_content:
            case R.id.item_plaza_circle_iv_join: {
                if (!clickBusy) {
                    clickBusy = true;
                    handler.sendEmptyMessageDelayed(MSG_RESET_CLICK, 1000);
                    handleJoinClick(v);
                }
            }
            break;
        }

    }

    private void handleJoinClick(View v) {

        Object tag = v.getTag();
        // Only views tagged with a CircleDataItem or FindCircleData go on, and other tags end the
        // tap silently.
        if (tag == null) {
            return;
        }
        if (!(tag instanceof CircleDataItem || tag instanceof FindCircleData)) {
            return;
        }

        String roocircle_id;
        int is_in_circle;
        String circle_id;
        String circle_name;
        int circle_persission;

        // Both item types give the same five fields, copied into locals so the routing below
        // treats them alike.
        if (tag instanceof CircleDataItem) {
            CircleDataItem temp = (CircleDataItem) tag;
            roocircle_id = temp.root_circle_id;
            is_in_circle = temp.is_in_circle;
            circle_id = temp.circle_id;
            circle_name = temp.circle_name;
            circle_persission = temp.circle_permission;
        } else {
            FindCircleData temp = (FindCircleData) tag;
            roocircle_id = temp.root_circle_id;
            is_in_circle = temp.is_in_circle;
            circle_id = temp.circle_id;
            circle_name = temp.circle_name;
            circle_persission = temp.circle_permission;
        }

        // 已经是圈成员或圈权限为1时跳转圈内页面，否则跳转圈简介页面
        if (is_in_circle == 1 || (circle_persission == 1)) {
            new IntentRouter(context).toCircleNews(circle_id, circle_name,
                    roocircle_id == null ? "0" : roocircle_id, 2).startForResult(REQUEST_CODE_JOIN);
        } else {
            // 跳转圈简介
            App.instance.extra = tag;
            // When built from a fragment the router gets the fragment, and otherwise the context.
            // Both paths use REQUEST_CODE_JOIN.
            if(fragment != null) {
                new IntentRouter(fragment).toCircleData(circle_id).startForResult(REQUEST_CODE_JOIN);
            }else {
                new IntentRouter(context).toCircleData(circle_id).startForResult(REQUEST_CODE_JOIN);
            }
        }
    }

    private static class GroupHolder {
        ImageView arrowView;
        TextView nameView;
        TextView typeView;
    }

    public static class CircleItemHolder {
        public ImageView picView;
        public View permissionView;
        public TextView nameView;
        public TextView countView;
        public TextView descView;
        public ImageView joinView;
        public View contentView;
        public TextView typeView;
        public TextView distanceView;
    }
}
