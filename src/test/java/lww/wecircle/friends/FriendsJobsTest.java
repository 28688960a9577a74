package lww.wecircle.friends;

import static lww.wecircle.Screens.await;
import static lww.wecircle.Screens.click;
import static lww.wecircle.Screens.clickInDialog;
import static lww.wecircle.Screens.giveResult;
import static lww.wecircle.Screens.rows;
import static lww.wecircle.Screens.text;
import static lww.wecircle.Screens.toast;
import static lww.wecircle.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.torvenex.nearby.R;
import com.torvenex.nearby.service.ElvotoService;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zxing.camera.CameraManager;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import lww.wecircle.App.App;
import lww.wecircle.Screens;
import lww.wecircle.activity.*;
import lww.wecircle.circlechat.ChatManager;
import lww.wecircle.circlechat.CircleChatMessageList;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.ContactData;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.SysMsgData;
import lww.wecircle.datamodel.UserInfo;
import stubs.server.Accounts;
import stubs.server.Circles;
import stubs.server.CirclesApi;
import stubs.server.FriendsApi;

/** Friends, messages, circle group chat and customer service through the screens. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

    private Accounts.User me;
    private Accounts.User bob;

    @Before
    public void setUp() {
        Screens.startServer();
        me = Accounts.add("13800138000", "secret1", "Ann");
        bob = Accounts.add("13900139000", "secret2", "Bob");
        Screens.signIn(me);
    }

    private static Object item(ListView list, int position) {
        return list.getAdapter().getItem(position + list.getHeaderViewsCount());
    }

    /** Chess club, with Ann and Bob in it. */
    private String chessClub() {
        String circleId = Circles.add("Chess club", "We play chess", "11", "IT", "31", "Chess").getString("circle_id");
        Circles.join(circleId, me.id);
        Circles.join(circleId, bob.id);
        return circleId;
    }

    @Test
    public void searchAskAndListFriends() {
        AddFriendActivity search = Screens.launch(AddFriendActivity.class);
        type(search, R.id.input_search_edittext, "Bob");
        click(search, R.id.titleright);
        ListView found = search.findViewById(R.id.lv_friends);
        assertTrue(await(() -> found.getAdapter() != null && item(found, 0) != null));
        assertEquals(bob.id, ((FrienddataItem) item(found, 0)).user_id);
        View row = Screens.row(found, found.getHeaderViewsCount());
        Screens.tap(row.findViewById(R.id.tv_add));
        AddFriendRqActivity ask = Screens.next(search);
        click(ask, R.id.rq);
        assertTrue(await(ask::isFinishing));
        assertEquals("1", FriendsApi.pending(bob.id).get(0).getString("type"));

        FriendsApi.makeFriends(me.id, bob.id);
        MyFCMembersActivity friends = Screens.launch(MyFCMembersActivity.class);
        assertTrue(await(() -> !DatabaseManager.getInstance().getFriends().isEmpty()));
        // the friend's row opens the profile, which shows the friend's signature and his post in a circle both are in
        bob.profile.put("signa_ture", "Hello from Bob");
        CirclesApi.addNews(chessClub(), bob.id, "Chess tonight");
        ListView rows = friends.findViewById(R.id.friendlist);
        Screens.tap(Screens.row(rows, rows.getHeaderViewsCount()).findViewById(R.id.rl_friend_item));
        FriendInfoActivity info = Screens.next(friends);
        assertTrue(await(() -> "Hello from Bob".equals(text(info, R.id.signnature))));
        assertEquals(info.getString(R.string.novoice), text(info, R.id.playvoice_word)); // the voice-intro button's word
        GridView posts = info.findViewById(R.id.grid_news_image);
        assertTrue(await(() -> posts.getChildCount() == 1));
        click(info, R.id.more_ll); // hide their posts, kept when the profile opens again
        Screens.tap(shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.no_longer_see_ta_ll));
        clickInDialog(R.id.tv_dialog_notice_center_confirm);
        click(info, R.id.titleleft); // back to the friends
        Screens.tap(Screens.row(rows, rows.getHeaderViewsCount()).findViewById(R.id.rl_friend_item));
        FriendInfoActivity again = Screens.next(friends);
        assertTrue(await(() -> text(again, R.id.signnature).equals("Hello from Bob")));
        click(again, R.id.more_ll);
        assertNotNull(((TextView) shadowOf(again.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.no_longer_see_ta)).getCompoundDrawables()[0]);

        // the chat list's "new chat" lists the stored friends and opens the chat with one
        ChatCenterActivity chats = Screens.launch(ChatCenterActivity.class);
        click(chats, R.id.titleright);
        ChatCenterAFirend pickFriend = Screens.next(chats);
        ListView list = pickFriend.findViewById(R.id.afriend_listview);
        Screens.tap(Screens.row(list, 0).findViewById(R.id.rl_friend_item));
        assertEquals(bob.id, Screens.nextIntent().getStringExtra("userid"));
    }

    @Test
    public void aRemarkForAFriendIsSaved() {
        FriendsApi.makeFriends(me.id, bob.id);
        SetRemarkActivity remark = Screens.launch(new Intent(App.getInstance(), SetRemarkActivity.class).putExtra("friend_id", bob.id));
        type(remark, R.id.remark_name, "Bobby");
        click(remark, R.id.accomplish);
        assertTrue(await(remark::isFinishing));
        assertEquals("Bobby", FriendsApi.alias(me.id, bob.id));
    }

    @Test
    public void pushedFriendRequestIsAgreedAndTheNextUserGetsOnlyHisOwnMessages() {
        Robolectric.buildService(ElvotoService.class, Screens.nextStart(ElvotoService.class)).create().startCommand(0, 1); // sets the push alias
        PMessageCenterActivity center = Screens.launch(new Intent(App.getInstance(), PMessageCenterActivity.class)
                .putExtra("model", 1));
        ListView list = center.findViewById(R.id.msglist);
        FriendsApi.ask(bob, me.id, "Hi, it's Bob"); // pushed to this device
        assertTrue(await(() -> rows(list) == 1));
        assertEquals(View.VISIBLE, center.findViewById(R.id.circle_msg_notice_num).getVisibility());
        View row = Screens.row(list, list.getHeaderViewsCount());
        SysMsgData apply = (SysMsgData) row.findViewById(R.id.agree).getTag();
        assertEquals(bob.id, apply.user_id);
        Screens.tap(row.findViewById(R.id.agree));
        assertTrue(await(() -> apply.isAgreed == 1));
        assertTrue(FriendsApi.areFriends(me.id, bob.id));
        long agreed = System.currentTimeMillis() / 1000; // the server stamps messages in whole seconds

        // Ann signs out in Settings; Bob signs in on this phone: his Messages hold only his own, Carl's request and Ann's yes
        MySettingActivity settings = Screens.launch(MySettingActivity.class);
        click(settings, R.id.exit);
        clickInDialog(R.id.exit_account);
        assertTrue(await(() -> UserInfo.getInstance().user_id == null));
        Accounts.User carl = Accounts.add("13700137000", "secret3", "Carl");
        Screens.signIn(bob);
        Robolectric.buildService(ElvotoService.class).create().startCommand(0, 2); // sets Bob's push alias
        assertTrue(await(() -> System.currentTimeMillis() / 1000 > agreed)); // so Carl's request is the later one
        FriendsApi.ask(carl, bob.id, "Hi, it's Carl"); // pushed: Bob's count is Carl's request and Ann's yes, not Ann's too
        assertTrue(await(() -> DatabaseManager.getInstance().getFriendAddApplies().size() == 2));
        assertEquals(2, UserInfo.getInstance().un_read_apply_num);
        PMessageCenterActivity bobs = Screens.launch(new Intent(App.getInstance(), PMessageCenterActivity.class).putExtra("model", 1));
        ListView bobsList = bobs.findViewById(R.id.msglist);
        assertTrue(await(() -> rows(bobsList) > 0 && carl.id.equals(((SysMsgData) Screens.row(bobsList, bobsList.getHeaderViewsCount())
                .findViewById(R.id.agree).getTag()).user_id)));
        assertEquals(2, rows(bobsList));
        View yes = Screens.row(bobsList, bobsList.getHeaderViewsCount() + 1); // Ann's yes: a notice, no Agree button
        assertEquals("Ann", text(yes, R.id.name));
        assertEquals(App.getInstance().getString(R.string.agree_add_friend), text(yes, R.id.notice));
        assertTrue(yes.findViewById(R.id.agree).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aPushedNotificationWithoutExtrasIsReceivedAndOpenedWithoutACrash() {
        // a notification sent from the push console with no extras: shown, then tapped
        for (String action : new String[] {JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED}) {
            App.getInstance().sendBroadcast(new Intent(action).setPackage(App.getInstance().getPackageName())
                    .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_MSG_ID, "7"));
        }
        Screens.idle(500);
        assertNotNull(UserInfo.getInstance().user_id); // the app runs on, still signed in
    }

    @Test
    public void aXiaomiPushOfASignInElsewhereSignsThisPhoneOut() {
        Robolectric.buildService(ElvotoService.class).create(); // signs out on "token_overtime"
        String pushed = "{\"message_type\":\"99\",\"token\":\"" + UserInfo.getInstance().local_token + "\"}";
        App.getInstance().sendBroadcast(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").setPackage(App.getInstance().getPackageName())
                .putExtra("type", "arrived").putExtra("message", new MiPushMessage(pushed, null, null)));
        assertTrue(await(() -> UserInfo.getInstance().user_id == null));
    }

    @Test
    public void circleGroupChatIsCreatedAndOpened() {
        String circleId = chessClub();
        ChatManager.getInstance().startSession();
        CircleChatMainActivity main = Screens.launch(new Intent(App.getInstance(), CircleChatMainActivity.class)
                .putExtra("circle_id", circleId).putExtra("circle_name", "Chess club")
                .putExtra("circle_card_name", "Ann").putExtra("circle_card_avatar", ""));
        click(main, R.id.titleright);
        CircleChatAddMemberActivity pick = Screens.next(main);
        ListView members = pick.findViewById(R.id.circlechat_addmember_listview);
        assertTrue(await(() -> rows(members) > 0));
        View row = Screens.row(members, members.getHeaderViewsCount());
        Screens.tap(row.findViewById(R.id.item_circlechat_setup_ll));
        click(pick, R.id.titleright);
        Intent chat = Screens.nextIntent();
        assertEquals(CircleChatingActivity.class.getName(), chat.getComponent().getClassName());
        EMGroup group = EMClient.getInstance().groupManager().getGroup(chat.getStringExtra("group_id"));
        assertTrue(group.getMembers().contains(bob.id));
        CircleChatingActivity talk = Screens.launch(chat);
        ListView said = ((CircleChatMessageList) talk.findViewById(R.id.message_list)).getListView();
        assertTrue(await(() -> said.getChildCount() == 1)); // the greeting it sent as it opened shows
        type(talk, R.id.input_menu_edit, "Our game is at 8");
        click(talk, R.id.input_menu_send);
        Screens.idle(500);

        // renaming the group from its details' name row: an empty name is refused, a new one is saved and shown
        click(talk, R.id.titleright);
        CircleChatDetailsActivity details = Screens.next(talk);
        click(details, R.id.circlechat_details_rl_name);
        CircleChatSettingName rename = Screens.next(details);
        type(rename, R.id.circlechat_setname_et, " ");
        click(rename, R.id.circlechat_setname_save);
        assertEquals("Enter a group name", toast());
        type(rename, R.id.circlechat_setname_et, "Chess talk");
        click(rename, R.id.circlechat_setname_save);
        assertEquals("Chess talk", EMClient.getInstance().groupManager().getGroup(group.getGroupId()).getGroupName());
        giveResult(details, rename);
        assertTrue(await(() -> "Chess talk".equals(text(details, R.id.circlechat_details_tv_name))));

        // Bob signs in: his chats list the group with Ann's message as unread, and the empty note is hidden
        UserInfo.getInstance().user_id = bob.id;
        ChatManager.getInstance().startSession();
        ChatCenterActivity center = Screens.launch(ChatCenterActivity.class);
        ListView rows = center.findViewById(R.id.chatcenter_listview);
        View groupsRow = Screens.row(rows, 0);
        assertEquals("Our game is at 8", text(groupsRow, R.id.signnature));
        assertEquals("2", text(groupsRow, R.id.news_msg_num)); // unread: the greeting and it
        Screens.tap(groupsRow);
        ChatCenterGroupActivity groups = Screens.next(center);
        assertEquals(1, ((ListView) groups.findViewById(R.id.contact_list)).getAdapter().getCount());
        assertEquals(View.GONE, groups.findViewById(R.id.chatcenter_emptyview).getVisibility());
    }

    @Test
    public void membersClearedWithSelectAllAreLeftOutOfTheNewGroup() {
        String circleId = chessClub();
        Accounts.User carl = Accounts.add("13700137000", "secret3", "Carl");
        Circles.join(circleId, carl.id);
        ChatManager.getInstance().startSession();
        CircleChatMainActivity main = Screens.launch(new Intent(App.getInstance(), CircleChatMainActivity.class)
                .putExtra("circle_id", circleId).putExtra("circle_name", "Chess club")
                .putExtra("circle_card_name", "Ann").putExtra("circle_card_avatar", ""));
        click(main, R.id.titleright);
        CircleChatAddMemberActivity pick = Screens.next(main);
        ListView members = pick.findViewById(R.id.circlechat_addmember_listview);
        assertTrue(await(() -> rows(members) == 2));
        tapMember(members, "Bob");
        type(pick, R.id.input_search_edittext, "Carl"); // Bob is hidden by the filter
        click(pick, R.id.sel_all);
        click(pick, R.id.sel_all); // and cleared again: nobody is picked
        type(pick, R.id.input_search_edittext, "");
        tapMember(members, "Carl");
        click(pick, R.id.titleright);
        Intent chat = Screens.nextIntent();
        EMGroup group = EMClient.getInstance().groupManager().getGroup(chat.getStringExtra("group_id"));
        assertTrue(group.getMembers().contains(carl.id));
        assertTrue("Bob, picked and cleared again, is in the group", !group.getMembers().contains(bob.id));
    }

    @Test
    public void theSideMenusHandleShowsWhileItSlidesBackOut() {
        ShadowChoreographer.setPaused(true); // frames come as the clock goes, so the slide can be seen midway
        CircleChatAddMemberActivity pick = Screens.launch(new Intent(App.getInstance(), CircleChatAddMemberActivity.class)
                .putExtra("circle_id", chessClub()).putExtra("circle_name", "Chess club").putExtra("type", 1));
        View handle = pick.findViewById(R.id.sidemenu).findViewById(R.id.side_iv);
        assertTrue(await(() -> handle.getVisibility() == View.GONE)); // the members came and the menu slid in: its handle hides
        Screens.idle(5350); // 5 s later the menu slides back out (0.8 s), the handle showing again
        assertTrue(handle.isShown());
    }

    private static void tapMember(ListView members, String name) {
        for (int i = members.getHeaderViewsCount(); i < members.getAdapter().getCount() - members.getFooterViewsCount(); i++) {
            View row = Screens.row(members, i);
            if (name.equals(text(row, R.id.item_circlechat_setup_tv_name))) {
                Screens.tap(row.findViewById(R.id.item_circlechat_setup_ll));
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void theNewFriendsFromThePhoneBook() {
        DatabaseManager.getInstance().clearFriends(); // Ann has no stored friends (earlier tests leave some), so the page shows its recommendations
        Screens.phoneBook("Carl", "13700137000", "Bob", "139-0013-9000", "Mobile service", "10086");
        MyFCMembersActivity friends = Screens.launch(MyFCMembersActivity.class);
        click(friends, R.id.titleright);
        clickInDialog(R.id.ll_contacts);
        OpenContactsActivity open = Screens.next(friends);
        click(open, R.id.open_contact);
        // the numbers of nobody on the app, to invite
        PhoneContactsActivity contacts = Screens.next(open);
        ListView invite = contacts.findViewById(R.id.contact_list);
        assertTrue(await(() -> rows(invite) == 2));
        assertEquals("13700137000", ((ContactData) item(invite, 0)).getDefaultPhoneData().getPhone());
        // searched by its digits, a service number shows as it is
        type(contacts, R.id.input_search_edittext, "100");
        assertTrue(await(() -> rows(invite) == 1));
        assertEquals("10086", text(Screens.row(invite, invite.getHeaderViewsCount()), R.id.tv_phone));

        // back on the friends page its header offers the matched users
        friends = Screens.launch(MyFCMembersActivity.class);
        ListView list = friends.findViewById(R.id.friendlist);
        assertTrue(await(() -> list.getHeaderViewsCount() > 1));
        Screens.tap(Screens.row(list, list.getHeaderViewsCount() - 1).findViewById(R.id.ll_new_friends));
        ListView matched = Screens.next(friends).findViewById(R.id.contact_list);
        assertTrue(await(() -> rows(matched) == 1));
        assertEquals(bob.id, ((ContactData) item(matched, 0)).UserId);
    }

    @Test
    public void scanningACirclesCodeOpensTheCircleAndPlainTextIsCopied() throws Exception {
        String circleId = Circles.add("Chess club", "We play chess", "11", "IT", "31", "Chess").getString("circle_id");
        MyFCMembersActivity friends = Screens.launch(MyFCMembersActivity.class);
        click(friends, R.id.titleright);
        clickInDialog(R.id.ll_saoyisao);
        Intent scan = Screens.nextIntent();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0)); // the host plays the beep
        CaptureActivity capture = Screens.launch(scan);
        SurfaceView surface = capture.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Screens.idle(500);
        // the host's camera shows the circle's code: a preview frame (YUV, grey luminance first)
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("http://d.circle-site.example#" + circleId, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = i < size.width * size.height && code.get(i % size.width, i / size.width) ? 0 : (byte) 255;
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(await(capture::isFinishing));
        giveResult(friends, capture);
        assertEquals(circleId, Screens.nextIntent().getStringExtra("circleId"));
        // a code of plain text can be copied
        shadowOf(friends).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "see you at 8"));
        Screens.idle(300);
        clickInDialog(R.id.rq_dialog_confirm);
        assertEquals(friends.getString(R.string.copy_suss), toast());
        ClipboardManager clip = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("see you at 8", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void customerServiceKeepsTheThread() {
        KefuActivity kefu = Screens.launch(KefuActivity.class);
        type(kefu, R.id.message_input_txt, "Where is my order?");
        click(kefu, R.id.message_send_btn);
        ListView list = kefu.findViewById(R.id.kefu_chat_list);
        assertTrue(await(() -> rows(list) == 1));
        assertEquals("Where is my order?", kefuLine(list));
        assertEquals("", text(kefu, R.id.message_input_txt));
        // opened again, the screen shows the thread the server keeps
        ListView again = Screens.launch(KefuActivity.class).findViewById(R.id.kefu_chat_list);
        assertTrue(await(() -> rows(again) == 1));
        assertEquals("Where is my order?", kefuLine(again));
    }

    /** The text of the user's own first line in the customer-service list. */
    private static String kefuLine(ListView list) {
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return text(row, R.id.msg_me);
    }
}
