package lww.wecircle.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.IQFactory;
import com.lorlalia.circe.jspp.JSPPPacket;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.net.RoomEngine;
import com.lorlalia.circe.net.SessionEngine;
import com.lorlalia.circe.server.ChatServer;
import com.torvenex.nearby.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lww.wecircle.App.App;
import lww.wecircle.Screens;
import lww.wecircle.activity.ChatActivity;
import lww.wecircle.activity.GroupChatActivity;
import lww.wecircle.datamodel.UserInfo;
import stubs.server.Accounts;
import stubs.server.FriendsApi;

/** One-to-one chat (F3) and the group room (F4) through their screens, against the chat socket stand-in. */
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
        App.getInstance().getSharedPreferences("lww.wecircle.default", Context.MODE_PRIVATE).edit()
                .putString("user_id", me.id).putString("local_token", Accounts.signIn(me)).commit();
        UserInfo.getInstance().user_id = me.id;
        UserInfo.getInstance().nick_name = "Ann";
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
    public void f3TextReachesTheFriend() throws Exception {
        FriendsApi.makeFriends(me.id, bob.id);
        JSPPSocket peer = new JSPPSocket(App.SERVER_HOST, ChatServer.PORT);
        peer.connect();
        peer.getJSPPWriter().write(IQFactory.makeUserAuthIQ(bob.id));
        ChatActivity chat = openChat();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.im_buttom_bar_ll).getVisibility());
        ((EditText) chat.findViewById(R.id.edittext)).setText("hello Bob");
        chat.findViewById(R.id.message_send_btn).performClick();
        while (true) {
            JSPPPacket packet = peer.getJSPPReader().read();
            if (packet != null && packet.getMessage() != null) {
                assertEquals("hello Bob", packet.getMessage().getBody());
                break;
            }
        }
        // the server's receipt marks the row sent: spinner and failure icon go
        assertTrue(Screens.await(() -> chat.findViewById(R.id.pb).getVisibility() == View.GONE));
        assertEquals(View.GONE, chat.findViewById(R.id.sendfailiv).getVisibility());
        peer.close();
    }

    @Test(timeout = 60000)
    public void f3NoInputBarForSomeoneNotAFriend() {
        ChatActivity chat = openChat();
        assertEquals(View.GONE, chat.findViewById(R.id.im_buttom_bar_ll).getVisibility());
    }

    @Test(timeout = 60000)
    public void f4RoomMessageReachesTheOtherMember() throws Exception {
        JSPPSocket socket = new JSPPSocket(App.SERVER_HOST, ChatServer.ROOM_PORT);
        socket.connect();
        RoomEngine other = new RoomEngine(socket);
        final BlockingQueue<MESSAGE> got = new LinkedBlockingQueue<MESSAGE>();
        other.setChattingMessageListener(got::add);
        IQ enter = IQFactory.makeGroupUserEnter(bob.id + "@session001", "1@" + ChatServer.ROOM_DOMAIN, null, bob.id, "Bob", "");
        other.send(enter.getId(), enter, iq -> { });
        GroupChatActivity room = Screens.launch(new Intent(App.getInstance(), GroupChatActivity.class)
                .putExtra("circleId", "1").putExtra("circlename", "Chess club"));
        Screens.idle(2000);
        ((EditText) room.findViewById(R.id.edittext)).setText("hi room");
        room.findViewById(R.id.message_send_btn).performClick();
        MESSAGE message = got.poll(15, TimeUnit.SECONDS);
        while (message != null && !"hi room".equals(message.getBody())) {
            message = got.poll(15, TimeUnit.SECONDS);
        }
        assertEquals("hi room", message.getBody());
        // a voice note from the other member shows its length beside the bubble
        File note = File.createTempFile("note", ".amr");
        other.sendMessage("", bob.id + "@session001", "1@" + ChatServer.ROOM_DOMAIN, note.getPath(), "groupchat",
                "audio", "Bob", "", "", "", "1", "Chess club");
        assertTrue(Screens.await(() -> room.findViewById(R.id.timelong) != null));
        assertEquals("0''", ((TextView) room.findViewById(R.id.timelong)).getText().toString());
        other.close();
    }
}
