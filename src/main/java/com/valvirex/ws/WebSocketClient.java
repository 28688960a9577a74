package com.valvirex.ws;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

/**
 * The SDK's push connection: a WebSocket client (RFC 6455) over ws:// or wss:// (checked with the
 * trust managers set by setTrustManagers). Each message carries a category: it travels as a binary
 * frame whose first byte is the category and whose rest is the UTF-8 text. connect runs the
 * handshake and the reader on a thread of its own and reports to the listener; outgoing frames go
 * through the SocketWriter.
 */
public class WebSocketClient {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int ABNORMAL_CLOSE = 1006;

    private static TrustManager[] trustManagers;

    private final SecureRandom random = new SecureRandom();
    private WebSocketListener listener;
    private volatile SocketWriter writer;
    private volatile Socket socket;

    public static void setTrustManagers(TrustManager[] managers) {
        trustManagers = managers;
    }

    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    public void connect(final SocketWriter socketWriter, final URI uri, final Map<String, String> headers) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s;
                try {
                    s = open(uri);
                    handshake(s, uri, headers);
                } catch (Exception e) {
                    listener.onFailure(String.valueOf(e.getMessage()));
                    listener.onDisconnected(ABNORMAL_CLOSE, String.valueOf(e.getMessage()));
                    return;
                }
                socket = s;
                writer = socketWriter;
                socketWriter.start(s);
                listener.onConnected(s.getLocalAddress());
                read(s);
            }
        }, "WebSocketClient").start();
    }

    private Socket open(URI uri) throws Exception {
        boolean secure = "wss".equalsIgnoreCase(uri.getScheme());
        int port = uri.getPort() > 0 ? uri.getPort() : (secure ? 443 : 80);
        if (secure) {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustManagers, null);
            SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(uri.getHost(), port);
            ssl.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(uri.getHost(), ssl.getSession())) {
                closeSocket(ssl);
                throw new SSLPeerUnverifiedException("certificate does not match host " + uri.getHost());
            }
            return ssl;
        }
        Socket s = new Socket();
        s.connect(new InetSocketAddress(uri.getHost(), port), 15000);
        return s;
    }

    private void handshake(Socket s, URI uri, Map<String, String> headers) throws IOException {
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }
        StringBuilder request = new StringBuilder()
                .append("GET ").append(path).append(" HTTP/1.1\r\n")
                .append("Host: ").append(uri.getHost()).append(uri.getPort() > 0 ? ":" + uri.getPort() : "").append("\r\n")
                .append("Upgrade: websocket\r\nConnection: Upgrade\r\n")
                .append("Sec-WebSocket-Key: ").append(Base64.encodeToString(nonce, Base64.NO_WRAP)).append("\r\n")
                .append("Sec-WebSocket-Version: 13\r\n");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
        }
        request.append("\r\n");
        s.getOutputStream().write(request.toString().getBytes(UTF8));
        s.getOutputStream().flush();

        InputStream in = s.getInputStream();
        StringBuilder status = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            status.append((char) c);
            if (status.length() >= 4 && status.substring(status.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        if (!status.toString().startsWith("HTTP/1.1 101")) {
            s.close();
            throw new IOException("websocket handshake refused: " + status.toString().split("\r\n")[0]);
        }
    }

    private void read(Socket s) {
        int closeCode = ABNORMAL_CLOSE;
        String closeReason = "connection lost";
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                int opcode = b0 & 0x0f;
                long length = b1 & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = null;
                if ((b1 & 0x80) != 0) {
                    mask = new byte[4];
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                if (mask != null) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                }
                if (opcode == 0x2 && payload.length > 0) {
                    listener.onReceive(payload[0] & 0xff, new String(payload, 1, payload.length - 1, UTF8));
                } else if (opcode == 0x1) {
                    listener.onReceive(0, new String(payload, UTF8));
                } else if (opcode == 0x9) {
                    write(0xA, payload);
                } else if (opcode == 0xA) {
                    listener.onPong();
                } else if (opcode == 0x8) {
                    closeCode = payload.length >= 2 ? ((payload[0] & 0xff) << 8) | (payload[1] & 0xff) : 1005;
                    closeReason = payload.length > 2 ? new String(payload, 2, payload.length - 2, UTF8) : "";
                    listener.onClosing(closeCode, closeReason);
                    break;
                }
            }
        } catch (IOException e) {
            closeReason = String.valueOf(e.getMessage());
        }
        closeSocket(s);
        listener.onDisconnected(closeCode, closeReason);
    }

    public void send(int category, String msg) {
        byte[] text = msg == null ? new byte[0] : msg.getBytes(UTF8);
        byte[] payload = new byte[text.length + 1];
        payload[0] = (byte) category;
        System.arraycopy(text, 0, payload, 1, text.length);
        write(0x2, payload);
    }

    public void sendPing() {
        write(0x9, new byte[0]);
    }

    /** Sends a normal close and drops the connection; the reader then reports onDisconnected. */
    public void disconnect() {
        SocketWriter w = writer;
        if (w != null) {
            write(0x8, new byte[]{0x03, (byte) 0xe8});
            w.close();
            writer = null;
        }
        Socket s = socket;
        socket = null;
        if (s != null && w == null) {
            closeSocket(s);
        }
    }

    private void write(int opcode, byte[] payload) {
        SocketWriter w = writer;
        if (w == null) {
            return;
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(0x80 | payload.length);
        } else if (payload.length < 65536) {
            frame.write(0x80 | 126);
            frame.write(payload.length >> 8);
            frame.write(payload.length);
        } else {
            frame.write(0x80 | 127);
            for (int i = 7; i >= 0; i--) {
                frame.write((int) ((long) payload.length >> (8 * i)));
            }
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        frame.write(mask, 0, 4);
        for (int i = 0; i < payload.length; i++) {
            frame.write(payload[i] ^ mask[i % 4]);
        }
        w.write(frame.toByteArray());
    }

    private static void closeSocket(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
