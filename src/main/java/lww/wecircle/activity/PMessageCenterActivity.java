/*
 * Shows two tabbed message lists, system messages and replies to the user's posts, both read from
 * the local database and shown in one pull-to-refresh list whose adapter is swapped when the tab
 * changes. Unread counters live as fields of the UserInfo singleton and are mirrored into the
 * App's persisted int storage; opening a tab zeroes its counters and updates the badges. Row
 * buttons call server endpoints and, on success, mark the row's SysMsgData as agreed and save it
 * to the database. A broadcast receiver registered in initViews and unregistered in onDestroy
 * reloads the current tab when new-message broadcasts arrive. initViews must build the lists and
 * adapters before loadData runs, because every load method refills those same objects.
 */
package lww.wecircle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.valvirex.sdk.callback.MakeCallMeetingCallback;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.DynmReplyAdapter;
import elvoto.adapter.SysMsgAdapter2;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.DynmReply;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.GetRuBianApplyInfoResult;
import lww.wecircle.datamodel.SysMsgData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.MeetingHelper;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XListView;
import lww.wecircle.view.YesNoDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title buttons and both tab headers, as the pull-to-refresh
 * listener of the list, and as the confirm listener of the clear-all dialog.
 */
public class PMessageCenterActivity extends BaseActivity implements
        View.OnClickListener, XListView.XListViewListener, YesNoDialog.OnInputConfirmListener {

    /**
     * The same list instance is passed to dynmReplyAdapter in initViews and is refilled in place
     * by loadDynmReplies, so it is never reassigned after creation.
     */
    private ArrayList<DynmReply> dynmReplies;
    /**
     * Shared with sysMsgAdapter the same way; loadSysMsgs clears and refills it rather than
     * replacing it.
     */
    private ArrayList<SysMsgData> sysMsgs;
    private XListView msgListView;
    private YesNoDialog deleteDialog;
    private TextView emptyTipView;

    /**
     * Created on the UI thread in initViews, so the delayed refresh posted by onRefresh2 also runs
     * on the UI thread.
     */
    private Handler refreshHandler;

    /**
     * 当前选中的Tab
     */
    private int currentTab = R.id.sysmsglist_rl;

    /**
     * 通知进入页面的model所需要对应的tab 1 进入系统消息，2进入个人动态信息
     */
    private int launchModel = 1;

    /**
     * Both adapters bind to msgListView; switchTab decides which one is attached at a time.
     */
    private DynmReplyAdapter dynmReplyAdapter;
    private SysMsgAdapter2 sysMsgAdapter;

    /**
     * Created and registered only once, in initViews; onDestroy unregisters it.
     */
    private MessageReceiver receiver;

    /**
     * 处理列表项中的事件点击
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        // The clicked view's tag is expected to carry the row's SysMsgData; a view without a tag
        // does nothing. The type checks run in order, so types 24/25 and 27–29 are handled before
        // isNewsType is consulted, and 24/25 use import_circle_id while 34 uses circle_id for the
        // same member-management page.
        @Override
        public void onClick(View v) {
            SysMsgData msg = (SysMsgData) v.getTag();
            if (msg != null) {
                // Types 5, 2 and 1 cast the clicked view to TextView, so the action button must be
                // a TextView for these row types.
                if (msg.type == 5) {
                    agreeUserJoin((TextView) v);
                } else if (msg.type == 2) {
                    acceptCircleInvite((TextView) v);
                } else if (msg.type == 1) {
                    acceptFriendRequest((TextView) v);
                } else if(msg.type == 23){
                    Intent i = new Intent(PMessageCenterActivity.this, mWebview.class);
                    // For type 23 the message text itself is used as the page address.
                    i.putExtra("url", msg.message);
                    i.putExtra("model", mWebview.MODE_DEFAULT);
                    startActivity(i);
                } else if(msg.type == 24 || msg.type == 25){
                    // 根据圈ID进入新增成员页面
                    Intent intent = new Intent(PMessageCenterActivity.this, CirGroupManagerActivity.class);
                    intent.putExtra("circleid", msg.import_circle_id);
                    intent.putExtra("model", 1);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (msg.type == 27 || msg.type == 28 || msg.type == 29){
                    Intent i = new Intent(PMessageCenterActivity.this, RelativeDetailActivity.class);
                    i.putExtra("id", msg.news_id);
                    startActivity(i);
                } else if (isNewsType(msg.type)) {
                    // isNewsType accepts 15, 16, 17 and 34; 15 needs a server lookup first, 34
                    // opens member management, and 16 or 17 fall through to the detail page keyed
                    // by news_id.
                    if (msg.type == 15) {
                        // 处理如笔申请
                        handleCircleApply(msg.news_id, msg);
                    } else if (msg.type == 34) {
                        // 根据圈ID进入新增成员页面
                        Intent intent = new Intent(PMessageCenterActivity.this, CirGroupManagerActivity.class);
                        intent.putExtra("circleid", msg.circle_id);
                        intent.putExtra("model", 1);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        // 进入提醒的详情
                        Intent i = new Intent(PMessageCenterActivity.this, PushMsgDetailActivity.class);
                        i.putExtra("reqid", msg.news_id);
                        startActivity(i);
                    }
                } else if (msg.type == 35) {
                    Intent i = new Intent(PMessageCenterActivity.this, HYHHApplytoMapIndexActivity.class);
                    startActivity(i);
                }
            }
        }
    };

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view by id.
        setContentView(R.layout.pmessagecenter);
        initViews();
        hideActionButton();
    }

    @Override
    public void onConfirm(YesNoDialog yesNoDailog, String note) {
        // Clears only the tab that is selected: for the system tab the three system tables and
        // their three counters, for the replies tab the reply table and its counter. Each counter
        // is zeroed both in UserInfo and in persisted storage so the two stay equal.
        switch (currentTab) {
            case R.id.sysmsglist_rl: {
                // 清空圈子邀请通知
                DatabaseManager.getInstance().clearCircleMemberInvites();
                // 清空添加好友申请
                DatabaseManager.getInstance().clearFriendAddApplies();
                // 清空圈子通知
                DatabaseManager.getInstance().clearCircleNotices();
                // 圈子邀请未读数量
                UserInfo.getInstance().un_read_circleinvite_num = 0;
                ((App) this.getApplication()).putDefaultInt(
                        "un_read_circleinvite_num", 0);
                // 更新圈子通知ICON
                UserInfo.getInstance().un_read_circlenotice_num = 0;
                ((App) this.getApplication()).putDefaultInt(
                        "un_read_circlenotice_num", 0);
                // 加入、如笔申请未读数量
                UserInfo.getInstance().un_read_apply_num = 0;
                ((App) this.getApplication()).putDefaultInt(
                        "un_read_apply_num", 0);

                // The list is cleared in place, so the adapter that holds the same instance sees
                // it as empty before setMessages redraws it.
                sysMsgs.clear();
                sysMsgAdapter.setMessages(sysMsgs);
            }
            break;
            case R.id.newsmsglist_rl: {
                // 删除动态回复
                DatabaseManager.getInstance().clearDynmReplies();
                UserInfo.getInstance().un_read_dynmreply_num = 0;
                ((App) this.getApplication()).putDefaultInt(
                        "un_read_dynmreply_num", 0);

                dynmReplies.clear();
                dynmReplyAdapter.setReplies(dynmReplies);
            }
            break;
        }

        // The dialog is dismissed only if it is still open, so confirming from an already-closed
        // dialog is harmless.
        if (deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews; the receiver stays active for the activity's
        // whole lifetime.
        this.unregisterReceiver(this.receiver);
    }

    @Override
    public void onRefresh2() {
        // The reload waits 200 ms before running; the load methods end with stopListRefresh, which
        // closes the pull header.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCurrentTab();
            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        // 列表不支持加载更多
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The right title button toggles the clear-all dialog, so a second tap closes it instead
        // of reopening it.
        switch (v.getId()) {
            case R.id.titleleft: {
                finish();
            }
            break;
            case R.id.titleright: {
                if (deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                } else {
                    deleteDialog.show();
                }
            }
            break;
            case R.id.pop_parent: {
                if (deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
            break;
            case R.id.sysmsglist_rl: {
                switchTab(R.id.sysmsglist_rl);
            }
            break;
            case R.id.newsmsglist_rl: {
                switchTab(R.id.newsmsglist_rl);
            }
            break;
        }
    }

    /**
     * 重设Tab的背景色，刷新列表记录，清除该列表的未读数量
     *
     * @param tab
     */
    private void switchTab(int tab) {
        // currentTab must be set before the loads and updateEmptyView below, because
        // updateEmptyView chooses which list to check from it.
        currentTab = tab;
        // 设置系统通知背景色
        findViewById(R.id.sysmsglist_rl)
                .setBackgroundResource(
                        tab == R.id.sysmsglist_rl ? R.drawable.relative_top_menu_bg_pre
                                : R.drawable.relative_top_menu_bg);
        // 设置动态消息背景色
        findViewById(R.id.newsmsglist_rl)
                .setBackgroundResource(
                        tab != R.id.newsmsglist_rl ? R.drawable.relative_top_menu_bg
                                : R.drawable.relative_top_menu_bg_pre);
        ((TextView) findViewById(R.id.sysmsglist))
                .setTextColor(tab == R.id.sysmsglist_rl ? this.getResources()
                        .getColor(R.color.red) : this.getResources().getColor(
                        R.color.tag_textcolor_gray));
        ((TextView) findViewById(R.id.newsmsglist))
                .setTextColor(tab == R.id.newsmsglist_rl ? this.getResources()
                        .getColor(R.color.red) : this.getResources().getColor(
                        R.color.tag_textcolor_gray));
        // The adapter is swapped before loading so the refreshed data is drawn by the adapter of
        // the new tab.
        switch (tab) {
            case R.id.sysmsglist_rl: {
                msgListView.setAdapter(sysMsgAdapter);
                // 清除系统、加入、建群等未读未读
                clearUnreadCounts();
                // 加载数据
                loadSysMsgs();
                // The replies badge is refreshed here too, so it matches UserInfo after coming
                // back to the system tab.
                updateNewsBadge();
                updateEmptyView();

                // The clear broadcasts go out only when the freshly loaded list has rows.
                // clearAllNotifications removes all of this app's push notifications, not only the
                // ones tied to this tab.
                if (sysMsgs != null && sysMsgs.size() > 0) {
                    // 通知清除系统消息提醒
                    Intent i = new Intent();
                    i.setAction("cn.wec.sys.note");
                    sendBroadcast(i);
                    // 清除所有通知
                    JPushInterface.clearAllNotifications(this);
                }
            }
            break;
            case R.id.newsmsglist_rl: {
                // Same sequence as the system tab: attach adapter, zero the counter, reload, then
                // broadcast only if rows exist.
                msgListView.setAdapter(dynmReplyAdapter);
                // 清除新动态未读
                this.clearDynmUnread();
                // 加载数据
                this.loadDynmReplies();

                if (dynmReplies != null && dynmReplies.size() > 0) {
                    Intent intent = new Intent();
                    intent.setAction("clear.dynmreply");
                    sendBroadcast(intent);

                    // 清除所有通知
                    JPushInterface.clearAllNotifications(this);
                }
            }
            break;
        }
    }

    /**
     * 刷新当前Tab列表
     */
    private void refreshCurrentTab() {
        // Used by pull-to-refresh and by the broadcast receiver; it reloads from the database only
        // and does not touch unread counters.
        switch (currentTab) {
            case R.id.sysmsglist_rl: {
                this.loadSysMsgs();
            }
            break;
            case R.id.newsmsglist_rl: {
                this.loadDynmReplies();
            }
            break;
        }
    }

    /**
     * 清空圈子未读数量
     */
    private synchronized void clearUnreadCounts() {
        // 更新圈子通知ICON
        UserInfo.getInstance().un_read_circlenotice_num = 0;
        ((App) this.getApplication()).putDefaultInt("un_read_circlenotice_num", 0);
        // 圈子邀请未读数量
        UserInfo.getInstance().un_read_circleinvite_num = 0;
        ((App) this.getApplication()).putDefaultInt("un_read_circleinvite_num", 0);
        // 加入、如笔申请等未读数量
        UserInfo.getInstance().un_read_apply_num = 0;
        ((App) this.getApplication()).putDefaultInt("un_read_apply_num", 0);

        // After all three counters are zero the circle badge is always hidden.
        updateCircleBadge();
    }

    /**
     * 清空新动态未读
     */
    private void clearDynmUnread() {
        UserInfo.getInstance().un_read_dynmreply_num = 0;
        ((App) this.getApplication()).putDefaultInt("un_read_dynmreply_num", 0);
        updateNewsBadge();
    }

    /**
     * 显示/隐藏圈子未读标识
     */
    private void updateCircleBadge() {
        // The badge shows if any of the three counters is nonzero; for example notice 0, invite 0
        // and apply 2 keeps it visible.
        if (UserInfo.getInstance().un_read_circlenotice_num == 0
                && UserInfo.getInstance().un_read_circleinvite_num == 0
                && UserInfo.getInstance().un_read_apply_num == 0) {
            ((TextView) findViewById(R.id.circle_msg_notice_num))
                    .setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.circle_msg_notice_num))
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示/隐藏动态未读标识
     */
    private void updateNewsBadge() {
        if (UserInfo.getInstance().un_read_dynmreply_num == 0) {
            ((TextView) findViewById(R.id.news_num))
                    .setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.news_num))
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载动态数据
     */
    synchronized private void loadDynmReplies() {
        // Rebuilds the list from the database on every call, so rows removed from the database
        // also disappear here.
        dynmReplies.clear();
        dynmReplies.addAll(DatabaseManager.getInstance().getDynmReplies());

        dynmReplyAdapter.setReplies(dynmReplies);
        updateEmptyView();
        stopListRefresh();
    }

    /**
     * 加载系统消息
     */
    synchronized private void loadSysMsgs() {
        // Merges three database sources into one list; their order at this point does not matter
        // because the list is sorted below.
        sysMsgs.clear();
        sysMsgs.addAll(DatabaseManager.getInstance().getCircleNotices());
        sysMsgs.addAll(DatabaseManager.getInstance().getFriendAddApplies());
        sysMsgs.addAll(DatabaseManager.getInstance()
                .getCircleMemberInvites());

        // 移除超过一天的会议通知
        List<SysMsgData> removeList = new ArrayList<SysMsgData>();
        // Both sides are in seconds: add_time is parsed as a decimal seconds count and compared
        // with the current time divided by 1000.
        long currentTime = System.currentTimeMillis() / 1000;
        for (SysMsgData msg : sysMsgs) {
            if (msg.type == 33) {
                // add_time must be a decimal number; otherwise parseLong throws
                // NumberFormatException and the method ends before the adapter is updated.
                long addTime = Long.parseLong(msg.add_time);
                // The limit is 86,400 seconds, one day; a meeting notice added 90,000 seconds ago
                // gives 90,000 > 86,400 and is removed.
                if (currentTime - addTime > 60 * 60 * 24) {
                    removeList.add(msg);
                }
            }
        }
        // Expired rows are collected first and removed afterwards, because removing from sysMsgs
        // inside the for-each loop would throw ConcurrentModificationException. They are deleted
        // from the database as well, so they do not come back on the next load.
        for(SysMsgData msg : removeList){
            DatabaseManager.getInstance().deleteCircleNotice(msg);
        }
        sysMsgs.removeAll(removeList);

        // Sorting requires SysMsgData to be Comparable; sort then reverse leaves the list in
        // descending natural order.
        Collections.sort(sysMsgs);
        Collections.reverse(sysMsgs);

        sysMsgAdapter.setMessages(sysMsgs);
        updateEmptyView();
        stopListRefresh();
    }

    /**
     * 刷新空界面
     */
    private void updateEmptyView() {
        // A nonempty list shows the clear-all title button wired to this activity's onClick; an
        // empty list hides that button and shows the empty tip in place of the list.
        switch (currentTab) {
            case R.id.sysmsglist_rl: {
                if (sysMsgs.size() > 0) {
                    this.setTitleRightDrawableLeft(R.drawable.delete_s, R.string.clearall, true, this);
                    msgListView.setVisibility(View.VISIBLE);
                    emptyTipView.setVisibility(View.GONE);
                } else {
                    this.setTitleRightIcon(R.drawable.delete_s, false, this);
                    msgListView.setVisibility(View.GONE);
                    emptyTipView.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.newsmsglist_rl: {
                if (dynmReplies.size() > 0) {
                    this.setTitleRightDrawableLeft(R.drawable.delete_s, R.string.clearall, true, this);
                    msgListView.setVisibility(View.VISIBLE);
                    emptyTipView.setVisibility(View.GONE);
                } else {
                    this.setTitleRightIcon(R.drawable.delete_s, false, this);
                    msgListView.setVisibility(View.GONE);
                    emptyTipView.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }

    private void stopListRefresh() {
        // Both calls are made so the list leaves either loading state, whichever one started.
        msgListView.stopRefresh();
        msgListView.stopLoadMore();
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        // The title is set with a numeric argument of 9 that is passed through as is.
        this.setTitleTextNoColor(getString(R.string.pmessagecenter),
                9);
        this.setTitleLeftIcon(R.drawable.title_back, true, this);
        findViewById(R.id.sysmsglist_rl).setOnClickListener(this);
        findViewById(R.id.newsmsglist_rl).setOnClickListener(this);

        refreshHandler = new Handler();

        deleteDialog = new YesNoDialog(this,
                getString(R.string.del_all_circlenotice), null, this);
        emptyTipView = (TextView) findViewById(R.id.not_info_tv);

        msgListView = (XListView) findViewById(R.id.msglist);
        dynmReplies = new ArrayList<DynmReply>();
        sysMsgs = new ArrayList<SysMsgData>();
        // A cache color hint of 0 makes the hint transparent.
        msgListView.setCacheColorHint(0);
        // Disables pull-up loading, so onLoadMore is never triggered.
        msgListView.setPullLoadEnable(false);
        msgListView.setXListViewListener(this);
        // Item clicks go to listItemClickListener, while row buttons go to actionClickListener
        // through the system adapter.
        msgListView.setOnItemClickListener(listItemClickListener);
        sysMsgAdapter = new SysMsgAdapter2(this, msgListView, sysMsgs,
                actionClickListener);
        dynmReplyAdapter = new DynmReplyAdapter(this, msgListView, dynmReplies);

        // getInt returns 0 when the "model" key is absent; only 1 and 2 change the starting tab,
        // any other value keeps the default system tab.
        launchModel = this.getIntent().getExtras().getInt("model");
        if (launchModel == 2) {
            currentTab = R.id.newsmsglist_rl;
        }
        if (launchModel == 1) {
            currentTab = R.id.sysmsglist_rl;
        }

        // Called after both lists and adapters exist, since loadData fills them and switchTab
        // attaches them.
        this.loadData();

        // Registers for four actions; every one of them makes the receiver reload the current tab.
        if (receiver == null) {
            receiver = new MessageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.wec.add");
            intentFilter.addAction("cn.wec.circle.invite");
            intentFilter.addAction("cn.web.join.circle");
            intentFilter.addAction("cn.web.dynm.reply");
            this.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Both lists are loaded before the tab is chosen, so the size checks below see current
        // database contents.
        this.loadDynmReplies();
        this.loadSysMsgs();
        int message_num = UserInfo.getInstance().un_read_circlenotice_num
                + UserInfo.getInstance().un_read_circleinvite_num
                + UserInfo.getInstance().un_read_apply_num;
        int newsmsg_num = UserInfo.getInstance().un_read_dynmreply_num;
        // Priority order: launch model 2, unread system counters, unread reply counter, nonempty
        // system list, nonempty reply list, then the system tab by default. For example with
        // launch model 1, no unread counts, no system messages and three replies, the replies tab
        // opens.
        if (launchModel == 2) {
            switchTab(R.id.newsmsglist_rl);
        } else if (message_num > 0) {
            switchTab(R.id.sysmsglist_rl);
        } else if (newsmsg_num > 0) {
            switchTab(R.id.newsmsglist_rl);
        } else if (sysMsgs.size() > 0) {
            switchTab(R.id.sysmsglist_rl);
        } else if (dynmReplies.size() > 0) {
            switchTab(R.id.newsmsglist_rl);
        } else {
            switchTab(R.id.sysmsglist_rl);
        }
    }

    /**
     * 处理列表项的点击事件
     */
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            // Behaviour depends on the tab selected, since both tabs share one list view.
            switch (currentTab) {
                case R.id.sysmsglist_rl: {
                    // Position 0 is skipped; only positions from 1 are handled as rows.
                    if (position > 0) {
                        TextView txtFriend = (TextView) view.findViewById(R.id.agree);
                        // The row's SysMsgData is read from the tag of its agree button, not from
                        // the adapter, so a row without that tag does nothing.
                        SysMsgData msg = (SysMsgData) txtFriend.getTag();
                        if (msg != null) {
                            if (msg.type == 1) {
                                Intent intent = new Intent(
                                        PMessageCenterActivity.this,
                                        FriendInfoActivity.class);
                                intent.putExtra("user_id", msg.user_id);
                                intent.putExtra("from_circle_id", msg.circle_id);
                                intent.putExtra("from_circle_name",
                                        msg.circle_name);
                                startActivity(intent);
                            } else if (msg.type == 2) {
                                new IntentRouter(
                                        PMessageCenterActivity.this)
                                        .toCircleNews(msg.circle_id,
                                                msg.circle_name, "0", 2,
                                                1)
                                        .start();
                            } else if (msg.type == 33){
                                // The row is disabled while a call is being set up so a repeated
                                // tap does nothing; it is enabled again after 10 seconds, or after
                                // 1 second once startMeetingCall reports a successful call.
                                if(view.isEnabled()){
                                    view.setEnabled(false);
                                    // The meeting notice message holds up to three '|'-separated
                                    // fields: meeting number, password and the name shown in the call; missing
                                    // trailing fields become empty strings instead of throwing.
                                    String[] strs = msg.message.split("\\|");
                                    String meetingno = strs.length > 0 ? strs[0] : "";
                                    String rescan_name = strs.length > 1 ? strs[1] : "";
                                    String meetingname = strs.length > 2 ? strs[2] : "";
                                    startMeetingCall(meetingno, rescan_name, meetingname, view);
                                    // This 10-second timer runs whether the join request succeeds
                                    // or fails, so a failed attempt still frees the row.
                                    view.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.setEnabled(true);
                                        }
                                    }, 10000);
                                }
                            }
                        }
                    }
                }
                break;
                case R.id.newsmsglist_rl: {
                    if (position > 0) {
                        Intent intent = new Intent(PMessageCenterActivity.this,
                                NewsDetailActivity.class);
                        TextView txtInviteTime = (TextView) view
                                .findViewById(R.id.txtInviteTime);
                        // The reply row's DynmReply is read from the tag of its time text view.
                        DynmReply re = (DynmReply) txtInviteTime.getTag();
                        intent.putExtra("news_id", re.news_id);
                        intent.putExtra("is_firend", "2");
                        intent.putExtra("model", 1);
                        intent.putExtra("tag", 1);
                        // A circle_id of "0" or empty adds the is_znsn flag; the equals calls need
                        // a non-null circle_id.
                        if(re.circle_id.equals("0") || re.circle_id.equals("")){
                            intent.putExtra("is_znsn", true);
                        }
                        startActivity(intent);
                    }
                }
                break;
            }
        }
    };

    /**
     * 是动态类型
     *
     * @param type
     * @return
     */
    private boolean isNewsType(int type) {
        // Linear scan of a fixed four-value table; any type not among 15, 16, 17 and 34 returns
        // false.
        boolean isNewsType = false;
        int[] newsTypes = {15, 16, 17, 34};
        for (int t : newsTypes) {
            if (t == type) {
                isNewsType = true;
                break;
            }
        }
        return isNewsType;
    }

    private void agreeUserJoin(final TextView view) {
        // The loading indicator shown here is hidden at the start of the callback, before any
        // parsing, so a parse failure still hides it.
        showLoading(true, R.string.connecting);

        String tmpUrl = App.BASE_URL + "/Hyhh/Circles/AgreeUserIntoCircle";

        final SysMsgData msg = (SysMsgData) view.getTag();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Sends the circle and the applying user taken from the row's tag.
        nameValuePairs.add(new BasicNameValuePair("circle_id", String.valueOf(msg.circle_id)));
        nameValuePairs.add(new BasicNameValuePair("user_id", String.valueOf(msg.user_id)));
        HttpRequester requester = new HttpRequester(this, nameValuePairs, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object result, int itemIndex) {
                showLoading(false, R.string.connecting);
                try {
                    if (result != null) {
                        JSONObject json = new JSONObject((String) result);
                        final String code = json.getString("code");
                        // Codes 0, 2425 and 2421 all lead to the same outcome: the notice is
                        // marked agreed in the database and on the row object.
                        if (code != null && code.equals("0")) {
                            DatabaseManager.getInstance().setCircleNoticeAgreed(msg.user_id, msg.circle_id);
                            msg.isAgreed = 1;
                        } else if (code.equals("2425")) {
                            DatabaseManager.getInstance().setCircleNoticeAgreed(msg.user_id, msg.circle_id);
                            msg.isAgreed = 1;
                        } else if (code.equals("2421")) {
                            DatabaseManager.getInstance().setCircleNoticeAgreed(msg.user_id, msg.circle_id);
                            msg.isAgreed = 1;
                        } else {
                            // Any other code shows the server's "msg" text; if "msg" is absent the
                            // exception is caught below and no toast appears.
                            String circle_message = json.getString("msg");
                            ToastUtils.showTextToast(PMessageCenterActivity.this, circle_message, Toast.LENGTH_SHORT);
                        }
                        // Runs for every parsed reply, so an agreed row is redrawn right away from
                        // the changed isAgreed field.
                        sysMsgAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A non-JSON reply or a missing "code" field is printed and dropped; the row
                    // stays unchanged.
                    e.printStackTrace();
                }
            }
        }, this);
        requester.request(tmpUrl);
    }

    private void startMeetingCall(final String meetingno, final String rescan_name, final String meetingname, final View actionView){
        // First asks the server to join the meeting by number; the phone call is placed only when
        // that request succeeds.
        new HttpRequester(this, true, ApiParams.joinMeetingByNoParams(meetingno),
                new ResponseParser(new TypeReference<String>(){}.getType()),
                new ResponseCallback() {
                    @Override
                    public void onResult(SparseArray<Object> result, int index) {
                        if (result != null){
                            try {
                                // The parsed result's first key is the status: 0 means success,
                                // and any other key holds an error string that is shown as a
                                // toast.
                                int first_key = result.keyAt(0);
                                if (first_key == 0){
                                    // 接口成功后才发起会议呼叫
                                    MeetingHelper.makeCallMeeting(meetingno, rescan_name, meetingname, UserInfo.getInstance().user_id, new MakeCallMeetingCallback() {
                                        @Override
                                        public void onDone(Meeting meeting, Result callback) {
                                            // On success the row is enabled again after 1 second;
                                            // on failure it stays disabled until the 10-second
                                            // timer set by the click handler.
                                            if (callback.isSucceed()) {
                                                actionView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        actionView.setEnabled(true);
                                                    }
                                                }, 1000);
                                            }
                                        }
                                    });
                                } else {
                                    ToastUtils.showTextToast(PMessageCenterActivity.this, (String)result.get(first_key), Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                },
                null).request(null);
    }

    /**
     * 查询申请状态后进入对应页面
     */
    private void handleCircleApply(final String reqid, final SysMsgData msg) {
        // A -1 resource id is passed to both showLoading calls, the one here and the one in the
        // callback.
        showLoading(true, -1);
        new HttpRequester(this, true,
                ApiParams.ruBianApplyInfoParams(reqid),
                new ResponseParser(
                        new TypeReference<GetRuBianApplyInfoResult>() {
                        }.getType()),
                new ResponseCallback() {
                    @Override
                    public void onResult(SparseArray<Object> result,
                                         int index2) {
                        showLoading(false, -1);
                        if (result != null) {
                            // As in startMeetingCall, key 0 means success and carries the parsed
                            // apply info, while other keys carry an error message.
                            int first_key = result.keyAt(0);
                            Object value = result.get(first_key);
                            if (first_key == 0) {
                                // 判定状态
                                GetRuBianApplyInfoResult applyInfoResult = (GetRuBianApplyInfoResult) value;
                                // State "2" opens member management for import_circle_id and also
                                // passes circle_id; any other state, including null, opens the
                                // detail page with the fetched result attached.
                                if ("2".equals(applyInfoResult.getState())) {
                                    Intent intent = new Intent(
                                            PMessageCenterActivity.this,
                                            CirGroupManagerActivity.class);
                                    intent.putExtra("circleid",
                                            msg.import_circle_id);
                                    intent.putExtra("model", 1);
                                    intent.putExtra("type", 1);
                                    intent.putExtra("believe_in_cid",
                                            msg.circle_id);
                                    startActivity(intent);
                                } else {
                                    Intent i = new Intent(
                                            PMessageCenterActivity.this,
                                            PushMsgDetailActivity.class);
                                    i.putExtra("reqid", reqid);
                                    i.putExtra("getRuBianApplyInfoResult", applyInfoResult);
                                    startActivity(i);
                                }
                            }else {
                                ToastUtils.showTextToast(getApplicationContext(),
                                        (String) value, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }, this).request(null);
    }

    /**
     * 接受好友请求
     *
     * @param view
     */
    private void acceptFriendRequest(final TextView view) {
        showLoading(true, R.string.connecting);
        // The user id comes from the clicked view's tag; the same tag object is read again inside
        // the callback.
        new HttpRequester(this, true, ApiParams.confirmAddFriendParams(((SysMsgData) view.getTag()).user_id), new ResponseParser(
                new TypeReference<String>() {
                }.getType()), new ResponseCallback() {

            @Override
            public void onResult(SparseArray<Object> result, int index) {
                showLoading(false, R.string.connecting);
                if (result != null) {
                    int first_key = result.keyAt(0);
                    Object value = result.get(first_key);
                    // On success the apply is marked agreed and saved, then a friend record is
                    // built from the apply's avatar, nickname and user id and stored locally.
                    if (first_key == 0) {
                        SysMsgData msg = (SysMsgData) view.getTag();
                        msg.isAgreed = 1;
                        DatabaseManager.getInstance().saveFriendAddApply(msg);
                        FrienddataItem frienddataItem = new FrienddataItem(
                                new mObject(UserInfo.getInstance().user_id),
                                msg.user_avater, msg.nick_name, "",
                                msg.user_id, "", CommonUtils2.decodeText(PMessageCenterActivity.this, msg.nick_name),
                                0, 2);
                        // The row is redrawn before the friend is saved, since it reflects only
                        // the isAgreed change.
                        sysMsgAdapter.notifyDataSetChanged();
                        // 保存好友记录
                        DatabaseManager.getInstance().saveFriend(frienddataItem);
                        Intent intent = new Intent();
                        // The broadcast lets other screens react to the new friend.
                        intent.setAction("action.add.friend");
                        sendBroadcast(intent);
                        // The toast fills the isfriend format string with the new friend's
                        // nickname.
                        ToastUtils.showTextToast(PMessageCenterActivity.this, String.format(getString(R.string.isfriend), ((SysMsgData) view.getTag()).nick_name), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showTextToast(getApplicationContext(), (String) value, Toast.LENGTH_SHORT);
                    }
                }
            }
        }, this).request(null);
    }

    private void acceptCircleInvite(final TextView view) {
        showLoading(true, R.string.connecting);
        String tmpUrl = App.BASE_URL + "/Hyhh/Circles/AcceptInvite";

        final SysMsgData msg = (SysMsgData) view.getTag();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Sends the circle id and the inviting user's id taken from the row's tag.
        nameValuePairs.add(new BasicNameValuePair("circle_id", String
                .valueOf(msg.circle_id)));
        nameValuePairs.add(new BasicNameValuePair("from_user_id",
                msg.user_id));
        HttpRequester requester = new HttpRequester(this, nameValuePairs, true,
                true, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object result, int itemIndex) {
                showLoading(false, R.string.connecting);
                try {
                    if (result != null) {
                        JSONObject json = new JSONObject((String) result);
                        final String code = json.getString("code");
                        // The "msg" field is read before the code is checked, so a reply without
                        // it throws, is caught below, and changes nothing.
                        String msgstr = json.getString("msg");

                        // On code 0 the invite is marked agreed and saved, then the circle's news
                        // page is opened.
                        if (code != null && code.equals("0")) {
                            msg.isAgreed = 1;
                            DatabaseManager.getInstance().saveCircleMemberInvite(msg);
                            new IntentRouter(
                                    PMessageCenterActivity.this)
                                    .toCircleNews(msg.circle_id,
                                            msg.circle_name, "0", 2,
                                            1)
                                    .start();
                        } else if (code.equals("2480")) {
                            DatabaseManager.getInstance().deleteCircleMemberInvite(msg.user_id, msg.circle_id);
                            ToastUtils.showTextToast(PMessageCenterActivity.this,
                                    msgstr, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showTextToast(PMessageCenterActivity.this,
                                    msgstr, Toast.LENGTH_SHORT);
                        }
                        // Redraws the list for every parsed reply, whatever the code.
                        sysMsgAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, this);
        requester.request(tmpUrl);
    }

    /**
     * 消息广播接收器
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every received broadcast first reloads the current tab; the branches below then
            // handle counters and badges per action.
            refreshCurrentTab();

            // For friend applies and circle invites the in-memory counter is written to persisted
            // storage, and the system list is reloaded even if the replies tab is selected.
            if ("cn.wec.add".equals(intent.getAction())) {
                ((App) PMessageCenterActivity.this.getApplication())
                        .putDefaultInt("un_read_apply_num",
                                UserInfo.getInstance().un_read_apply_num);
                loadSysMsgs();
                updateCircleBadge();
            }
            if ("cn.wec.circle.invite".equals(intent.getAction())) {
                ((App) PMessageCenterActivity.this.getApplication())
                        .putDefaultInt("un_read_circleinvite_num",
                                UserInfo.getInstance().un_read_circleinvite_num);
                loadSysMsgs();
                updateCircleBadge();
            }

            // The count from the extra goes only to persisted storage; updateCircleBadge reads the
            // UserInfo fields, so the badge reflects those.
            if ("cn.web.join.circle".equals(intent.getAction())) {
                int count = intent.getExtras().getInt(
                        "circlenotice_num");
                ((App) PMessageCenterActivity.this.getApplication())
                        .putDefaultInt("un_read_circlenotice_num", count);
                updateCircleBadge();
            }

            // Only the counter and badge change here; the replies list itself reloads only through
            // refreshCurrentTab when the replies tab is selected.
            if ("cn.web.dynm.reply".equals(intent.getAction())) {
                ((App) PMessageCenterActivity.this.getApplication())
                        .putDefaultInt("un_read_dynmreply_num",
                                UserInfo.getInstance().un_read_dynmreply_num);
                updateNewsBadge();
            }

        }
    }
}
