/*
 * Binds a flat list of circle rows to an XListView, drawing each row's level as a left indent on a
 * colored tag whose margin and width always add up to a fixed column width. getView reuses a
 * ViewHolder stored in the row's tag and sets each row's title, icons, colors, heights and action
 * buttons from the item's state, the edit mode and the view and display modes. The caller supplies
 * the add, remove, agree, refuse and expand listeners; the adapter's own listeners open request
 * details, the believe-in screens, circle routing and a rule dialog. Each row view gets its item
 * or position as a tag so these listeners can find the row's data. computeIndentStep should run
 * before rows are drawn, because until then every level gets the same indent.
 */
package elvoto.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.BelieveInSelectActivity;
import lww.wecircle.activity.DefinedChildCirPermissionActivity;
import lww.wecircle.activity.HYHHApplytoMapIndexActivity;
import lww.wecircle.activity.PushMsgDetailActivity;
import lww.wecircle.activity.ReqBelieveInActivity;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ErrorHighlighter;
import lww.wecircle.view.XListView;

/**
 * Row count, items and ids come only from groupItems; subItems is stored and returned by
 * getSubItems but is not read while rows are drawn.
 */
public class CirGroupAdapter2 extends BaseMenuAdapter {

    /**
     * Used to inflate rows, read resources and start the screens for result, so their results
     * return to this activity.
     */
    Activity activity;
    private XListView listView;

    /**
     * The row whose circle id equals this value gets blue icons and blue text; when it is null, no
     * row is marked.
     */
    private String selectedCircleId;
    /**
     * When StringUtils.isEmpty reports this value empty, a believe click opens the select screen
     * for the root circle; otherwise it opens the request screen with this value.
     */
    private String applyingRubian;
    private List<CirGroupDataItem> groupItems;
    private List<CirGroupDataItem> subItems;
    private LayoutInflater inflater;
    /**
     * Pixels of extra indent per level; it stays 0 until computeIndentStep runs, so until then all
     * levels share indentBase.
     */
    private int indentStep = 0;
    /**
     * A quarter of the pixel value that dpToPx gives for 20 dp; for example, 60 px gives 15.
     */
    private int indentBase = 0;
    private View.OnClickListener addClickListener;
    private View.OnClickListener removeClickListener;
    private View.OnClickListener agreeClickListener;
    private View.OnClickListener refuseClickListener;
    private View.OnClickListener expandClickListener;
    /**
     * One eleventh of the shorter screen side, using integer division; for example, 720 gives 65.
     * The tag's left margin plus its width is always set to this value, so titles stay aligned at
     * every level.
     */
    private final int maxTagWidth = App.getInstance().getMinScreenSide() / 11;
    /**
     * When false, the add, remove and believe controls stay hidden on every row. setEditMode
     * redraws the list.
     */
    private boolean editMode = false;
    /**
     * The 50 dp and 60 dp heights are used for the tag column and the front view. Each min height
     * is 1 dp more and is used for the title layout. The larger set is used only on rows that show
     * the believe button.
     */
    private int normalHeight;
    private int expandedHeight;
    private int normalMinHeight;
    private int expandedMinHeight;
    /**
     * Value 2 stops rows whose is_in_circle is 2 from opening circle info. The setter does not
     * redraw, so the change shows only as rows are drawn again.
     */
    private int viewMode = 1;
    private int listMode = 2;
    /**
     * The believe button appears only when this value is 1.
     */
    private int displayMode = 2;
    /**
     * Created on the first long press by a manager, then reused for later presses.
     */
    private Dialog manageDialog;

    /**
     * Keeps the passed lists as given and does not notify the list. It turns the fixed dp sizes
     * into pixels once, so getView does no conversion.
     */
    public CirGroupAdapter2(Activity activity, XListView listview, String selectedCircleId, ArrayList<CirGroupDataItem> groupItems,
                            ArrayList<CirGroupDataItem> subItems, View.OnClickListener addClickListener,
                            View.OnClickListener removeclickListener, View.OnClickListener agreeClickListener,
                            View.OnClickListener refuseClickListener) {
        this.activity = activity;
        this.listView = listview;
        this.selectedCircleId = selectedCircleId;
        this.groupItems = groupItems;
        this.subItems = subItems;
        inflater = LayoutInflater.from(activity);
        this.addClickListener = addClickListener;
        this.removeClickListener = removeclickListener;
        this.agreeClickListener = agreeClickListener;
        this.refuseClickListener = refuseClickListener;
        indentBase = CommonUtils2.dpToPx(activity, 5 * 4) / 4;
        normalHeight = CommonUtils2.dpToPx(activity, 50);
        expandedHeight = CommonUtils2.dpToPx(activity, 60);
        normalMinHeight = CommonUtils2.dpToPx(activity, 51);
        expandedMinHeight = CommonUtils2.dpToPx(activity, 61);
    }

    @Override
    public List<CirGroupDataItem> getGroupItems() {
        return this.groupItems;
    }

    public void setViewMode(int viewmode) {
        this.viewMode = viewmode;
    }

    public void setExpandClickListener(View.OnClickListener listener) {
        this.expandClickListener = listener;
    }

    public void setApplyingRubian(String rubian) {
        this.applyingRubian = rubian;
    }

    /**
     * Replaces both lists and redraws at once; getCount and getView read groupItems from then on.
     */
    public void setItems(List<CirGroupDataItem> groupItems, List<CirGroupDataItem> subItems) {
        this.groupItems = groupItems;
        this.subItems = subItems;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public List<CirGroupDataItem> getSubItems() {
        return this.subItems;
    }

    /**
     * Shares the width left after indentBase among the levels, using integer division. For
     * example, maxTagWidth 65, indentBase 15 and level 5 give a step of 10, so a level 5 row gets
     * a 65 px margin and a 0 px tag. A level of 0 throws ArithmeticException.
     */
    public void computeIndentStep(int level) {
        indentStep = (maxTagWidth - indentBase) / level;
    }

    public int getIndentStep() {
        return indentStep;
    }

    public void setListMode(int listmode) {
        this.listMode = listmode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        return groupItems.size();
    }

    @Override
    public Object getItem(int position) {
        return groupItems.get(position);
    }

    /**
     * The id is the position, so the same id can point to a different item after setItems.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; otherwise the holder is read
        // back from the view's tag, and every field below is set again because the view may hold
        // another row's state.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.circlegroupitem, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.group_title);
            viewHolder.membersNumView = (TextView) convertView.findViewById(R.id.members_num);
            viewHolder.reqNoticeView = (TextView) convertView.findViewById(R.id.reqnotice_tv);
            viewHolder.groupImageView = (ImageView) convertView.findViewById(R.id.group_title_image);
            viewHolder.addCirView = (TextView) convertView.findViewById(R.id.add_cir);
            viewHolder.notConfirmView = (TextView) convertView.findViewById(R.id.not_confirm);
            viewHolder.removeCirView = (TextView) convertView.findViewById(R.id.remove_cir);
            viewHolder.actionLayout = (LinearLayout) convertView.findViewById(R.id.action_ll);
            viewHolder.agreeView = (TextView) convertView.findViewById(R.id.agree);
            viewHolder.refuseView = (TextView) convertView.findViewById(R.id.refuse);
            viewHolder.believeImageView = (ImageView) convertView.findViewById(R.id.believe_iv);
            viewHolder.believeTextView = (TextView) convertView.findViewById(R.id.believe_tv);
            viewHolder.lineView = convertView.findViewById(R.id.line);

            viewHolder.colorTagView = (TextView) convertView.findViewById(R.id.color_tag);
            viewHolder.toCirInfoView = (ImageView) convertView.findViewById(R.id.to_cirinfo);
            viewHolder.groupTitleLayout = (RelativeLayout) convertView.findViewById(R.id.group_title_rl);
            viewHolder.colorTagLayout = convertView.findViewById(R.id.color_tag_ll);
            // This starting value is always replaced later in getView by the height chosen for the
            // row.
            viewHolder.groupTitleLayout.setMinimumHeight(expandedMinHeight);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CirGroupDataItem item = groupItems.get(position);
        int level = item.getLevel();
        // The believe button shows only on root rows (parent id "-1") when edit mode is on and
        // displayMode is 1.
        boolean showBelieveBtn = String.valueOf(-1).equals(item.getParendId()) && editMode && displayMode == 1;
        viewHolder.believeImageView.setVisibility(showBelieveBtn ? View.VISIBLE : View.GONE);
        viewHolder.believeTextView.setVisibility(showBelieveBtn ? View.VISIBLE : View.GONE);
        // Tags and listeners are set on every bind, even when the controls are hidden, so a
        // recycled view never keeps an older row's item.
        viewHolder.believeImageView.setOnClickListener(believeClickListener);
        viewHolder.believeImageView.setTag(item);
        viewHolder.believeTextView.setOnClickListener(believeClickListener);
        viewHolder.believeTextView.setTag(item);
        // Rows showing the believe button get the 60 dp tag height and the 61 dp title minimum;
        // other rows get 50 and 51.
        if (viewHolder.believeImageView.getVisibility() == View.VISIBLE) {
            viewHolder.colorTagLayout.getLayoutParams().height = expandedHeight;
            viewHolder.groupTitleLayout.setMinimumHeight(expandedMinHeight);
            viewHolder.groupTitleLayout.findViewById(R.id.frontview).setMinimumHeight(expandedHeight);
        } else {
            viewHolder.colorTagLayout.getLayoutParams().height = normalHeight;
            viewHolder.groupTitleLayout.setMinimumHeight(normalMinHeight);
            viewHolder.groupTitleLayout.findViewById(R.id.frontview).setMinimumHeight(normalHeight);
        }
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) viewHolder.lineView.getLayoutParams();
        // The divider spans the shorter screen side minus the tag column; for example, 720 − 65
        // gives 655 px.
        lineParams.width = ((App) activity.getApplication()).getMinScreenSide() - maxTagWidth;
        LinearLayout.LayoutParams colorTagParams = (LinearLayout.LayoutParams) viewHolder.colorTagView.getLayoutParams();
        // Worked example: with indentBase 15, step 10 and level 2, the margin is 35 and the tag
        // width is 65 − 35 = 30.
        colorTagParams.leftMargin = this.indentBase + indentStep * level;
        colorTagParams.width = this.maxTagWidth - colorTagParams.leftMargin;
        AppLog.info("CirGroupAdapter", "Baseindention=" + indentBase + " level=" + level + " indentionBase="
                + this.indentStep + " TAGCOLOR_MAX_WIDTH=" + maxTagWidth);

        // Both branches cut the title the same way: 16 characters on screens whose shorter side is
        // at least 720, 13 otherwise. A 20-character name on a 720 screen becomes its first 16
        // characters plus "...".
        if (item.getChildren() > 0) {
            // 有子圈圈
            if (((App) activity.getApplication()).getMinScreenSide() >= 720) {
                if (item.getCircle_name().length() > 16) {
                    viewHolder.titleView.setText(new StringBuilder(item.getCircle_name().substring(0, 16)).append("..."));
                } else {
                    viewHolder.titleView.setText(item.getCircle_name());
                }
            } else {
                if (item.getCircle_name().length() > 13) {
                    viewHolder.titleView.setText(new StringBuilder(item.getCircle_name().substring(0, 13)).append("..."));
                } else {
                    viewHolder.titleView.setText(item.getCircle_name());
                }
            }
        } else {
            // 没有子圈圈
            if (((App) activity.getApplication()).getMinScreenSide() >= 720) {
                if (item.getCircle_name().length() > 16) {
                    viewHolder.titleView.setText(new StringBuilder(item.getCircle_name().substring(0, 16)).append("..."));
                } else {
                    viewHolder.titleView.setText(item.getCircle_name());
                }
            } else {
                if (item.getCircle_name().length() > 13) {
                    viewHolder.titleView.setText(new StringBuilder(item.getCircle_name().substring(0, 13)).append("..."));
                } else {
                    viewHolder.titleView.setText(item.getCircle_name());
                }
            }
        }
        // Fills the people_count format with the member count, then hides the view when the count
        // is 0 or less.
        viewHolder.membersNumView.setText(String.format(activity.getResources().getString(R.string.people_count), item.getMember_count()));
        viewHolder.membersNumView.setVisibility(item.getMember_count() > 0 ? View.VISIBLE : View.GONE);
        // For rows with children, the icon shows whether the row is expanded; the selected circle
        // outranks the grey "not in circle" look. Rows without children get a plain marker.
        if (item.getChildren() > 0 && !item.isExpanded()) {
            // 有子圈， 没展开
            if (null != selectedCircleId && selectedCircleId.equals(item.getCircle_id())) {
                viewHolder.groupImageView.setImageResource(R.drawable.expand_tag_hold_blue);
            } else if (item.getIs_in_circle() == 2) {
                // 不在圈子内
                viewHolder.groupImageView.setImageResource(R.drawable.expand_tag_hold_grey);
            } else {
                viewHolder.groupImageView.setImageResource(R.drawable.expand_tag_hold);
            }
        } else if (item.getChildren() > 0 && item.isExpanded()) {
            // 有子圈， 展开
            if (null != selectedCircleId && selectedCircleId.equals(item.getCircle_id())) {
                viewHolder.groupImageView.setImageResource(R.drawable.expand_tag_show_blue);
            } else if (item.getIs_in_circle() == 2) {
                viewHolder.groupImageView.setImageResource(R.drawable.expand_tag_show_grey);
            } else {
                viewHolder.groupImageView.setImageResource(R.drawable.expand_tag_show);
            }
        } else if (item.getChildren() <= 0) {
            viewHolder.groupImageView.setImageResource(R.drawable.biaoshi_image);
        }
        // 小方块颜色
        viewHolder.colorTagView.setTag(position);
        viewHolder.colorTagView.setBackgroundResource(item.getColor_tag());
        // The expand text and the expand listener exist only on rows with children; clearing the
        // listener keeps a recycled leaf row from toggling.
        viewHolder.colorTagLayout.findViewById(R.id.expand_tv).setVisibility(item.getChildren() > 0 ? View.VISIBLE : View.GONE);
        if (item.getChildren() > 0) {
            viewHolder.colorTagLayout.setOnClickListener(expandClickListener);
        } else {
            viewHolder.colorTagLayout.setOnClickListener(null);
        }
        // Position tags let the caller's handlers find the row, while the item tags set next serve
        // the join and info actions.
        viewHolder.groupImageView.setTag(position);
        // 附加信息，item标题。 如果加入圈子，或者不在圈子，要根据这个参数做相应的动作。
        viewHolder.titleView.setTag(item);
        viewHolder.addCirView.setTag(item);
        viewHolder.toCirInfoView.setTag(item);
        viewHolder.reqNoticeView.setTag(item);
        // Hidden by default; only the agree branch below shows it again.
        viewHolder.reqNoticeView.setVisibility(View.GONE);
        // State 1 is the confirmed state. Color follows the same priority as the icon, and add and
        // remove appear only when the item allows them and edit mode is on.
        if (item.getState() == 1) {
            // 通知已读， 显示可操作状态
            if (null != selectedCircleId && selectedCircleId.equals(item.getCircle_id())) {
                viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.blue1));
                viewHolder.membersNumView.setTextColor(activity.getResources().getColor(R.color.blue1));
            } else if (item.getIs_in_circle() == 2) {
                viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.not_confirm_color));
                viewHolder.membersNumView.setTextColor(activity.getResources().getColor(R.color.not_confirm_color));
            } else {
                viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.Black));
                viewHolder.membersNumView.setTextColor(activity.getResources().getColor(R.color.Black));
            }
            viewHolder.actionLayout.setVisibility(View.GONE);
            viewHolder.notConfirmView.setVisibility(View.INVISIBLE);
            // 能否新建子圈圈
            if (item.getCan_add() == 1 && editMode) {
                viewHolder.addCirView.setVisibility(View.VISIBLE);
                viewHolder.addCirView.setOnClickListener(addClickListener);
            } else {
                viewHolder.addCirView.setVisibility(View.INVISIBLE);
                viewHolder.addCirView.setOnClickListener(null);
            }
            // 可删除
            if (item.getCan_remove() == 1 && editMode) {
                viewHolder.removeCirView.setVisibility(View.VISIBLE);
                viewHolder.removeCirView.setOnClickListener(removeClickListener);
            } else {
                viewHolder.removeCirView.setVisibility(View.INVISIBLE);
                viewHolder.removeCirView.setOnClickListener(null);
            }
        } else {
            // Every other state is drawn as unconfirmed and never offers add.
            viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.not_confirm_color));
            viewHolder.membersNumView.setTextColor(activity.getResources().getColor(R.color.not_confirm_color));
            // 未确认， 显示提示
            viewHolder.notConfirmView.setVisibility(View.VISIBLE);

            viewHolder.addCirView.setVisibility(View.INVISIBLE);
            viewHolder.addCirView.setOnClickListener(null);
            // 可删除
            if (item.getCan_remove() == 1 && editMode) {
                viewHolder.actionLayout.setVisibility(View.GONE);
                viewHolder.removeCirView.setVisibility(View.VISIBLE);
                viewHolder.removeCirView.setOnClickListener(removeClickListener);
            } else {
                viewHolder.removeCirView.setVisibility(View.INVISIBLE);
                viewHolder.removeCirView.setOnClickListener(null);
                // 可确认加入
                if (item.getCan_agree() == 1) {
                    // 显示 同意， 拒绝
                    viewHolder.agreeView.setTag(item);
                    viewHolder.refuseView.setTag(item);
                    viewHolder.actionLayout.setVisibility(View.VISIBLE);
                    viewHolder.notConfirmView.setVisibility(View.INVISIBLE);
                    viewHolder.agreeView.setOnClickListener(agreeClickListener);
                    viewHolder.refuseView.setOnClickListener(refuseClickListener);
                    // This branch runs only when state is not 1, so in practice the notice shows
                    // for every state except 0.
                    viewHolder.reqNoticeView.setVisibility(item.getState() != 0 ? View.VISIBLE : View.GONE);
                    String checkstr = activity.getResources().getString(R.string.check);
                    // The notice reads the check text followed by the reason tag. Only the check
                    // part is colored and made clickable, through itemOpenClickListener.
                    viewHolder.reqNoticeView
                            .setText(new StringBuilder(checkstr).append(activity.getResources().getString(R.string.req_reason_tag)).toString());
                    viewHolder.reqNoticeView.setTag(item);
                    CommonUtils2.highlightText(activity, viewHolder.reqNoticeView, checkstr, Color.parseColor("#34a0fb"), -1, -1,
                            false,
                            itemOpenClickListener);

                } else {
                    viewHolder.actionLayout.setVisibility(View.GONE);
                    viewHolder.reqNoticeView.setVisibility(View.GONE);
                }
            }
        }
        viewHolder.groupTitleLayout.setOnLongClickListener(itemLongClickListener);
        // A row in state 2 opens the request detail instead of the circle. In view mode 2, a row
        // for a circle the user is not in gets no tap action at all.
        if (item.getState() == 2) {// 不打开圈圈, 显示拒绝理由
            viewHolder.groupTitleLayout.setOnClickListener(itemOpenClickListener);
        } else {
            if (item.getIs_in_circle() == 2 && viewMode == 2) {// viewmode=2 且不在圈内时不做处理
                viewHolder.groupTitleLayout.setOnClickListener(null);
            } else {
                viewHolder.groupTitleLayout.setOnClickListener(cirInfoClickListener);
            }
        }
        if (item.getIs_in_circle() == 2 && viewMode == 2) {// viewmode=2 且不在圈内时不做处理
            viewHolder.toCirInfoView.setOnClickListener(null);
        } else {
            viewHolder.toCirInfoView.setOnClickListener(cirInfoClickListener);
        }
        if (viewHolder.removeCirView.getVisibility() == View.VISIBLE || viewHolder.actionLayout.getVisibility() == View.VISIBLE
                || viewHolder.addCirView.getVisibility() == View.VISIBLE) {// 显示这些，必须不显示这个图标
            viewHolder.toCirInfoView.setVisibility(View.GONE);

        } else {
            viewHolder.toCirInfoView.setVisibility(View.GONE);
        }
        // Any value other than 1 gets the info image; 1 gets the news image.
        if (item.getIs_in_circle() != 1) {// 如果不在圈子内，显示"info"按钮,
            // 如果在圈圈内，显示"消息"按钮
            viewHolder.toCirInfoView.setImageResource(R.drawable.to_cirinfo_s);
        } else {
            viewHolder.toCirInfoView.setImageResource(R.drawable.to_cirnews_s);
        }
        // A new highlighter is made and started on every bind of a marked row. Because it is
        // stored on the item, a later bind without the mark can stop it even if the view has been
        // recycled.
        if (item.getNeedshake() == 1) {// 选中的圈圈
            item.setShakeHelper(new ErrorHighlighter(activity));
            item.getShakeHelper().shake(false, new View[]{viewHolder.groupTitleLayout});
        } else {
            if (item.getShakeHelper() != null) {
                item.getShakeHelper().stopShake();
            }
        }
        return convertView;
    }

    View.OnClickListener itemOpenClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Serves both the notice text and the whole title layout. For the layout it reads the
            // item from the notice view inside the row, whose tag is set on every bind; any other
            // view id does nothing.
            CirGroupDataItem item = null;
            if (v.getId() == R.id.reqnotice_tv) {
                item = (CirGroupDataItem) v.getTag();
            } else if (v.getId() == R.id.group_title_rl) {
                item = (CirGroupDataItem) v.findViewById(R.id.reqnotice_tv).getTag();
            }
            if (item != null) {
                // Sends the item's id as "reqid" with model 2, using request code 108.
                Intent intent = new Intent(activity, PushMsgDetailActivity.class);
                intent.putExtra("reqid", item.getId());
                intent.putExtra("model", 2);
                activity.startActivityForResult(intent, 108);
            }

        }
    };
    View.OnClickListener believeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code 107 means a root circle was chosen to select from; 106 means a request
            // is already being made with applyingRubian.
            if (StringUtils.isEmpty(applyingRubian)) {
                CirGroupDataItem item = (CirGroupDataItem) v.getTag();
                Intent intent = new Intent(activity, BelieveInSelectActivity.class);
                intent.putExtra("root_circle_id", item.getCircle_id());

                activity.startActivityForResult(intent, 107);
            } else {
                Intent intent = new Intent(activity, ReqBelieveInActivity.class);
                intent.putExtra("applying_rubian", applyingRubian);
                activity.startActivityForResult(intent, 106);
            }
        }
    };
    View.OnClickListener cirInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // View.findViewById returns the view itself when its id matches, so the same lookup
            // works both for a press on the info icon and for a press on a layout that holds it.
            CirGroupDataItem item = (CirGroupDataItem) v.findViewById(R.id.to_cirinfo).getTag();
            if (App.SERVICE_ID_E.equals(item.getCircle_id())) {
                // 好易货
                Intent intent = new Intent(activity, HYHHApplytoMapIndexActivity.class);
                activity.startActivity(intent);
            } else {
                // Any other circle is routed by membership and permission. Integer.parseInt throws
                // NumberFormatException if the permission is not a number.
                new IntentRouter(activity).routeCircle(item.getIs_in_circle(), Integer.parseInt(item.getCircle_permission()), item.getCircle_id(), item
                                .getCircle_name(),
                        "0", 2);
            }
        }

    };
    /**
     * A long press on a row where the user is a manager shows the rule dialog and is consumed, so the
     * list's own long press (the screen's rule dialog) does not follow; any other is not consumed.
     */
    View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // The add view's tag holds the current item on every bind, so a row that has not been
            // bound yet, with a null tag, is not consumed.
            View addview = v.findViewById(R.id.add_cir);
            if (addview != null) {
                if (addview.getTag() == null) {
                    return false;
                }
                CirGroupDataItem item = (CirGroupDataItem) addview.getTag();
                if (item.getIs_manager() == 1) {
                    // The dialog is built with the first manager's item. Later presses only retag
                    // the update_rule view, which is where permissionClickListener reads its item.
                    if (manageDialog == null) {
                        manageDialog = DialogUtils.createCirGroupRuleDialog(activity, item, permissionClickListener);
                    }
                    manageDialog.findViewById(R.id.update_rule).setTag(item);
                    // Dismisses a dialog that is already showing before showing it again.
                    if (manageDialog.isShowing()) {
                        manageDialog.dismiss();
                    }
                    manageDialog.show();
                    return true;
                }
            }
            return false;
        }
    };
    View.OnClickListener permissionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // manageDialog is set before this listener can fire, because the listener is only
            // attached inside that dialog.
            if (manageDialog.isShowing()) {
                manageDialog.dismiss();
            }
            CirGroupDataItem item = (CirGroupDataItem) v.getTag();
            // Opens the permission screen for the tagged circle, passing is_manager as
            // "can_modify", using request code 804.
            Intent cirRuleIntent = new Intent(activity, DefinedChildCirPermissionActivity.class);
            cirRuleIntent.putExtra("circleId", item.getCircle_id());
            cirRuleIntent.putExtra("can_modify", item.getIs_manager());
            activity.startActivityForResult(cirRuleIntent, 804);
        }
    };

    /**
     * Holds the lookups of one inflated row and is stored as that row's tag, so a recycled row
     * skips findViewById.
     */
    static class ViewHolder {
        public TextView titleView;
        public TextView membersNumView;
        public TextView reqNoticeView;
        public ImageView groupImageView;
        public TextView addCirView;
        public TextView notConfirmView;
        public TextView removeCirView;
        public LinearLayout actionLayout;
        public TextView agreeView;
        public TextView refuseView;
        public ImageView believeImageView;
        public TextView believeTextView;
        public View lineView;

        public TextView colorTagView;
        public ImageView toCirInfoView;
        public RelativeLayout groupTitleLayout;
        public View colorTagLayout;
    }
}
