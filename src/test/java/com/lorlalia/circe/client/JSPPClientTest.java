package com.lorlalia.circe.client;

import static org.junit.Assert.assertEquals;

import com.lorlalia.circe.jspp.IQFactory;
import com.lorlalia.circe.jspp.JSPPPacket;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.server.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lww.wecircle.App.App;

/**
 * F3 core at the socket level: the chat client signs in with user.auth at App.SERVER_HOST:20010, a
 * chat message reaches the second signed-in user and the sender gets its receipt; a blank user name
 * is refused and an unsigned connection's message is answered with an error.
 */
@RunWith(RobolectricTestRunner.class)
public class JSPPClientTest {
    private JSPPSocket ann;
    private JSPPSocket bob;

    @Before
    public void setUp() throws Exception {
        ChatServer.start();
        ann = connect();
        bob = connect();
    }

    @After
    public void tearDown() {
        ann.close();
        bob.close();
        ChatServer.stop();
    }

    @Test(timeout = 20000)
    public void messageReachesSecondSignedInUser() throws Exception {
        assertEquals("result", auth(ann, "1001"));
        assertEquals("result", auth(bob, "1002"));
        ann.getJSPPWriter().write(message("1001@session001", "1002@session001", "hello 你好"));
        MESSAGE got = next(bob, "message").getMessage();
        assertEquals("hello 你好", got.getBody());
        assertEquals("1001@session001", got.getFrom());
        MESSAGE receipt = next(ann, "message").getMessage();
        assertEquals("sendsuss", receipt.getType());
        assertEquals("7", receipt.getId());
    }

    @Test(timeout = 20000)
    public void badSignInIsRefusedAndNothingIsDelivered() throws Exception {
        assertEquals("error", auth(ann, " "));
        ann.getJSPPWriter().write(message("1001@session001", "1002@session001", "hello"));
        assertEquals("error", next(ann, "message").getMessage().getType());
    }

    private static JSPPSocket connect() throws Exception {
        JSPPSocket socket = new JSPPSocket(App.SERVER_HOST, 20010);
        socket.connect();
        return socket;
    }

    private static String auth(JSPPSocket socket, String user) throws Exception {
        socket.getJSPPWriter().write(IQFactory.makeUserAuthIQ(user));
        return next(socket, "iq").getIq().getType();
    }

    private static MESSAGE message(String from, String to, String body) {
        MESSAGE m = new MESSAGE();
        m.setId("7");
        m.setType("chat");
        m.setFrom(from);
        m.setTo(to);
        m.setBody(body);
        return m;
    }

    /** Reads packets until one of the given kind ("iq", "message", "presence") arrives. */
    private static JSPPPacket next(JSPPSocket socket, String kind) {
        while (true) {
            JSPPPacket p = socket.getJSPPReader().read();
            if (p != null && ("iq".equals(kind) ? p.getIq() : "message".equals(kind) ? p.getMessage() : p.getPresence()) != null) {
                return p;
            }
        }
    }
}
