/*
 * Fills a list view with a tree of circles for picking one, showing one row per CirGroupDataItem
 * in the order of the items list. Callers build it with the current circle id, call setMaxLevel so
 * the colour bar's indent per level is known, and then call setData to supply the rows and redraw.
 * getView reuses rows through ViewHolder, sizes the indented colour bar, shortens the name by
 * screen width, and picks the icon and text colour from the child count, expansion, membership and
 * state. Row clicks are handled by listeners set from outside, which find their row through the
 * item or position left in view tags.
 */
package elvoto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.utils.AppLog;

/**
 * @Description 选择圈子界面的adapter
 */
public class CirGroupSelModelAdapter extends BaseMenuAdapter {


    /**
     * Created once in the constructor from the activity and used to inflate every row.
     */
    private LayoutInflater inflater;
    Activity activity;
    /**
     * A row whose circle id equals currentCircleId gets the blue icon and blue text; a null
     * currentCircleId turns that check off.
     */
    private String currentCircleId,selectedCircleId;
    /**
     * indentStep is pixels per tree level and stays 0 until setMaxLevel runs, so until then every
     * row starts at baseIndent; baseIndent is set in the constructor to a quarter of
     * button_margin_size.
     */
    private int indentStep = 0, baseIndent = 0;//适配缩进,节点层级的左空白长度
    private List<CirGroupDataItem> selectedItems;//已经选中的圈子
    /**
     * A value of 1 shows the believe_in label on the believe button; any other value shows an
     * empty label with the add_cir icon on its left.
     */
    private int mode = 1;
    private View.OnClickListener itemActionListener;
    /**
     * Attached to the colour-bar area only on rows that have children.
     */
    private View.OnClickListener tagClickListener;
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
        // Splits the width left after baseIndent evenly over the levels, truncating the integer
        // result. For example, with maxTagWidth 65, baseIndent 5 and maxlevel 3, the step is
        // (65-5)/3 = 20 px per level. maxlevel must not be 0, because integer division by zero
        // throws ArithmeticException.
        indentStep = (maxTagWidth - baseIndent) / maxlevel;
    }

    public void setItemActionListener(View.OnClickListener listener) {
        // One listener is shared by the believe, confirm and cancel buttons of every row, and it
        // reads the row's item from v.getTag().
        itemActionListener = listener;
    }

    public void setSelectedCircleId(String selectedCircleId) {
        this.selectedCircleId = selectedCircleId;
    }

    /**
     * Keeps references to the lists passed in, so later changes to them appear on the next redraw;
     * notifyDataSetChanged makes the list view rebind its visible rows.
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

    public void setTagClickListener(View.OnClickListener listener) {
        tagClickListener = listener;
    }

    /**
     * The activity supplies the inflater, the resources for baseIndent and the App used for screen
     * size.
     */
    public CirGroupSelModelAdapter(Activity act, String currentCircleId) {
        activity = act;
        this.currentCircleId = currentCircleId;
        inflater = LayoutInflater.from(activity);
        // 缩进基数
        baseIndent = act.getResources().getDimensionPixelSize(R.dimen.button_margin_size) / 4;
    }

    public int getIndentStep() {
        return indentStep;
    }
    
    @Override
    public int getCount() {
        // Returns 0 while items is null, so the list is empty until setData runs.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null or range check; the list view only asks for positions below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a different circle after setData
        // reorders the list.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent; the holder stored with setTag lets later binds of this
            // view skip findViewById.
            convertView = inflater.inflate(R.layout.circlegroupitem_selmodel, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.group_title);
            viewHolder.membersText = (TextView) convertView.findViewById(R.id.members_num);
            viewHolder.believeText = (TextView) convertView.findViewById(R.id.believe_in_tv);
            viewHolder.confirmText = (TextView) convertView.findViewById(R.id.confirm);
            viewHolder.cancelText = (TextView) convertView.findViewById(R.id.cancel);
            viewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.group_title_image);
            viewHolder.actionLayout = (LinearLayout) convertView.findViewById(R.id.action_ll);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.colorTag = (TextView) convertView.findViewById(R.id.color_tag);
            viewHolder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.group_title_rl);
            viewHolder.colorTagLayout = convertView.findViewById(R.id.color_tag_ll);
            // Limits the name's width to half the shorter screen side.
            viewHolder.nameText.setMaxWidth(App.getInstance().getMinScreenSide()/2);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();

        CirGroupDataItem item = items.get(position);
        int level = item.getLevel();

        //设置分割线长度
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) viewHolder.line.getLayoutParams();
        // The divider spans the shorter screen side minus the widest colour bar.
        lps.width = ((App) activity.getApplication()).getMinScreenSide() - maxTagWidth;

        // 设置色条的长度
        android.widget.LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) viewHolder.colorTag.getLayoutParams();
        // For example, with baseIndent 5 and indentStep 20, a level 2 row gets leftMargin 45 and
        // width 65-45 = 20. Deeper rows get shorter bars, and at level 3 the margin reaches 65 and
        // the width becomes 0.
        param.leftMargin = baseIndent + indentStep * level;
        param.width = maxTagWidth - param.leftMargin;
        // Logs the indent inputs each time a row is bound.
        AppLog.info("CirGroupAdapter", "Baseindention=" + baseIndent + " level=" + level + " indentionBase=" + indentStep + " TAGCOLOR_MAX_WIDTH="
                + maxTagWidth);
        // 设置名称（限制）
        if (item.getChildren() > 0) {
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
        // INVISIBLE rather than GONE keeps the member count's space in the layout when the count
        // is 0.
        viewHolder.membersText.setVisibility(item.getMember_count() > 0 ? View.VISIBLE : View.INVISIBLE);

        // 设置展开图标
        if (item.getChildren() > 0 && !item.isExpanded()) {
            // A collapsed parent gets a "hold" image and an expanded parent a "show" image. Each
            // is blue for the current circle, grey when getIs_in_circle() is 2, and plain
            // otherwise; rows without children get biaoshi_image.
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
        // getColor_tag() is used directly as a drawable resource id for the bar background; the
        // bar's tag holds the row position.
        viewHolder.colorTag.setBackgroundResource(item.getColor_tag());
        // Leaf rows get a null listener so that a recycled parent row does not keep its click
        // handling.
        if (item.getChildren() > 0) {
            viewHolder.colorTagLayout.setOnClickListener(tagClickListener);
        } else {
            viewHolder.colorTagLayout.setOnClickListener(null);
        }

        // Leaves the position and the item in tags so outside listeners can find the row they were
        // clicked on.
        viewHolder.expandIcon.setTag(position);
        viewHolder.nameText.setTag(item);
        // With state 1, the name and count are blue for the current circle, not_confirm_color when
        // getIs_in_circle() is 2, and black otherwise; any other state always uses
        // not_confirm_color.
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
        viewHolder.believeText.setOnClickListener(itemActionListener);
        viewHolder.believeText.setTag(item);
        viewHolder.confirmText.setOnClickListener(itemActionListener);
        viewHolder.confirmText.setTag(item);
        viewHolder.cancelText.setOnClickListener(itemActionListener);
        viewHolder.cancelText.setTag(item);
        // A sel_state of 1 hides the action bar with GONE, which frees its space; any other value
        // shows it.
        if (item.getSel_state() == 1) {
            viewHolder.actionLayout.setVisibility(View.GONE);
        } else {
            viewHolder.actionLayout.setVisibility(View.VISIBLE);
        }
        if (mode == 1) {
            viewHolder.believeText.setText(activity.getResources().getString(R.string.believe_in));
            viewHolder.believeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            viewHolder.believeText.setText("");
            viewHolder.believeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_cir, 0, 0, 0);
        }
        return convertView;
    }

    /**
     * Caches one row's child views for reuse across binds.
     */
    static class ViewHolder {
        public TextView nameText;
        public TextView membersText;
        public ImageView expandIcon;
        public LinearLayout actionLayout;
        public TextView believeText;
        public TextView confirmText;
        public TextView cancelText;
        public View line;
        public TextView colorTag;
        public RelativeLayout titleLayout;
        public View colorTagLayout;
    }

    /**
     * Expects v to contain a child with id to_cirinfo whose tag is a CirGroupDataItem.
     * circle_permission must be a decimal integer string, or parseInt throws
     * NumberFormatException. "0" and 2 are passed to routeCircle as fixed values.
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
