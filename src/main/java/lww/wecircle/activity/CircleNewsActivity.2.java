package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.CircleNewsAdapter;
import elvoto.adapter.GroupMenuAdapter;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.ActivityStackUtils;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.view.DialogBuilder;
import lww.wecircle.view.FaceRelativeLayout;
import lww.wecircle.view.MyButton;
import lww.wecircle.view.ResizeLayout;
import lww.wecircle.view.XListView;
import lww.wecircle.view.YesNoDialog;

public class CircleNewsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.XListViewListener {

    private CircleNewsReceiver newsReceiver;
    private XListView newsListView; // 动态列表控件
    private ArrayList<AllNewsItem>   newsItems;     // 动态消息集合
    private CircleNewsAdapter newsAdapter;
    private Handler handler19;
    private Dialog dialog;
    private YesNoDialog actionDialog;
    private PopupWindow menuPopup;
    private List<CirGroupDataItem> groupItems;
    private GroupMenuAdapter groupMenuAdapter;
    private String circleName;
    private String accountId;
    Uri imageUri;
    private TextView writeNewsButton;
    private PopupWindow inputPopup;
    private PopupWindow actionPopup;
    private UrlReqPaginationParam paginationParam;
    private String circleCardAvatar;
    private String circleCardName;
    private ResizeLayout drawerLayout;
    private int faceState;
    private int screenHeight3;
    private int[] anchorLocation;
    private int anchorHeight;
    private View facePanel;
    private View footerView;
    private View bottomSmileLayout;
    private FaceRelativeLayout faceLayout;
    private int circlePermission;
    private EditText commentEdit;
    private boolean isFillingText;
    private String relateCircleId;//关联圈子的id
    private int memberFlag;
    private String lastNewsId;
    private AllNewsItem allNewsItem;
    private View hintView;
    private ReviewListItem selectedReview;
    private TextView groupChatView;
    private final String   TAG = CircleNewsActivity.class.getName();
    private int model = 2;
    private String circleId = "1";
    private String rootId = "0";
    private String rootCircleId = "0";
    private boolean isRootCircle = false;
    private boolean hasMore;
    private int loadedCount;
    private int listOffset;
    private String circleName2;
    private int canGotoCircle;
    private int dialogState;
    DialogBuilder.TouchCallback scrollListener;
    View.OnClickListener actionClickListener;
    PopupWindow.OnDismissListener popupDismissListener;
    View.OnClickListener imageClickListener;
    View.OnLongClickListener itemLongClickListener;
    private View.OnClickListener avatarClickListener;
    View.OnClickListener headerClickListener;
    View.OnClickListener commentClickListener;
    View.OnClickListener commentClickListener2;
    View.OnClickListener deleteClickListener;
    AdapterView.OnItemClickListener itemClickListener;
    View.OnClickListener moreMenuClickListener;
    View.OnClickListener cirGroupClickListener;
    AdapterView.OnItemClickListener newsItemClickListener;
    View.OnClickListener cancelClickListener;
    View.OnClickListener reportClickListener;
    Comparator newsComparator;
    View.OnClickListener copyClickListener;
    View.OnClickListener circleMenuClickListener;
    private Handler uiHandler;
    View.OnClickListener popupClickListener;
    private ArrayList<CircleInfo> circleInfos;


    private void initViews() {
        if (getIntent().hasExtra("can_goto_cir")){
            canGotoCircle = getIntent().getExtras().getInt("can_goto_cir");
        }
        if (getIntent().hasExtra("last_news")){
            lastNewsId = getIntent().getExtras().getString("last_news");
        }

        // Requires "circle_id" in the extras; getExtras() is null when no extras were passed and
        // would throw here.
        circleId = getIntent().getExtras().getString("circle_id");
        relateCircleId = getIntent().getExtras().getString("relate_circle_id");
        accountId = circleId;
        AppLog.info("CircleNewsActivity","circle_id="+circleId);
        circleName = getIntent().getExtras().getString("titlename");
        model = getIntent().getExtras().getInt("model");

        inputPopup = CommonUtils2.showNewsOperateMenu(this,this);
        actionPopup = CommonUtils2.showCircleActionsWindow(this,this);
        // Models 1, 5 and 6 hide action2; models 5 and 6 also hide action3.
        if (model == 1 || model == 5 || model == 6){
            actionPopup.getContentView().findViewById(R.id.action2).setVisibility(View.GONE);
            if (model!=1){
                actionPopup.getContentView().findViewById(R.id.action3).setVisibility(View.GONE);
            }
        }
        if (model == 1){
            ((TextView)actionPopup.getContentView().findViewById(R.id.action1)).setText(getResources().getString(R.string.friends));
        }
        // Only models 2 and 3 read a root circle id; a missing value becomes "0", meaning no root.
        if (model == 2 || model == 3){
            rootCircleId = getIntent().getExtras().getString("root_circle_id");
            // "0" is the no-root value compared against elsewhere, so null must not stay here.
            rootCircleId = rootCircleId==null?"0":rootCircleId;
            if (model==3)
                isRootCircle = true;
        }

        commentEdit = (EditText) findViewById(R.id.edittext);
        // 禁用发送按钮点击事件
        findViewById(R.id.send).setEnabled(false);
        // 设置回复框内容变化监听
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single typed "@" opens the member picker; isFillingText suppresses this
                // while text is put in by code, so inserting a chosen name does not reopen it.
                if(!isFillingText&&count==1&&s.length()>0&&"@".equals(""+s.charAt(start))){//输入@符号
                    // The position of the "@" is kept so the chosen member can be placed there
                    // when request 102 returns.
                    memberFlag = start;
                    Intent intent = new Intent(CircleNewsActivity.this,CircleChatAddMemberActivity.class);
                    intent.putExtra("type",6);
                    intent.putExtra("group_id","-1");
                    // For a non-root circle id, the target circle comes from the item tagged on
                    // the send button; if that tag is neither a news item nor a review, null is
                    // sent.
                    if (!"0".equals(rootId)){
                        Object obj = findViewById(R.id.send).getTag();
                        String circle_id = obj instanceof AllNewsItem ? ((AllNewsItem)obj).circle_id :
                                obj instanceof ReviewListItem?((ReviewListItem)obj).circle_id:null;
                        intent.putExtra("circle_id",circle_id);
                    }else{
                        // A root circle uses its first related circle; with no related circles
                        // loaded it falls back to circleId.
                        if (isRootCircle&&circleInfos!=null&&circleInfos.size()>0){
                            intent.putExtra("circle_id",circleInfos.get(0).circle_id);
                        }else{
                            intent.putExtra("circle_id",circleId);
                        }
                    }
                    startActivityForResult(intent,102);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only while the box has text, matching its disabled state at
                // start.
                findViewById(R.id.send).setEnabled(s.length() > 0);
                saveCommentDraft();
            }
        });
        hintView = findViewById(R.id.hyhh_nodatabg);

        findViewById(R.id.title).setOnTouchListener(new DialogBuilder(scrollListener));
        ((MyButton)findViewById(R.id.send)).setOnClickListener(this);

        facePanel = findViewById(R.id.ll_facechoose);
        footerView = findViewById(R.id.smilell);
        faceLayout = (FaceRelativeLayout) findViewById(R.id.review_buttom_rl);
        bottomSmileLayout = findViewById(R.id.bottom_smilerl);
        // Touching the area under the input hides the keyboard and restores the write button;
        // returning true takes the touch so nothing below reacts to it.
        bottomSmileLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        CommonUtils2.hideSoftInputView(CircleNewsActivity.this, commentEdit);
                        setWriteNewsVisibility(View.VISIBLE);
                        newsAdapter.setToggleEnabled(true);
                        break;
                }
                return true;
            }
        });

        commentEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is only asked for when faceState is 0, meaning no keyboard height
                // is currently recorded.
                if(faceState==0){
                    commentEdit.setFocusableInTouchMode(true);
                    commentEdit.requestFocus();
                    CommonUtils2.showSoftInput2(commentEdit);
                }
            }
        });
        groupChatView = (TextView) findViewById(R.id.to_groudchat_cir);
        groupChatView.setOnClickListener(this);

        dialog = CommonUtils2.showPhotoLargeDialog(this, -1, 1, 0, this);

        actionDialog = new YesNoDialog(this, getString(R.string.delmycomment), null, new YesNoDialog.OnInputConfirmListener() {
            @Override
            public void onConfirm(YesNoDialog dialog, String input) {
                View view = dialog.getContentView().findViewById(R.id.yes);
                Object tag = view.getTag();
                // The confirm button's tag decides the action: a review tag deletes that comment,
                // using the position stored on the parent view's tag; a news item tag shields that
                // user's news in its circle.
                if (tag instanceof ReviewListItem){
                    ReviewListItem item=(ReviewListItem)view.getTag();
                    // The parent's tag must be an Integer, or this cast fails.
                    int position = (Integer)((View)view.getParent()).getTag();
                    deleteComment(item.news_id, item.id,position+"");
                }else if (tag instanceof AllNewsItem){
                    AllNewsItem item = (AllNewsItem)view.getTag();
                    shieldUserNews(item.user_id,item.circle_id);
                }

                dialog.dismiss();
            }
        });
        groupItems = new ArrayList<>();
        groupMenuAdapter = new GroupMenuAdapter(this,groupItems,this);
        ((TextView)findViewById(R.id.titleright)).setVisibility(View.VISIBLE);
        setTitleBackground(R.drawable.title_bg,1);
        handler19= new Handler();

        anchorLocation = new int[2];
        newsItems = new ArrayList<>();
        newsListView = (XListView) findViewById(R.id.newslist);
        newsListView.setCacheColorHint(0);
        newsListView.setPullLoadEnable(false);
        newsListView.setXListViewListener(this);
        newsListView.setOnItemClickListener(itemClickListener);

        // The receiver is registered only once even if this runs again.
        if (newsReceiver == null){
            newsReceiver = new CircleNewsReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.wec.circle.update");
            filter.addAction("cn.wec.create.circle.update");
            filter.addAction("has_changed_head");
            filter.addAction("update_review");
            filter.addAction("update_delete_myreview");
            filter.addAction("remove_new_detail_state");
            filter.addAction("feedback");
            filter.addAction("delete_circle_call_back");
            filter.addAction("lww.shieldusernews");
            filter.addAction("lww.action.hasreceived_notice");
            filter.addAction("catch_or_accept_hongbao_result");
            registerReceiver(newsReceiver, filter);
        }

        // 软键盘控制
        drawerLayout = (ResizeLayout) findViewById(R.id.drawer_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && translucentStatusBar){
            newsListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout callbacks can arrive while this screen is not in the activity stack;
                    // returning early keeps them from changing panel state.
                    if (!ActivityStackUtils.getActivityNames(getApplicationContext()).contains(CircleNewsActivity.this.getClass().getSimpleName()))
                        return;
                    try {
                        Rect r = new Rect();
                        newsListView.getWindowVisibleDisplayFrame(r);
                        int screenHeight2 = r.height();
                        // The first visible height seen is kept as the full-screen baseline, so
                        // this listener must first run while the keyboard is closed, or every
                        // later height is measured against a too-small baseline.
                        if (screenHeight3==0)
                            screenHeight3 = screenHeight2;
                        // Keyboard height is the drop from the first measured visible height, for
                        // example 1920 - 1100 = 820 px; the threshold of 200 px separates an open
                        // keyboard from small layout changes such as a status bar.
                        int keyBoardHeight=screenHeight3-screenHeight2;
                        if (keyBoardHeight>200) {
                            // The tag on R.id.bq must be an Integer; a missing tag throws here and
                            // is caught by the handler below.
                            int type = ((Integer) findViewById(R.id.bq).getTag()).intValue();
                            // Work is done only when the height changes, so repeated layout passes
                            // with the keyboard open do not re-show the panel or scroll again.
                            if (faceState != keyBoardHeight){
                                faceState = keyBoardHeight;//缓冲矫正高度
                                if (bottomSmileLayout.getVisibility() == View.GONE&&type != 1) {
                                    bottomSmileLayout.setVisibility(View.VISIBLE);

                                    // The navigation bar height is read once and cached; zero
                                    // means not yet read.
                                    if (dialogState==0){
                                        dialogState = getNavigationBarHeight(CircleNewsActivity.this);
                                    }
                                    ((RelativeLayout.LayoutParams)facePanel.getLayoutParams()).height=faceState-dialogState;
                                    facePanel.requestLayout();
                                    faceLayout.setParamsByKeyboardH(faceState-dialogState);
                                    // The half-second delay lets the footer lay out before its
                                    // height is read for the scroll amount.
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override public void run() {
                                            loadedCount = footerView.getHeight();
                                            ((EditText)footerView.findViewById(R.id.edittext)).setFocusableInTouchMode(true);
                                            ((EditText)footerView.findViewById(R.id.edittext)).requestFocus();
                                            AppLog.info("CircleNewsActivity", "keyBoardHeight=" + faceState + "键盘升起" + "  smilell_H=" + loadedCount);
                                            // Scrolls so the bottom of the tapped anchor (its top,
                                            // plus its height, plus the input footer, plus
                                            // topOffset) lines up with the screen edge;
                                            // anchorLocation and anchorHeight must be set before
                                            // the keyboard opens.
                                            newsListView.smoothScrollBy(anchorLocation[1]+loadedCount+
                                                    anchorHeight+topOffset-((App)getApplication()).getMaxScreenSide(), 500);
                                            setWriteNewsVisibility(View.GONE);
                                            newsAdapter.setToggleEnabled(false);
                                        }
                                    },500);
                                }
                            }
                        }else {
                            if (faceState!=0){
                                // A tag of 2 on R.id.bq hides the face panel when the keyboard
                                // closes; other values leave it visible.
                                if (((Integer) findViewById(R.id.bq).getTag()).intValue()==2){
                                    bottomSmileLayout.setVisibility(View.GONE);
                                }
                            }
                            faceState = 0;
                        }
                        AppLog.info("CircleNewsActivity", "keyBoardHeight=" + faceState);
                        // hasMore tracks whether the keyboard was last seen open, so the closed
                        // branch runs once per close, not on every layout pass.
                        if (faceState > 200 && !hasMore) {//键盘已打开
                            hasMore = true;
                        } else if (faceState == 0 && hasMore) {//键盘关闭
                            AppLog.info("CircleNewsActivity", "keyBoardHeight=" + faceState + "键盘隐藏");
                            hasMore = false;
                            // When the keyboard closes but the face panel stays open, the write
                            // button stays hidden and adapter toggling stays off.
                            if (bottomSmileLayout.getVisibility()==View.VISIBLE){
                                setWriteNewsVisibility(View.GONE);
                                newsAdapter.setToggleEnabled(false);
                            }else{
                                newsAdapter.setToggleEnabled(true);
                                setWriteNewsVisibility(View.VISIBLE);
                            }
                        }
                    }catch (Exception e){
                        AppLog.info("CircleNewsActivity","页面布局树结构变化异常");
                    }
                }
            });
        }else{
            drawerLayout.setOnResizeListener(new ResizeLayout.SizeChangedListener() {
                @Override
                public void onSizeChanged2(int w, int h, int oldw, int oldh) {
                    // oldh - h is the height the layout lost to the keyboard; the panel is opened
                    // only when that changes while it is hidden.
                    if (faceState != oldh-h && bottomSmileLayout.getVisibility()==View.GONE) {
                        faceState = oldh-h;
                        bottomSmileLayout.setVisibility(View.VISIBLE);
                        ((RelativeLayout.LayoutParams)facePanel.getLayoutParams()).height=faceState;
                        facePanel.requestLayout();
                        faceLayout.setParamsByKeyboardH(faceState);

                        AppLog.info("CircleNewsActivity","w="+w+"  h="+h+"  oldw="+oldw+"  oldh="+oldh);
                        setWriteNewsVisibility(View.GONE);
                        newsAdapter.setToggleEnabled(false);
                        uiHandler.postDelayed(new Runnable() {
                            @Override public void run() {
                                // Same scroll target as the translucent path, but without
                                // topOffset.
                                newsListView.smoothScrollBy(anchorLocation[1]+loadedCount+anchorHeight-((App)getApplication()).getMaxScreenSide(), 500);
                            }
                        },500);
                    }else{
                        if (faceState!=0){
                            if (((Integer) findViewById(R.id.bq).getTag()).intValue()==2){
                                bottomSmileLayout.setVisibility(View.GONE);
                            }
                        }
                        faceState = 0;
                        if (bottomSmileLayout.getVisibility()==View.VISIBLE){
                            setWriteNewsVisibility(View.GONE);
                            newsAdapter.setToggleEnabled(false);
                        }else{
                            newsAdapter.setToggleEnabled(true);
                            setWriteNewsVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    private void initContent() {
        initPagination();
        if (CommonUtils2.isNetworkConnected(this)) {
            showRefreshTip();
        }
        setTitleLeftIcon(R.drawable.title_back,true, this);
        boolean isOrigin=false;
        // Circle id "1" or model 1 is the friends circle and takes its fixed title regardless of
        // the passed name.
        if (model == 1 || circleId.equals("1")) {
            circleName = getString(R.string.my_friends_cir);
        }
        // The circle counts as the origin only in model 3, when it is not the friends circle and
        // its id equals the root circle id.
        if ( model == 3&&!circleId.equals("1")&&!rootCircleId.equals("0")&&circleId.equals(rootCircleId)){
            isOrigin = true;
        }
        setTitleTextNoColor(isOrigin?""+circleName:circleName,9);
        setCirGroupIndexVisible(isOrigin);
        if (model == 1) {
            // Model 1 builds the header item from the current user's profile, since there is no
            // circle data to load for it.
            allNewsItem = new AllNewsItem(0,
                    UserInfo.getInstance().persion_bg_url,
                    UserInfo.getInstance().avatar,
                    UserInfo.getInstance().nick_name,
                    "",
                    "1","",model==1?1:2,1,-1,null,"-1",null,"-1",0,2,2,getString(R.string.c_members),2,"");
            // The header item is tagged on the action popup so menu handlers read it from there.
            actionPopup.getContentView().setTag(allNewsItem);
            newsAdapter = new CircleNewsAdapter(this, model,isOrigin?0:1, newsListView,
                    newsItems, imageClickListener, itemLongClickListener, avatarClickListener, cancelClickListener, cirGroupClickListener,
                    copyClickListener, headerClickListener, null, circleMenuClickListener, moreMenuClickListener, reportClickListener, deleteClickListener,
                    commentClickListener, commentClickListener2,this);
            bindNewsHeader(allNewsItem);
            newsListView.setAdapter(newsAdapter);
            newsListView.setOnItemClickListener(newsItemClickListener);
        } else{
            newsAdapter = new CircleNewsAdapter(this, model,isOrigin?0:1, newsListView,
                    newsItems, imageClickListener, itemLongClickListener, avatarClickListener, cancelClickListener, cirGroupClickListener,
                    copyClickListener, headerClickListener, null, circleMenuClickListener, moreMenuClickListener, reportClickListener, deleteClickListener,
                    commentClickListener, commentClickListener2,this);
            updateAdapterMode(circleId);
            newsListView.setAdapter(newsAdapter);
            newsListView.setOnItemClickListener(newsItemClickListener);
        }
        // Refresh starts only after the adapter is attached, so loaded items have somewhere to
        // show.
        newsListView.startRefresh();
    }

    /**
     * 初始化分页参数
     */
    private void initPagination() {
        // Pagination starts at page 1 with 10 items per page.
        paginationParam = new UrlReqPaginationParam(
                1,
                10,
                true,
                false,
                0);
    }

    private void animateWriteButton() {
        Animation rollIn = AnimationUtils.loadAnimation(this, R.anim.rotate_scale_in);
        final Animation rollOut = AnimationUtils.loadAnimation(this, R.anim.rotate_scale_out);
        rollIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            // The icon is swapped between the roll-in and roll-out animations, and the list
            // refreshes only after roll-out ends.
            @Override
            public void onAnimationEnd(Animation animation) {
                writeNewsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.write_news_s, 0, 0);
                writeNewsButton.startAnimation(rollOut);
            }
        });
        rollOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                newsListView.startRefresh();
            }
        });
        writeNewsButton.startAnimation(rollIn);
    }

    private void handleActionMenu() {
        AllNewsItem newsEntity = (AllNewsItem) actionPopup.getContentView().getTag();
        openNoticesActivity(newsEntity);
    }

    private void openGroupManager() {
        Intent intent = new Intent(this,CirGroupManagerActivity.class);
        // With rootId "0" the screen's own circle id is used; otherwise the root circle's id.
        intent.putExtra("circleid",rootId.equals("0")?circleId:rootId);
        intent.putExtra("model",1);
        intent.putExtra("type",1);
        intent.putExtra("can_goto_cir",canGotoCircle);
        startActivityForResult(intent,300);
    }

    private void openRelevantCircles() {
        Intent intent = new Intent(this,RelevanceCircleActivity2.class);
        intent.putExtra("circleid",rootId.equals("0")?circleId:rootId);
        intent.putExtra("is_root",!rootId.equals("0"));
        String bgImageRed="";
        // The background image is read from allNewsItem when any news is loaded; it is not added
        // to the intent.
        if(newsItems!=null&&newsItems.size()>0){
            bgImageRed = allNewsItem.signnature_image_url;
        }
        intent.putExtra("circle_permission",circlePermission);
        intent.putExtra("circle_name",circleName2);
        startActivity(intent);
    }

    private void openQrCode() {
        AllNewsItem newsEntity = (AllNewsItem) actionPopup.getContentView().getTag();
        Intent intent = new Intent(this, RQCodeCircleActivity.class);
        intent.putExtra("circleid", circleId);
        // The friends circle uses the user's own background and model 2; other circles need the
        // tagged header item for key, name and image.
        if (circleId.equals("1")) {
            intent.putExtra("signnature_image", UserInfo.getInstance().persion_bg_url);
            intent.putExtra("model", 2);
        } else {
            intent.putExtra("circle_key", newsEntity.circle_key);
            intent.putExtra("circlename", newsEntity.circle_name);
            intent.putExtra("signnature_image", newsEntity.signnature_image_url);
            intent.putExtra("model", 1);
        }
        startActivity(intent);
    }

    private void openCircleDetail() {
        if ("1".equals(circleId)) {
            Intent intent = new Intent(this, MyFCMembersActivity.class);
            intent.putExtra("buttomtitleHeight", 0);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CircleDataActivity.class);
            intent.putExtra("circleId",circleId);
            startActivityForResult(intent,800);
        }
    }

    private void openCircleMembers() {
        AllNewsItem newsEntity = (AllNewsItem) actionPopup.getContentView().getTag();
        // Reads circle_id from the popup's tagged item, so that tag must be set before this menu
        // opens.
        if (newsEntity.circle_id.equals("1")) {
            Intent intent = new Intent(this, MyFCMembersActivity.class);
            intent.putExtra("buttomtitleHeight", 0);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CircleMembersActivity.class);
            intent.putExtra("circleid", circleId);
            intent.putExtra("circlename", circleName);
            intent.putExtra("circle_card_avatar", circleCardAvatar);
            intent.putExtra("circle_card_name", circleCardName);
            intent.putExtra("model", model);
            startActivity(intent);
        }
    }

}
