package com.lorlalia.circe.net;

import static org.junit.Assert.assertEquals;

import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.IQFactory;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.server.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UserInfo;

/** F4 core: two users enter a room; a group message reaches both, and the room roster lists the members. */
@RunWith(RobolectricTestRunner.class)
public class RoomEngineTest {
    private RoomEngine ann;
    private RoomEngine bob;

    @Before
    public void setUp() throws Exception {
        ChatServer.start();
        UserInfo.getInstance().user_id = "1001";
    }

    @After
    public void tearDown() {
        ann.close();
        bob.close();
        ChatServer.stop();
    }

    @Test(timeout = 30000)
    public void groupMessageReachesEveryMember() throws Exception {
        BlockingQueue<MESSAGE> annGot = new LinkedBlockingQueue<MESSAGE>();
        BlockingQueue<IQ> annEnters = new LinkedBlockingQueue<IQ>();
        ann = enter("1001", "Ann", annGot);
        ann.setOnChatterEnterListener(annEnters::add);
        BlockingQueue<MESSAGE> bobGot = new LinkedBlockingQueue<MESSAGE>();
        bob = enter("1002", "Bob", bobGot);
        assertEquals("1002", annEnters.poll(10, TimeUnit.SECONDS).getArgs().get("id"));

        bob.sendMessage("", "1002@session001", "1@ROOM001", "hi room", "groupchat", "", "Bob", "", "", "", "1", "");
        assertEquals("hi room", annGot.poll(10, TimeUnit.SECONDS).getBody());
        assertEquals("hi room", bobGot.poll(10, TimeUnit.SECONDS).getBody());

        ann.sendRosterIQ("1001@session001", "1@ROOM001");
        for (int i = 0; i < 100 && ann.getChatter("1002") == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("Bob", ann.getChatter("1002").getNickname());
    }

    private static RoomEngine enter(String uid, String nickname, final BlockingQueue<MESSAGE> got) throws Exception {
        JSPPSocket socket = new JSPPSocket(App.SERVER_HOST, 22001);
        socket.connect();
        RoomEngine engine = new RoomEngine(socket);
        engine.setChattingMessageListener(got::add);
        BlockingQueue<IQ> answers = new LinkedBlockingQueue<IQ>();
        IQ iq = IQFactory.makeGroupUserEnter(uid + "@session001", "1@ROOM001", null, uid, nickname, "");
        engine.send(iq.getId(), iq, answers::add);
        assertEquals("result", answers.poll(10, TimeUnit.SECONDS).getType());
        return engine;
    }
}
