/*
 * Runs one client instant-messaging session over a JSPPSocket. IQ, MESSAGE and PRESENCE packets go
 * out on background threads, and incoming packets reach listeners stored by packet id. Chat
 * messages from other users are saved to the local database, set per-account unread flags, may
 * raise a notification, and are answered with a "recieve_suss" receipt. A scheduled heartbeat
 * writes a beat every three minutes and compares the number sent with the reader's received count;
 * too many unanswered beats or repeated send failures call reopen, which rebuilds the socket and
 * the singleton engine and sends a user auth IQ. Because reconnect replaces the singleton and
 * shuts down the old instance's send pool, later sends should go through getInstance.
 */
package com.lorlalia.circe.net;

import android.content.Intent;
import android.content.SharedPreferences;

import com.lorlalia.circe.Global;
import com.lorlalia.circe.client.JSPPReceivedListener;
import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.client.PacketErrorListener;
import com.lorlalia.circe.data.P2PChatter;
import com.lorlalia.circe.data.RosterRequestChatter;
import com.lorlalia.circe.jspp.ATTACH;
import com.lorlalia.circe.jspp.FROM;
import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.IQFactory;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.jspp.PRESENCE;
import com.lorlalia.circe.jspp.TO;
import com.lorlalia.utils.Bytes;
import com.lorlalia.utils.DateFormatUtils;
import com.lorlalia.utils.Lists;
import com.lorlalia.utils.Maps;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lww.wecircle.App.App;
import lww.wecircle.activity.ChatActivity;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.ChatDialog;
import lww.wecircle.datamodel.SingleChat;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.BackgroundCleaner;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.TextFormatter;

/**
 * Receives decoded packets through the onIQ, onMessage and onPresence overrides and sends through
 * the send overloads; the singleton comes from getInstance.
 */
public class SessionEngine extends JSPPReceivedListener{

	
	/**
	 * Static, so it is shared by every engine; each socket-backed constructor call and
	 * restartHeartbeat replace it, and close or reconnect can only shut down the latest one.
	 */
	private static ScheduledExecutorService service_heart;//发送心跳的定时任务		
	/**
	 * Counts exceptions thrown inside sendHeartbeat; going above 3 calls reopen and resets it to
	 * zero.
	 */
	private int send_heart_faile_times = 0;//发送心跳累计次数

	
	private static SessionEngine instance;

	/**
	 * Supplies the "MSG-n" keys used in sendMessage; being atomic, concurrent callers get distinct
	 * numbers.
	 */
	private final AtomicInteger counter = new AtomicInteger();

	/**
	 * onIQ removes an entry when its reply arrives, so each listener fires at most once.
	 */
	private final Map<String, OnIQListener> iqListeners = Maps.newHashMap();// id为packet id

	/**
	 * Filled by send(MESSAGE) and setOnMessageListener and emptied by removeOnMessageListener, all
	 * using the same key.
	 */
	private final Map<String, OnMessageListener> messageListeners = Maps.newHashMap();// id为packet id

	/**
	 * Gets every non-null incoming MESSAGE before the own-sender filter; exceptions it throws are
	 * logged and do not stop further handling.
	 */
	protected OnMessageListener chattingMessageListener;
	
	private final Map<String, OnPresenceListener> presenceListeners = Maps.newHashMap();// id为packet id

	/**
	 * getAllExceptions hands these out and clears them; getLastException reads the newest one.
	 */
	private final LinkedList<Exception> exceptions = Lists.newLinkedList();// 异常列表

	private JSPPSocket socket;

	/**
	 * Ten threads run SendMessageTask and SendPresenceTask; IQs start their own Thread instead.
	 */
	private final ExecutorService service = Executors.newFixedThreadPool(10);

	/**
	 * Compared with the reader's heartbeat receive count; both are reset together.
	 */
	private int sendHeartBeatTimes = 0;
	private final int MAX_FAILE_TIMES = 3;
	private final int MAX_RECONNECT_TIMES = 10;//最大重连次数
	/**
	 * Raised by each failed connect in reconnect and reset by a successful one; once it passes
	 * MAX_RECONNECT_TIMES, reopen closes the session instead of retrying.
	 */
	private int reconnecttimes = 0;
	
	private AudioPlayLiestener audioPlayLiestener;
	
	/**
	 * Holds the time of the last notification, and briefly the gap since it, to decide the last
	 * showNotification argument.
	 */
	private long recieve_time = 0l;
	/**
	 * Maps a user id to the sid taken from that user's latest available presence.
	 */
	private final Map<String,String> onlineFriends = Maps.newHashMap();	
	
	/**
	 * The same map object as Global.chatters, so chatters registered elsewhere get presence
	 * updates here.
	 */
	private final Map<String,P2PChatter> chatters = Global.chatters;		
	private final Map<String,RosterRequestChatter> friendRequestList = Maps.newHashMap();	
	
	/**
	 * Set to true only by the socket-backed constructor; with the no-arg constructor it stays
	 * false and onMessage never stores messages.
	 */
	protected boolean cacheReceivedChatterMessage = false;
	//启动策略线程后要执行的工作
	Runnable heartbeatWorker = new Runnable() {
		public void run() {
			sendHeartbeat();
		}
	};
	
	/**
	 * Has no socket and no heartbeat, so isConnected and isPacketError return false and
	 * sendHeartbeat would fail.
	 */
	public SessionEngine() {}
	
	protected SessionEngine(JSPPSocket socket) {
		super(socket);
		this.socket = socket;
		cacheReceivedChatterMessage = true;
		// Replaces the shared static scheduler; both the first delay and the period are 180
		// seconds, so the first beat comes three minutes after construction.
		service_heart = Executors.newScheduledThreadPool(1);
		//每3分钟演练一次
		service_heart.scheduleWithFixedDelay(heartbeatWorker, 3 * 60, 3 * 60, TimeUnit.SECONDS);
		
		AppLog.info("START HEATBEAT","========================================= INIT");
	}	


	/**
	 * Stores one incoming message and answers it. Receipts ("recieve_suss") are ignored,
	 * "sendsuss" updates the stored send time and broadcasts, and "chat" saves the chat row and
	 * dialog, sets unread flags, may notify, then sends a receipt. Any exception, including a null
	 * uid, is printed and ends the handling.
	 */
	private void DealIMData(MESSAGE m)
	{
			try{							
				
				// FROM and TO parse the address strings; getUid yields the user id part used as
				// database and preference key.
				FROM fromTemp = new FROM(m.getFrom());
				TO toTemp = new TO(m.getTo());
				String fromid = fromTemp.getUid();
				String toid = toTemp.getUid();
										
				if(fromid.equals("."))
					return;
	
				if("recieve_suss".equals(m.getType()))//收到接收回执，不做处理
				{				
				}else //其他消息操作
				{	
					if("sendsuss".equals(m.getType()))
					{ 
					     AppLog.debug("send-suss","收到回执了");
						// The message id matches the locally stored chat row, which gets the
						// server's time.
						DatabaseManager.getInstance().updateSingleChatSendTime(m.getId(),m.getTime());
						//发送成功
						Intent loginintent = new Intent();
						loginintent.setAction("cn.web.im2");		
						loginintent.putExtra("msg", m);//要发送的消息
						App.instance.sendBroadcast(loginintent);
						
					}
						if("chat".equals(m.getType()))//P2P
						{
								SingleChat sc = new SingleChat();
								ChatDialog dialog = new ChatDialog();
								
							    sc.id = m.getId();
								
								// The dialog row belongs to the logged-in user, with the sender as
								// friend.
								dialog.user_id = UserInfo.getInstance().user_id;//左边列表自己的ID
								dialog.friend_id = fromid;
								
								sc.me = toid;
								sc.friend = fromid;							
								sc.nickname = m.getNickname();
								sc.avatar = m.getAvatar();
								sc.to_nickname = m.getTo_nickname();
				                sc.to_avatar = m.getTo_avatar();
				                sc.circle_id = m.getCircle_id();
				                sc.circle_name = m.getCircle_name();
								
								sc.message = m.getBody();
								dialog.msg = m.getBody();
								
							    // The attachment body is the media location; its duration in
							    // milliseconds is turned into whole seconds, e.g. 2600 ms gives
							    // 2.6 and rounds to 3.
							    if(m.getAttach()!=null)
							    {
							    	String message_type = m.getAttach().getType();	
							    	sc.type = m.getAttach().getType();
							    	sc.url = m.getAttach().getBody();
							    	
							    	float ttt = MediaHelper.getAudioDuration(m.getAttach().getBody())/1000f;//解释了音频的长度
							    	sc.timelong = Math.round(ttt);
							    	
							    	// For audio, image and video, the dialog preview shows a
							    	// bracketed localized label instead of the body; other
							    	// attachment types such as location keep the body text.
							    	if("audio".equals(message_type))
							    		dialog.msg = new StringBuffer("[").append(App.instance.getString(R.string.voice)).append("]").toString();							    	
							    	if("image".equals(message_type))
							    		dialog.msg = new StringBuffer("[").append(App.instance.getString(R.string.image)).append("]").toString();
							    	if("video".equals(message_type))
							    		dialog.msg = new StringBuffer("[").append(App.instance.getString(R.string.video)).append("]").toString();
							    }
								
								
								sc.datetime = m.getTime();
								dialog.datetime = m.getTime();
								// Only reached from onMessage, which drops messages whose sender
								// is the current user, so dialog.flag ends up 2 on this path.
								sc.flag = 1;
								int flag  = 1;								
								if(! fromid.equals(UserInfo.getInstance().user_id)){
                                  flag = 2;
								}
								dialog.flag = flag;			
								dialog.avatar = m.getAvatar();
								dialog.nick_name = m.getNickname();
								
								dialog.circle_id = m.getCircle_id();
								dialog.circle_name =  m.getCircle_name();
								dialog.myavatar = m.getTo_avatar();
								dialog.mynickname = m.getTo_nickname();
								
			                    // A result of 0 is the only case that saves the dialog, sets
			                    // unread flags, may notify, cleans up and sends the second
			                    // broadcast; any other result still gets the receipt.
			                    int result = DatabaseManager.getInstance().saveSingleChat(sc);								
								if(result==0)
								{								
								  DatabaseManager.getInstance().saveChatDialog(dialog);
								
								/**
								 * 消息未读标记
								 */
								SharedPreferences sp = App.instance.getDefaultPreferences();
								android.content.SharedPreferences.Editor editor=sp.edit();
							
								// Keys carry the user id, so unread flags are kept per account;
								// the circle flag is set for any non-null circle id other than
								// "1".
								String savename="is_chatcenter_unread"+UserInfo.getInstance().user_id;
								editor.putBoolean(savename, true);
								
								if((m.getCircle_id()!=null)&&(!"1".equals(m.getCircle_id())))
								{
									String savename2="is_circlechat_unread"+UserInfo.getInstance().user_id;
									editor.putBoolean(savename2, true);
								}
								
								// commit writes synchronously on this thread before the
								// notification is shown.
								editor.commit();
			                    /**
			                     * 未读消息展示
			                     */
			                    if(!CommonUtils2.isTopActivityOf(App.instance,".activity.ChatActivity"))
			                    {		
			                    	// Notifications are raised only for circle "1" and only when
			                    	// ChatActivity is not on top. A null circle id raises no
			                    	// notification.
			                    	if("1".equals(dialog.circle_id))
			                    	{
			                    	String title = "";
	        						
									HashMap<String, String> data = new HashMap<String, String>();
									
									//1发到世界圈
									data.put("userid", fromid);
									data.put("nick_name", m.getNickname());
									data.put("avatar", m.getAvatar());
									data.put("circle_id", m.getCircle_id());
									data.put("circle_name",  m.getCircle_name());
									data.put("mnick_name", m.getTo_nickname());
									data.put("mavatar", m.getTo_avatar());
	        					

									// Becomes the milliseconds since the last notification; on the
									// first message it starts at 0, so the gap is the whole epoch
									// time and far above 3000. E.g. a notification at 10000 and a
									// message at 11500 give 1500, so false is passed.
									recieve_time = System.currentTimeMillis() - recieve_time;
									// A stored friend alias wins; a null or empty alias falls back
									// to the sender's nickname.
									title = DatabaseManager.getInstance().getFriendAlias(fromid);
									if(title == null || title.length() <= 0)
									{
										title = m.getNickname();
									}
									if(recieve_time > 3000)
									{
										CommonUtils2.showNotification(1, ChatActivity.class, title,
												TextFormatter.getInstance().format(dialog.msg), data, true);
									} else {
										CommonUtils2.showNotification(1, ChatActivity.class, title,
												TextFormatter.getInstance().format(dialog.msg), data, false);
									}
									// Only the notification path resets the reference time, so
									// messages that do not notify leave it unchanged.
									recieve_time = System.currentTimeMillis();
									
			                    	} 							
			                  } 				
								BackgroundCleaner.clean(App.instance);
							}						
							
							// Blocks the calling thread for one second before the receipt is sent.
							Thread.sleep(1000);
							// The receipt swaps sender and recipient, keeps the original id
							// because its type is "recieve_suss", and with an empty attachType
							// goes out through send(MESSAGE).
							sendMessage(m.getId(),m.getTo(),m.getFrom(),"","recieve_suss", "","","","","","","");
							AppLog.info(SessionEngine.class.getSimpleName(), "发送已收回执:" + "message.getId()=" +
									m.getId() + " message.getTo()=" + m.getTo() + " message.getFrom()=" + m.getFrom());
														                  
							 if(result==0){//状态置成已读							
								Intent loginintent = new Intent();
								loginintent.setAction("cn.web.im2");
								loginintent.putExtra("msg",m);//要发送的消息
								App.instance.sendBroadcast(loginintent);// 发送广播								
 
							 }
							
						}	
					
				}
			
			}
			catch(Exception e)
			{
				// Errors here are only printed and are not added to the exceptions list.
				e.printStackTrace();
			}
			
		
	}
    

	/**
	 * 把接收到的聊天消息放入缓存中
	 * 
	 * @param msg
	 *            MESSAGE
	 */
	private synchronized void addReceivedMessage(MESSAGE msg) {
		// Only senders already in chatters get the message cached; messages from others are
		// dropped.
		FROM from = new FROM(msg.getFrom());
		P2PChatter chatter = chatters.get(from.getUid());
		if (chatter != null) {
			chatter.addMessages(msg);
		}
	}
	
    /**
     * Synchronized on the class, so concurrent first calls build a single engine and heartbeat.
     */
    public static synchronized SessionEngine getInstance() {
    	if(instance == null){
    		instance = new SessionEngine(new JSPPSocket(App.SERVER_HOST, 20010));
    	}     
        return instance;
    }

    /**
     * Starts the same worker on a new scheduler, keeping the heartbeat alive after reconnect has
     * shut the old one down.
     */
    private void restartHeartbeat(){
    	service_heart = Executors.newScheduledThreadPool(1);
    	service_heart.scheduleWithFixedDelay(heartbeatWorker, 3 * 60, 3 * 60, TimeUnit.SECONDS);
    }

    /**
     * Does nothing when no audio listener is set.
     */
    private void play(){
    	if(audioPlayLiestener!=null){
    		audioPlayLiestener.play();
    	}
    }
    
	/**
	 * 关闭SOCKET连接
	 */
	public void close() {		
		// If closing the socket throws, the heartbeat scheduler is not shut down; the send pool is
		// never stopped here.
		try {
			if (socket != null) {
				socket.close();
			}
			if (service_heart != null) {
				service_heart.shutdown();
			}
		} catch (Exception e) {			
			e.printStackTrace();
			AppLog.info("SessionEngine","关闭IM socket异常");
		}
		
	}

	/**
	 * 获取SOCKET抛出的异常列表
	 * 
	 * @return
	 */
	public List<Exception> getAllExceptions() {
		// The copy is taken before the finally clears the list, so each exception is handed out
		// once.
		try {
			return Lists.newArrayList(exceptions);
		} finally {
			exceptions.clear();
		}

	}

	/**
	 * 获取SOCKET抛出的最后1个异常
	 * 
	 * @return
	 */
	public Exception getLastException() {
		// LinkedList.getLast throws NoSuchElementException when the list is empty.
		return exceptions.getLast();
	}
	
	/**
	 * 获取针对指定好友缓存的聊天消息
	 * 
	 * @param uid
	 *            String 好友uid
	 * @return List<MESSAGE>
	 */
	public synchronized List<MESSAGE> getMessages(String uid) {
		// Returns null for an unknown uid, which callers must tell apart from an empty list.
		P2PChatter chatter = chatters.get(uid);
		if (chatter == null) {
			return null;
		}
		return chatter.getMessages();
	}

	public Map<String, String> getOnlineFriends() {
		// A read-only view that still shows later presence changes.
		return Collections.unmodifiableMap(onlineFriends);
	}

	public Collection<RosterRequestChatter> getRosterAddRequestList(){
		// The map's live values view; removeRosterAddRequest changes what it holds.
		return friendRequestList.values();
	}
	
	/**
	 * 获取SOCKET连接状态
	 * 
	 * @return boolean
	 */
	public synchronized boolean isConnected() {
		if (socket != null) {
			return socket.isConnected();
		}
		return false;
	}
	
	public boolean isOnline(String uid) {
		return onlineFriends.containsKey(uid);
	}
	
	public boolean isPacketError() {
		if (socket != null) {
			return socket.isPacketError();
		}
		return false;
	}
	
	@Override
	public void onIQ(IQ iq) {
		// 通过id锁定一个发出的iq绑定的监听器
		OnIQListener listener = iqListeners.remove(iq.getId());
		if (listener != null) {
			listener.onIQ(iq);
		}
	}

	@Override
	public void onMessage(MESSAGE m) {	
		
		// The chatting listener runs first, then the own-sender filter, the caching flag and the
		// null or literal "null" sender check decide whether the message is stored.
		if(m!=null){		
			
			FROM from = new FROM(m.getFrom());
			String fromid = from.getUid();
			String msg = m.getBody();
			TO to = new TO(m.getTo());
			String toid = to.getUid();
			
			if(chattingMessageListener != null){
				try{
					chattingMessageListener.onMessage(m);					
				}catch(Exception e){
					AppLog.error("onMessage", ""+fromid+":"+e.getMessage());
					e.printStackTrace();
				}
			}
			if (!StringUtils.equals(UserInfo.getInstance().user_id, fromid)) {
				if(cacheReceivedChatterMessage){					
					if(fromid!=null && !fromid.equals("null")){
						DealIMData(m);//处理接收到的消息
					}					
				}	
			}
    	}		
	}

	@Override
	public void onPresence(PRESENCE presence) {		
		if (presence != null) {
			
			// 通过id锁定一个发出的presence绑定的监听器
			OnPresenceListener listener = presenceListeners.remove(presence.getId());
			if (listener != null) {
				listener.onPresence(presence);
			}

			// 上线或离线,availble不为空表示上线，否则离线
			boolean available = !"unavailable".equals(presence.getType());

			// 解析出用户id
			FROM from = new FROM(presence.getFrom());
			// 如果上线，本地将该号码放入缓存中
			if (available) {
				onlineFriends.put(from.getUid(), from.getSid());
			} else {
				// 如果下线，本地将该好友从放入缓存中移除
				onlineFriends.remove(from.getUid());
			}

			P2PChatter chatter = chatters.get(from.getUid());	
			if(chatter != null){
				chatter.setOnline(available);
				// The sid is set first and cleared again below when the user went offline.
				chatter.setSid(from.getSid());
				//离线则同步设置sid为空
				if(!available){
					chatter.setSid(null);
				}
			}	
		}
	}
	
	public void reconnect()
	{
		// Close errors are printed and ignored so the rebuild still runs.
		try {
			if (socket != null) {
				socket.close();
			}
			if (service_heart != null) {
				service_heart.shutdown();
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}
	
        // Without a network connection the old socket stays closed and no new socket is made;
        // the heartbeat of this engine is started again.
        boolean online = CommonUtils2.isNetworkConnected(App.instance);
        if(!online)
        	restartHeartbeat();
        if(online)
        {
        	// This engine's own socket field is also switched to the new socket.
        	socket = new JSPPSocket(App.SERVER_HOST, 20010);		
    		try {			
    			socket.connect();		
    			
    			// A new engine is built on the new socket and stored as the singleton, which also
    			// starts a new heartbeat scheduler; the listeners of the engine it replaces are
    			// handed to it, while the counters stay here.
    			SessionEngine old = instance != null ? instance : this;
    			instance = new SessionEngine(socket);
    			instance.chattingMessageListener = old.chattingMessageListener;
    			instance.audioPlayLiestener = old.audioPlayLiestener;
    			instance.iqListeners.putAll(old.iqListeners);
    			instance.messageListeners.putAll(old.messageListeners);
    			instance.presenceListeners.putAll(old.presenceListeners);
    			old.service.shutdown();
    			reconnecttimes = 0;
    			
    		} catch (IOException e) {
    			// The connect failure raises the count, restarts this engine's heartbeat and
    			// leaves as an unchecked exception, so reopen skips its auth IQ.
    			reconnecttimes++;
    			restartHeartbeat();
    			throw new RuntimeException(e);
    		}
		
        }
	}
	
	public void removeOnMessageListener(String uid) {
		messageListeners.remove(uid);
	}

	public void removeRosterAddRequest(String uid){
		friendRequestList.remove(uid);
	}
	
	/**
	 * Either closes the session or reconnects and sends a user auth IQ through the current
	 * singleton; a "result" reply clears the packet error flag on the new socket.
	 */
	public void reopen() {
		//重连次数超过上限时关闭连接，否则重新连接并发送认证IQ
		 if(reconnecttimes > MAX_RECONNECT_TIMES)
		 {
			 AppLog.info("SessionEngine","IM断开了，暂时发不了消息了");
			 this.close();
		 }else
		 {
			 
			reconnect();
			IQ iq = IQFactory.makeUserAuthIQ(UserInfo.getInstance().user_id);
			// When offline, reconnect builds no new engine, so the IQ goes through the existing
			// instance and its old socket.
			instance.send(iq.getId(), iq, new OnIQListener() {				
				@Override
				public void onIQ(IQ iq) {
				     if("result".equals(iq.getType())){			    	
				    	 AppLog.info("SessionEngine","发送iq结果="+iq.getType());				    	 
						 setPacketError(false);
			           
				     }
				     if("error".equals(iq.getType())){
				    	 AppLog.info("SessionEngine","发送iq错误="+iq.getType());
				     }	
						
				}
			});	
			
		 }
	}
	
	/**
	 * The listener is stored before sending, so a fast reply still finds it; each IQ runs on a new
	 * thread.
	 */
	public void send(String packetId, IQ iq, OnIQListener listener) {
		if (listener != null) {
			iqListeners.put(packetId, listener);
		}
		
		SendIQTask task = new SendIQTask();
		task.setSocket(socket);
		task.setMsg(iq);
		new Thread(task).start();
		
	}

	/**
	 * Message sends share the fixed pool, so after this engine's pool is shut down they are
	 * rejected.
	 */
	public void send(String packetId, MESSAGE message, OnMessageListener listener) {
		if (listener != null) {
			messageListeners.put(packetId, listener);
		}
		
		SendMessageTask task = new SendMessageTask();
		task.setSocket(socket);
		task.setMsg(message);
		service.submit(task);
		
	}

	public void send(String packetId, PRESENCE presence, OnPresenceListener listener) {
		if (listener != null) {
			presenceListeners.put(packetId, listener);
		}
		
		SendPresenceTask task = new SendPresenceTask();
		task.setSocket(socket);
		task.setMsg(presence);
		service.submit(task);
		
	}

	/**
	 * The IQ's own id is the listener key, so onIQ can match the reply.
	 */
	public synchronized void sendGroupListIQ(OnIQListener listener){
		IQ iq = IQFactory.makeGroupList(Global.token);
		send(iq.getId(), iq, listener);
	}
	
	/**
	 * Writes a beat, waits one second, then compares beats sent with beats the reader counted.
	 * E.g. 5 sent and 1 received differ by 4, which is above 3, so both counts reset and reopen
	 * runs; 7 sent and 5 received differ by 2, but 7 is above 6, so only the counts reset.
	 */
	public void sendHeartbeat() {
		AppLog.debug("SEND-HEARTBEAT",DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd hh:mm:ss"));	
		
		try{		
			
			// A disconnected socket sends nothing and changes no counter; a null socket throws and
			// counts as a failure below.
			if(socket.isConnected()){
				sendHeartBeatTimes++;
				OutputStream os = socket.getOutputStream();	
			    os.write(Bytes.toBytes(0));
				os.flush();				
			
			    Thread.sleep(1000);
			    int receiveHeartTimes = socket.getJSPPReader().getHeartbeatReceiveTimes();
			    AppLog.info(SessionEngine.class.getSimpleName(),"已发送的心跳次数=" + sendHeartBeatTimes + " 已收到的心跳次数=" + receiveHeartTimes);
			    if((sendHeartBeatTimes - receiveHeartTimes) > MAX_FAILE_TIMES)
			    {
			    	 sendHeartBeatTimes = 0;
			    	 socket.getJSPPReader().setHeartbeatReceiveTimes(0);			    	 
			    	 this.reopen();				 
			    }else if(sendHeartBeatTimes > (2 * MAX_FAILE_TIMES)){
			    	 sendHeartBeatTimes = 0;
			    	 socket.getJSPPReader().setHeartbeatReceiveTimes(0);
			    }				 
			    
			}
			
		}
		catch(Exception e)
		{
			AppLog.info("发送心跳异常:", e.toString());
			this.send_heart_faile_times++;
			
			// Successful beats do not reset this count, so the fourth exception since the last
			// reset calls reopen; if reopen throws, the reset is skipped and the exception leaves
			// this run.
			if(this.send_heart_faile_times > 3)
			{
				this.reopen();
				this.send_heart_faile_times = 0;				
			}	
			
		}
		
	}		
	
	/**
	 * The "MSG-n" key only serves as a listener key; the packet id is the original msgid for
	 * receipts and the current time in milliseconds otherwise. type and attachType must be
	 * non-null, and nickname and avatar are only set when non-null.
	 */
	public MESSAGE sendMessage(String msgid,String from,String to, String msg, String type, String attachType, String nickname, String avatar, String tonickname, String tavatar, String circleid, String circlename) {
		
		String id = "MSG-" + counter.getAndIncrement();
		
		MESSAGE m = new MESSAGE();
		m.setType(type);
		m.setTo(to);
		m.setFrom(from);
		if(type.equals("recieve_suss"))
			m.setId(msgid);
		else
			m.setId(String.valueOf(System.currentTimeMillis()));
			
		
		if(nickname!=null)
		m.setNickname(nickname);
		if(avatar!=null)
		m.setAvatar(avatar);
		
		m.setTo_nickname(tonickname);
		m.setTo_avatar(tavatar);
		m.setCircle_id(circleid);
		m.setCircle_name(circlename);
		
		// Media types send the text as the attachment body with an empty message body, straight to
		// the pool with no listener.
		if(attachType.equals("audio")||attachType.equals("image")||attachType.equals("location")||attachType.equals("video"))
		{			
			m.setBody("");
			ATTACH attach = new ATTACH();
			attach.setType(attachType);
			attach.setBody(msg);
			m.setAttach(attach);
			
			SendMessageTask task = new SendMessageTask();
			task.setSocket(socket);
			task.setMsg(m);
			service.submit(task);
			
		}else
		{		
			m.setBody(msg);				
			this.send(id, m, null);
		}
		
		return m;
	}

	/**
	 * Uses the stored chat row's id as packet id so a later "sendsuss" reply updates that row;
	 * msg.type must be non-null.
	 */
	public MESSAGE sendMessage(SingleChat msg, String myid, String tomyid, String type, String mynickname, String myavatar) {
		
		String msgid = "MSG-" + counter.getAndIncrement();
		
		MESSAGE m = new MESSAGE();
		m.setType(type);
		m.setTo(tomyid);
		m.setFrom(myid);
		m.setId(msg.id);		
		m.setNickname(mynickname);
		m.setAvatar(myavatar);//你自己
		
		m.setTo_avatar(msg.to_avatar);
		m.setTo_nickname(msg.to_nickname);		
		m.setCircle_id(msg.circle_id);
		m.setCircle_name(msg.circle_name);		
		
		// For media, the row's url becomes the attachment body.
		if(msg.type.equals("audio")||msg.type.equals("image")||msg.type.equals("location")||msg.type.equals("video"))
		{			
			m.setBody("");
			ATTACH attach = new ATTACH();
			attach.setType(msg.type);
			attach.setBody(msg.url);
			m.setAttach(attach);
			
			SendMessageTask task = new SendMessageTask();
			task.setSocket(socket);
			task.setMsg(m);
			service.submit(task);
			
		}else
		{		
			m.setBody(msg.message);				
			this.send(msgid, m, null);				
			
		}
		
		return m;
	}
	
	public synchronized void sendRosterIQ(OnIQListener listener) {
		IQ iq = IQFactory.makeUserRosterIQ(Global.token, UserInfo.getInstance().user_id);
		send(iq.getId(), iq, listener);
	}

	public void setAudioPlayLiestener(AudioPlayLiestener audioPlayLiestener) {
		this.audioPlayLiestener = audioPlayLiestener;
	}
	
	public void setChattingMessageListener(OnMessageListener chattingMessageListener) {
		this.chattingMessageListener = chattingMessageListener;
	}
	
	/**
	 * 绑定一个针对特定消息包ID的监听器
	 * 
	 * @param packetId
	 *            String 消息包ID
	 * @param listener
	 *            OnMessageListener 消息包回应给服务器后的确认监听器
	 */
	public void setOnMessageListener(String packetId, OnMessageListener listener) {
		messageListeners.put(packetId, listener);
	}
	
	public void setPacketError(boolean packetError) {		
		// Delegates to the socket, so it needs a socket-backed engine.
		socket.setPacketError(packetError);
	}
	
	public void setPacketErrorListener(PacketErrorListener listener) {
		socket.setPacketErrorListener(listener);
	}
	
}
