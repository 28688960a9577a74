/*
 * Keeps one WebSocket connection to the push server and routes traffic between it and the other
 * modules in the container. Container messages arrive in onMessage and go to ModuleMessageHandler.
 * WebSocketClient callbacks are repackaged as messages for SocketMessageHandler. Both handlers and
 * mainHandler use the Looper of the constructing thread, so startup, hasNetwork and connecting
 * change only there. A connect is tried only after a 4000 start message and while the network is
 * up. A drop schedules a back-off retry, and timer tasks send 4006 and 4005 back to this module to
 * ping or to force a reconnect.
 */
package vulture.module.push;

import android.app.ActivityManager;
import android.content.Context;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.ws.WebSocketClient;
import com.valvirex.ws.WebSocketListener;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URI;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.TrustManager;

import vulture.module.base.Module;
import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleTag;

public class WebSocketPushModule implements WebSocketListener, Module {

  private static final Logger logger = Logger.getLogger(WebSocketPushModule.class.getName());

  /**
   * Runs on the pingScheduler thread, so it does not ping directly. It forwards 4006 to this
   * module, whose handler calls sendPing. No ping is queued while another app's activity is on
   * top.
   */
  TimerTask pingTask = new TimerTask() {

    @Override
    public void run() {
      // only ping while the app is in the foreground
      if (isAppInForeground()) {
          Message msg = Message.obtain();
          msg.what = 4006;
          dispatchTo(ModuleTag.PUSH_MODULE, msg);
      }
    }
  };


  private       URI        serverUri;
  private       boolean    startup;
  private       boolean    hasNetwork;
  /**
   * Atomic because the pong-timeout task reads it from a Timer thread. It is set only by a
   * CONNECTED event and cleared by disconnect or a DISCONNECTED event.
   */
  private       AtomicBoolean connected  = new AtomicBoolean(false);
  /**
   * True from the connect call until CONNECTED or DISCONNECTED is handled. It blocks duplicate
   * tryConnect calls in that window.
   */
  private       boolean    connecting = false;
  /**
   * Counts drops since the last CONNECTED and feeds backoffDelay.
   */
  private       int        retryCount = 0;

  private Handler mainHandler;

  private ModuleContainer container;

  private WebSocketClient webSocket;
  private CallState                callState = CallState.CALL_STATE_IDLE;

  private Timer pingScheduler = new Timer();
  private Timer pongTimer = new Timer();

  private Handler _moduleMSGProcessor;
  private Handler _socketMSGProcessor;

  private int pingIntervalMs = 30 * 1000;
  /**
   * Shorter than the 30 s ping interval, so each ping's timeout check fires before the next ping
   * is sent.
   */
  private int pongTimeoutMs = 25 * 1000;

  /**
   * Posted on mainHandler. Every post is preceded by removeCallbacks, so at most one retry is
   * pending.
   */
  private Runnable RetryTask;
  private long pingSentTime = 0;
  /**
   * Cleared by a timely onPong and read by the pong-timeout task.
   */
  private boolean waitingPong = true;

  private WeakReference<Context> contextRef;

  public WebSocketPushModule(Context context) {
    contextRef = new WeakReference<Context>(context);
    // Set through a static call on the client class, before the client instance is created.
    WebSocketClient.setTrustManagers(new TrustManager[]{new PinnedTrustManager()});

    this._moduleMSGProcessor = new Handler(new ModuleMessageHandler());
    this._socketMSGProcessor = new Handler(new SocketMessageHandler());
    this.mainHandler = new Handler();
    this.webSocket = new WebSocketClient();
    this.webSocket.setListener(this);
    RetryTask = new Runnable() {
      @Override
      public void run() {
        tryConnect();
      }
    };
    // First ping check runs 10 s after construction, then every 30 s.
    pingScheduler.schedule(pingTask, 10000, pingIntervalMs);
  }

  /**
   * Maps the attempt number to a wait in ms: 1→2000, 2→5000, 4→20000, and 3 or any other value,
   * such as 5, to 10000. The switch always overwrites the initial 1.
   */
  private long backoffDelay(int retryCount) {
    long delay = 1;
    switch (retryCount) {
      case 1:
        delay = 2;
        break;
      case 2:
        delay = 5;
        break;
      case 4:
        delay = 20;
        break;
      default:
        delay = 10;
        break;
    }
    return delay * 1000;
  }

  private void dispatch(Message msg) {
    // dispatch hands the message to the container with this module as sender and names no target.
    // dispatchTo names the target module.
    container.sendMessage(getModuleTag(), msg);
  }

  private void dispatchTo(ModuleTag target, Message msg) {
    container.forwardMessage(getModuleTag(), target, msg);
  }

  private void updateCallState(Message msg) {
    Bundle data = msg.getData();

    // Expects a serialized CallState under "state". A missing key stores null.
    this.callState = (CallState) data.getSerializable("state");
  }


  /**
   * Connects when started up and the network is available.
   */
  private void tryConnect() {

    // connecting covers the gap between connect() and its callback, so a retry and a start message
    // cannot open two sockets.
    if (this.isSocketOpen() || connecting) {
      logger.info("Duplicated tryConnect has been called");
      return;
    }
    if (startup && hasNetwork) {
      connecting = true;
      // Each attempt gets a fresh WebSocketWriter. The outcome arrives later through onConnected
      // or onDisconnected.
      this.webSocket.connect(new WebSocketWriter(), serverUri, null);
    } else {
      logger.info("tryConnect is called when startup is " + startup + ",  hasNetwork is " + hasNetwork);
    }
  }

  private void disconnect() {
    if (!this.isSocketOpen() && !connecting) {
      logger.info("disconnect has been called when I am in DISCONNECTED");
      return;
    }
    // State is cleared and 1001 is sent before the socket closes. If the client then reports
    // onDisconnected, the socket handler finds the module already disconnected and only
    // re-dispatches, without scheduling a retry.
    this.connected.set(false);
    this.connecting = false;
    Message msg = Message.obtain();
    msg.what = 1001;

    dispatch(msg);

    this.webSocket.disconnect();
  }

  private boolean isAppInForeground() {
    Context context = contextRef.get();
    String packageName = context.getPackageName();
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> taskInfos;
    // Only the top task is fetched. The app counts as foreground when that task's top activity
    // belongs to this package.
    taskInfos = am.getRunningTasks(1);
    if (taskInfos != null && taskInfos.size() > 0) {
      if (taskInfos.get(0).topActivity.getPackageName().equals(packageName)) {
        return true;
      }
    } else {
      LogWriter.write("checkrunning - failed to get  runningTaskInfo");
    }
    return false;
  }

  private void sendPing() {
    if (connected.get()) {
      // Recorded so that onPong can ignore a pong arriving after the timeout window.
      pingSentTime = System.currentTimeMillis();
      logger.info("client ready to send ping.");
      this.webSocket.sendPing();
      waitingPong = true;
      // Each ping schedules its own one-shot check. Suppose no timely pong has cleared waitingPong
      // and the socket is still marked connected 25 s later. The check then sends 4005 to this
      // module, which closes the socket so the DISCONNECTED path reconnects.
      pongTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          if (waitingPong && connected.get()) {
            logger.info("websocket keep-alive timeout, reconnect");
            Message msg = Message.obtain();
            msg.what = 4005;
            dispatchTo(ModuleTag.PUSH_MODULE, msg);
          }
        }
      }, pongTimeoutMs);
    }
  }

  private void onNetworkAvailable() {
    hasNetwork = true;
  }

  private void onNetworkLost() {
    hasNetwork = false;
    // hasNetwork is already false when the DISCONNECTED event follows, so no retry is scheduled.
    // Regaining the network only sets the flag and does not reconnect by itself.
    disconnect();
  }


  /**
   * websocket interface implementation
   **/
  @Override
  public void onPong() {
    logger.info("client pong received.");
    // Example: a ping at t=0 and a pong at t=20000 gives 20000 ≤ 25000, which clears waitingPong.
    // A pong later than 25000 ms leaves it set.
    long duration = System.currentTimeMillis() - pingSentTime;
    if (duration <= pongTimeoutMs) {
      waitingPong = false;
    }
  }

  @Override
  public void onFailure(String reason) {

  }

  @Override
  public void onConnected(InetAddress address) {
    // Each client callback becomes a message to _socketMSGProcessor, so state changes happen on
    // the handler's thread. The local address travels in the Bundle under "localAddress".
    Message msg = Message.obtain();
    msg.what = 1000;
    msg.getData().putString("localAddress", address.getHostAddress());
    _socketMSGProcessor.sendMessage(msg);
  }

  @Override
  public void onReceive(int categoryId, String msg) {
    Message t = Message.obtain();
    // 1008 carries the raw text in obj and the category in arg1.
    t.what = 1008;
    t.obj = msg;
    t.arg1 = categoryId;
    _socketMSGProcessor.sendMessage(t);
  }

  @Override
  public void onClosing(int code, String message) {

  }

  @Override
  public void onDisconnected(int code, String message) {
    Message wsMsg = Message.obtain();
    wsMsg.what = 1001;
    wsMsg.obj = message;
    // The close code goes in arg2. The socket handler treats 4003, 4001 and 2 specially.
    wsMsg.arg2 = code;
    _socketMSGProcessor.sendMessage(wsMsg);
  }

  public void setServerUri(String serverUri) {
    // URI.create throws IllegalArgumentException on a malformed string. A later 4000 message
    // replaces this value.
    this.serverUri = URI.create(serverUri);
  }

  public boolean isConnected() {
    return isSocketOpen();
  }

  public void sendRaw(String testJSONMsg) {

    logger.info("autotest send to web server msg: " + testJSONMsg);

    if (testJSONMsg != null) {
      if (isSocketOpen()) {
        // Replies are sent under CATEGORY_AUTOTEST_REPLY. Nothing is sent when the text is null or
        // the socket is not open.
        this.webSocket.send(MessageCategories.CATEGORY_AUTOTEST_REPLY, testJSONMsg);
      }
    }
  }

  public boolean isSocketOpen() {
    return connected.get();
  }

  /**
   * Module interface
   **/

  @Override
  public ModuleTag getModuleTag() {
    return ModuleTag.PUSH_MODULE;
  }

  @Override
  public void onMessage(ModuleTag source, Message msg) {
    // The source is ignored. Every container message is queued to ModuleMessageHandler.
    _moduleMSGProcessor.sendMessage(msg);
  }

  @Override
  public void setContainer(ModuleContainer container) {
    this.container = container;
  }

  @Override
  public void destroy() {
  }

  private class ModuleMessageHandler implements Handler.Callback {
    @Override
    public boolean handleMessage(Message msg) {
      logger.info("ModuleMSGProcessor.handleMessage, Msg what:" + msg.what);

      // 2000 carries network state. 1005 and 4901 send obj with categories 1 and 0. 3003 updates
      // call state. 4000 starts and 4002 stops. 4003 and 4008 send a Bundle string with category
      // 3. 4005 forces a reconnect and 4006 pings. Other codes are ignored.
      switch (msg.what) {
        case 2000: {
          NetworkState networkstate = (NetworkState) msg.obj;
          if (networkstate.isActive()) {
            onNetworkAvailable();
          } else {
            onNetworkLost();
          }
        }
        break;

        case 1005: {
          String msgSendJson = (String) msg.obj;
          webSocket.send(1, msgSendJson);
        }
        break;

        case 4901: {
          String msgSendJson = (String) msg.obj;
          webSocket.send(0, msgSendJson);
        }
        break;

        case 3003:
          updateCallState(msg);
          break;

        case 4000: {
          startup = true;
          URI addrUri = (URI) msg.obj;
          // obj must hold a java.net.URI, not a String.
          serverUri = addrUri;
          tryConnect();
        }
        break;

        case 4002: {
          startup = false;
          serverUri = null;
          // Clearing startup and any pending retry first means the DISCONNECTED that follows
          // cannot reconnect.
          mainHandler.removeCallbacks(RetryTask);
          disconnect();
        }
        break;

        case 4003: {
          Bundle data = msg.getData();
          String versionInfos = data.getString(CommonKeys.UNIQUE_KEY);
          logger.info("pushmodule hanle BS_WS_REGISTER, versionInfos = "+versionInfos);
          webSocket.send(3, versionInfos);
        }
        break;
        // Reconnect closes the socket and lets the DISCONNECTED handler schedule the retry; the
        // retry still does nothing unless startup and hasNetwork are both set.
        case 4005: {
          //We need a reconnection
          webSocket.disconnect();
        }
        break;
        case 4006: {
          sendPing();
        }
        break;
        case 4008: {
          Bundle data = msg.getData();
          String ackMsg = data.getString(CommonKeys.UNIQUE_KEY);
          logger.info("ack: "+ackMsg);
          webSocket.send(3, ackMsg);
        }
        break;
      }

      // Returning false lets Handler run its own handleMessage as well, which does nothing for
      // these plain Handler instances.
      return false;
    }
  }

  private class SocketMessageHandler implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {

      logger.info("SocketMSGProcessor.handleMessage, Msg what:" + msg.what);

      switch (msg.what) {
        case 1000: {
          // A CONNECTED with no pending attempt is logged and ignored, and retry state is left
          // untouched.
          if (!connecting) {
            logger.severe("Push Module StateMachine error: receive CONNECTED, but I am not CONNECTING");
            break;
          }

          if (isSocketOpen()) {
            logger.warning("Duplicated Socket Connected received");
          } else {
            connected.set(true);
            connecting = false;
            dispatch(msg);
            logger.info("WS CONNECTED received!");
          }
          // Resetting the counter means the next drop starts again at the 2 s wait.
          retryCount = 0;
          //connected and no more retry
          mainHandler.removeCallbacks(RetryTask);
        }
        break;

        case 1001: {
          logger.info("WS DISCONNECTED received!");

          // Already disconnected, for example after disconnect() or a stop: the event is passed
          // on, but no retry is scheduled.
          if (!isSocketOpen() && !connecting) {
            dispatch(msg);
            logger.info("DISCONNECTED is received when I am in DISCONNECTED");
            break;
          }
          connected.set(false);
          connecting = false;
          dispatch(msg);
          //disconnected, retry to connect unless the server kicked us out
          //(4003: invalid security key, 4001: login from another device).
          String messageInfo = (String) msg.obj;
          int closeCode = msg.arg2;
          // 4003 and 4001 end the session. startup is cleared so no retry follows. After 1 s the
          // business module gets 1006, with a string resource id in arg1 and the close code in
          // arg2.
          if (closeCode == 4003) {
            logger.info("WS INVALID SEC KEY received!");
            startup = false;
            mainHandler.removeCallbacks(RetryTask);
            final Message kickoutMsg = Message.obtain();
            kickoutMsg.what = 1006;
            kickoutMsg.arg1 = com.torvenex.nearby.R.string.dialog_kicked_out_security_key_invalid;
            kickoutMsg.arg2 = closeCode;
            mainHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                dispatchTo(ModuleTag.BUSINESS_MODULE, kickoutMsg);
              }
            }, 1000);
          } else if (closeCode == 4001) {
            logger.info("LOGIN FROM OTHER DEVICE received!");
            startup = false;
            mainHandler.removeCallbacks(RetryTask);
            final Message kickoutMsg = Message.obtain();
            kickoutMsg.what = 1006;
            kickoutMsg.arg1 = com.torvenex.nearby.R.string.dialog_kicked_out_content;
            kickoutMsg.arg2 = closeCode;
            mainHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                dispatchTo(ModuleTag.BUSINESS_MODULE, kickoutMsg);
              }
            }, 1000);
          } else if(closeCode==2 && startup && hasNetwork){
            mainHandler.removeCallbacks(RetryTask);
            logger.info("reconnect inmmediately");
            mainHandler.postDelayed(RetryTask, 0);
            break;
          }

          // Example: after three drops in a row retryCount is 3, so the next try waits
          // backoffDelay(3) = 10000 ms.
          if (startup && hasNetwork) {
            mainHandler.removeCallbacks(RetryTask);
            retryCount++;
            long delay = backoffDelay(retryCount);
            logger.info(String.format("delay %ds to retry connect websocket", delay));
            mainHandler.postDelayed(RetryTask, delay);
          }
        }
        break;

        case 1008:

          int category = msg.arg1;
          String messsageObj = (String) msg.obj;
          // Text containing "crypto" is not written to the log.
          if (messsageObj.indexOf("crypto") < 0) {
            logger.info("PushModule.onWSMessage, category(" + category + "), msg:" + messsageObj);
          }
          // Autotest replies go to the activity proxy module, with what set to the category, 201.
          if (MessageCategories.CATEGORY_AUTOTEST_REPLY == category) {
            logger.info(messsageObj + " will be handled by autotest: " + category);

            Message autotestReplyMsg = Message.obtain();
            autotestReplyMsg.what = category;
            autotestReplyMsg.obj = messsageObj;
            dispatchTo(ModuleTag.ACTIVITY_PROXY_MODULE, autotestReplyMsg);

          } else {
            // A category with no tag, CATEGORY_NONE or any unknown id, is logged and dropped.
            // Category 2, for example, reaches the business module as what 1002.
            ModuleTag t = MessageCategories.moduleTagOf(category);

            int message = MessageCategories.messageWhatOf(category);
            if (t != null) {
              Message msg1 = Message.obtain();
              msg1.what = message;
              msg1.obj = messsageObj;

              dispatchTo(t, msg1);

            } else {
              logger.log(Level.SEVERE, "ignore message because no vulture.module for code=" + category);
            }
          }

          break;
      }
      return false;
    }
  }

}
