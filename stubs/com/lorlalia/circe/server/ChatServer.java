package com.lorlalia.circe.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lww.wecircle.App.App;

/**
 * Stand-in for the app's chat server (the JSPP server that com.lorlalia.circe.client talks to),
 * which can't be had. It speaks the same frames as JSPPWriter/JSPPReader: a 4-byte length
 * (5 + JSON bytes), a flag byte, a 4-byte sequence number and one JSON object holding "iq",
 * "message" or "presence"; a bare 4-byte 0 is a heartbeat and is answered with one.
 *
 * Sessions listen on PORT (20010), rooms on ROOM_PORT (22001), both at App.SERVER_HOST. A
 * connection signs in with the user.auth IQ (a non-blank username; the password, when the user
 * registered one, must match; each sign-in gets its own session id) or, on a room, with
 * group.user.enter (a room is "id@domain"; each circle's room has its own id). Chat messages go to the
 * session of the "to" uid, or wait for its sign-in, and the sender gets a "sendsuss" receipt;
 * group messages go to every member of the room, the sender included. Presence of each session
 * is sent to the other sessions. The roster, friend requests (user.roster.add), the group list
 * (the rooms the user has entered) and room roster are kept in memory; other IQs are passed on to their "to" user. Packets from a
 * connection that has not signed in are answered with type "error" (a message
 * answer comes from ".@server", the uid the client ignores).
 */
public final class ChatServer {
    public static final int PORT = 20010;
    public static final int ROOM_PORT = 22001;
    public static final String ROOM_DOMAIN = "ROOM001";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static ChatServer server;

    private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();
    private final Set<Conn> conns = new LinkedHashSet<Conn>();
    private final Map<String, Conn> sessions = new HashMap<String, Conn>();
    private final Map<String, List<JSONObject>> waiting = new HashMap<String, List<JSONObject>>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, JSONObject> profiles = new HashMap<String, JSONObject>();
    private final Map<String, Set<String>> rosters = new HashMap<String, Set<String>>();
    private final Map<String, Set<Conn>> rooms = new LinkedHashMap<String, Set<Conn>>();
    private String host;
    private int signIns;

    public static synchronized void start() throws IOException {
        if (server != null && System.getProperties().get("stubs.ChatServer.port." + PORT) != server.listeners.get(0)) {
            server = null; // another sandbox has taken the port since: this one starts again
        }
        if (server == null) {
            ChatServer s = new ChatServer();
            s.host = App.SERVER_HOST;
            InetAddress address = s.host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(s.host);
            s.listen(PORT, address);
            s.listen(ROOM_PORT, address);
            server = s;
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            for (ServerSocket listener : server.listeners) {
                close(listener);
            }
            synchronized (server) {
                for (Conn conn : new ArrayList<Conn>(server.conns)) {
                    close(conn.socket);
                }
            }
            server = null;
        }
    }

    private void listen(int port, InetAddress address) throws IOException {
        // Robolectric loads this class once per sandbox: a socket another sandbox left open is closed.
        Object other = System.getProperties().get("stubs.ChatServer.port." + port);
        if (other instanceof ServerSocket) {
            ((ServerSocket) other).close();
        }
        final ServerSocket listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(address, port));
        System.getProperties().put("stubs.ChatServer.port." + port, listener);
        listeners.add(listener);
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Conn conn = new Conn(listener.accept());
                        synchronized (ChatServer.this) {
                            conns.add(conn);
                        }
                        daemon(new Runnable() {
                            public void run() {
                                serve(conn);
                            }
                        });
                    }
                } catch (IOException closed) {
                    // listener stopped
                }
            }
        });
    }

    private void serve(Conn conn) {
        try {
            DataInputStream in = new DataInputStream(conn.socket.getInputStream());
            while (true) {
                int size = in.readInt();
                if (size <= 0) {
                    conn.heartbeat();
                    continue;
                }
                in.readFully(new byte[5]);
                byte[] data = new byte[size - 5];
                in.readFully(data);
                JSONObject packet = JSON.parseObject(new String(data, UTF8));
                synchronized (this) {
                    if (packet.containsKey("iq")) {
                        onIQ(conn, packet.getJSONObject("iq"));
                    } else if (packet.containsKey("message")) {
                        onMessage(conn, packet.getJSONObject("message"));
                    } else if (packet.containsKey("presence")) {
                        onPresence(conn, packet.getJSONObject("presence"));
                    }
                }
            }
        } catch (Exception closed) {
            // connection ended
        } finally {
            close(conn.socket);
            synchronized (this) {
                signOff(conn);
            }
        }
    }

    private void onIQ(Conn conn, JSONObject iq) {
        String ns = iq.getString("ns");
        JSONObject args = iq.getJSONObject("args") == null ? new JSONObject() : iq.getJSONObject("args");
        if ("user.auth".equals(ns)) {
            String username = args.getString("username");
            String known = passwords.get(username);
            if (username == null || username.trim().isEmpty() || (known != null && !known.equals(args.getString("password")))) {
                conn.send("iq", answer(iq, "error", null));
                return;
            }
            signIn(conn, username);
            JSONObject result = new JSONObject();
            result.put("uid", username);
            result.put("sid", conn.sid);
            conn.send("iq", answer(iq, "result", result));
            for (Conn other : sessions.values()) {
                if (other != conn) {
                    other.send("presence", presence(conn, null));
                    conn.send("presence", presence(other, null));
                }
            }
            List<JSONObject> held = waiting.remove(username);
            if (held != null) {
                for (JSONObject message : held) {
                    conn.send("message", message);
                }
            }
        } else if ("user.register".equals(ns)) {
            String username = args.getString("username");
            if (username == null || passwords.containsKey(username)) {
                conn.send("iq", answer(iq, "error", null));
                return;
            }
            passwords.put(username, args.getString("password"));
            profile(username, args.getString("nickname"), null);
            conn.send("iq", answer(iq, "result", null));
        } else if ("group.user.enter".equals(ns)) {
            if (conn.uid == null) {
                conn.uid = args.getString("id");
                conn.sid = "room";
            }
            profile(args.getString("id"), args.getString("nickname"), args.getString("icon"));
            Set<Conn> room = rooms.get(iq.getString("to"));
            if (room == null) {
                room = new LinkedHashSet<Conn>();
                rooms.put(iq.getString("to"), room);
            }
            for (Conn member : room) {
                member.send("iq", iq);
            }
            room.add(conn);
            conn.send("iq", answer(iq, "result", null));
        } else if (conn.uid == null) {
            conn.send("iq", answer(iq, "error", null));
        } else if ("user.roster".equals(ns)) {
            conn.send("iq", answer(iq, "result", list("roster", rosterOf(conn.uid))));
        } else if ("user.find.random.online".equals(ns)) {
            Set<String> online = new LinkedHashSet<String>(sessions.keySet());
            online.remove(conn.uid);
            conn.send("iq", answer(iq, "result", list("users", online)));
        } else if ("group.list".equals(ns)) {
            JSONArray groups = new JSONArray();
            for (Map.Entry<String, Set<Conn>> room : rooms.entrySet()) {
                boolean in = false;
                for (Conn member : room.getValue()) {
                    in |= conn.uid.equals(member.uid);
                }
                if (in) {
                    JSONObject group = new JSONObject();
                    group.put("id", uid(room.getKey()));
                    group.put("name", room.getKey());
                    group.put("domain", room.getKey().substring(room.getKey().indexOf('@') + 1));
                    group.put("host", host);
                    group.put("port", ROOM_PORT);
                    groups.add(group);
                }
            }
            JSONObject result = new JSONObject();
            result.put("groups", groups);
            conn.send("iq", answer(iq, "result", result));
        } else if ("group.roster".equals(ns)) {
            Set<String> members = new LinkedHashSet<String>();
            Set<Conn> room = rooms.get(iq.getString("to"));
            if (room != null) {
                for (Conn member : room) {
                    members.add(member.uid);
                }
            }
            conn.send("iq", answer(iq, "result", list("roster", members)));
        } else {
            if ("user.roster.add".equals(ns)) {
                profile(args.getString("uid"), args.getString("nickname"), args.getString("icon"));
                if ("result".equals(iq.getString("type"))) {
                    rosterOf(uid(iq.getString("from"))).add(uid(iq.getString("to")));
                    rosterOf(uid(iq.getString("to"))).add(uid(iq.getString("from")));
                }
            }
            deliver(uid(iq.getString("to")), "iq", iq);
            if (!"result".equals(iq.getString("type")) && !"error".equals(iq.getString("type"))) {
                conn.send("iq", answer(iq, "result", null));
            }
        }
    }

    private void onMessage(Conn conn, JSONObject message) {
        if (conn.uid == null) {
            JSONObject error = new JSONObject();
            error.put("id", message.getString("id"));
            error.put("type", "error");
            error.put("from", ".@server");
            error.put("to", message.getString("from"));
            error.put("time", System.currentTimeMillis());
            conn.send("message", error);
            return;
        }
        message.put("time", System.currentTimeMillis());
        if ("groupchat".equals(message.getString("type"))) {
            Set<Conn> room = rooms.get(message.getString("to"));
            if (room != null) {
                for (Conn member : room) {
                    member.send("message", message);
                }
            }
            return;
        }
        deliver(uid(message.getString("to")), "message", message);
        if ("chat".equals(message.getString("type"))) {
            JSONObject receipt = new JSONObject();
            receipt.put("id", message.getString("id"));
            receipt.put("type", "sendsuss");
            receipt.put("from", message.getString("to"));
            receipt.put("to", message.getString("from"));
            receipt.put("time", message.getLongValue("time"));
            conn.send("message", receipt);
        }
    }

    private void onPresence(Conn conn, JSONObject presence) {
        if (conn.uid == null) {
            return;
        }
        for (Conn other : sessions.values()) {
            if (other != conn) {
                other.send("presence", presence(conn, presence.getString("type")));
            }
        }
    }

    private void signIn(Conn conn, String uid) {
        Conn old = sessions.get(uid);
        if (old != null && old != conn) {
            close(old.socket);
        }
        conn.uid = uid;
        conn.sid = String.format("session%03d", ++signIns);
        sessions.put(uid, conn);
    }

    private void signOff(Conn conn) {
        conns.remove(conn);
        for (Set<Conn> room : rooms.values()) {
            room.remove(conn);
        }
        if (conn.uid != null && sessions.get(conn.uid) == conn) {
            sessions.remove(conn.uid);
            for (Conn other : sessions.values()) {
                other.send("presence", presence(conn, "unavailable"));
            }
        }
    }

    /** Sends the packet to the uid's session, or keeps it until that uid signs in. */
    private void deliver(String uid, String kind, JSONObject packet) {
        Conn target = sessions.get(uid);
        if (target != null) {
            target.send(kind, packet);
        } else if (uid != null && "message".equals(kind)) {
            List<JSONObject> held = waiting.get(uid);
            if (held == null) {
                held = new ArrayList<JSONObject>();
                waiting.put(uid, held);
            }
            held.add(packet);
        }
    }

    private static JSONObject answer(JSONObject iq, String type, JSONObject result) {
        JSONObject answer = new JSONObject();
        answer.put("id", iq.getString("id"));
        answer.put("ns", iq.getString("ns"));
        answer.put("type", type);
        answer.put("from", iq.getString("to"));
        answer.put("to", iq.getString("from"));
        answer.put("time", System.currentTimeMillis());
        answer.put("result", result == null ? new JSONObject() : result);
        return answer;
    }

    private JSONObject presence(Conn conn, String type) {
        JSONObject presence = new JSONObject();
        presence.put("from", conn.uid + "@" + conn.sid);
        presence.put("type", type);
        presence.put("time", System.currentTimeMillis());
        return presence;
    }

    private JSONObject list(String name, Set<String> uids) {
        JSONArray items = new JSONArray();
        for (String uid : uids) {
            JSONObject item = new JSONObject();
            item.put("id", uid);
            JSONObject profile = profiles.get(uid);
            if (profile != null) {
                item.putAll(profile);
            }
            items.add(item);
        }
        JSONObject result = new JSONObject();
        result.put(name, items);
        return result;
    }

    private void profile(String uid, String nickname, String icon) {
        if (uid != null) {
            JSONObject profile = new JSONObject();
            profile.put("nickname", nickname);
            profile.put("icon", icon);
            profiles.put(uid, profile);
        }
    }

    private Set<String> rosterOf(String uid) {
        Set<String> roster = rosters.get(uid);
        if (roster == null) {
            roster = new LinkedHashSet<String>();
            rosters.put(uid, roster);
        }
        return roster;
    }

    private static String uid(String address) {
        if (address == null) {
            return null;
        }
        int at = address.indexOf('@');
        return at < 0 ? address : address.substring(0, at);
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "chat-server");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static final class Conn {
        final Socket socket;
        int seq;
        String uid;
        String sid;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized void heartbeat() {
            write(ByteBuffer.allocate(4).putInt(0).array());
        }

        synchronized void send(String kind, JSONObject packet) {
            JSONObject wrapper = new JSONObject();
            wrapper.put(kind, packet);
            byte[] data = wrapper.toJSONString().getBytes(UTF8);
            ByteBuffer frame = ByteBuffer.allocate(9 + data.length);
            frame.putInt(5 + data.length).put((byte) 0).putInt(seq++).put(data);
            write(frame.array());
        }

        private void write(byte[] bytes) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException gone) {
                close(socket);
            }
        }
    }
}
