/*
 * Shows the signed-in user's friend list with a letter side bar, live search, a long-press menu
 * and an add-friend drop-down. Friends come from the local database through loadFriends. They come
 * from the server through fetchFriendList when none are stored or on pull-to-refresh. Both routes
 * end in sortFriends, which reorders the shared friends list and hands it to the adapter. Server
 * actions (mark important, shield news, delete) update the item, the database and the list; a
 * delete reaches the list through a broadcast that this activity receives itself. onCreate builds
 * the add-friend dialog before initViews, and the receiver registered in initViews is released in
 * onDestroy.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import lww.wecircle.App.AppConfig;
import elvoto.adapter.FriendListAdapter;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.database.SharedPreferencesHelper;
import lww.wecircle.datamodel.ContactData;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.dialog.DialogHelper;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.NetConstants;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ContactUtil;
import lww.wecircle.utils.SideBar;
import lww.wecircle.utils.SideBar.OnLetterTouchListener;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XListView;
import lww.wecircle.view.XListView.XListViewListener;
import lww.wecircle.view.YesNoDialog;
import lww.wecircle.view.YesNoDialog.OnInputConfirmListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyFCMembersActivity extends BaseActivity implements OnClickListener, XListViewListener {
    /**
     * Broadcast actions handled by FriendActionReceiver. deleteFriend sends ACTION_DEL_FRIEND, so
     * even this activity's own deletions reach the in-memory list through the receiver.
     */
    public static String ACTION_DEL_FRIEND = "clear.del.friend";
    public static String ACTION_ADD_FRIEND = "action.add.friend";
    private XListView  friendList;
    private EditText searchInput;
    private List<FrienddataItem> searchResults;
    private SideBar sideBar;
    private TextView pinyinDialogText;
    private ImageView headerIcon;
    private XListView recommendList;
    private TextView addFriendText;
    private Button addPhotoButton;
    private FrameLayout titleLayout;
    
    private PopupWindow menuPopup;
    private Dialog addFriendDialog;
    private View newFriendsHeader;
    private TextView newFriendsText;
    
    /**
     * Registered in initViews for four actions and unregistered in onDestroy. It keeps friends,
     * the title count and the unread-apply counter in step with these broadcasts.
     */
    private FriendActionReceiver receiver;
    private String account;
    private YesNoDialog exitDialog;
    
    private static Boolean sFlag = false;
    /**
     * Stays false until the first onResume, so that resume does not reload the list initViews has
     * just loaded. Every later resume reloads from the database.
     */
    boolean resumed = false;
    
    private Handler handler;
    /**
     * Looks up and wires the views, then loads friends and registers the receiver. loadFriends
     * uses recommendList and addPhotoButton, and may call fetchFriendList, which also touches
     * addFriendText and titleLayout, so all of them are looked up before the load starts.
     */
    private void initViews() {
        // The title's format string takes the friend count. Zero is shown until a load sets the
        // real size.
        setTitleTextNoColor(String.format(getString(R.string.myfcmembers), 0), 9);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        setTitleRightIcon(R.drawable.title_right_add_s, true, this);
        setTitleRightDrawablesVisible(R.string.add, R.drawable.ic_invate, 0, 0, 0, true, this);
        searchInput = (EditText) findViewById(R.id.input_search_edittext);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        pinyinDialogText = (TextView)  findViewById(R.id.elvoto_friends_pinying_dialog);
        
        sideBar.setTextView(pinyinDialogText);
        
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setHint(getString(R.string.mobile_or_name));
        deleteInputButton = findViewById(R.id.delete_input);
        deleteInputButton.setOnClickListener(this);
        searchResults = new ArrayList<FrienddataItem>();

        exitDialog = new YesNoDialog(MyFCMembersActivity.this, getString(R.string.exit_notice), null, new OnInputConfirmListener() {

            @Override
            public void onConfirm(YesNoDialog dialog, String text) {
                App.instance.exitApp();
            }
        });
        exitDialog.setYesTextResource(R.string.exit);
        
        
        titleLayout = (FrameLayout) findViewById(R.id.fl_friends_title);
        addPhotoButton = (Button) findViewById(R.id.b_add_friend_photo);
        addFriendText = (TextView) findViewById(R.id.tv_add_friend);
        
        recommendList = (XListView) findViewById(R.id.recommend_friendlist);
        addPhotoButton.setOnClickListener(this);
        // One popup serves every row. The long-press handler fills its texts and stores the
        // pressed item on the cancel row's tag, and the menu click cases read the item back from
        // there.
        menuPopup =  CommonUtils2.showNewsOperateMenu(this, this);
        for (int id : new int[] {R.id.news_report, R.id.news_settop, R.id.news_canceltop, R.id.chat, R.id.no_longer_see_ta}) {
            menuPopup.getContentView().findViewById(id).setVisibility(View.GONE); // a post's rows: a friend's menu handles none
        }
        handler = new Handler();
        friendList =(XListView)  findViewById(R.id.friendlist);
        // With a delay of 1 (a fraction of the animation's duration), each row starts its entrance
        // one animation length after the previous row, so rows appear one by one in list order.
        Animation a = AnimationUtils.loadAnimation(this,  R.anim.dialog_animation_3);  
        LayoutAnimationController controller = new LayoutAnimationController(a);             
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);             
        controller.setDelay(1);         
        friendList.setLayoutAnimation(controller); 
        sideBar.setOnTouchingLetterChangedListener(new OnLetterTouchListener() {            
            @Override
            public void onLetterChanged(String s) {
                // positionForSection gives -1 when no friend falls under the touched letter, and
                // the list then stays where it is. Otherwise the list jumps to that position plus
                // one.
                int position = friendAdapter.positionForSection(s.charAt(0));
                if (position > -1) {
                    friendList.setSelection(position + 1);
                }
            }
        });
        
        loadFriends();
        receiver=new FriendActionReceiver();
        IntentFilter filter=new IntentFilter("cn.wec.add");
        filter.addAction("clear.remai");
        filter.addAction(ACTION_DEL_FRIEND);
        filter.addAction(ACTION_ADD_FRIEND);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
        
        String contactsData = ((App) getApplication()).getInputCachePreferences().getString(
                "ADDRESS_LIST" + UserInfo.getInstance().user_id, "");
        // Each contact adds its phone, matchName, matchPhone, name and statu joined with no
        // separator. Commas fall only between contacts, so two contacts give "<first>,<second>"
        // with no trailing comma. Nothing is written when the contact list is null or empty.
        List<ContactData> contacts = ContactUtil.getInstance().contacts;
        if (contacts != null && contacts.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < contacts.size(); i++) {
                sb.append(contacts.get(i).phone).append(contacts.get(i).matchName).append(contacts.get(i).matchPhone)
                        .append(contacts.get(i).name).append(contacts.get(i).statu);
                if (i != contacts.size() - 1) {
                    sb.append(",");
                }
            }
            // 缓存联系人
            ((App) getApplication()).putInputCache("ADDRESS_LIST", sb.toString());
        }
        
        // Search already runs on every text change through searchWatcher, so the keyboard's search
        // key only hides the keyboard and consumes the event. Other actions return false and get
        // default handling.
        searchInput.setOnEditorActionListener(new OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils2.hideSoftInputView(MyFCMembersActivity.this, searchInput);
                    return true;
                }
                return false;
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 110 comes from a row tap that opens FriendInfoActivity, and a result of 110
        // closes this screen too. Request 10001 is the scan screen; its "result" extra goes to
        // handleUrl only on RESULT_OK.
        if (requestCode == 110) {
            if (requestCode == 110 && resultCode == 110) {
                this.finish();
            }
        }else if (requestCode == 10001) {
            if (Activity.RESULT_OK == resultCode) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                CommonUtils2.handleUrl(this, result);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Builds three groups and returns the argument itself, reordered. Type 1 items (marker "↑")
     * come first, then items with is_important 1 (marker "☆"), then the rest, each group ordered
     * by sortByInitial. For example, [Bob, Ann(important), Cal(type 1)] becomes [Cal, Ann, Bob].
     * Callers pass friends or searchResults, so those lists are reordered in place.
     */
    private List<FrienddataItem> sortFriends(List<FrienddataItem> userList) {
        List<FrienddataItem> shieldUserList = new ArrayList<FrienddataItem>();
        List<FrienddataItem> importantUserList = new ArrayList<FrienddataItem>();
        for (FrienddataItem suser : userList) {
            if (suser.is_important == 1) {
                importantUserList.add(suser);
                suser.pinyin = "\u2606";
            }
            if (suser.type == 1) {
                shieldUserList.add(suser);
                suser.pinyin = "\u2191";
            }
        }
        // Removal uses equals, so any item equal to a grouped one also leaves the plain group.
        userList.removeAll(importantUserList);
        userList.removeAll(shieldUserList);
        // An item that is both important and type 1 stays only in the first group. It keeps "↑"
        // because that marker is written last.
        importantUserList.removeAll(shieldUserList);
        List<FrienddataItem> users =   sortByInitial(userList);
        // Inserting at index 0 twice puts the type 1 group ahead of the important one.
        users.addAll(0, sortByInitial(importantUserList));
        users.addAll(0, sortByInitial(shieldUserList));
        return users;
    }
    
    /**
     * Deletes from the database each old friend not found (by equals) in the new list, then
     * replaces the contents of oldFriends in place, so every holder of that list object sees the
     * new friends. An empty newFriends therefore deletes all old rows and empties the list.
     */
    private void replaceFriends(List<FrienddataItem> newFriends, List<FrienddataItem> oldFriends){
        for(FrienddataItem friend : oldFriends){
            if(!newFriends.contains(friend)){
                DatabaseManager.getInstance().deleteFriend(friend.user_id);
            }
        }
        oldFriends.clear();
        oldFriends.addAll(newFriends);
    }
    
    /**
     * Shows a loading indicator and asks the server to flip the important mark. On success it
     * updates the item, saves it and re-sorts friends. The indicator is hidden whenever the
     * callback runs; a null response does nothing more.
     */
    private void toggleImportant(final FrienddataItem item){
        showLoading(true, R.string.connecting);
        // Sends "2" to clear the mark when is_important is 1, and "1" to set it otherwise.
        new HttpRequester(this, true,
                ApiParams.setImportantFriendParams(item.user_id, (item.is_important == 1 ? "2" : "1")), new ResponseParser(
                        new TypeReference<String>() {
                        }.getType()), new ResponseCallback() {

                    @Override
                    public void onResult(SparseArray<Object> response, int count) {
                        showLoading(false, R.string.connecting);
                        if (response != null) {
                            // Only the first key is read. Key 0 means success; any other key
                            // carries its value as the message shown in a toast.
                            int key = response.keyAt(0);
                            Object value = response.get(key);
                            if (key == 0) {
                                ToastUtils.showToast(MyFCMembersActivity.this, R.string.setsuccess, Toast.LENGTH_SHORT);
                                // A value of 1 becomes 2 and any other value becomes 1. The pinyin
                                // follows: it becomes "☆", or goes back to the decoded nick name
                                // so the item leaves the important group when re-sorted.
                                item.is_important = ((item.is_important == 1? 2:1));
                                if (item.is_important == 1) {
                                    item.pinyin = "\u2606";
                                }else{
                                    item.pinyin = CommonUtils2.decodeText(MyFCMembersActivity.this, item
                                            .nick_name);
                                }
                                DatabaseManager.getInstance().saveFriend(item);
                                friendAdapter.setFriends(sortFriends(friends));
                            } else {
                                ToastUtils.showTextToast(getApplicationContext(), (String) value, Toast.LENGTH_SHORT);
                            }
                        }

                    }
                }, MyFCMembersActivity.this).request(null);
    }
    
    /**
     * Asks with msg first. On confirm, type 1 runs toggleShield and type 2 runs deleteFriend; any
     * other type does nothing, and so does cancel.
     */
    private void confirmAction(final FrienddataItem item, final int type, final String msg){
        DialogHelper.getInstance().showConfirm(this, msg, new DialogHelper.ConfirmListener(){
            
            @Override
            public void onConfirm() {
                if(type == 1){
                    toggleShield(item);
                }else if(type == 2){
                    deleteFriend(item);
                }
            }
            
            @Override
            public void onCancel() {
                
            }});
    }
    
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<FrienddataItem> sortByInitial(List<FrienddataItem> data){
        if(data != null && data.size() > 1){
            Object[] array = data.toArray();
            Arrays.sort(array);
            data.clear();
            data.addAll((List) Arrays.asList(array));
        }
        List<FrienddataItem> letterData = new ArrayList<FrienddataItem>();
        List<FrienddataItem> otherData = new ArrayList<FrienddataItem>();
        // Empty pinyins and markers such as "#", "☆" and "↑" all land in otherData, after the
        // lettered items.
        for(FrienddataItem item : data){
            if(item.pinyin.length() > 0 && item.pinyin.substring(0, 1).matches("[A-Za-z]")){
                letterData.add(item);
            }else{
                otherData.add(item);
            }
        }
        data.clear();
        data.addAll(letterData);
        data.addAll(otherData);
        letterData.clear();
        otherData.clear();
        return data;
    }
    
    /**
     * Asks the server to shield or unshield the friend's news, with circle_id fixed at "1". A
     * failure code is shown as a long toast. A reply that is not JSON, or that lacks code or msg,
     * is caught and printed.
     */
    private void toggleShield(final FrienddataItem item){
        String url = new StringBuffer(App.BASE_URL).append("/Hyhh/News/ShieldUserNews").toString();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("circle_id", "1"));
        params.add(new BasicNameValuePair("user_id", item.user_id));
        // Sends flag 2 when is_shield is 1, which undoes the shield, and flag 1 otherwise.
        params.add(new BasicNameValuePair("flag", String.valueOf((item.is_shield == 1? 2:1))));
        new HttpRequester(this, params, true, true, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object data, int count) {
                if (data != null) {
                    try {
                        JSONObject obj = new JSONObject((String) data);
                        String code = obj.getString("code");
                        String msg = obj.getString("msg");
                        // On code "0" the flag flips between 1 and 2, the database row is updated
                        // and the list is re-sorted.
                        if (code != null && code.equals("0")) {
                            item.is_shield = ((item.is_shield == 1? 2:1));
                            // 跟新数据库
                            DatabaseManager.getInstance().updateFriendShield(item.is_shield, item.user_id);
                            friendAdapter.setFriends(sortFriends(friends));
                        } else {
                            ToastUtils.showTextToast(MyFCMembersActivity.this, msg, Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, MyFCMembersActivity.this).request(url);
    }
    
    /**
     * On success only the database changes here: the friend row and that user's chat dialog are
     * deleted. The in-memory list is updated by FriendActionReceiver when the broadcast below
     * arrives.
     */
    private void deleteFriend(final FrienddataItem item){
        
        new HttpRequester(this, true,
                ApiParams.deleteFriendParams(item.user_id), new ResponseParser(
                        new TypeReference<String>() {
                        }.getType()), new ResponseCallback() {

                    @Override
                    public void onResult(SparseArray<Object> response, int count) {
                        if (response != null) {
                            int key = response.keyAt(0);
                            Object value = response.get(key);
                            if (key == 0) {
                                DatabaseManager.getInstance().deleteFriend(item.user_id);
                                DatabaseManager.getInstance().deleteChatDialog(item.user_id, "1");
                                ToastUtils.showToast(MyFCMembersActivity.this, R.string.delete_friend_suss, Toast.LENGTH_SHORT);
                                // Carries user_id so that any receiver of this action, this
                                // activity's included, can drop the friend.
                                Intent intent =new Intent(ACTION_DEL_FRIEND);
                                intent.putExtra("user_id", item.user_id);
                                sendBroadcast(intent);
                            } else {
                                ToastUtils.showTextToast(getApplicationContext(), (String) value, Toast.LENGTH_SHORT);
                            }
                        }

                    }
                }, MyFCMembersActivity.this).request(null);
    }
    
    @SuppressWarnings("unchecked")
    private void filterFriends(String keyword) {
        if (friends == null) {
            return;
        }
        // Trims both ends and removes inner spaces, so "  li  lei " becomes "lilei".
        final String trimmed = keyword.trim().replaceAll(" ", "");
        friendList.post(new Runnable() {
            
            @Override
            public void run() {
                searchResults.clear();
                if (trimmed != null && trimmed.length() > 0) {
                    try {
                        // The keyword is used as a regular expression. The first pattern may match
                        // anywhere and the second only at the start; item.match decides which
                        // fields each one is tried against. contains skips duplicates.
                        Pattern filterPattern = Pattern.compile(trimmed);
                        Pattern filterNumPattern = Pattern.compile("^" + trimmed);
                        for (int index = 0; index < friends.size(); index++) {
                            FrienddataItem item = friends.get(index);
                            if(item.match(filterPattern, filterNumPattern)){
                                if(!searchResults.contains(item)){
                                    searchResults.add(item);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // An empty keyword restores the full list with no highlight. A non-empty keyword
                // shows its results even when none matched. sortFriends reorders searchResults in
                // place.
                if (searchResults.size() <= 0 && trimmed.length() <= 0) {
                    friendAdapter.setSearchKeyword(null);
                    friendAdapter.setFriends(sortFriends(friends));
                } else {
                    friendAdapter.setSearchKeyword(trimmed);
                    friendAdapter.setFriends(sortFriends(searchResults));
                }
                
            }
        });
        
        
    }
    
    private List<FrienddataItem> friends;
    private FriendListAdapter friendAdapter;
    /**
     * Reads friends from the database and displays only rows whose mid is the current user's id,
     * normalising their pinyin first; friends itself keeps every row read. The first call creates
     * the adapter and the list settings, and later calls (resume, add-friend broadcast) only swap
     * the data.
     */
    private void loadFriends() {
        friends = DatabaseManager.getInstance().getFriends();
            // An empty table starts a server fetch. Its reply arrives later and replaces friends,
            // so the adapter built below starts empty.
            if(friends.size()==0){
                //获取好友列表
                fetchFriendList();
            }else{
                recommendList.setVisibility(View.GONE);
                addPhotoButton.setVisibility(View.GONE);
                setTitleTextNoColor(String.format(getString(R.string.myfcmembers), friends.size()),9);
            }
            List<FrienddataItem>  ownFriends=new ArrayList<FrienddataItem>();
            if(friends !=null&&friends.size()>0){
                for(FrienddataItem item :friends){
                    if(item.mid.equals(UserInfo.getInstance().user_id)){
                        if (item.pinyin.length() > 0) {
                            // A first pinyin character that is neither a letter nor one of the two
                            // markers becomes "#". Otherwise importance, then type 1, decides the
                            // marker. For example, "3abc" becomes "#", and "wang" with
                            // is_important 1 becomes "☆". An empty pinyin is left as it is.
                            if (!item.pinyin.substring(0, 1).matches("[a-zA-Z↑☆]")) {
                                item.pinyin = "#";
                            }else if(item.is_important == 1){
                                item.pinyin = "\u2606";
                            }else if(item.type==1){
                                item.pinyin = "\u2191";
                            }
                        }
                        ownFriends.add(item);
                    }
                   
                }
            }
            
//      对汉字和英文混合集合分别进行排序
        if(friendAdapter == null){
            // Pull-to-load-more is turned off, so only pull-to-refresh (onRefresh2) reaches this
            // activity as the list's listener.
            friendAdapter = new FriendListAdapter(this, sortFriends(ownFriends), itemClickListener,
                    longClickListener);
            friendList.setAdapter(friendAdapter);
            friendList.setCacheColorHint(0);
            friendList.setPullLoadEnable(false);
            friendList.setXListViewListener(this);
        }else{
            friendAdapter.setFriends(sortFriends(ownFriends));
            friendAdapter.notifyDataSetChanged();
        }
    }
    
    
    /**
     * Fetches the whole friend list. On code "0" the items are built, saved and set as friends; on
     * "2440" the recommend list is shown and friends is emptied. For any reply with data, the
     * title count and the current search are then reapplied, and finishRefresh closes the pull
     * header and refreshes the new-friends header.
     */
    private void fetchFriendList(){
        showLoading(true, R.string.getdata_ing);
        String url = App.BASE_URL + "/Hyhh/Contacts/FriendList";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        new HttpRequester(this, params, true, true, new ObjectIntCallback() {
            
            @Override
            public void onItemEvent(Object data, int count) {
                // Callbacks with count 1 are ignored, including hiding the loading indicator.
                // Every other callback is handled.
                if (count != 1) {
                    showLoading(false, R.string.getdata_ing);
                    try {
                        if (data != null) {
                            JSONObject obj = new JSONObject((String) data);
                            String code = obj.getString("code");
                            List<FrienddataItem> oUserList = new ArrayList<FrienddataItem>();
                            // For each friend object it reads avatar, nick_name, signa_ture,
                            // user_id, user_name, is_shield, is_important and alias, and takes the
                            // pinyin from the decoded nick name. A missing key throws
                            // JSONException, which is caught below, and nothing after it in this
                            // callback runs.
                            if (code != null && code.equals("0")) {
                                
                                String result = obj.getString("data");
                                FrienddataItem item = null;
                                JSONArray friendArr = new JSONArray(result);
                                for (int index = 0; index < friendArr.length(); index++) {
                                    String nick_name = friendArr.getJSONObject(index).getString("nick_name");
                                    item =
                                            new FrienddataItem(new mObject(UserInfo.getInstance().user_id), friendArr
                                                    .getJSONObject(index).getString("avatar"), nick_name, friendArr
                                                    .getJSONObject(index).getString("signa_ture"), friendArr.getJSONObject(index)
                                                    .getString("user_id"), friendArr.getJSONObject(index).getString("user_name"),
                                                    CommonUtils2.decodeText(MyFCMembersActivity.this, nick_name),friendArr.getJSONObject(index).getInt("is_shield") , friendArr.getJSONObject(index)
                                                    .getInt("is_important"));
                                    item.alias = friendArr.getJSONObject(index).getString("alias");
                                    // Same "#" rule as loadFriends, so the database and server
                                    // paths give the side bar the same sections.
                                    if(item.pinyin.length() >0 && !item.pinyin.substring(0, 1).matches("[a-zA-Z↑☆]")){
                                        item.pinyin="#";
                                    }
                                    oUserList.add(item);
               
                                    recommendList.setVisibility(View.GONE);
                                    addFriendText.setVisibility(View.GONE);
                                    addPhotoButton.setVisibility(View.GONE);
                                    titleLayout.setVisibility(View.VISIBLE);
                                }
                                // saveFriends stores the new list. Stored friends that the server
                                // no longer returns are deleted afterwards by replaceFriends.
                                DatabaseManager.getInstance().saveFriends(oUserList);
                                recommendList.setVisibility(View.GONE);
                                addPhotoButton.setVisibility(View.GONE);
                                titleLayout.setVisibility(View.VISIBLE);
                            } else if(code.equals("2440")){
                                recommendList.setVisibility(View.VISIBLE);
                                addPhotoButton.setVisibility(View.GONE);
                                titleLayout.setVisibility(View.VISIBLE);
                            }
                            
                            if ("0".equals(code) || "2440".equals(code)) {
                                replaceFriends(oUserList, friends);
                            }
                            setTitleTextNoColor(String.format(getString(R.string.myfcmembers), friends.size()),9);
                            // Reapplies the text already in the search box, which also hands the
                            // new friends to the adapter.
                            filterFriends(searchInput.getText().toString().trim());
                        }
                        finishRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this).request(url);
    }
    
    /**
     * Closes both list headers and re-reads the new-friends count. fetchFriendList calls this
     * after each reply it handles.
     */
    private void finishRefresh(){
        friendList.stopRefresh();
        friendList.stopLoadMore();
        updateNewFriendsHeader();
    }
    
    /**
     * Built once and reused. onCreate calls this before initViews, so the title-bar click can
     * toggle addFriendDialog without a null check.
     */
    private Dialog getAddFriendDialog(){
        if(addFriendDialog == null){
            View view = LayoutInflater.from(this).inflate(R.layout.view_add_friend, null);
            view.findViewById(R.id.ll_saoyisao).setOnClickListener(this);
            view.findViewById(R.id.ll_contacts).setOnClickListener(this);
            view.findViewById(R.id.ll_search).setOnClickListener(this);
            addFriendDialog = new Dialog(this, R.style.Theme_Dialog);
            addFriendDialog.setCanceledOnTouchOutside(true);
            addFriendDialog.setContentView(view);
            Window dialogWindow = addFriendDialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_animation);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is 56% of the shorter screen side, truncated, so a 1080-pixel side gives 604.
            // The window sits at the top right, 55 dp from the top.
            lp.width = (int) (App.instance.getMinScreenSide() * 0.56);
            lp.gravity = Gravity.RIGHT | Gravity.TOP;
            lp.y = CommonUtils2.dpToPx(this, 55.0);
            dialogWindow.setAttributes(lp);
        }
        return addFriendDialog;
    }
    
    
    /**
     * Shows a new-friends header with the stored count when contacts are opened and the count is
     * positive, and removes it otherwise. The header view is inflated and added on first need, and
     * later calls only change its text.
     */
    private void updateNewFriendsHeader(){
        int count = 0;
        try{
            // The count is stored per user. A failed read is printed and leaves the count at 0,
            // which takes the remove branch.
            count = (Integer) SharedPreferencesHelper.INSTANCE.getValue(getApplicationContext(),
                    SharedPreferencesHelper.SharedType.WEBCIRCLE_STATIC_CONFIG,
                    "new_friends_count" + UserInfo.getInstance().user_id, new mObject<Integer>(0)).getValue();
        }catch(Exception e){
            e.printStackTrace();
        }
        if (AppConfig.contactOpened && count > 0) {
            if (newFriendsHeader == null) {
                newFriendsHeader = LayoutInflater.from(this).inflate(R.layout.view_new_friend, null);
                newFriendsHeader.findViewById(R.id.ll_new_friends).setOnClickListener(this);
                newFriendsText = (TextView) newFriendsHeader.findViewById(R.id.tv_new_friends);
                friendList.addHeaderView(newFriendsHeader);
            }
            newFriendsText.setText(String.format(getString(R.string.contact_friends), count));
        } else {
            if (newFriendsHeader != null){
                friendList.removeHeaderView(newFriendsHeader);
            }
        }
    }
    
    @Override
    protected void releaseResources() {
        
        unregisterActivity(this);
    }
    
    
    @Override
    public void onBackPressed() {
        
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View v) {
        // Handles clicks routed here by view id: the title bar, the add-friend dialog rows, the
        // long-press menu rows, the exit and notice dialogs, the new-friends header, the add-photo
        // button and the clear-search button.
        switch (v.getId()) {
        case R.id.titleleft:{
            this.finish();
            break;
        }
        case R.id.titleright:
            if(addFriendDialog.isShowing()){
                addFriendDialog.dismiss();
            }else{
                addFriendDialog.show();
            }
            break;
        case R.id.pop_parent:{
            if (exitDialog.isShowing()) {
                CommonUtils2.hideSoftInputView(this, (EditText) (exitDialog.getContentView()
                        .findViewById(R.id.text_et)));
                exitDialog.dismiss();
            }
            break;
        }
        case R.id.forgetpwd: {
            showNoticeDialog(String.format(getString(R.string.forgotpwd_notice), account), handler);
            break;
        }
        // Deleting always asks for confirmation first. The pressed friend is read from the cancel
        // row's tag, set by the long-press handler.
        case R.id.news_del:{
            dismissPopup(menuPopup);
            TextView cancelTextView =  (TextView) menuPopup.getContentView().findViewById(R.id.news_menu_cancel);
            confirmAction((FrienddataItem)cancelTextView.getTag(), 2, getString(R.string.confirm_delete_user));
            break;
        }
        // Undoing a shield runs at once, while shielding a friend asks for confirmation first.
        case R.id.shield_user_news:{
            dismissPopup(menuPopup);
            TextView cancelTextView =  (TextView) menuPopup.getContentView().findViewById(R.id.news_menu_cancel);
            FrienddataItem item = (FrienddataItem) cancelTextView.getTag();
            if(item.is_shield ==1){
                toggleShield(item);
            }else{
                confirmAction(item, 1, getString(R.string.confirm_shelid_user));
            }
            break;
        }
        // Toggles the important mark with no confirmation. The request starts before the menu is
        // dismissed.
        case R.id.set_importent_friend:{
            TextView cancelTextView =  (TextView) menuPopup.getContentView().findViewById(R.id.news_menu_cancel);
            FrienddataItem item = (FrienddataItem) cancelTextView.getTag();
            toggleImportant(item);
            dismissPopup(menuPopup);
            break;
        }
        case R.id.ll_new_friends: {
            Intent intent = new Intent(this, PhoneContactsActivity.class);
            intent.putExtra("model", 1);
            this.startActivity(intent);
            break;
        }
        // The scan result comes back to onActivityResult under request 10001.
        case R.id.ll_saoyisao:{
            if(addFriendDialog.isShowing()){
                addFriendDialog.dismiss();
            }
            startActivityForResult(new Intent(this, CaptureActivity.class), 10001);
            break;
        }
        // Without contact access the user goes to OpenContactsActivity. Otherwise
        // PhoneContactsActivity opens with model 0, while the new-friends header opens it with
        // model 1.
        case R.id.ll_contacts:{
            if(addFriendDialog.isShowing()){
                addFriendDialog.dismiss();
            }
            if (!AppConfig.contactOpened) {
                this.startActivity(new Intent(this, OpenContactsActivity.class));
            } else {
                Intent intent = new Intent(this, PhoneContactsActivity.class);
                intent.putExtra("model", 0);
                this.startActivity(intent);
            }
            break;
        }
        case R.id.ll_search:{
            if(addFriendDialog.isShowing()){
                addFriendDialog.dismiss();
            }
            this.startActivity(new Intent(this, AddFriendActivity.class));
            break;
        }
        case R.id.b_add_friend_photo: {
            if (!AppConfig.contactOpened) {
                this.startActivity(new Intent(this, OpenContactsActivity.class));
            } else {
                Intent intent = new Intent(this, PhoneContactsActivity.class);
                intent.putExtra("model", 0);
                this.startActivity(intent);
            }
            break;
        }
        case R.id.delete_input:{
            // Clearing the text fires searchWatcher, which hides this button again and restores
            // the full list.
            searchInput.setText("");
            deleteInputButton.setVisibility(View.GONE);
            break;
        }
        default:
            break;
        }

    }
    
    
    
    
    /**
     * Fills the shared menu for the pressed row, labelling the shield and important entries by the
     * item's current state. It then shows the menu above or below the row.
     */
    private OnLongClickListener longClickListener = new OnLongClickListener(){
        @Override
        public boolean onLongClick(View v) {
            FrienddataItem item =  (FrienddataItem) v.getTag();
            View popView=menuPopup.getContentView();
            TextView cancelTextView =  (TextView) popView.findViewById(R.id.news_menu_cancel);
            cancelTextView.setTag(item);
            TextView shieldTextView =  (TextView) popView.findViewById(R.id.shield_user_news);
            TextView setImportentFriendTV =  (TextView) popView.findViewById(R.id.set_importent_friend);
            TextView delTextView =  (TextView) popView.findViewById(R.id.news_del);
            if(item.is_shield ==1){
                shieldTextView.setText(getString(R.string.show_good_frieng_news));
            }else{
                shieldTextView.setText(getString(R.string.shelid_good_friend));
            }
            shieldTextView.setVisibility(View.VISIBLE);
            setImportentFriendTV.setVisibility(View.VISIBLE);
            if(item.is_important == 1){
                setImportentFriendTV.setText(R.string.cancel_set_importent_friend);
            }else{
                setImportentFriendTV.setText(R.string.set_importent_friend);
            }
            delTextView.setVisibility(View.VISIBLE);
            delTextView.setText(getString(R.string.delete_friend));
            int[] location=CommonUtils2.getViewLocation(v);
            int viewH = CommonUtils2.getViewHeight(v);
            int popH = CommonUtils2.getViewHeight(menuPopup.getContentView());
            // If the menu would pass the bottom of the screen, it opens above the row. With the
            // row at y 1700, height 150, menu 300 and topOffset 50 on a 1920 screen, 2200 > 1920,
            // so the y offset becomes -(150 + 300) and the upward background is used. The x offset
            // (screenWidth - menu width) / 2 centres the menu when the row starts at the screen's
            // left edge.
            if(location[1] + viewH + popH + topOffset > App.getInstance().getMaxScreenSide()){
                menuPopup.setAnimationStyle(R.style.popwin_bottom_to_top_anim_style);
                menuPopup.getContentView().setBackgroundResource(R.drawable.list_menu_bg_up);
                menuPopup.showAsDropDown(v,(screenWidth
                        - CommonUtils2.getViewWidth(menuPopup.getContentView())) / 2, -(viewH + popH));
            }else{
                menuPopup.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
                menuPopup.getContentView().setBackgroundResource(R.drawable.list_menu_bg);
                menuPopup.showAsDropDown(v,(screenWidth
                        - CommonUtils2.getViewWidth(menuPopup.getContentView())) / 2, 0);
            }
            return true;
        }
        
    };
    
    /**
     * Opens the profile of the friend stored in the tapped row's tag.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            FrienddataItem item = (FrienddataItem) v.getTag();
            Intent intent = new Intent(MyFCMembersActivity.this, FriendInfoActivity.class);
            intent.putExtra("user_id", item.user_id);
            intent.putExtra("from_circle_id", NetConstants.AddFriend.AddFri_From_Search.getValue());
            // Request 110 lets FriendInfoActivity close this screen too by returning result 110.
            startActivityForResult(intent, 110);
            
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wecirclefriends);
        // The dialog is created before initViews so it exists before any click can reach onClick.
        getAddFriendDialog();
        initViews();
        hideActionButton();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initViews.
        unregisterReceiver(receiver);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        updateNewFriendsHeader();
        // Skips the reload on the first resume, which comes right after onCreate has loaded the
        // list.
        if(resumed){
            loadFriends();
        }
        resumed=true;
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
  
    private View deleteInputButton;
    /**
     * On each edit, shows the clear button only when there is text, then re-runs the filter with
     * the raw text; filterFriends does the trimming.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
     @Override
     public void onTextChanged(CharSequence s, int start, int before, int count) {
     }
     
     @Override
     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
     }
     
     @Override
     public void afterTextChanged(Editable s) {
        // 添加文字监听,搜索好友
         if(s.toString().length()>0){
             deleteInputButton.setVisibility(View.VISIBLE);
         }else{
             deleteInputButton.setVisibility(View.GONE);
         }
         filterFriends(s.toString());
     }
    };
    
    
    
    /**
     * Runs on the main thread for the four actions registered in initViews.
     */
    private class FriendActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear.remai".equals(intent.getAction())) {
                // "clear.remai" zeroes the unread-apply count and saves it, while "cn.wec.add"
                // saves whatever count is current.
                UserInfo.getInstance().un_read_apply_num = 0;
                ((App) getApplication())
                        .putDefaultInt("un_read_apply_num", UserInfo.getInstance().un_read_apply_num);
            } else if ("cn.wec.add".equals(intent.getAction())) {
                ((App) getApplication()).putDefaultInt("un_read_apply_num",
                        UserInfo.getInstance().un_read_apply_num);
            }else if(ACTION_DEL_FRIEND.equals(intent.getAction())){
                FrienddataItem deleteFItem =null;
                String del_fmid =intent.getExtras().getString("user_id");
                for(FrienddataItem item :friends){
                    // Only type 0 items are searched, so a type 1 item with that id is not removed
                    // here. The first match ends the loop.
                    if(item.type == 0){
                        if(item.user_id.equals(del_fmid)){
                            deleteFItem = item;
                            break;
                        }
                    }
                }
                if(deleteFItem !=null){
                    ((App) getApplication()).removeInputCache(deleteFItem.user_id);
                    friends.remove(deleteFItem);
                    setTitleTextNoColor(String.format(getString(R.string.myfcmembers),friends.size()),9);
                    friendAdapter.setFriends(sortFriends(friends));
                }
            }else if(ACTION_ADD_FRIEND.equals(intent.getAction())){
             //更新列表
                loadFriends();
            }
        }
        
    }

    @Override
    public void onRefresh2() {
        // Waits 200 ms before fetching from the server. finishRefresh closes the pull header once
        // the reply is handled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchFriendList();
            }
        }, 200);
    }
    
    /**
     * Left empty because loadFriends turns pull-to-load off.
     */
    @Override
    public void onLoadMore() {
        
    }





}
