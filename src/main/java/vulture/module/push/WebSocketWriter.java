/*
 * Writes outgoing bytes to the socket on a worker thread owned by a ThreadedHandler. Callers of
 * write never block on I/O, and bytes leave in the order they were queued. start creates the
 * worker and hands it the socket. close queues a close behind any pending writes and drops the
 * handler reference, so later writes are discarded.
 */
package vulture.module.push;

import android.os.Handler;
import android.os.Message;
import android.utils.ThreadedHandler;

import com.valvirex.ws.SocketWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 负责把消息写出到socket connection的类。
 * <p/>
 * 所有消息的写出都放到handler中顺序执行。
 */
public class WebSocketWriter implements Handler.Callback, SocketWriter {

  private static final Logger logger = Logger.getLogger(WebSocketWriter.class.getName());

  private static final int MSG_WRITE      = 0;
  private static final int MSG_SET_SOCKET = 1;
  private static final int MSG_CLOSE      = 2;

  private Socket        socket;
  private ThreadedHandler handler;

  @Override
  public void close() {
    if (handler != null) {
      handler.obtainMessage(MSG_CLOSE).sendToTarget();
      // The queued close still runs on the worker after the reference is cleared.
      handler = null;
    }
  }

  @Override
  public void start(Socket socket) {
    // Every start makes a new worker. The socket reaches it as the first queued message, so writes
    // queued right after start find it set.
    handler = ThreadedHandler.create("WebSokectWriter", -2, this);
    handler.obtainMessage(MSG_SET_SOCKET, socket).sendToTarget();
  }

  @Override
  public void write(byte[] bytes) {
    if (handler != null) {
      handler.obtainMessage(MSG_WRITE, bytes).sendToTarget();
    }
  }

  /**
   * ThreadHandler的callback方法，该方法将在工作线程中执行。
   */
  @Override
  public boolean handleMessage(Message msg) {
    if (msg.what == MSG_WRITE) {
      if (socket != null) {
        try {
          OutputStream out = socket.getOutputStream();
          out.write((byte[])msg.obj);
          // A failed write is only logged. The socket stays set and later writes are still tried.
          out.flush();
        } catch (IOException e) {
          logger.log(Level.SEVERE, "write message failed!", e);
        }
      }
    } else if (msg.what == MSG_SET_SOCKET) {
      socket = (Socket) msg.obj;
    } else if (msg.what == MSG_CLOSE) {
      if (socket != null) {
        try {
          socket.close();
        } catch (IOException e) {
        }
        socket = null;
      }
      // Once the socket is closed, the worker stops its own handler from inside its thread, ending
      // the worker.
      ThreadedHandler handler = (ThreadedHandler)msg.getTarget();
      handler.stop();
    } else {
      // Unknown codes return false so that Handler's default handling runs.
      return false;
    }
    return true;
  }
}
