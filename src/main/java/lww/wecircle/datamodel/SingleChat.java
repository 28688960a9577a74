package lww.wecircle.datamodel;

import android.os.Handler;

import lww.wecircle.utils.MessageTimer;

/**
 * One message of a one-to-one chat (a row of singlechat). flag 0 is sent by me, 1 received;
 * issend is 1 once the server confirmed an outgoing message. While an outgoing message waits for
 * its receipt, a timer reports it to the chat screen's handler (what 100, obj this) when it runs out.
 */
public class SingleChat {

    /** How long an outgoing message may wait for its receipt. */
    private static final long SEND_TIMEOUT = 30 * 1000L;

    public String id;
    public String me;
    public String friend;
    public String nickname;
    public String avatar;
    public String to_nickname;
    public String to_avatar;
    public String circle_id;
    public String circle_name;
    public String message;
    /** The attachment type ("audio", "image", "video", "location"); "" for a text message. */
    public String type = "";
    public String url;
    public long datetime;
    public int flag;
    public int timelong;
    public int issend;

    private Handler handler;
    private MessageTimer timer;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void startTimer() {
        stopTimer();
        if (handler != null) {
            timer = new MessageTimer(handler, 100, SEND_TIMEOUT, this);
            timer.start();
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
