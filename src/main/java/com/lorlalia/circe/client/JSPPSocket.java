/*
 * Owns the TCP connection together with its paired JSPPReader and JSPPWriter. connect opens a new
 * socket and creates a fresh reader and writer, and close sets all three to null. Because of this,
 * callers should fetch getJSPPReader and getJSPPWriter after each connect or reconnect. Heartbeats
 * are written directly as a bare zero length, while JSPPReader reports read failures back through
 * packetError to the optional listener.
 */
package com.lorlalia.circe.client;

import com.lorlalia.circe.utils.Logger;
import com.lorlalia.utils.Bytes;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class JSPPSocket implements Closeable {
    static final Logger LOGGER = Logger.getLogger(JSPPSocket.class);

    private String host;
    private int port;
    private JSPPReader reader;
    private JSPPWriter writer;
    private Socket socket;
    private PacketErrorListener packetErrorListener;
    public JSPPSocket(String host,int port){
        this.host = host;
        this.port = port;
    }

    @Override
    public void close() {
        // Errors while closing are only printed; the fields are cleared either way, so calling
        // close when nothing is connected just resets them.
        synchronized (this){
            try {
                if(this.socket != null){
                    this.socket.close();
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
            this.reader = null;
            this.writer = null;
            this.socket = null;
        }
    }

    public void connect() throws IOException {
        synchronized (this){
            if(socket != null){
                // Closes any previous connection first; close locks the same monitor, which Java
                // allows to be re-entered.
                close();
            }
            socket = new Socket(host,port);
            socket.setKeepAlive(true);
            // TCP_NODELAY sends small frames and heartbeats right away instead of batching them.
            socket.setTcpNoDelay(true);
            reader = new JSPPReader(this);
            writer = new JSPPWriter(this);
        }
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public JSPPReader getJSPPReader() {
        return reader;
    }

    public JSPPWriter getJSPPWriter() {
        return writer;
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public boolean isClosed() {
        // No socket counts as closed, and in isConnected below it counts as not connected.
        return socket == null ? true : socket.isClosed();
    }

    public boolean isConnected() {
        return socket == null ? false : socket.isConnected();
    }

    public boolean isPacketError(){
        return reader!=null?reader.getPacketError():false;
    }

    /**
     * Called by JSPPReader whenever a read fails; nothing happens if no listener is registered.
     */
    protected void packetError(){
        if(this.packetErrorListener!=null){
            this.packetErrorListener.onPacketError();
        }
    }

    public synchronized void reconnect() throws IOException {
        close();
        connect();
    }

    public void sendHeartbeat() throws IOException {
        OutputStream output = socket.getOutputStream();
        // Writes only the 4-byte encoding of 0 with no header, which JSPPReader treats as a
        // heartbeat.
        output.write(Bytes.toBytes(0));
        output.flush();
    }

    public void setPacketError(boolean error){
        // Needs a connected socket, because the reader is null before connect and after close.
        reader.setPacketError(error);
    }

    public void setPacketErrorListener(PacketErrorListener packetErrorListener){
        this.packetErrorListener = packetErrorListener;
    }
}
