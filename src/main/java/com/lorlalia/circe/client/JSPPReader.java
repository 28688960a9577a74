/*
 * Reads framed JSON packets from a JSPPSocket's input stream. Each frame has a 4-byte length, then
 * a 5-byte header written by JSPPWriter, then the JSON body, and the length counts both the header
 * and the body. A length of zero or less is a heartbeat, counted in a static field that every
 * reader shares. Any read failure sets packetError and calls the socket's packetError, which
 * notifies the registered listener; callers clear the flag through setPacketError.
 */
package com.lorlalia.circe.client;

import com.lorlalia.circe.jspp.JSPPPacket;
import com.lorlalia.json.JSON;
import com.lorlalia.utils.Bytes;
import com.lorlalia.utils.DateFormatUtils;

import java.io.DataInputStream;
import java.io.IOException;

import lww.wecircle.utils.AppLog;

public class JSPPReader {

    private static final int HEADER_LEN = 5;
    private JSPPSocket socket;
    private static int heartbeatReceiveTimes = 0;
    private boolean packetError = false;
    public JSPPReader(JSPPSocket socket){
        this.socket = socket;
    }

    /**
     * readFully blocks until len bytes arrive or throws EOFException at end of stream; the lock
     * stops concurrent reads from interleaving bytes.
     */
    private synchronized byte[] readBytes(int len) throws IOException {
        DataInputStream input = new DataInputStream(socket.getInputStream());
        byte[] data = new byte[len];
        input.readFully(data);
        return data;
    }

    private int readInt() throws IOException {
        return Bytes.toInt(readBytes(4));
    }

    public int getHeartbeatReceiveTimes() {
        return heartbeatReceiveTimes;
    }

    public boolean getPacketError(){
        return packetError;
    }

    /**
     * Returns null for heartbeats and caught failures. Example: a length of 25 skips the 5 header
     * bytes and reads 20 JSON bytes.
     */
    public JSPPPacket read(){
        int packetSize = 0;
        try {
            packetSize = readInt();
        } catch (Exception e) {
            packetError = true;
            AppLog.info("JSPPReader","包异常1");
            socket.packetError();
            return null;
        }

        if(packetSize <= 0){
            heartbeatReceiveTimes++;
            AppLog.debug("RECEIVED-HEARTBEAT", DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd hh:mm:ss"));
            return null;
        }

        // Frames longer than 100000 bytes are rejected with a RuntimeException after flagging the
        // error; JSPPReceivedListener catches and logs it.
        if (packetSize > 100000) {
            //消息长度错误
            AppLog.debug("MESSAGE LOST", DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd hh:mm:ss"));
            packetError = true;
            AppLog.info("JSPPReader","包异常2");
            socket.packetError();
            throw new RuntimeException("MESSAGE LOST");
        }

        JSPPPacket packet = null;
        try {
            // 读取包头数据
            readBytes(HEADER_LEN);
            packetSize = packetSize - HEADER_LEN;

            byte[] packetBytes = readBytes(packetSize);
            // Decoded with the platform default charset, matching the getBytes() call in
            // JSPPWriter.
            String json = new String(packetBytes);
            AppLog.info("JSPPReader",json);
            packet = new JSON(json).toObject(JSPPPacket.class);
        } catch (Exception e) {
            AppLog.info("JSPPReader","包异常3");
            packetError = true;
            socket.packetError();
        }

        return packet;
    }

    public void setHeartbeatReceiveTimes(int heartbeatReceiveTimes) {
        JSPPReader.heartbeatReceiveTimes = heartbeatReceiveTimes;
    }

    public void setPacketError(boolean error){
        this.packetError = error;
    }
}
