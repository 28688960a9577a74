package elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.AnimatedExpandableListView;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.activity.HYHHApplytoMapIndexActivity;
import lww.wecircle.activity.HYHHMainActivity;
import lww.wecircle.activity.MutiSearchActivity;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.CircleGroup;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.PopupUtils;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.HeadImageViewWithBg;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 圈子分组列表适配器
 */
public class CircleExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

  private Context context;
  private List<CircleGroup> groups;
  private Map<String, List<CircleDataItem>> childrenMap;
  private LayoutInflater inflater;
  private ExpandableListView listView;
  private String highlightText;
  private String peopleCountFormat;
  private int itemWidth;
  private String independentCircleText;
  private String currentUserId;
  private boolean tipShown = true;
  private View tipView;
  private View headerView;
  private int pendingGroupIndex;
  private boolean clickBusy;
  private int unitSmall; // small unit, 6/750
  private int unitLarge; // large unit, 16/750
  private int headSize; // head size
  private int nameMaxWidth, nameWidth, unreadWidth, circleMargin;
  private TextPaint nameMeasurePaint;
  private PopupWindow popupWindow; // tip window



  public CircleExpandableAdapter(Context context, View headerView, ExpandableListView listView) {
    this.context = context;
    this.headerView = headerView;
    this.listView = listView;
    App myApplication = (App) ((Activity) context).getApplication();
    currentUserId = myApplication.getVersionName();
    if (!TextUtils.isEmpty(myApplication.getLastGuide()) && currentUserId != null
        && currentUserId.equals(myApplication.getLastGuide())) {
      tipShown = App.instance.getStaticPreferences().getBoolean(currentUserId, false);
    }

    peopleCountFormat = context.getString(R.string.people_count);
    independentCircleText =
        context.getResources().getString(R.string.independent_circle);
    inflater = LayoutInflater.from(context);
    itemWidth =App.instance.getMinScreenSide() / 3;


    unitSmall = App.getInstance().getMinScreenSide() * 6 / 750;
    unitLarge = App.getInstance().getMinScreenSide() * 16 / 750;
    circleMargin = CommonUtils2.dpToPx(context, 10);
    headSize = (App.getInstance().getMinScreenSide() - CommonUtils2.dpToPx(context, 5) * 4 - CommonUtils2
        .dpToPx(context, 12) * 2) / 5;

    // calculate max content width of name part
    View v = inflater.inflate(R.layout.item_circles_child, null);
    int guanzhuWidth = CommonUtils2.getViewWidth(v.findViewById(R.id.tv_circle_guanzhu));
    nameMaxWidth =
        App.instance.getMinScreenSide() - CommonUtils2.dpToPx(context, 12) * 2
            - itemWidth - guanzhuWidth - CommonUtils2.dpToPx(context, 5);
    nameWidth = CommonUtils2.getViewWidth(v.findViewById(R.id.tv_circle_name));
    unreadWidth = CommonUtils2.getViewWidth(v.findViewById(R.id.tv_circle_unread_count));
    nameMeasurePaint = new TextPaint(new Paint());
    nameMeasurePaint.setTextSize(context.getResources().getDimensionPixelSize(
        R.dimen.dem15sp));
  }
  

  public View getTipView() {
    return tipView;
  }
  
  /**
   *
   * @描述： 切换 groupPosition 组的展开状态
   */
  public void toggleGroup(int groupPosition) {
    if (listView.isGroupExpanded(groupPosition)) {
      if (listView instanceof AnimatedExpandableListView) {
        ((AnimatedExpandableListView) listView).collapseGroupWithAnimation(groupPosition);
      } else {
        listView.collapseGroup(groupPosition);
      }
      if (tipView != null) {
        tipView.setVisibility(View.GONE);
      }
    } else {
      expandGroupAnimated(listView, groupPosition);
    }
  }
  
  /**
   * set tip view
   * 
   * @param view
   */
  public void setTipView(View view) {
    tipView = view;
  }


  /**
   *
   * @描述： 点击二级箭头或二级内容布局 展开收缩群组
   */
  public void toggleGroupFromArrow(View view, View parent,
                                   View bg) {
    toggleGroup((Integer) view.getTag());
  }
  
  /**
   * 
   * @描述： 展开组
   * @param listView
   * @param group
   */
  public void expandGroupAnimated(ExpandableListView listView, int group) {
    if (listView instanceof AnimatedExpandableListView) {
      ((AnimatedExpandableListView) listView).expandGroupWithAnimation(group);
    } else {
      listView.expandGroup(group);
    }
  }

  /**
   * 设置高亮文字
   *
   * @param highlightText
   */
  public void setHighlightText(String highlightText) {
    this.highlightText = highlightText;
  }

  public String getHighlightText() {
    return highlightText;
  }

  public void startCircleAction(String circleId, String circleName, String rootCircleId, int rootType) {
    if (App.SERVICE_ID_E.equals(circleId)) {
      Intent intent = new Intent(context, HYHHApplytoMapIndexActivity.class);
      context.startActivity(intent);

    } else {
      new IntentRouter(context).toCircleNews(circleId, circleName, rootCircleId, rootType).startForResult(10004);
    }
  }
  /**
   * 设置数据
   *
   * @param groups
   * @param childrenMap
   */
  public void setData(List<CircleGroup> groups, Map<String, List<CircleDataItem>> childrenMap) {
    this.groups = groups;
    this.childrenMap = childrenMap;

    if (!tipShown && groups != null && groups.size() > 0) {
      // show the guide tip once, at the first ordinary group
      int len = groups.size();
      for (int i = 0; i < len; i++) {
        CircleGroup g = groups.get(i);
        String groupId = g.getCircle_id();
        if ("1".equals(groupId) || "0".equals(groupId) || "2228".equals(groupId)) {
          continue;
        }
        if (!tipShown && currentUserId != null) {
          tipShown = true;

          pendingGroupIndex = i;
          if (popupWindow == null) {
            popupWindow = new PopupUtils(context).createPopupWindow();
          }
          delayHandler.sendEmptyMessageDelayed(100, 500);
          App.instance.getStaticPreferences().edit().putBoolean(currentUserId, true)
              .commit();
        }
        break;
      }
    }
    notifyDataSetChanged();
  }

  /**
   * 二级列表点击监听
   */
  private class ChildClickListener implements View.OnClickListener {

    private CircleDataItem circleItem;
    private CircleGroup circleGroup;

    public ChildClickListener(CircleGroup group, CircleDataItem item) {
      circleItem = item;
      circleGroup = group;
    }

    @Override
    public void onClick(View arg0) {

      if (!clickBusy) {
        clickBusy = true;
        delayHandler.sendEmptyMessageDelayed(0, 1000);
        int rootType = 2;
        if (circleItem.circle_id.equals("1")) {
          rootType = 1;
        }

        startCircleAction(circleItem.circle_id, circleItem.circle_name, circleItem.root_circle_id, rootType);
        new Handler().postDelayed(new Runnable() {

          @Override
          public void run() {

            circleGroup.setUnread_new_count(circleGroup.getUnread_new_count()
                - circleItem.unread_new_count);
            circleItem.unread_new_count = 0;
            notifyDataSetChanged();
          }

        }, 50);


      }

    }
  }

  private Handler delayHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          clickBusy = false;
          break;

        default:
          break;
      }
    }
  };

  /**
   *
   * @描述： 点击一级箭头或左边布局 展开收缩群组
   */
  public void toggleGroupFromLeft(View view, View parent,
                                  View bg) {
    toggleGroup((Integer) view.getTag());
  }

  /**
   * 一级列表点击监听
   */
  public View.OnClickListener groupClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {

      CircleGroup group = (CircleGroup) view.getTag();
      startCircleAction(group.getCircle_id(), group.getCircle_name(),
          group.getCircle_count() == 0 ? "0" : group.getCircle_id(), 3);
      group.setUnread_new_count(0);

      notifyDataSetChanged();
      if (context instanceof HYHHMainActivity) {
        ((HYHHMainActivity) context).getCircleFragment().setClickedGroups(
            childrenMap.get(group.getCircle_id()));
      } else if (context instanceof MutiSearchActivity) {
        ((MutiSearchActivity) context).setClickedGroups(childrenMap
            .get(group.getCircle_id()));
      }

    }
  };

  /**
   * 箭头及内容布局点击 展开收缩群组
   */
  public View.OnClickListener arrowClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      if (view.getId() != R.id.iv_circle_group_arrow2 && R.id.rl_circle_group_content2 != view.getId()) {
        if (view.getId() == R.id.iv_circle_group_arrow || R.id.group_left_rl == view.getId()) {
          if (view.getId() == R.id.iv_circle_group_arrow) {
            View parent = (View) view.getParent().getParent();
            View content2 = ((View) view.getParent().getParent().getParent())
                .findViewById(R.id.rl_circle_group_content2);
            content2.setVisibility(View.VISIBLE);
            toggleGroupFromLeft(view, parent, content2);
          } else if (R.id.group_left_rl == view.getId()) {
            View parent = (View) view.getParent();
            View content2 = ((View) view.getParent().getParent()).findViewById(R.id.rl_circle_group_content2);
            content2.setVisibility(View.VISIBLE);
            toggleGroupFromLeft(view, parent, content2);
          }
        }
      } else if (view.getId() == R.id.iv_circle_group_arrow2) {
        View parent = (View) view.getParent();
        View content = ((View) view.getParent().getParent()).findViewById(R.id.rl_circle_group_content);
        toggleGroupFromArrow(view, parent, content);
      } else if (R.id.rl_circle_group_content2 == view.getId()) {
        View content = ((View) view.getParent()).findViewById(R.id.rl_circle_group_content);
        ((Integer) view.getTag()).intValue();
        toggleGroupFromArrow(view, view, content);
      }
    }
  };



  /**
   * 关注按钮点击监听
   */
  public View.OnClickListener guanzhuClickListener = new View.OnClickListener() {

    @Override
    public void onClick(final View view) {
      view.setEnabled(false);
      String circleId = "";
      int isShowIndex = 0;
      final Object obj = view.getTag();
      if (obj instanceof CircleDataItem) {
        circleId = ((CircleDataItem) obj).getCircle_id();
        isShowIndex = ((CircleDataItem) obj).is_show_index;
      } else if (obj instanceof CircleGroup) {
        circleId = ((CircleGroup) obj).getCircle_id();
        isShowIndex = ((CircleGroup) obj).getIs_show_index();
      }
      String url = new StringBuilder(App.BASE_URL)
          .append("/Hyhh/Circles/SetShowIndexCircle").toString();
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("circle_id", circleId));
      params.add(new BasicNameValuePair("is_set", String
          .valueOf(isShowIndex == 1 ? 2 : 1)));
      HttpRequester requester =
          new HttpRequester(context, params, true, true,
              new ObjectIntCallback() {

                @Override
                public void onItemEvent(Object json, int what) {
                  view.setEnabled(true);
                  try {
                    if (json != null) {
                      JSONObject response = new JSONObject((String) json);
                      String code = response.getString("code");
                      if (code != null && code.equals("0")) {
                        if (obj instanceof CircleDataItem) {
                          ((CircleDataItem) obj).is_show_index =
                              ((CircleDataItem) obj).is_show_index == 1 ? 2
                                  : 1;
                        } else if (obj instanceof CircleGroup) {
                          ((CircleGroup) obj).setIs_show_index(((CircleGroup) obj).getIs_show_index() == 1 ? 2 : 1);
                          List<CircleDataItem> children = childrenMap.get(((CircleGroup) obj).getCircle_id());
                          for (CircleDataItem childItem : children) {
                            childItem.is_show_index = childItem.is_show_index == 1 ? 2 : 1;
                            break;
                          }
                        }
                        notifyDataSetChanged();
                      } else {
                        String msg = response.getString("msg");
                        ToastUtils.showTextToast(context, msg, Toast.LENGTH_SHORT);
                      }
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              }, context instanceof HYHHMainActivity ? (HYHHMainActivity) context : null);
      requester.request(url);


    }
  };

  public List<CircleGroup> getGroups() {
    return groups;
  }

  @Override
  public Object getChild(int groupStandardPosition, int childPosition) {
    if (groups == null || groups.size() <= groupStandardPosition) {
      return null;
    }
    CircleGroup group = groups.get(groupStandardPosition);
    group.setGroupPosition(groupStandardPosition);
    List<CircleDataItem> children = childrenMap.get(group.getCircle_id());

    if (children == null || children.size() <= childPosition) {
      return null;
    }
    return children.get(childPosition);
  }


  @Override
  public long getChildId(int arg0, int arg1) {
    return arg1;
  }


  @Override
  public Object getGroup(int groupStandardPosition) {
    CircleGroup group = null;
    if (groups != null && groups.size() > groupStandardPosition) {
      group = groups.get(groupStandardPosition);
      group.setGroupPosition(groupStandardPosition);
    }
    return group;
  }


  @Override
  public int getGroupCount() {
    if (groups == null || groups.size() == 0) {
      return 1;
    }
    return groups.size();
  }


  @Override
  public long getGroupId(int arg0) {
    return arg0;
  }

  private static class GroupViewHolder {
    ImageView arrowIcon;
    TextView nameText;
    TextView tagText;
    TextView circleCountText;
    ImageView noticeIcon;
    View dividerView;
    View contentLayout;

    View bgLayout;
    View itemFrame;

    ImageView bgImage;

    ImageView permissionIcon;

    TextView tagText2;
    TextView nameText2;
    TextView circleCountText2;
    ImageView noticeIcon2;
    TextView memberCountText;
    ImageView arrowIcon2;
    TextView guanzhuText;
    TextView lastNewsText;

    View contentLayout2;

    List<View> tipViews;
    List<View> clickViews;

    List<ImageView> bgImages;

  }

  @Override
  public View getGroupView(final int groupStandardPosition, boolean isExpanded,
                           View convertView, ViewGroup arg3) {
    if (childrenMap == null || childrenMap.size() == 0) {
      return new TextView(context);
    }
    final GroupViewHolder groupViewHolder;

    final CircleGroup circleGroup = groups.get(groupStandardPosition);

    String circleId = circleGroup.getCircle_id();
    if ("1".equals(circleGroup.getCircle_id())) {
      TextView view = new TextView(context);
      view.setHeight(0);
      return view;
    }

    if (convertView == null || convertView instanceof TextView) {
      convertView = inflater.inflate(R.layout.item_circles_group, null);
      groupViewHolder = new GroupViewHolder();
      convertView.setTag(groupViewHolder);
      groupViewHolder.arrowIcon =
          (ImageView) convertView.findViewById(R.id.iv_circle_group_arrow);
      groupViewHolder.nameText =
          (TextView) convertView.findViewById(R.id.tv_circle_group_name);
      groupViewHolder.tagText =
          (TextView) convertView.findViewById(R.id.tv_circle_group_tag);
      groupViewHolder.circleCountText =
          (TextView) convertView.findViewById(R.id.tv_circle_group_circle_count);
      groupViewHolder.contentLayout =
          convertView.findViewById(R.id.rl_circle_group_content);
      groupViewHolder.noticeIcon =
          (ImageView) convertView.findViewById(R.id.iv_circle_group_notice);
      groupViewHolder.bgLayout = convertView.findViewById(R.id.bg_ll);
      groupViewHolder.itemFrame = convertView.findViewById(R.id.cirgroup_item_fl);
      groupViewHolder.nameText.setMaxWidth(App.getInstance()
          .getMinScreenSide() - CommonUtils2.dpToPx(context, 100));

      groupViewHolder.bgImage = (ImageView) convertView.findViewById(R.id.circle_group_bg);
      groupViewHolder.permissionIcon = (ImageView) convertView.findViewById(R.id.circle_permission_iv);
      // 二级控件初始化
      groupViewHolder.tagText2 =
          (TextView) convertView.findViewById(R.id.tv_circle_group_tag2);
      groupViewHolder.nameText2 =
          (TextView) convertView.findViewById(R.id.tv_circle_group_name2);
      groupViewHolder.circleCountText2 =
          (TextView) convertView.findViewById(R.id.tv_circle_group_circle_count2);
      groupViewHolder.noticeIcon2 =
          (ImageView) convertView.findViewById(R.id.iv_circle_group_notice2);
      groupViewHolder.memberCountText =
          (TextView) convertView.findViewById(R.id.member_count);
      groupViewHolder.arrowIcon2 =
          (ImageView) convertView.findViewById(R.id.iv_circle_group_arrow2);
      groupViewHolder.guanzhuText = (TextView) convertView.findViewById(R.id.guanzhu_tv);
      groupViewHolder.lastNewsText =
          (TextView) convertView.findViewById(R.id.last_news);
    
      groupViewHolder.contentLayout2 =
          convertView.findViewById(R.id.rl_circle_group_content2);
      groupViewHolder.nameText2.setMaxWidth(App.getInstance().getMinScreenSide() / 3);
      
      groupViewHolder.tipViews = new ArrayList<View>();
      groupViewHolder.tipViews.add(groupViewHolder.contentLayout2);
      groupViewHolder.tipViews.add(groupViewHolder.contentLayout);

      groupViewHolder.clickViews = new ArrayList<View>();
      groupViewHolder.clickViews.clear();
      groupViewHolder.clickViews.add(groupViewHolder.arrowIcon);
      groupViewHolder.clickViews.add(groupViewHolder.arrowIcon2);
      groupViewHolder.clickViews.add(groupViewHolder.contentLayout2);
      groupViewHolder.clickViews.add(groupViewHolder.contentLayout);
      groupViewHolder.clickViews.add(groupViewHolder.contentLayout
          .findViewById(R.id.group_left_rl));


      // 二级内容布局的高度
      FrameLayout.LayoutParams layoutParams =
          (FrameLayout.LayoutParams) groupViewHolder.contentLayout2
              .getLayoutParams();
      layoutParams.height = headSize;

      // 背景图片的固定大小
      RelativeLayout.LayoutParams layoutParamsBg =
          (RelativeLayout.LayoutParams) groupViewHolder.bgImage.getLayoutParams();
      layoutParamsBg.width = headSize;
      layoutParamsBg.height = headSize;

      // 二级的背景图片的固定大小
      groupViewHolder.bgImages = new ArrayList<ImageView>();
      groupViewHolder.bgImages.add((ImageView) convertView.findViewById(R.id.bg1));
      groupViewHolder.bgImages.add((ImageView) convertView.findViewById(R.id.bg2));
      groupViewHolder.bgImages.add((ImageView) convertView.findViewById(R.id.bg3));
      groupViewHolder.bgImages.add((ImageView) convertView.findViewById(R.id.bg4));
      groupViewHolder.bgImages.add((ImageView) convertView.findViewById(R.id.bg5));

      for (int i = 0; i < groupViewHolder.bgImages.size(); i++) {
        LinearLayout.LayoutParams layoutParamsBg1 =
            (LinearLayout.LayoutParams) groupViewHolder.bgImages.get(i)
                .getLayoutParams();
        layoutParamsBg1.width = layoutParamsBg1.height = headSize;
      }


      groupViewHolder.dividerView =
          convertView.findViewById(R.id.divider_circle_group);
    } else {
      groupViewHolder = (GroupViewHolder) convertView.getTag();
    }

    RelativeLayout.LayoutParams layoutParams2 =
        (RelativeLayout.LayoutParams) groupViewHolder.itemFrame.getLayoutParams();
    if (groupStandardPosition == 0) {
      layoutParams2.topMargin = CommonUtils2.dpToPx(context, 10);
    } else {
      layoutParams2.topMargin = 0;
    }
    groupViewHolder.dividerView.setVisibility((isExpanded && circleGroup.getCircle_count() > 0) ? View.GONE : View.VISIBLE);

    // 设置顶部的背景图片
    for (int i = 0; i < groupViewHolder.bgImages.size(); i++) {
      if (i < circleGroup.getBg_pic().size()) {
        if ("0".equals(circleGroup.getCircle_id())) {
          groupViewHolder.bgImages.get(i).setVisibility(View.VISIBLE);
          WquanImageLoader.getInstance().loadGlideImage(
              groupViewHolder.bgImages.get(i),
              circleGroup.getBg_pic().get(i),
              R.drawable.default_circle_logo,true);
        } else {
          // 普通圈显示一个背景图片
          if (i == 0) {
            groupViewHolder.bgImages.get(i).setVisibility(View.VISIBLE);
            WquanImageLoader.getInstance().loadGlideImage(
                groupViewHolder.bgImages.get(i),
                circleGroup.getCircle_pic(),
                R.drawable.default_circle_logo,true);
          } else {
            groupViewHolder.bgImages.get(i).setVisibility(View.GONE);
          }
        }
      } else {
        groupViewHolder.bgImages.get(i).setVisibility(View.GONE);
      }
    }
    groupViewHolder.bgImage.setAlpha("0".equals(circleId) ? 0.42f : 1.0f);


    if ("2228".equals(circleId)) {
      groupViewHolder.contentLayout.findViewById(R.id.group_left_rl).setTag(groupStandardPosition);
      groupViewHolder.contentLayout.findViewById(R.id.group_left_rl).setOnClickListener(
          arrowClickListener);
      groupViewHolder.contentLayout2.setTag(groupStandardPosition);
      groupViewHolder.contentLayout2.setOnClickListener(arrowClickListener);
      groupViewHolder.memberCountText.setVisibility(("2228".equals(circleId) ? View.VISIBLE : View.INVISIBLE));
      groupViewHolder.memberCountText.setVisibility(circleGroup.getMember_count() > 0 && "2228".equals(circleId) ? View.VISIBLE : View.INVISIBLE);
    } else {
      groupViewHolder.contentLayout.findViewById(R.id.group_left_rl).setTag(circleGroup);
      groupViewHolder.contentLayout.findViewById(R.id.group_left_rl).setOnClickListener(
          groupClickListener);
      groupViewHolder.contentLayout2.setTag(circleGroup);
      groupViewHolder.contentLayout2.setOnClickListener(groupClickListener);
      groupViewHolder.memberCountText.setVisibility(circleGroup.getMember_count() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    groupViewHolder.arrowIcon2.setVisibility(circleGroup.getCircle_count() == 0 ? View.INVISIBLE : View.VISIBLE);
    convertView.findViewById(R.id.circle_group_arrow2_tv).setVisibility(groupViewHolder.arrowIcon2.getVisibility());
    groupViewHolder.guanzhuText.setText(context.getResources().getString((circleGroup.getIs_show_index() == 1 ? R.string.text_yiguanzhu : R.string.text_guanzhu)));
    groupViewHolder.guanzhuText.setVisibility(groupViewHolder.arrowIcon2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    groupViewHolder.guanzhuText.setTag(circleGroup);
    groupViewHolder.guanzhuText.setOnClickListener(guanzhuClickListener);
    
    ((RelativeLayout.LayoutParams) (groupViewHolder.lastNewsText.getLayoutParams())).addRule(RelativeLayout.LEFT_OF,
        groupViewHolder.arrowIcon2.getVisibility() == View.VISIBLE ? R.id.iv_circle_group_arrow2 : R.id.guanzhu_tv);

    groupViewHolder.arrowIcon.setImageResource(R.drawable.arrow_up_s);
    
    groupViewHolder.arrowIcon2.setImageResource(R.drawable.arrow_down_s);

    WquanImageLoader.getInstance().displayImage(groupViewHolder.bgImage,
            circleGroup.getCircle_pic(), R.drawable.default_circle_logo, true, null);

    String name = circleGroup.getCircle_name();

    String circleIdg = circleGroup.getCircle_id();

    groupViewHolder.arrowIcon.setTag(groupStandardPosition);
    groupViewHolder.arrowIcon2.setTag(groupStandardPosition);
    groupViewHolder.arrowIcon.setOnClickListener((circleGroup.getCircle_count() == 0) ? null
        : arrowClickListener);
    groupViewHolder.arrowIcon2.setOnClickListener((circleGroup.getCircle_count() == 0) ? null
        : arrowClickListener);
    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) groupViewHolder.nameText2
            .getLayoutParams();
    if (circleGroup.getCircle_count() == 0) {
      layoutParams.leftMargin = 0;
      groupViewHolder.tagText.setVisibility(View.GONE);

      groupViewHolder.tagText2.setVisibility(View.VISIBLE);
      groupViewHolder.tagText2.setText("");
      groupViewHolder.circleCountText.setVisibility(View.GONE);
    
      List<CircleDataItem> children = childrenMap.get(circleIdg);

      groupViewHolder.circleCountText.setText(String
          .format(
              context.getString(R.string.loolallreview),
          children == null ? 0 : children.size()));

      groupViewHolder.circleCountText2.setVisibility(View.GONE);
      groupViewHolder.circleCountText2.setText(String
          .format(
              context.getString(R.string.loolallreview),
              children == null ? 0 : children.size()));

    } else {
      layoutParams.leftMargin = 0;
      groupViewHolder.tagText.setVisibility(View.VISIBLE);
      groupViewHolder.tagText2.setVisibility(View.VISIBLE);
      groupViewHolder.tagText2
          .setText(context.getResources().getString(R.string.cir_group_tag));

      groupViewHolder.circleCountText.setVisibility(View.GONE);
      groupViewHolder.circleCountText2.setVisibility(View.GONE);
      groupViewHolder.noticeIcon.setVisibility(View.GONE);
      groupViewHolder.noticeIcon2.setVisibility(View.GONE);
    }
    groupViewHolder.permissionIcon.setVisibility(View.VISIBLE);
    if (circleGroup.getCircle_permission() == 2
        || circleGroup.getCircle_permission() == 3) {
      groupViewHolder.permissionIcon
          .setImageResource(R.drawable.circle_permission_confirm);
    } else if (circleGroup.getCircle_permission() == 4
        && !circleGroup.getCircle_id().equals("1")) {
      groupViewHolder.permissionIcon
          .setImageResource(R.drawable.circle_permission_private);
    } else {
      groupViewHolder.permissionIcon.setVisibility(View.GONE);
    }


    groupViewHolder.tagText2
        .setCompoundDrawablesWithIntrinsicBounds(circleGroup.getAuth() == 1 ? R.drawable.ic_vip
            : 0, 0, 0, 0);
    groupViewHolder.tagText
        .setCompoundDrawablesWithIntrinsicBounds(circleGroup.getAuth() == 1 ? R.drawable.ic_vip
            : 0, 0, 0, 0);
    groupViewHolder.noticeIcon.setVisibility(circleGroup
        .getUnread_new_count() > 0 ? View.VISIBLE : View.GONE);
    groupViewHolder.noticeIcon2.setVisibility(circleGroup
        .getUnread_new_count() > 0 ? View.VISIBLE : View.GONE);

    groupViewHolder.nameText.setText(name);
    groupViewHolder.nameText2.setText(name);
    CommonUtils2.highlightText(context, groupViewHolder.nameText2,
        highlightText, context
            .getResources().getColor(R.color.blue1), -1,
        -1, false, null);

    groupViewHolder.memberCountText.setText(String.format(
        context.getResources().getString(R.string.member_count),
        String.valueOf(circleGroup
            .getMember_count())));

    CharSequence spannable =
        TextFormatter.getInstance().toFaceSpannable(
            context,
            new StringBuilder((circleGroup.getLast_news() == null ? ""
                : circleGroup.getLast_news())).append(" ").toString(), 3);
    groupViewHolder.lastNewsText.setText(spannable);


    CommonUtils2.highlightText(context, groupViewHolder.nameText,
        highlightText, context
            .getResources().getColor(R.color.blue1), -1,
        -1, false, null);

    if ((isExpanded && circleGroup.getCircle_count() > 0)) {
      groupViewHolder.contentLayout2.setVisibility(View.GONE);

      groupViewHolder.contentLayout.setVisibility(View.VISIBLE);
      groupViewHolder.contentLayout.setAlpha(1f);
    } else {

      groupViewHolder.contentLayout2.setVisibility(View.VISIBLE);
      groupViewHolder.contentLayout2.setAlpha(1f);

      groupViewHolder.contentLayout.setVisibility(View.GONE);

    }

    AnimatedExpandableListView.GroupInfo groupInfo =
        getGroupInfo(groupStandardPosition);
    groupInfo.setAniview(groupViewHolder.tipViews);
    groupInfo.setDealV(groupViewHolder.clickViews);

    if (!groupInfo.animating) {
      groupInfo.enableDealV(true);
    }
    return convertView;
  }


  @Override
  public int getRealChildrenCount(int groupStandardPosition) {
    if(childrenMap == null || childrenMap.size() == 0){
      return  0;
    }
    List<CircleDataItem> children =
        childrenMap.get(groups.get(groupStandardPosition).getCircle_id());

    return children != null
        && (groups.get(groupStandardPosition).getCircle_count() != 0
        || "1".equals(groups.get(groupStandardPosition).getCircle_id())) ?
        children.size() : 0;
  }
  private static class ChildViewHolder {
    ImageView circleImage, permissionIcon;
    TextView nameText, memberCountText, contentText, unreadCountText, guanzhuText, yiguanzhuText;
    View dividerView, contentLayout;
    ImageView noticeIcon;

    View headContainer, headsLayout;
    HeadImageViewWithBg head1, head2, head3;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int arg0, int arg1) {
    return false;
  }


  @Override
  public View getRealChildView(int groupStandardPosition, int childPosition,
                               boolean isLastChild, View convertView, ViewGroup arg4) {
    ChildViewHolder groupViewHolder;
    CircleGroup circleGroup = groups.get(groupStandardPosition);
    List<CircleDataItem> children =
        childrenMap.get(circleGroup.getCircle_id());
    CircleDataItem item = children.get(childPosition);

    boolean isCir1 = groupStandardPosition == 0 && "1".equals(circleGroup.getCircle_id());

    // 名称过长且有未读数时使用另一种布局
    boolean isOneLine = !isCir1 && item.unread_new_count > 0 && nameMaxWidth
        - (int)(nameMeasurePaint.measureText(item.circle_name) + 0.5f)
        - (item.auth == 1 ? nameWidth : 0) - unreadWidth <= 0;

    if (isOneLine) {
      convertView = inflater.inflate(R.layout.item_circles_child1, null);
      groupViewHolder = new ChildViewHolder();
      groupViewHolder.circleImage =
          (ImageView) convertView.findViewById(R.id.iv_circle_img);
      groupViewHolder.permissionIcon =
          (ImageView) convertView.findViewById(R.id.circle_permission_iv);
      groupViewHolder.nameText =
          (TextView) convertView.findViewById(R.id.tv_circle_name);
      groupViewHolder.memberCountText =
          (TextView) convertView.findViewById(R.id.tv_circle_member_count);
      groupViewHolder.contentText =
          (TextView) convertView.findViewById(R.id.tv_circle_content);
      groupViewHolder.unreadCountText =
          (TextView) convertView.findViewById(R.id.tv_circle_unread_count);
      groupViewHolder.dividerView =
          convertView.findViewById(R.id.view_circle_divider);
      groupViewHolder.guanzhuText =
          (TextView) convertView.findViewById(R.id.tv_circle_guanzhu);
      groupViewHolder.yiguanzhuText =
          (TextView) convertView.findViewById(R.id.tv_circle_yiguanzhu);
      groupViewHolder.contentLayout =
          convertView.findViewById(R.id.ll_circle_content);
      groupViewHolder.noticeIcon =
          (ImageView) convertView.findViewById(R.id.iv_circle_notice);

      groupViewHolder.headContainer = convertView.findViewById(R.id.cir_head_fl);
      groupViewHolder.headsLayout = convertView.findViewById(R.id.fircir_heads);
      groupViewHolder.head1 = (HeadImageViewWithBg) convertView.findViewById(R.id.head1);
      groupViewHolder.head2 = (HeadImageViewWithBg) convertView.findViewById(R.id.head2);
      groupViewHolder.head3 = (HeadImageViewWithBg) convertView.findViewById(R.id.head3);

      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) groupViewHolder.circleImage
              .getLayoutParams();
      layoutParams.width = itemWidth;
      layoutParams.height = itemWidth / 2;

      groupViewHolder.contentLayout.getLayoutParams().height =
          itemWidth * 5 / 9;

      FrameLayout.LayoutParams headsLayoutParams = (FrameLayout.LayoutParams) groupViewHolder.headsLayout.getLayoutParams();
      headsLayoutParams.width = headsLayoutParams.height = headSize + unitLarge * 1;

      RelativeLayout.LayoutParams head1Params = (RelativeLayout.LayoutParams) groupViewHolder.head1.getLayoutParams();
      RelativeLayout.LayoutParams head2Params = (RelativeLayout.LayoutParams) groupViewHolder.head2.getLayoutParams();
      RelativeLayout.LayoutParams head3Params = (RelativeLayout.LayoutParams) groupViewHolder.head3.getLayoutParams();

      int headHonSize = headSize / 3 + unitLarge * 2;
      head3Params.height = head3Params.width = headHonSize - unitSmall;
      head2Params.height = head2Params.width = headHonSize - unitSmall;
      head1Params.height = head1Params.width = headHonSize - unitSmall;

      head2Params.leftMargin = (0 - unitLarge * 3 / 2) - unitLarge * 3 / 2 + unitSmall / 3;
      head2Params.addRule(RelativeLayout.RIGHT_OF, R.id.head1);

      head3Params.leftMargin = (0 - unitLarge * 3 / 2) - unitLarge * 3 / 2 + unitSmall / 3;
      head3Params.addRule(RelativeLayout.RIGHT_OF, R.id.head2);

      groupViewHolder.head1.setRound_size(headHonSize - unitSmall);
      groupViewHolder.head2.setRound_size(headHonSize - unitSmall);
      groupViewHolder.head3.setRound_size(headHonSize - unitSmall);
    }else if (convertView == null || convertView.getTag() == null) {
      convertView = inflater.inflate(R.layout.item_circles_child, null);
      groupViewHolder = new ChildViewHolder();
      convertView.setTag(groupViewHolder);
      groupViewHolder.circleImage =
          (ImageView) convertView.findViewById(R.id.iv_circle_img);
      groupViewHolder.permissionIcon =
          (ImageView) convertView.findViewById(R.id.circle_permission_iv);
      groupViewHolder.nameText =
          (TextView) convertView.findViewById(R.id.tv_circle_name);
      groupViewHolder.memberCountText =
          (TextView) convertView.findViewById(R.id.tv_circle_member_count);
      groupViewHolder.contentText =
          (TextView) convertView.findViewById(R.id.tv_circle_content);
      groupViewHolder.unreadCountText =
          (TextView) convertView.findViewById(R.id.tv_circle_unread_count);
      groupViewHolder.dividerView =
          convertView.findViewById(R.id.view_circle_divider);
      groupViewHolder.guanzhuText =
          (TextView) convertView.findViewById(R.id.tv_circle_guanzhu);
      groupViewHolder.yiguanzhuText =
          (TextView) convertView.findViewById(R.id.tv_circle_yiguanzhu);
      groupViewHolder.contentLayout =
          convertView.findViewById(R.id.ll_circle_content);
      groupViewHolder.noticeIcon =
          (ImageView) convertView.findViewById(R.id.iv_circle_notice);

      groupViewHolder.headContainer = convertView.findViewById(R.id.cir_head_fl);
      groupViewHolder.headsLayout = convertView.findViewById(R.id.fircir_heads);
      groupViewHolder.head1 = (HeadImageViewWithBg) convertView.findViewById(R.id.head1);
      groupViewHolder.head2 = (HeadImageViewWithBg) convertView.findViewById(R.id.head2);
      groupViewHolder.head3 = (HeadImageViewWithBg) convertView.findViewById(R.id.head3);

      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) groupViewHolder.circleImage
              .getLayoutParams();
      layoutParams.width = itemWidth;
      layoutParams.height = itemWidth / 2;

      groupViewHolder.contentLayout.getLayoutParams().height =
          itemWidth * 5 / 9;

      FrameLayout.LayoutParams headsLayoutParams = (FrameLayout.LayoutParams) groupViewHolder.headsLayout.getLayoutParams();
      headsLayoutParams.width = headsLayoutParams.height = headSize + unitLarge * 1;

      RelativeLayout.LayoutParams head1Params = (RelativeLayout.LayoutParams) groupViewHolder.head1.getLayoutParams();
      RelativeLayout.LayoutParams head2Params = (RelativeLayout.LayoutParams) groupViewHolder.head2.getLayoutParams();
      RelativeLayout.LayoutParams head3Params = (RelativeLayout.LayoutParams) groupViewHolder.head3.getLayoutParams();

      int headHonSize = headSize / 3 + unitLarge * 2;
      head3Params.height = head3Params.width = headHonSize - unitSmall * 2;
      head2Params.height = head2Params.width = headHonSize - unitSmall * 2;
      head1Params.height = head1Params.width = headHonSize - unitSmall * 2;

      head2Params.leftMargin = (0 - unitLarge * 3 / 2) - unitLarge * 3 / 2 + unitSmall / 3;
      head2Params.addRule(RelativeLayout.RIGHT_OF, R.id.head1);

      head3Params.leftMargin = (0 - unitLarge * 3 / 2) - unitLarge * 3 / 2 + unitSmall / 3;
      head3Params.addRule(RelativeLayout.RIGHT_OF, R.id.head2);

      groupViewHolder.head1.setRound_size(headHonSize - unitSmall);
      groupViewHolder.head2.setRound_size(headHonSize - unitSmall);
      groupViewHolder.head3.setRound_size(headHonSize - unitSmall);
    } else {
      groupViewHolder = (ChildViewHolder) convertView.getTag();
    }
    convertView.setOnClickListener(new ChildClickListener(circleGroup, item));

    groupViewHolder.guanzhuText.setVisibility(View.GONE);
    groupViewHolder.yiguanzhuText.setVisibility(View.GONE);
    FrameLayout.LayoutParams headsLayoutParams = (FrameLayout.LayoutParams) groupViewHolder.headsLayout.getLayoutParams();
    headsLayoutParams.height = headSize + unitLarge * 1;
    groupViewHolder.contentLayout.getLayoutParams().height = itemWidth * 5 / 9;
    groupViewHolder.contentText.setPadding(0, 0, 0, 0);
    groupViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, isCir1 ? 16 : 14);

        if (isCir1) {
          headsLayoutParams.height = headsLayoutParams.height * 2 / 3;
          groupViewHolder.contentText.setPadding(0, unitLarge * 2, 0, 0);
          groupViewHolder.contentLayout.getLayoutParams().height = groupViewHolder.contentLayout.getLayoutParams().height * 4 / 5;
          groupViewHolder.unreadCountText.setVisibility(View.GONE);
          groupViewHolder.noticeIcon.setVisibility(item.unread_new_count > 0 ? View.VISIBLE : View.GONE);

          groupViewHolder.headsLayout.setVisibility(View.VISIBLE);

          groupViewHolder.headContainer.setVisibility(View.GONE);

          int avatarCount = item.getAvatars().size();
          groupViewHolder.memberCountText.setVisibility(View.GONE);

          groupViewHolder.head2.bringToFront();
          if (avatarCount == 1) {
            WquanImageLoader.getInstance().loadGlideImage(
                (ImageView) groupViewHolder.head2.findViewById(R.id.head_riv),
                item.getAvatars().get(0), R.drawable.user60_60,true);
          } else if (avatarCount == 2){
            WquanImageLoader.getInstance().loadGlideImage(
                (ImageView) groupViewHolder.head1.findViewById(R.id.head_riv),
                item.getAvatars().get(1), R.drawable.user60_60,true);
            WquanImageLoader.getInstance().loadGlideImage(
                (ImageView) groupViewHolder.head2.findViewById(R.id.head_riv),
                item.getAvatars().get(0), R.drawable.user60_60,true);
          } else if(avatarCount == 3) {
            WquanImageLoader.getInstance().loadGlideImage(
                (ImageView) groupViewHolder.head1.findViewById(R.id.head_riv),
                item.getAvatars().get(1), R.drawable.user60_60,true);
            WquanImageLoader.getInstance().loadGlideImage(
                (ImageView) groupViewHolder.head2.findViewById(R.id.head_riv),
                item.getAvatars().get(0), R.drawable.user60_60,true);
            WquanImageLoader.getInstance().loadGlideImage(
                (ImageView) groupViewHolder.head3.findViewById(R.id.head_riv),
                item.getAvatars().get(2), R.drawable.user60_60,true);
          }
        } else {
          headsLayoutParams.height = headSize + unitLarge * 1;
          groupViewHolder.memberCountText.setVisibility(item.member_count > 0 ? View.VISIBLE :  View.VISIBLE);
          groupViewHolder.headsLayout.setVisibility(View.GONE);
          groupViewHolder.headContainer.setVisibility(View.VISIBLE);
          if (item.is_show_index == 1) {
            groupViewHolder.guanzhuText.setVisibility(View.VISIBLE);
            groupViewHolder.guanzhuText.setText(context.getResources().getString(R.string.text_yiguanzhu));
          } else {
            groupViewHolder.guanzhuText.setVisibility(View.VISIBLE);
            groupViewHolder.guanzhuText.setText(context.getResources().getString(R.string.text_guanzhu));
          }

          groupViewHolder.noticeIcon.setVisibility(View.GONE);
          groupViewHolder.unreadCountText.setVisibility(item.unread_new_count > 0 ? View.VISIBLE : View.GONE);
        }

    groupViewHolder.permissionIcon.setVisibility(View.VISIBLE);
    if (item.circle_permission == 2
        || item.circle_permission == 3) {
      groupViewHolder.permissionIcon
          .setImageResource(R.drawable.circle_permission_confirm);
    } else if (item.circle_permission == 4
        && !item.circle_id.equals("1")) {
      groupViewHolder.permissionIcon
          .setImageResource(R.drawable.circle_permission_private);
    } else {
      groupViewHolder.permissionIcon.setVisibility(View.GONE);
    }


    WquanImageLoader.getInstance().loadGlideImage(
        groupViewHolder.circleImage,
        item.circle_pic,
        R.drawable.default_circle_logo, !isCir1);
    groupViewHolder.dividerView
        .setVisibility(childPosition == getChildrenCount(groupStandardPosition) - 1 ? View.INVISIBLE
            : View.VISIBLE);

    groupViewHolder.nameText.setText(item.circle_name);
    CommonUtils2.highlightText(context, groupViewHolder.nameText,
        highlightText, context
            .getResources().getColor(R.color.blue1), -1,
        -1, false, null);
    CharSequence spannable1 =
        TextFormatter.getInstance().toFaceSpannable(
            context,
            new StringBuilder(item.last_news == null ? "" : item.last_news).append(" ").toString(), 3);
    groupViewHolder.contentText.setText(spannable1);

    if(item.member_count > 0){
      groupViewHolder.memberCountText.setText(String.format(peopleCountFormat, item.member_count));
    }else{
      groupViewHolder.memberCountText.setText(
          context.getResources().getString(R.string.had_set_nosee_cirnum));
    }


    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) groupViewHolder.unreadCountText
            .getLayoutParams();
    if (item.unread_new_count < 10) {
      groupViewHolder.unreadCountText
          .setBackgroundResource(R.drawable.unread_msg_oval);
      layoutParams.width = layoutParams.height = unitSmall * 6;
    } else {
      groupViewHolder.unreadCountText
          .setBackgroundResource(R.drawable.unread_msg_rectangle);
      layoutParams.height = unitSmall * 6;
      layoutParams.width = unitSmall * 8;
    }
    groupViewHolder.unreadCountText
        .setText(item.unread_new_count < 100 ? ""
            + item.unread_new_count : "99+");

    if (item.auth == 1) {
      Drawable drawable =
          context.getResources().getDrawable(R.drawable.ic_vip);
      groupViewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(
          drawable, null, null, null);
    } else {
      groupViewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(
          null, null, null, null);
    }

    groupViewHolder.guanzhuText.setTag(item);
    groupViewHolder.yiguanzhuText.setTag(item);
    groupViewHolder.guanzhuText.setOnClickListener(guanzhuClickListener);
    groupViewHolder.yiguanzhuText.setOnClickListener(guanzhuClickListener);

    return convertView;
  }
}
