/*
 * Wraps an IQ, MESSAGE or PRESENCE in a JSON object under the key iq, message or presence and
 * sends it as one frame. The frame is a 4-byte big-endian length, a 0x00 byte, a 4-byte sequence
 * number, and then the JSON bytes. The length counts the header and the body, so 20 JSON bytes
 * give a length of 25 and 29 bytes on the wire.
 */
package com.lorlalia.circe.client;

import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.jspp.PRESENCE;
import com.lorlalia.json.JSON;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import lww.wecircle.utils.AppLog;

public class JSPPWriter {
    private JSPPSocket socket;
    /**
     * Sequence numbers start at 0 for each writer, and connect creates a new writer, so numbering
     * restarts on every connect.
     */
    private AtomicInteger counter = new AtomicInteger();
    public JSPPWriter(JSPPSocket socket){
        this.socket = socket;
    }

    /**
     * Synchronized so that frames from concurrent callers never interleave on the stream.
     */
    private synchronized void sendPacket(byte[] data) throws IOException {
        int packetSize = 5 + data.length;
        ByteBuffer dataBuffer = ByteBuffer.allocate(packetSize + 4);
        dataBuffer.putInt(packetSize);
        dataBuffer.put((byte)0x00);
        dataBuffer.putInt(counter.getAndIncrement());
        dataBuffer.put(data);
        dataBuffer.flip();
        OutputStream output = socket.getOutputStream();
        // array() returns the whole backing array, which is exactly packetSize + 4 bytes and fully
        // filled.
        output.write(dataBuffer.array());
        output.flush();
    }

    private void write(JSON json) throws IOException {
        String packet = json.toJSONString();
        // Logs the character count; the byte length from getBytes may be larger for non-ASCII
        // text.
        AppLog.info("JSPPWriter","sending packet, length " + packet.length());
        sendPacket(packet.getBytes());
    }

    public void write(IQ iq) throws IOException {
        JSON json = new JSON();
        json.put("iq",iq);
        write(json);
    }

    public void write(MESSAGE message) throws IOException {
        JSON json = new JSON();
        json.put("message",message);
        write(json);
    }

    public void write(PRESENCE presence) throws IOException {
        JSON json = new JSON();
        json.put("presence",presence);
        write(json);
    }
}
