/*
 * Abstract receiver that reads packets on its own single thread and passes each part to the
 * subclass callbacks. The socket constructor submits this runnable at once, so the socket must
 * already be connected; otherwise run ends immediately. The no-argument constructor starts no
 * thread. Within one packet, the IQ, message and presence parts are dispatched in that order, each
 * only when present.
 */
package com.lorlalia.circe.client;

import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.JSPPPacket;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.jspp.PRESENCE;
import com.lorlalia.circe.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class JSPPReceivedListener implements Runnable{
    private static final Logger LOGGER = Logger.getLogger(JSPPSocket.class);
    private JSPPSocket socket;
    private ExecutorService service = Executors.newFixedThreadPool(1);

    public JSPPReceivedListener(){
    }

    public JSPPReceivedListener(JSPPSocket socket){
        this.socket = socket;
        this.service.submit(this);
    }

    /**
     * Any exception, including the oversized-frame RuntimeException, is logged, and the loop
     * carries on.
     */
    private void doRead(){
        try {
            JSPPPacket packet = socket.getJSPPReader().read();
            if(packet == null){
                return;
            }
            if(packet.getIq() !=null){
                onIQ(packet.getIq());
            }
            if(packet.getMessage() !=null){
                onMessage(packet.getMessage());
            }
            if(packet.getPresence() !=null){
                onPresence(packet.getPresence());
            }
        }catch (Exception e){
            LOGGER.warn(e.getMessage(),e);
        }
    }

    @Override
    public void run() {
        // Null packets from heartbeats or failed reads simply loop again; the loop ends once
        // close() clears the socket.
        while(socket.isConnected()) {
            doRead();
        }
    }

    public abstract void onIQ(IQ iq);
    public abstract void onMessage(MESSAGE message);
    public abstract void onPresence(PRESENCE presence);


}
