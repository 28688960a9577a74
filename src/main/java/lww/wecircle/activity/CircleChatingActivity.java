/*
 * Shows and sends the messages of one group chat tied to a circle, using the Hyphenate chat SDK.
 * onCreate reads the group and circle ids and the user's circle nickname and avatar from the
 * intent extras. It registers for conversation and message events and asks the server whether the
 * user may talk. It then builds the title bar, loads the local conversation into the message list
 * and wires the input, pull-to-refresh and resend handlers. Each new outgoing message goes through
 * sendMessage, which stamps the circle card fields on it. Picker and camera results return through
 * onActivityResult, keyed by request code, and group removal closes the screen.
 */
package lww.wecircle.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.ChatType;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;
import com.torvenex.nearby.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.groupchat.GroupChatDao;
import lww.wecircle.circlechat.ChatManager;
import lww.wecircle.circlechat.ChatMessageUtil;
import lww.wecircle.circlechat.CircleChatMessageList;
import lww.wecircle.circlechat.InputChatMenu;
import lww.wecircle.datamodel.GroupChatData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.photoselect.ImageFolderBean;
import lww.wecircle.photoselect.ImageSelectActivity;
import lww.wecircle.utils.ChatMessageManager;
import lww.wecircle.utils.ClickThrottle;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CircleChatingActivity extends BaseActivity implements View.OnClickListener,
        ChatManager.ChatStateListener, ChatMessageManager.ChatMessageListener
{
    /**
     * groupId is the SDK group id, used both as the conversation id and as the recipient of every
     * new message. The circleCard* fields hold the current user's nickname and avatar inside this
     * circle, and sendMessage attaches them to each message.
     */
    private String groupName, groupId, circleId, circleName, circleCardName, circleCardAvatar, circlePic;
    /**
     * Set from the "sendmessage" extra; when true, onCreate sends one greeting text and then
     * clears it.
     */
    private boolean sendOnStart = false;
    private EMConversation conversation;
    /**
     * Passed to ChatMessageUtil.toConversationType and to messageList.setConversation; onCreate
     * sets it to 2.
     */
    private int chatType;

    private InputChatMenu inputMenu;
    /**
     * Stays false until setupMessageList finishes; sendMessage only scrolls the list once it is
     * true.
     */
    private boolean listReady;

    /**
     * isLoading is checked before an older page is loaded and is reset to false afterwards.
     * hasMoreMessages turns false once a page returns fewer than pageSize messages, and open()
     * sets it back to true.
     */
    private boolean isLoading;
    private boolean hasMoreMessages = true;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Number of messages pulled from the local database, both for the first fill in
     * loadConversation and for each pull-to-refresh page.
     */
    protected int pageSize = 20;
    private CircleChatMessageList messageList;

    /**
     * Set from the "is_updateUnred" extra; onPause only touches the unread flags when it is true.
     */
    private boolean updateUnread;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private EMGroupManager groupManager;
    private GroupChatDao circleStore;
    private ChatMessageManager chatListenerManager;
    private Gson gson;

    /**
     * Posts the delayed camera check in takePhoto.
     */
    Handler handler = new android.os.Handler();

    // file object for camera picture
    private File cameraFile;

    /**
     * Replaces the title with the group name from the SDK's local cache. The current title,
     * initially groupName from the extras, stays when the group is not cached or its name is
     * empty. Runs after the server fetch, on received messages for this group and on some results
     * from the details screen.
     */
    private void refreshTitle()
    {
        EMGroup group = groupManager.getGroup(groupId);
        if (group == null)
        {
            return;
        }
        String name = group.getGroupName();
        if ((name == null) || (name.length() <= 0))
        {
            return;
        }
        setTitleText(name);
    }

    private void initViews()
    {
        // The list view and refresh layout are taken from the custom message list view, so this
        // must run after setContentView.
        messageList = (CircleChatMessageList) findViewById(R.id.message_list);
        listView = messageList.getListView();
        inputMenu = (InputChatMenu) findViewById(R.id.circlechating_inputmenu);
        refreshLayout = messageList.getSwipeRefreshLayout();
    }

    private void initTitleBar()
    {
        // Both title buttons register this activity as their listener, and onClick tells them
        // apart by view id.
        inputMenu.reset();

        // 标题栏
        setTitleText(groupName);
        setTitleLeftText(getString(R.string.goback), R.drawable.title_back, true, this);
        setTitleRightDrawablesVisible(R.string.details, R.drawable.title_more_down_s, 0, 0, 0, true, this);
    }
    
    /**
     * Posts circle_id to the nickname/avatar endpoint. On code "0" with result true it stores
     * nick_name, avatar and circle_pic and pushes the name and avatar into the message list. A
     * null response or a parse error leaves all three fields as they were; the error is only
     * printed.
     */
    private void loadCircleCardInfo()
    {
        String url = App.BASE_URL + "/Hyhh/Chat/GetCircleNicknameAndAvatar";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("circle_id", circleId));

        HttpRequester httpRequester = new HttpRequester(this, params, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object obj, int arg){
                if (obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) obj);
                        String strCode = jsonObject.getString("code");
                        boolean result = jsonObject.getBoolean("result");
                        if ("0".equals(strCode) && result) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            circleCardName = data.getString("nick_name");
                            circleCardAvatar = data.getString("avatar");
                            circlePic = data.getString("circle_pic");
                            messageList.updateConversation(circleCardName, circleCardAvatar);
                        }
                        // Runs for any parsed response, even when code or result report failure,
                        // and then uses whatever circleCardAvatar already held.
                        saveGroupOwnerAvatar();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this);
        httpRequester.request(url);
    }

    private void initConversation()
    {
        // loadConversation must fill the SDK conversation from the database before
        // setupMessageList binds the list to it.
        loadConversation();
        setupMessageList();
    }

    private void initListeners()
    {
        // Every input action except onRecordStart is guarded by ClickThrottle.isRapidClick. A
        // click judged too fast is dropped, not queued.
        inputMenu.setInputMenuListener(new InputChatMenu.InputMenuListener()
        {
            @Override
            public void onPickImage()
            {
                if (ClickThrottle.isRapidClick())
                {
                    // ignore rapid repeated clicks
                    return;
                }
                pickImage();
            }

            @Override
            public void onSendText(String content)
            {
                if (ClickThrottle.isRapidClick())
                {
                    // ignore rapid repeated clicks
                    return;
                }
                // The text is addressed to groupId; sendMessage then sets the group chat type and
                // the circle attributes.
                EMMessage message = EMMessage.createTxtSendMessage(content, groupId);
                sendMessage(message);
            }

            @Override
            public void onRecordStart()
            {
            }

            @Override
            public void onSendVoice(String fileName, int duration)
            {
                if (ClickThrottle.isRapidClick())
                {
                    // ignore rapid repeated clicks
                    return;
                }
                EMMessage message = EMMessage.createVoiceSendMessage(fileName, duration, groupId);
                sendMessage(message);
            }

            @Override
            public void onTakePhoto()
            {
                if (ClickThrottle.isRapidClick())
                {
                    // ignore rapid repeated clicks
                    return;
                }
                takePhoto();
            }

            @Override
            public void onPickFile()
            {
                if (ClickThrottle.isRapidClick())
                {
                    // ignore rapid repeated clicks
                    return;
                }
                pickFile();
            }

            @Override
            public void onVideoRecorded()
            {
                if (ClickThrottle.isRapidClick())
                {
                    // ignore rapid repeated clicks
                    return;
                }
                Intent intent = new Intent(CircleChatingActivity.this, VideoGridActivity.class);
                // Request code 123 is handled in onActivityResult, which writes a thumbnail and
                // sends the video.
                startActivityForResult(intent, 123);
            }
        });

        // Needs refreshLayout from initViews and the conversation from loadConversation, so it
        // runs after both.
        setupRefresh();

        messageList.setItemClickListener(new CircleChatMessageList.MessageClickListener()
        {
            // Held in a field so the confirm button's listener can dismiss it; each resend request
            // replaces it with a new dialog.
            private Dialog resendDialog;

            @Override
            public void onMessageClick(EMMessage message)
            {
            }

            @Override
            public void onUserAvatarClick(String username)
            {
            }

            @Override
            public boolean onBubbleLongClick(EMMessage message)
            {
                return false;
            }

            @Override
            public void onMessageResend(final EMMessage message)
            {
            	resendDialog = DialogUtils.createConfirmDialog(CircleChatingActivity.this, R.string.resend_chat,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	resendDialog.dismiss();
                            // The dialog is dismissed first, then the same message object is sent
                            // again.
                            resendMessage(message);
                        }
                    }, 1);
            	resendDialog.show();
            }
        });

    }

    /**
     * Acts only when the group is in the SDK's local cache and the current user is its owner. It
     * then writes circleCardAvatar as avatar1 of this user's row for the group through
     * GroupChatDao.updateAvatar. Otherwise it does nothing.
     */
    private void saveGroupOwnerAvatar()
    {
        EMGroup group = groupManager.getGroup(groupId);
        if (group != null)
        {
            String owner = group.getOwner();
            if (UserInfo.getInstance().user_id.equals(owner))
            {
                GroupChatData data = new GroupChatData();
                data.avatar1 = circleCardAvatar;
                data.group_id = groupId;
                data.user_id = UserInfo.getInstance().user_id;
                GroupChatDao store = new GroupChatDao();
                store.updateAvatar(data, true);
            }
        }
    }

    /**
     * isOriginal comes from the picker's "is_artwork" flag; sendImagePath always passes false
     * instead.
     */
    private void sendImageMessage(String filePath, boolean isOriginal)
    {
        EMMessage message = EMMessage.createImageSendMessage(filePath, isOriginal, groupId);
        sendMessage(message);
    }

    /**
     * Resolves the image through the MediaStore DATA column. When the content resolver returns no
     * cursor, the uri's own path is treated as a file path. A null path or the literal text "null"
     * counts as missing and shows a toast instead of sending.
     */
    private void sendImageFromUri(Uri uri)
    {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

        if (cursor != null)
        {
            // Reads the first row only; at most one image per uri is sent.
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);
            String filePath = cursor.getString(column_index);
            cursor.close();
            if (filePath == null || filePath.equals("null"))
            {
                Toast toast = Toast.makeText(CircleChatingActivity.this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImagePath(filePath);
        }
        else
        {
            File file = new File(uri.getPath());
            if (!file.exists())
            {
                Toast toast = Toast.makeText(CircleChatingActivity.this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendImagePath(file.getAbsolutePath());
        }

    }

    protected void sendFileFromUri(Uri uri)
    {
        // When getFilePath yields null, new File(null) throws a NullPointerException, which the
        // catch below turns into the sel_file_error toast.
        String filePath = ChatMessageUtil.getFilePath(this, uri);

        File file = null;
        try
        {
            file = new File(filePath);
        }
        catch (Exception e)
        {
            Toast.makeText(CircleChatingActivity.this, R.string.sel_file_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }

        if (file != null && file.exists())
        {
            // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A file of exactly that size is
            // sent; one byte more is rejected with a toast.
            if (file.length() > 10 * 1024 * 1024)
            {
                Toast.makeText(CircleChatingActivity.this, R.string.The_file_is_not_greater_than_10_m, Toast.LENGTH_SHORT).show();
                return;
            }

            EMMessage message = EMMessage.createFileSendMessage(filePath, groupId);
            sendMessage(message);
        }
        else
        {
            Toast.makeText(CircleChatingActivity.this, R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     *   load group from server
     */
    private void fetchGroupFromServer()
    {
        // getGroupFromServer is a blocking network call, so it runs on its own thread. It updates
        // the SDK's local group cache, and the title is then refreshed from that cache on the UI
        // thread. Any failure is swallowed and the title stays unchanged.
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    EMClient.getInstance().groupManager().getGroupFromServer(groupId);

                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            refreshTitle();
                        }
                    });
                }
                catch (Exception e1)
                {
                }
            }
        }).start();
    }

    public String onRefresh2()
    {
        return groupId;
    }

    @Override
    protected void releaseResources()
    {
        unregisterActivity(this);
    }

    /**
     * Resets the status to CREATE and hands the same message object straight to the SDK. Because
     * it skips sendMessage, there is no card check, and the attributes set on the first attempt
     * are kept. The list refresh redraws the bubble with its new state.
     */
    private void resendMessage(EMMessage message)
    {
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refresh();
    }

    /**
     * The circle card name is required. Without it the message is discarded, and only a card fetch
     * is started, so the user has to send again once the card has arrived.
     */
    private void sendMessage(EMMessage message)
    {
        if (circleCardName == null || circleCardName == null)
        {
            loadCircleCardInfo();
            return;
        }
        // Reached only when the card name is known; a null message is then ignored.
        if (message == null)
        {
            return;
        }
        message.setChatType(ChatType.GroupChat);
        message.setAttribute("nick_name", circleCardName);
        message.setAttribute("avatar", circleCardAvatar);
        message.setAttribute("group_name", groupName);
        message.setAttribute("circle_id", circleId);
        message.setAttribute("circle_name", circleName);
        // circle_pic is added only when non-empty, while the other five attributes are always set,
        // possibly to null.
        if (circlePic != null && circlePic.length() > 0)
        {
            message.setAttribute("circle_pic", circlePic);
        }
    	EMClient.getInstance().chatManager().sendMessage(message);
        if (listReady)
        {
            // Scrolls to the item count, one past the last index, which brings the newest message
            // into view.
            messageList.scrollToPosition(messageList.getListView().getCount());
        }
    }
    
    /**
     * 检查是否能在圈子群里发言
     * @param circleId
     */
    private void checkCanTalk(String circleId)
    {
        // Posts circle_id and user_id. When result is false, the server's msg is shown and the
        // user is removed from the group: the owner destroys it and anyone else leaves it. A true
        // result changes nothing. Called from onCreate and from open.
        String url = App.BASE_URL + "/Hyhh/Chat/CheckCanTalk";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("circle_id", circleId));
        params.add(new BasicNameValuePair("user_id", UserInfo.getInstance().user_id));
        HttpRequester httpRequester = new HttpRequester(this, params, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object obj, int arg){
            	// The loading indicator is hidden on every callback, including a null response.
            	showLoading(false, R.string.connecting);
                if (obj != null)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject((String) obj);
                        boolean result = jsonObject.getBoolean("result");
                        String msg = jsonObject.getString("msg");
                        if (!result)
                        {
                        	ToastUtils.showTextToast(CircleChatingActivity.this, msg, Toast.LENGTH_LONG);
                        	// 群主
                        	EMGroup emGroup = EMClient.getInstance().groupManager().getGroup(groupId);
                        	// The owner check decides between destroying the group for every
                        	// member and leaving it alone.
                        	if (emGroup.getOwner().equals(UserInfo.getInstance().user_id))
                        	{
                        		// 解散聊天群
                    			new Thread()
                    			{
                    				public void run()
                    				{
                    					try
                    					{
                    						// destroyGroup is a blocking SDK call, so it runs on a
                    						// new thread. On HyphenateException the error is only
                    						// printed and the screen stays open.
                    						EMClient.getInstance().groupManager().destroyGroup(groupId);
                    						runOnUiThread(new Runnable()
                    						{
                    							@Override
                        						public void run()
                        						{
                        							// The local group row is deleted and the screen
                        							// closed on the UI thread, and only after the server
                        							// call returned without throwing.
                        							circleStore.deleteGroupChat(groupId, UserInfo.getInstance().user_id);
                    								CircleChatingActivity.this.finish();
                        						}
                    						});
                    					}
                    					catch (HyphenateException e)
                    					{
                    						e.printStackTrace();
                    					};
                    				}
                    			}.start();
                        	}
                        	else
                        	{
                        		// 退出聊天群
                    			new Thread()
                    			{
                    				public void run()
                    				{
                    					try
                    					{
                    						// Same flow as the owner branch, but it only removes
                    						// the current user from the group.
                    						EMClient.getInstance().groupManager().leaveGroup(groupId);
                    						runOnUiThread(new Runnable()
                    						{
                    							@Override
                        						public void run()
                        						{
                        							circleStore.deleteGroupChat(groupId, UserInfo.getInstance().user_id);
                    								CircleChatingActivity.this.finish();
                        						}
                    						});
                    					}
                    					catch (HyphenateException e)
                    					{
                    						e.printStackTrace();
                    					};
                    				}
                    			}.start();
                        	}
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }, this);
        httpRequester.request(url);
    }

    private void sendImagePath(String filePath)
    {
        // Always sends the compressed image; used for camera captures and for images resolved from
        // a uri.
        EMMessage message = EMMessage.createImageSendMessage(filePath, false, groupId);
        sendMessage(message);
    }

    /**
     * Reuses this screen for another group. It replaces the ids and clears the card fields, so
     * setupMessageList fetches the card again. Until that fetch returns, sendMessage drops
     * messages. The same setup steps as onCreate then run, without the greeting and without
     * initViews.
     */
    public void open(String group_id, String group_name, String circle_id, String circle_name)
    {
        groupId = group_id;
        groupName = group_name;
        circleId = circle_id;
        circleName = circle_name;
        circleCardName = null;
        circleCardAvatar = null;
        circlePic = null;
        hasMoreMessages = true;

        checkCanTalk(circleId);

        initTitleBar();
        initConversation();
        initListeners();
        fetchGroupFromServer();
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int dur)
    {
        // thumbPath is the JPEG that onActivityResult writes just before calling this.
        EMMessage message = EMMessage.createVideoSendMessage(videoPath, thumbPath, dur, groupId);
        sendMessage(message);
    }

    @Override
    public void onGroupDestroyed(final String group_id)
    {
        // The SDK callback is moved to the UI thread. The id is compared there against the group
        // open at that moment, so events for other groups are ignored.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (groupId.equals(group_id))
                {
                    Toast.makeText(CircleChatingActivity.this, R.string.you_are_group, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    @Override
    public void onGroupLeft(final String groupId)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The parameter shadows the field, so the field is reached through
                // CircleChatingActivity.this.
                if (CircleChatingActivity.this.groupId.equals(groupId))
                {
                    Toast.makeText(CircleChatingActivity.this, R.string.the_current_group, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    @Override
    public void onNewMessage(EMMessage message)
    {
        // || binds tighter than ?:, so group and chat-room messages are matched by recipient
        // (getTo) and single-chat messages by sender. Only messages of this group scroll the list.
        if (message != null && (message.getChatType() == ChatType.GroupChat || message.getChatType() == ChatType.ChatRoom ? message.getTo()
                : message.getFrom()).equals(groupId))
        {
            messageList.scrollToPosition(messageList.getListView().getCount());
        }
    }

    @Override
    public void onMessageReceived(final EMMessage message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Same recipient/sender rule as onNewMessage; only messages of this group refresh
                // the title.
                if ((message.getChatType() == ChatType.GroupChat
                        || message.getChatType() == ChatType.ChatRoom ? message.getTo() : message.getFrom()).equals(groupId))
                {
                    refreshTitle();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from the details screen: 127 refreshes the title, 126 closes this screen, 128
        // refreshes the list, and 129 does both refreshes.
        if (requestCode == 108) {
            if (resultCode == 127) {
                refreshTitle();
            }
            else if (resultCode == 126) {
                finish();
            }
            else if (resultCode == 128) {
                messageList.refresh();
            }
            else if (resultCode == 129) {
                refreshTitle();
                messageList.refresh();
            }
        }
        // Checked separately from the block above. A RESULT_OK for request 108 matches none of the
        // branches below.
        if (resultCode == RESULT_OK)
        { // Operation succeeded.
            if (requestCode == 121)
            { // capture new image
                // The exists check skips sending when the camera returned OK but wrote no file.
                if (cameraFile != null && cameraFile.exists())
                {
                    sendImagePath(cameraFile.getAbsolutePath());
                }
            }
            else if (requestCode == 120)
            { // send local image
                if (intent != null) {
                    // The selected images arrive as a serialized list. Each is sent as its own
                    // message, in list order, all with the same isOriginal flag.
                    List<ImageFolderBean> imageFolderList = (List<ImageFolderBean>) intent.getSerializableExtra("list");
                    boolean isOriginal = intent.getBooleanExtra("is_artwork", false);
                    if (imageFolderList != null) {
                        for (ImageFolderBean folder : imageFolderList) {
                            sendImageMessage(folder.path, isOriginal);
                        }
                    }
                }
            }
            else if (requestCode == 122)
            { // send local file
                if (intent != null)
                {
                    Uri selectedFile = intent.getData();
                    if (selectedFile != null)
                    {
                        sendFileFromUri(selectedFile);
                    }
                }

            }
            else if (requestCode == 123)
            {
                // video
                if (intent == null)
                {
                    return;
                }
                else
                {
                    int dur = intent.getIntExtra("dur", 0);
                    String videoPath = intent.getStringExtra("path");
                    // The thumbnail goes to the SDK image directory as "thvideo" plus the current
                    // milliseconds, with no extension.
                    File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                    try
                    {
                        FileOutputStream fos = new FileOutputStream(file);
                        // A JPEG at quality 100 is written before the video message is built from the file.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                        // createVideoThumbnail returns null for a video it cannot read. The
                        // compress call then throws, the catch prints the error, and no video
                        // message is sent.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        sendVideoMessage(videoPath, file.getAbsolutePath(), dur);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    protected void takePhoto()
    {
        // Without an SD card only a toast is shown and the camera is not started.
        if (!ChatMessageUtil.isSdCardAvailable())
        {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
        }
        else 
        {
            // The file is named after the current SDK user plus the current milliseconds, so
            // repeated captures get distinct files. mkdirs creates the image directory if it does
            // not exist yet.
            cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
            cameraFile.getParentFile().mkdirs();
            startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                    121);
            // 检测摄像头是否被占用
            handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					ActivityManager mActivityManager = null;
					mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> mRunningTask = mActivityManager.getRunningTasks(1);
					if (mRunningTask != null) {
						ActivityManager.RunningTaskInfo ar = mRunningTask.get(0);
						if (!ar.topActivity.toString().contains("camera")) {
							Toast.makeText(CircleChatingActivity.this, getString(R.string.error_camera), Toast.LENGTH_SHORT).show();
						}
					}
				}
            }, 1000);
        }
    }
    
    /**
     * pick local images
     */
    protected void pickImage()
    {
        // The picker's result under 120 carries the "list" of selected images and the "is_artwork"
        // flag.
        startActivityForResult(new Intent(this, ImageSelectActivity.class), 120);
    }

    protected void pickFile()
    {
        try
        {
            // Asks for any openable content of any MIME type. If starting that intent throws, the
            // catch falls back to the gallery image picker under the same code 122, so both
            // results go through sendFileFromUri.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 122);
        }
        catch (Exception e)
        {
            startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 122);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titleleft :
            {
                // The left title button just closes this screen.
                finish();
            }
                break;
            case R.id.titleright:
            {
            	// display group details
                Intent intent = new Intent(this, CircleChatDetailsActivity.class);
                intent.putExtra("group_name", groupName);
                intent.putExtra("group_id", groupId);
                startActivityForResult(intent, 108);
            }
                break;

            default :
                break;
        }
    }

    protected void loadConversation()
    {
        // The last argument asks the SDK to create the conversation when none exists yet. Opening
        // the chat marks all of its messages as read.
        conversation = EMClient.getInstance().chatManager().getConversation(groupId, ChatMessageUtil.toConversationType(chatType), true);
        conversation.markAllMessagesAsRead();
        final List<EMMessage> list = conversation.getAllMessages();
        final int number;
        if (list != null)
        {
            number = list.size();
        }
        else
        {
            number = 0;
        }

        // Tops up the in-memory messages to pageSize with older ones from the database. Example: 5
        // in memory, 50 stored and pageSize 20 loads 15 messages older than the first loaded one.
        // With none in memory, msgId stays null and the newest 20 are loaded. Nothing is loaded
        // once memory already holds pageSize or all stored messages.
        if (number < conversation.getAllMsgCount() && (number < pageSize))
        {
            String msgId = null;
            if ((list != null) && (list.size() > 0))
            {
                msgId = list.get(0).getMsgId();
            }

            conversation.loadMoreMsgFromDB(msgId, pageSize - number);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Preferences, the group manager and the DAO are created first, because every later step
        // may use them.
        preferences = ((App) getApplication()).getDefaultPreferences();
        preferencesEditor = preferences.edit();
        groupManager = EMClient.getInstance().groupManager();
        circleStore = new GroupChatDao();
        setContentView(R.layout.activity_circlechating);

        gson = new Gson();

        Bundle bundle = getIntent().getExtras();
        // These extras may be absent. A missing card name makes sendMessage fetch the card and
        // drop messages until it arrives.
        circleCardName = bundle.getString("circle_card_name");
        circleCardAvatar = bundle.getString("circle_card_avatar");
        circlePic = bundle.getString("circle_pic");
        circleId = bundle.getString("circle_id");
        circleName = bundle.getString("circle_name");
        groupName = bundle.getString("group_name");
        groupId = bundle.getString("group_id");
        sendOnStart = bundle.getBoolean("sendmessage", false);
        updateUnread = bundle.getBoolean("is_updateUnred", false);

        // Type 2 is the group chat type, mapped for the SDK by ChatMessageUtil.toConversationType.
        chatType = 2;
        
        chatListenerManager = ChatMessageManager.getInstance();
        // Registers for both kinds of events on the shared ChatMessageManager; onDestroy removes
        // both registrations.
        chatListenerManager.addConversationListener(this);
        chatListenerManager.addMessageListener(this);

        // The talk check is asynchronous, so the UI below is built while it is still running.
        checkCanTalk(circleId);

        
        initViews();
        initTitleBar();
        // Runs after the title bar is set up but before the conversation is loaded, so this
        // automatic greeting goes through sendMessage and is dropped if the card name was not
        // passed in the extras. The flag is cleared so it is sent at most once.
        if (sendOnStart)
        {
            EMMessage message = EMMessage.createTxtSendMessage(circleCardName+getResources().getString(R.string.sendmessage), groupId);
            sendMessage(message);
            sendOnStart = false;
        }
        
        initConversation();
        initListeners();
        fetchGroupFromServer();
    }

    @Override
    protected void onDestroy()
    {
        // Removes this screen from the shared listener manager so it receives no more events once
        // it is destroyed.
        chatListenerManager.removeConversationListener(this);
        chatListenerManager.removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Runs only when no unread messages remain according to ChatMessageUtil.getUnreadCount. It
        // clears the per-user group-chat unread flag, and also the chat-center flag when UserInfo
        // reports no unread circle chats. Each commit writes synchronously.
        if (updateUnread)
        {
            final int unreadCount = ChatMessageUtil.getUnreadCount();
            if (unreadCount <= 0)
            {
                String userId = UserInfo.getInstance().user_id;
                // hide dot for the conversation
                preferencesEditor.putBoolean("is_groupchat_unread" + userId, false);
                preferencesEditor.commit();
                if (UserInfo.getInstance().un_read_circhat_num <= 0) {
                    preferencesEditor.putBoolean("is_chatcenter_unread" + userId, false);
                    preferencesEditor.commit();
                }
            }

        }
        
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    protected void setupMessageList()
    {
        // Binds the list with whatever card is known now. If both name and avatar are missing,
        // they are fetched, and that fetch also saves the owner's avatar; otherwise the owner's
        // avatar is saved right away.
        messageList.setConversation(groupId, chatType, circleCardName, circleCardAvatar);

        if (circleCardName == null && circleCardAvatar == null)
        {
            loadCircleCardInfo();
        }
        else
        {
            saveGroupOwnerAvatar();
        }

        // Returning false lets each touch continue to the list's own scrolling and clicks.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });

        // From here on, sendMessage may scroll the list after sending.
        listReady = true;
    }

    protected void setupRefresh()
    {
        // On a pull, waits 600 ms and then loads pageSize messages older than the first one shown.
        // It does so only when the list is scrolled to the top, no load is running and more
        // messages may exist; otherwise it shows the no_more_messages toast.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if (listView.getFirstVisiblePosition() == 0 && !isLoading && hasMoreMessages)
                        {
                            final List<EMMessage> messages;
                            try
                            {
                                if (chatType == 1)
                                {
                                    // Both branches make the same call; chatType is 2 here, so the
                                    // else branch runs.
                                    messages = conversation.loadMoreMsgFromDB(messageList.getMessage(0).getMsgId(), pageSize);
                                }
                                else
                                {
                                    messages = conversation.loadMoreMsgFromDB(messageList.getMessage(0).getMsgId(), pageSize);
                                }
                            }
                            catch (Exception e)
                            {
                                // Any failure, such as an empty list with no message at index 0,
                                // stops the spinner and ends the load.
                                refreshLayout.setRefreshing(false);
                                return;
                            }
                            if (messages.size() > 0)
                            {
                                // Scrolls to position messages.size() - 1, so with 20 loaded the
                                // list moves to position 19.
                                messageList.scrollToPosition(messages.size() - 1);
                                // A short page marks the end. Example: 20 requested and 7
                                // returned, so the next pull only shows the toast.
                                if (messages.size() != pageSize)
                                {
                                    hasMoreMessages = false;
                                }
                            }
                            else
                            {
                                hasMoreMessages = false;
                            }
                            isLoading = false;
                        }
                        else
                        {
                            Toast.makeText(CircleChatingActivity.this,getResources().getString(R.string.no_more_messages), Toast.LENGTH_SHORT).show();
                        }
                        // Stops the spinner on every path that reaches here, whether a load ran or
                        // the toast was shown.
                        refreshLayout.setRefreshing(false);
                    }
                }, 600);
            }
        });
    }

}
