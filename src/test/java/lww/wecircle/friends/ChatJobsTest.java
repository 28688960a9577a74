package lww.wecircle.friends;

import static lww.wecircle.Screens.click;
import static lww.wecircle.Screens.clickInDialog;
import static lww.wecircle.Screens.giveResult;
import static lww.wecircle.Screens.text;
import static lww.wecircle.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorlalia.circe.activity.VideoRecorderActivity;
import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.IQFactory;
import com.lorlalia.circe.jspp.JSPPPacket;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.net.RoomEngine;
import com.lorlalia.circe.net.SessionEngine;
import com.lorlalia.circe.server.ChatServer;
import com.lorlalia.circe.utils.ApplicationUtils;
import com.torvenex.nearby.R;
import com.torvenex.nearby.service.ElvotoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lww.wecircle.App.App;
import lww.wecircle.Screens;
import lww.wecircle.activity.ChatActivity;
import lww.wecircle.activity.ChatRecordsActivity;
import lww.wecircle.activity.HYHHMainActivity;
import lww.wecircle.activity.CircleDataActivity;
import lww.wecircle.activity.CircleMembersActivity;
import lww.wecircle.activity.GroupChatActivity;
import lww.wecircle.activity.LoginActivity;
import lww.wecircle.activity.UserInfoCenterActivity;
import lww.wecircle.datamodel.UserInfo;
import stubs.server.Accounts;
import stubs.server.Circles;
import stubs.server.FriendsApi;

/** One-to-one chat (text, a clip, a gallery picture) and the circles' rooms, against the chat socket stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private Accounts.User me;
    private Accounts.User bob;

    @Before
    public void setUp() throws Exception {
        Screens.startServer();
        ChatServer.start();
        me = Accounts.add("13800138000", "secret1", "Ann");
        bob = Accounts.add("13900139000", "secret2", "Bob");
        Screens.signIn(me);
        UserInfo.getInstance().avatar = "";
    }

    @After
    public void tearDown() {
        SessionEngine.getInstance().close();
        ChatServer.stop();
    }

    private ChatActivity openChat() {
        SessionEngine.getInstance().reopen();
        ChatActivity chat = Screens.launch(new Intent(App.getInstance(), ChatActivity.class)
                .putExtra("nick_name", "Bob").putExtra("userid", bob.id).putExtra("avatar", "")
                .putExtra("circle_id", "1").putExtra("circle_name", "Friends")
                .putExtra("mnick_name", "Ann").putExtra("mavatar", ""));
        Screens.idle(1500);
        return chat;
    }

    @Test(timeout = 60000)
    public void textReachesTheFriend() throws Exception {
        ChatActivity stranger = openChat();
        assertTrue(Screens.await(() -> stranger.findViewById(R.id.im_buttom_bar_ll).getVisibility() == View.GONE)); // not a friend yet
        click(stranger, R.id.titleleft);
        assertTrue(stranger.isFinishing()); // backed out of
        // Robolectric only marks it finished; the system then pauses, stops and destroys it (onDestroy
        // unregisters its message receiver), so this does as the system does before the friend's chat opens
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(stranger);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(stranger);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(stranger);
        FriendsApi.makeFriends(me.id, bob.id);
        JSPPSocket peer = bobSignedIn();
        ChatActivity chat = openChat();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.im_buttom_bar_ll).getVisibility());
        type(chat, R.id.edittext, "hello Bob");
        click(chat, R.id.message_send_btn);
        assertEquals("hello Bob", received(peer).getBody());
        // the server's receipt marks the row sent: spinner and failure icon go
        assertTrue(Screens.await(() -> chat.findViewById(R.id.pb).getVisibility() == View.GONE));
        assertEquals(View.GONE, chat.findViewById(R.id.sendfailiv).getVisibility());
        // Emoji opens the smileys; a tapped one goes into the message and is sent with it
        click(chat, R.id.bq);
        Screens.tap(chat.findViewById(R.id.ll_facechoose).findViewById(1));
        assertEquals("[smiley_1]", text(chat, R.id.edittext)); // shown there as its picture
        click(chat, R.id.message_send_btn);
        assertEquals("[smiley_1]", received(peer).getBody());
        // a voice note: the toggle shows "Hold to talk", which a finger holds over a second
        ShadowMediaPlayer.setMediaInfoProvider(note -> { // the host's recorder writes nothing: these bytes stand for 2 s of voice
            try {
                Files.write(new File((String) ReflectionHelpers.getField(note, "dataSource")).toPath(), new byte[]{1, 2, 3});
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        Screens.tap(chat.findViewById(R.id.chatting_voice_btn));
        assertEquals(chat.getString(R.string.chat_input_text), text(chat, R.id.chatting_voice_word)); // the toggle now offers text
        Screens.hold(chat.findViewById(R.id.voice_recode_btn), 1500);
        ViewGroup rows = chat.findViewById(R.id.chatting_body_llayout);
        assertTrue(Screens.await(() -> "2''".equals(text(rows.getChildAt(rows.getChildCount() - 1), R.id.timelong))));
        assertEquals("audio", received(peer).getAttach().getType());
        // the chats page lists the chat, with "Find friends in circles" shown by it
        HYHHMainActivity main = Screens.launch(HYHHMainActivity.class);
        Screens.clickInDialogs(R.id.no); // "Locating failed" (no location permission) put away
        click(main, R.id.main_iv_drawer);
        click(main, R.id.drawer_chats);
        ChatRecordsActivity chats = Screens.next(main);
        assertTrue(Screens.await(() -> Screens.rows(chats.findViewById(R.id.friendlist)) == 1));
        assertTrue(chats.findViewById(R.id.b2_circle_add_friend).getHeight() > 0);
        peer.close();
        // Ann signs out and Bob signs in on this phone: the chat server then holds Bob's session only
        App.getInstance().getStaticPreferences().edit().putBoolean("flag_read_guid", true).commit(); // the guides were seen at the first start
        click(chats, R.id.titleleft);
        click(main, R.id.main_iv_menu);
        Screens.tap(shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.fl_top));
        UserInfoCenterActivity center = Screens.next(main);
        click(center, R.id.userinfocenter_exit);
        clickInDialog(R.id.dialog_tv_exitaccount);
        LoginActivity login = Screens.next(Screens.next(center));
        type(login, R.id.login_et_phone, bob.mobile);
        type(login, R.id.login_et_password, "secret2");
        Screens.tap(login.findViewById(R.id.login_btn_confirm));
        Screens.next(login);
        Robolectric.buildService(ElvotoService.class, Screens.nextStart(ElvotoService.class)).create().startCommand(0, 1); // the system runs the service the app starts
        Map<?, ?> sessions = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ChatServer.class, "server"), "sessions");
        assertTrue(Screens.await(() -> sessions.keySet().equals(Collections.singleton(bob.id))));
    }

    @Test(timeout = 60000)
    public void anUnsentTextIsThereWhenTheChatOpensAgain() throws Exception {
        FriendsApi.makeFriends(me.id, bob.id);
        ChatActivity chat = openChat();
        type(chat, R.id.edittext, "see you at");
        click(chat, R.id.titleleft);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(chat);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(chat);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(chat); // the system's part, as in textReachesTheFriend
        ChatActivity again = openChat();
        assertEquals("see you at", text(again, R.id.edittext));
    }

    @Test(timeout = 60000)
    public void pasteReplacesTheSelectedWordsAndAnEmptyClipboardPastesNothing() {
        FriendsApi.makeFriends(me.id, bob.id);
        ChatActivity chat = openChat();
        EditText box = chat.findViewById(R.id.edittext);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        type(chat, R.id.edittext, "hello Bob");
        box.setSelection(6, 9); // "Bob" selected
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Ann"));
        box.onTextContextMenuItem(android.R.id.paste);
        assertEquals("hello Ann", text(chat, R.id.edittext));
        clipboard.clearPrimaryClip(); // nothing to paste: the word stays as it is
        box.onTextContextMenuItem(android.R.id.paste);
        assertEquals("hello Ann", text(chat, R.id.edittext));
    }

    @Test(timeout = 90000)
    public void aClipAndAGalleryPictureReachTheFriend() throws Exception {
        FriendsApi.makeFriends(me.id, bob.id);
        JSPPSocket peer = bobSignedIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatActivity chat = openChat();
        click(chat, R.id.chatting_attach_btn);
        click(chat, R.id.chatting_video_ibtn);
        VideoRecorderActivity recorder = Screens.next(chat);
        SurfaceView surface = recorder.findViewById(R.id.camera_surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), 0, 320, 240);
        }
        Screens.tap(recorder.findViewById(R.id.camera_start_btn));
        // the host's recorder writes no bytes: these stand for the clip its camera took
        Files.write(new File(ApplicationUtils.makeSaveAsFile(recorder, VideoRecorderActivity.VIDEO_FILE_NAME)).toPath(), new byte[]{1, 2, 3});
        Screens.tap(recorder.findViewById(R.id.camera_stop_btn));
        giveResult(chat, recorder);
        MESSAGE clip = received(peer);
        assertEquals("video", clip.getAttach().getType());
        assertTrue(clip.getAttach().getBody().startsWith("http"));
        ViewGroup rows = chat.findViewById(R.id.chatting_body_llayout);
        assertTrue(rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.message_body_video_word).isShown()); // its frame reads Video

        click(chat, R.id.chatting_pic_ibtn);
        clickInDialog(R.id.lay_by_gallery);
        Intent pick = Screens.nextIntent();
        File picture = new File(chat.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        MESSAGE image = received(peer);
        assertEquals("image", image.getAttach().getType());
        assertTrue(image.getAttach().getBody().startsWith("http"));
        assertTrue(Screens.await(() -> shownWidth(rows) == 64)); // Ann's own bubble shows the picture sent
        // Bob sends it back: Ann's bubble shows the picture, loaded as its thumbnail "<name>_s.jpg"
        image.setId(String.valueOf(System.currentTimeMillis()));
        image.setTo(image.getFrom());
        image.setFrom(bob.id + "@session001");
        peer.getJSPPWriter().write(image);
        int count = rows.getChildCount();
        assertTrue(Screens.await(() -> rows.getChildCount() > count && shownWidth(rows) == 64));
        peer.close();
    }

    /** The width of the picture the last bubble shows. */
    private static int shownWidth(ViewGroup rows) {
        return ((BitmapDrawable) ((ImageView) rows.getChildAt(rows.getChildCount() - 1)
                .findViewById(R.id.message_body_img)).getDrawable()).getBitmap().getWidth();
    }

    /** Bob signs in to the chat server from another device. */
    private JSPPSocket bobSignedIn() throws Exception {
        JSPPSocket peer = new JSPPSocket(App.SERVER_HOST, ChatServer.PORT);
        peer.connect();
        peer.getJSPPWriter().write(IQFactory.makeUserAuthIQ(bob.id));
        return peer;
    }

    /** The next chat message the peer receives. */
    private static MESSAGE received(JSPPSocket peer) {
        while (true) {
            JSPPPacket packet = peer.getJSPPReader().read();
            if (packet != null && packet.getMessage() != null && "chat".equals(packet.getMessage().getType())) {
                return packet.getMessage();
            }
        }
    }

    @Test(timeout = 60000)
    public void theMemberListOpensTheCirclesOwnRoom() throws Exception {
        String chess = Circles.add("Chess club", "", "11", "IT", "31", "Chess").getString("circle_id");
        String go = Circles.add("Go club", "", "11", "IT", "31", "Chess").getString("circle_id");
        Circles.join(chess, me.id);
        BlockingQueue<MESSAGE> inChess = new LinkedBlockingQueue<MESSAGE>();
        BlockingQueue<MESSAGE> inGo = new LinkedBlockingQueue<MESSAGE>();
        RoomEngine bobInChess = enterRoom(chess, inChess);
        BlockingQueue<Object> entered = new LinkedBlockingQueue<Object>(); // who Bob sees enter the room
        bobInChess.setOnChatterEnterListener(iq -> entered.add(iq.getArgs() == null ? "" : iq.getArgs().get("id")));
        enterRoom(go, inGo);
        CircleDataActivity data = Screens.launch(new Intent(App.getInstance(), CircleDataActivity.class).putExtra("circleId", chess));
        assertTrue(Screens.await(() -> "Chess club".equals(text(data, R.id.circle_name_tv))));
        click(data, R.id.members_rl);
        CircleMembersActivity members = Screens.next(data);
        click(members, R.id.titleright_action2);
        GroupChatActivity room = Screens.next(members);
        assertTrue(Screens.await(() -> entered.contains(me.id))); // Ann entered: the room takes her words
        type(room, R.id.edittext, "hi chess");
        click(room, R.id.message_send_btn);
        MESSAGE message = inChess.poll(15, TimeUnit.SECONDS);
        assertEquals("hi chess", message.getBody());
        assertEquals(chess, message.getCircle_id());
        assertNull(inGo.poll(2, TimeUnit.SECONDS));
        // a voice note from the other member shows its length beside the bubble
        File note = File.createTempFile("note", ".amr");
        bobInChess.sendMessage("", bob.id + "@session001", chess + "@" + ChatServer.ROOM_DOMAIN, note.getPath(), "groupchat",
                "audio", "Bob", "", "", "", chess, "Chess club");
        assertTrue(Screens.await(() -> room.findViewById(R.id.timelong) != null));
        assertEquals("0''", text(room, R.id.timelong));
    }

    /** Bob enters the circle's room from another device; what he gets goes into got. */
    private RoomEngine enterRoom(String circleId, BlockingQueue<MESSAGE> got) throws Exception {
        JSPPSocket socket = new JSPPSocket(App.SERVER_HOST, ChatServer.ROOM_PORT);
        socket.connect();
        RoomEngine other = new RoomEngine(socket);
        other.setChattingMessageListener(got::add);
        IQ enter = IQFactory.makeGroupUserEnter(bob.id + "@session001", circleId + "@" + ChatServer.ROOM_DOMAIN, null, bob.id, "Bob", "");
        other.send(enter.getId(), enter, iq -> { });
        return other;
    }
}
