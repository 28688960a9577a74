package com.lorlalia.circe.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.jspp.IQFactory;
import com.lorlalia.circe.jspp.JSPPPacket;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.server.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.SingleChat;
import lww.wecircle.datamodel.UserInfo;

/** The app's SessionEngine signs in to the chat server; a message it receives is acknowledged and stored. */
@RunWith(RobolectricTestRunner.class)
public class SessionEngineTest {
    private JSPPSocket peer;

    @Before
    public void setUp() throws Exception {
        ChatServer.start();
        peer = new JSPPSocket(App.SERVER_HOST, ChatServer.PORT);
        peer.connect();
        peer.getJSPPWriter().write(IQFactory.makeUserAuthIQ("1002"));
        next(peer, "iq");
    }

    @After
    public void tearDown() {
        SessionEngine.getInstance().close();
        peer.close();
        ChatServer.stop();
    }

    @Test(timeout = 30000)
    public void aReceivedMessageIsAcknowledgedAndStored() throws Exception {
        UserInfo.getInstance().user_id = "1001";
        SessionEngine.getInstance().reopen();
        assertTrue(SessionEngine.getInstance().isConnected());
        assertTrue(next(peer, "presence").getPresence().getFrom().startsWith("1001@session"));

        MESSAGE reply = new MESSAGE();
        reply.setId("42");
        reply.setType("chat");
        reply.setFrom("1002@session001");
        reply.setTo("1001@session001");
        reply.setBody("hi back");
        reply.setNickname("Bob");
        reply.setCircle_id("1");
        peer.getJSPPWriter().write(reply);
        MESSAGE receipt;
        do { // the app's receipt, after the server's own acknowledgement
            receipt = next(peer, "message").getMessage();
        } while (!"recieve_suss".equals(receipt.getType()));
        assertEquals("42", receipt.getId());
        List<SingleChat> stored = DatabaseManager.getInstance().getSingleChats("1001", "1002", 10, "1");
        assertEquals("hi back", stored.get(0).message);
    }

    /** Reads packets until one of the given kind arrives. */
    private static JSPPPacket next(JSPPSocket socket, String kind) {
        while (true) {
            JSPPPacket packet = socket.getJSPPReader().read();
            if (packet == null) {
                continue;
            }
            if ("iq".equals(kind) && packet.getIq() != null || "message".equals(kind) && packet.getMessage() != null
                    || "presence".equals(kind) && packet.getPresence() != null) {
                return packet;
            }
        }
    }
}
