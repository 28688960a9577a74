/*
 * Process-wide static state: location refresh intervals, the session and identity strings for the
 * signed-in user, maps of P2PChatter keyed by string, a list of room strings, and five
 * message-type codes.
 */
package com.lorlalia.circe;

import com.lorlalia.circe.data.P2PChatter;
import com.lorlalia.utils.Lists;
import com.lorlalia.utils.Maps;

import java.util.List;
import java.util.Map;

public class Global {
	/**
	 *   GPS定位更新间隔(ms)
	 *   */
	public static final long LOCATION_GPS_REFRESH_TIMEMILLIS=30000;
	/**
	 *网络定位更新间隔
	 **/
	public static final long LOCATION_NETWORK_REFRESH_TIMEMILLIS=15000;
	
	public static P2PChatter me;
	public static String sid;
	public static String uid;
	public static String token;
	/**
	 * final only fixes the reference. Any code can add to or remove from these collections.
	 */
	public final static Map<String,P2PChatter> chatters = Maps.newHashMap();
	public final static Map<String,P2PChatter> myFriends = Maps.newHashMap();
	public final static List<String> rooms = Lists.newArrayList();
	
	/**
	 * These codes are public and not final, so any code can reassign them.
	 */
	public static String ADD_FRIEND_APPLY_IMCODE = "9a5263744641b966a0404a538d8b0bf36a5eca1f"; //添加好友请求
	public static String INVITED_BY_CIRCLE_IMCODE = "70080065da2c0884bedaca910859958f0f1c0edc";
	public static String JOIN_YOURCIRCLE_INVITE_IMCODE = "2927ba8e9c641087aa528ef2db1e339306462c9b";
	public static String DYMN_REPLY = "4aa2a0fd96d42b042a716a891f6c91e629122ac8";
	public static String CIRCLENOTICE = "5dacb2b6ade7ac0843f04f8a9cae21713839934b";
	
	
	
}
