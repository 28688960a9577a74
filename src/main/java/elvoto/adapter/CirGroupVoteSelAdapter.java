/*
 * Fills a list view with a tree of circles from which circles are chosen for a vote, with a
 * checkbox on each row. Rows are built the same way as in a plain circle list: indented colour
 * bar, name shortened by screen width, and icon and text colour from the child count, expansion,
 * membership and state. Selection lives on each item's public is_check flag. A click on a row's
 * front view first checks the circle's permission, then the 20-option cap read from the shared
 * voteOptions list, and only then flips is_check, notifies the select listener and redraws.
 */
package elvoto.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.datamodel.EditVoteOption;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ToastUtils;

/**
 * @Description 投票时选择圈子的adapter
 */
public class CirGroupVoteSelAdapter extends BaseMenuAdapter {


    /**
     * Created once in the constructor and used to inflate every row.
     */
    private LayoutInflater inflater;
    Activity activity;
    /**
     * A row whose circle id equals currentCircleId gets the blue icon and text; a null
     * currentCircleId turns that check off.
     */
    private String currentCircleId;
    /**
     * indentStep stays 0 until setMaxLevel runs, so until then every bar starts at baseIndent,
     * which is a quarter of button_margin_size.
     */
    private int indentStep = 0, baseIndent = 0;//适配缩进,节点层级的左空白长度
    private List<CirGroupDataItem> selectedItems;//已经选中的圈子
    private int mode = 1;
    /**
     * Called with the front view after a row's is_check has been flipped; it may be null, in which
     * case the toggle still happens.
     */
    private View.OnClickListener onSelectListener;
    /**
     * Attached to the colour-bar area only on rows with children.
     */
    private View.OnClickListener onTagClickListener;
    /**
     * The list given to the constructor, held by reference; its size at click time is checked
     * against the 20-option cap.
     */
    private ArrayList<EditVoteOption> voteOptions;
    /**
     * Created on the first click on a row without permission, then shown again on later such
     * clicks.
     */
    private Dialog permissionDialog;
    /**
     * True means clicks are accepted; it is false only while a toggle and its listener call are
     * running.
     */
    private boolean clickLocked = true;//锁，解决连续点击
    // 每个颜色标签的最大长度
    private final int maxTagWidth= App.getInstance().getMinScreenSide()/ 11;

    /**
     * Row source; it may be null, in which case getCount reports 0 rows.
     */
    private List<CirGroupDataItem> items;

    @Override
    public List<CirGroupDataItem> getItems() {
        return items;
    }
    /**
     * 根据最大层级计算缩进步长
     *
     * @param maxlevel
     */
    public void setMaxLevel(int maxlevel) {
        // Integer division: for example, maxTagWidth 65, baseIndent 5 and maxlevel 3 give 20 px
        // per level. A maxlevel of 0 throws ArithmeticException.
        indentStep = (maxTagWidth - baseIndent) / maxlevel;
    }

    public void setOnSelectListener(View.OnClickListener listener) {
        onSelectListener = listener;
    }

    /**
     * Stores the lists as given and rebinds the visible rows.
     */
    public void setData(List<CirGroupDataItem> items, List<CirGroupDataItem> selectedItems) {
        this.items = items;
        this.selectedItems = selectedItems;
        this.notifyDataSetChanged();
    }

    @Override
    public List<CirGroupDataItem> getSelectedItems() {
        return selectedItems;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnTagClickListener(View.OnClickListener listener) {
        onTagClickListener = listener;
    }

    /**
     * options is kept by reference, so additions the caller makes later count toward the cap.
     */
    public CirGroupVoteSelAdapter(Activity act, String currentCircleId, ArrayList<EditVoteOption> options) {
        activity = act;
        this.currentCircleId = currentCircleId;
        voteOptions = options;
        inflater = LayoutInflater.from(activity);
        // 缩进基数
        baseIndent = act.getResources().getDimensionPixelSize(R.dimen.button_margin_size) / 4;

    }
    
    public int getIndentStep() {
        return indentStep;
    }
    @Override
    public int getCount() {
        // Returns 0 while items is null, so nothing is drawn before setData.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no range or null check; it relies on positions staying below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row rather than the circle.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent; the holder saved with setTag spares the findViewById
            // calls on reuse.
            convertView = inflater.inflate(R.layout.circlegroupitem_vote_sel, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.group_title);
            viewHolder.membersText = (TextView) convertView.findViewById(R.id.members_num);
            viewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.group_title_image);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.frontView = convertView.findViewById(R.id.frontview);
            viewHolder.colorTag = (TextView) convertView.findViewById(R.id.color_tag);
            viewHolder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.group_title_rl);
            viewHolder.colorTagLayout = convertView.findViewById(R.id.color_tag_ll);

            // Caps the name width at half the shorter screen side.
            viewHolder.nameText.setMaxWidth(App.getInstance().getMinScreenSide()/2);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();

        final CirGroupDataItem item = items.get(position);
        int level = item.getLevel();

        //设置分割线长度
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) viewHolder.line.getLayoutParams();
        // The divider width is the shorter screen side minus the widest colour bar.
        lps.width = ((App) activity.getApplication()).getMinScreenSide() - maxTagWidth;

        // 设置色条的长度
        LinearLayout.LayoutParams tag_layoutParams = (LinearLayout.LayoutParams) viewHolder.colorTag.getLayoutParams();
        // For example, level 1 with baseIndent 5 and indentStep 20 gives leftMargin 25 and width
        // 65-25 = 40. When the margin reaches maxTagWidth, the width becomes 0.
        tag_layoutParams.leftMargin = baseIndent + indentStep * level;
        tag_layoutParams.width = maxTagWidth - tag_layoutParams.leftMargin;
        // Logs the indent inputs on every bind.
        AppLog.info("CirGroupAdapter", "Baseindention=" + baseIndent + " level=" + level + " indentionBase=" + indentStep + " TAGCOLOR_MAX_WIDTH="
                + maxTagWidth);
        // 设置名称（限制）
        if (item.getChildren() > 0) {
            // Both outer branches cut the same way: at 16 characters plus "..." when the shorter
            // screen side is 720 px or more, and at 13 otherwise. For example, a 15-character name
            // shows in full on a wide screen but as 13 characters and "..." on a narrower one.
            if (((App) activity.getApplication()).getMinScreenSide() >= 720) {
                if (item.getCircle_name().length() > 16) {
                    String aftername = item.getCircle_name().substring(0, 16);
                    viewHolder.nameText.setText(aftername + "...");
                } else {
                    viewHolder.nameText.setText(item.getCircle_name());
                }
            } else {
                if (item.getCircle_name().length() > 13) {
                    String aftername = item.getCircle_name().substring(0, 13);
                    viewHolder.nameText.setText(aftername + "...");
                } else {
                    viewHolder.nameText.setText(item.getCircle_name());
                }
            }
        } else {
            if (((App) activity.getApplication()).getMinScreenSide() >= 720) {
                if (item.getCircle_name().length() > 16) {
                    String aftername = item.getCircle_name().substring(0, 16);
                    viewHolder.nameText.setText(aftername + "...");
                } else {
                    viewHolder.nameText.setText(item.getCircle_name());
                }
            } else {
                if (item.getCircle_name().length() > 13) {
                    String aftername = item.getCircle_name().substring(0, 13);
                    viewHolder.nameText.setText(aftername + "...");
                } else {
                    viewHolder.nameText.setText(item.getCircle_name());
                }
            }
        }
        // 人员数量
        viewHolder.membersText.setText(String.format(activity.getResources().getString(R.string.people_count),item.getMember_count()));
        // INVISIBLE keeps the count's space when there are 0 members.
        viewHolder.membersText.setVisibility(item.getMember_count() > 0 ? View.VISIBLE : View.INVISIBLE);

        // 设置展开图标
        if (item.getChildren() > 0 && !item.isExpanded()) {
            // A collapsed parent gets a hold image and an expanded parent a show image: blue for
            // the current circle, grey when getIs_in_circle() is 2, plain otherwise. Leaves get
            // biaoshi_image.
            if (currentCircleId != null && currentCircleId.equals(item.getCircle_id())) {
                viewHolder.expandIcon.setImageResource(R.drawable.expand_tag_hold_blue);
            } else if (item.getIs_in_circle() == 2) {
                viewHolder.expandIcon.setImageResource(R.drawable.expand_tag_hold_grey);
            } else {
                viewHolder.expandIcon.setImageResource(R.drawable.expand_tag_hold);
            }
        } else if (item.getChildren() > 0 && item.isExpanded()) {
            if (currentCircleId != null && currentCircleId.equals(item.getCircle_id())) {
                viewHolder.expandIcon.setImageResource(R.drawable.expand_tag_show_blue);
            } else if (item.getIs_in_circle() == 2) {
                viewHolder.expandIcon.setImageResource(R.drawable.expand_tag_show_grey);
            } else {
                viewHolder.expandIcon.setImageResource(R.drawable.expand_tag_show);
            }
        } else if (item.getChildren() <= 0) {
            viewHolder.expandIcon.setImageResource(R.drawable.biaoshi_image);
        }
        // 彩色标签设置
        viewHolder.colorTag.setTag(position);
        // getColor_tag() is used as a drawable resource id, and the bar carries its row position
        // in the tag.
        viewHolder.colorTag.setBackgroundResource(item.getColor_tag());
        // A leaf row clears the listener so that a recycled parent row stops reacting to clicks.
        if (item.getChildren() > 0) {
            viewHolder.colorTagLayout.setOnClickListener(onTagClickListener);
        } else {
            viewHolder.colorTagLayout.setOnClickListener(null);
        }

        // The position and item are left in tags for outside listeners.
        viewHolder.expandIcon.setTag(position);
        viewHolder.nameText.setTag(item);
        // State 1 picks blue, not_confirm_color or black in the same order as the icon; any other
        // state always uses not_confirm_color.
        if (item.getState() == 1) {
            if (currentCircleId != null && currentCircleId.equals(item.getCircle_id())) {
                viewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.blue1));
                viewHolder.membersText.setTextColor(activity.getResources().getColor(R.color.blue1));
            } else if (item.getIs_in_circle() == 2) {
                viewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.not_confirm_color));
                viewHolder.membersText.setTextColor(activity.getResources().getColor(R.color.not_confirm_color));
            } else {
                viewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.Black));
                viewHolder.membersText.setTextColor(activity.getResources().getColor(R.color.Black));
            }
        } else {
            viewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.not_confirm_color));
            viewHolder.membersText.setTextColor(activity.getResources().getColor(R.color.not_confirm_color));
        }
        // 添加圈子权限判断
        if ("1".equals(item.getCircle_permission())) {
            // Only circles whose permission is the string "1" show a checkbox; "1".equals also
            // handles a null permission without throwing.
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // Redrawn from is_check on every bind, so the flag, not the widget, holds the selection.
        viewHolder.checkBox.setChecked(item.is_check);
        // A new listener is made per bind and captures this row's final item, so a recycled view
        // acts on the circle it currently shows.
        viewHolder.frontView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order. No permission shows the notice dialog. Otherwise, with
                // 20 or more vote options, only checking is refused and unchecking still works.
                // Otherwise the toggle runs while the lock flag is true.
                if (!"1".equals(item.getCircle_permission())) {
                    if (permissionDialog == null)
                        permissionDialog = DialogUtils.createNoticeDialog(
                                activity, activity.getString(R.string.vote_addcircle_desc3));
                    permissionDialog.show();
                } else if (voteOptions.size() >= 20 && !item.is_check) {
                    // 最多 20 个投票选项
                    ToastUtils.showTextToast(activity,
                            activity.getString(R.string.vote_addcircle_20), Toast.LENGTH_SHORT);
                } else if (clickLocked) {
                    // The flag is cleared before the toggle and listener run and set back before
                    // the refresh.
                    clickLocked = false;
                    item.is_check = !item.is_check;
                    // The listener sees the new is_check value, because the flip happens before
                    // the call.
                    if (onSelectListener != null)
                        onSelectListener.onClick(v);
                    clickLocked = true;
                    // Rebinds the rows so the checkbox shows the flipped state.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Holds one row's views between binds.
     */
    static class ViewHolder {
        public TextView nameText;
        public TextView membersText;
        public ImageView expandIcon;
        public View line;
        public TextView colorTag;
        public RelativeLayout titleLayout;
        public CheckBox checkBox;
        public View frontView;
        public View colorTagLayout;
    }

    /**
     * Reads a CirGroupDataItem from the tag of a to_cirinfo child inside v. circle_permission must
     * parse as an int, or NumberFormatException is thrown.
     */
    View.OnClickListener infoClickListener = new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
                CirGroupDataItem item = (CirGroupDataItem) v.findViewById(R.id.to_cirinfo).getTag();
        	    new IntentRouter(activity).routeCircle(item.getIs_in_circle(),Integer.parseInt(item.getCircle_permission()), item.getCircle_id(),
                        item.getCircle_name(), "0", 2);
        	}
    };


}
