/*
 * Sends form or multipart requests to the app's server on a background AsyncTask and delivers the
 * result through callbacks. Each constructor collects parameters, either a name/value list or a
 * map, and adds the app id and, where asked, the saved login token. request() builds the multipart
 * body and starts the task. Before the network call, a cached copy of an earlier response (stored
 * in static preferences under a hash of user, URL and token) is delivered with flag 1. The fresh
 * response, once decompressed, cached and parsed, follows with flag 0, after a check for the
 * server's token-expired code 9999.
 */
package lww.wecircle.net;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.compress.GzipUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {
	
	
	 /**
	  * Created once per requester; an AsyncTask can execute only once, so request() can be called
	  * only once per instance.
	  */
	 private AsyncTask<String, Integer, Object> task = new RequestAsyncTask(); 
	 /**
	  * Built by request() before the task starts; onPreExecute and doRequest read its token
	  * parameter for the cache key, so it must be set first.
	  */
	 private MultipartParams requestEntity;
	 private List<NameValuePair> params;
	 /**
	  * Holds the map parameters; when non-null it is used to build the body instead of params.
	  */
	 private Map<String, Object> paramMap;
	 private String url;
	 private boolean isPost = true;
	 private static final String MULTIPART_FORM_DATA = "multipart-form-data";
	 private ResponseParser responseParser;
	 private ResponseCallback resultCallback;
	 private boolean checkToken;
	 private Handler handler;
	 private  Context context;
	 private ObjectIntCallback callback;
	 /**
	  * Connect timeout in milliseconds (20 s), applied to each client built by createHttpClient.
	  */
	 private static int connectTimeout = 20000;
	 /**
	  * Static and replaced on every createHttpClient call, so it only reflects the latest client.
	  */
	 private static HttpParams clientParams;
	private final String tokenKey = "token";
	private IntArrayCallback progressListener;
	 
	 /**
	  * List-based constructor whose failures and fresh results are also signalled to a Handler.
	  * The caller's list is changed in place, and url stays unset until request() receives one.
	  */
	 public HttpRequester(Context context,List<NameValuePair> params,boolean isPost,boolean checkToken,ObjectIntCallback callback,Handler handler) {
		 this.context = context;
		 this.callback = callback;
		 this.params = params;
		 this.isPost=isPost;
		 this.checkToken = checkToken;
		 this.handler = handler;
		 if(params != null) {
		  // app_id is always appended, even if the list already holds one.
		  params.add(new BasicNameValuePair("app_id",String.valueOf(3)));
		  if(checkToken){
		  // Reloads the saved token into the UserInfo singleton on each construction; a missing
		  // token is sent as an empty string so the parameter is always present.
		  UserInfo.getInstance().local_token = context.getSharedPreferences("lww.wecircle.default",
					Context.MODE_PRIVATE).getString("local_token",null);
		  params.add(new BasicNameValuePair(tokenKey, UserInfo.getInstance().local_token==null?"":UserInfo.getInstance().local_token));
		  }
		 }
	 }
	 
	 /**
	  * Same as the Handler constructor, except it reports network state to a progress listener and
	  * has no Handler, so the 1111 and 1002 messages are never sent.
	  */
	 public HttpRequester(Context context,List<NameValuePair> params,boolean isPost,boolean checkToken,ObjectIntCallback callback,IntArrayCallback progressListener) {
		 this.context = context;
		 this.callback = callback;
		 this.params = params;
		 this.isPost=isPost;
		 this.checkToken = checkToken;
		 this.progressListener = progressListener;
		 if(params != null) {
		  params.add(new BasicNameValuePair("app_id",String.valueOf(3)));
		  if(checkToken){
		  UserInfo.getInstance().local_token = context.getSharedPreferences("lww.wecircle.default",
					Context.MODE_PRIVATE).getString("local_token",null);
		  params.add(new BasicNameValuePair(tokenKey, UserInfo.getInstance().local_token==null?"":UserInfo.getInstance().local_token));
		  }
		 }
	 }
	 /**
	  * Map-based constructor whose results go through responseParser to resultCallback. The map
	  * must contain "interface", whose toString() forms the URL path, or construction fails with a
	  * NullPointerException.
	  */
	 public HttpRequester(Context context,boolean isPost,boolean checkToken,Map<String, Object> map,
			 ResponseParser responseParser,ResponseCallback callback,IntArrayCallback progressListener) {
		 this.context = context;
		 this.checkToken = checkToken;
		 this.paramMap = map;
		 this.responseParser = responseParser;
		 this.resultCallback = callback;
		 this.isPost=isPost;
		 this.progressListener = progressListener;
		  // Unlike the list constructors, this keeps an app_id or token the caller already put in
		  // the map.
		  if(!map.containsKey("app_id")) {
			  this.paramMap.put("app_id",String.valueOf(3));
		  }
		  if(checkToken) {
			  if(!map.containsKey(tokenKey)){
				  UserInfo.getInstance().local_token = context.getSharedPreferences("lww.wecircle.default",
					 		Context.MODE_PRIVATE).getString("local_token",null);
				  this.paramMap.put(tokenKey, UserInfo.getInstance().local_token==null?"":UserInfo.getInstance().local_token);
			  }
		  }
		  // For example, interface "Circles/SearchCircle" gives BASE_URL +
		  // "Circles/SearchCircle/?l=" + the current language; request(null) keeps this URL.
		  url = App.BASE_URL+paramMap.get("interface").toString()+"/?l="+App.getLanguage();
		  paramMap.remove("interface");//最后去除接口参数,URL中不再需要
	 }
	 
	 /**
	  * Same as the map constructor above, with checkToken forced to true, so a token is always
	  * added when absent.
	  */
	 public HttpRequester(Context context,boolean isPost,Map<String, Object> map,
			 ResponseParser responseParser,ResponseCallback callback,IntArrayCallback progressListener) {
		 this.context = context;
		 this.checkToken = true;
		 this.paramMap = map;
		 this.responseParser = responseParser;
		 this.resultCallback = callback;
		 this.isPost=isPost;
		 this.progressListener = progressListener;
		  if(!map.containsKey("app_id")) {
			  this.paramMap.put("app_id",String.valueOf(3));
		  }
		  if(!map.containsKey(tokenKey)){
				  UserInfo.getInstance().local_token = context.getSharedPreferences("lww.wecircle.default",
					 		Context.MODE_PRIVATE).getString("local_token",null);
				  this.paramMap.put(tokenKey, UserInfo.getInstance().local_token==null?"":UserInfo.getInstance().local_token);
		  }
		  url = App.BASE_URL+paramMap.get("interface").toString()+"/?l="+App.getLanguage();
		  paramMap.remove("interface");//最后去除接口参数,URL中不再需要
	 }
	 
	
	/**
	 * Builds a new pooled HttpClient for each request: HTTP on port 80, HTTPS on 443, HTTP/1.1,
	 * UTF-8 content and the 20 s connect timeout.
	 */
	public static HttpClient createHttpClient() {
	    HttpClient httpClient;
		try {
		    SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		    // Certificate host names are matched with the browser-compatible rule, which lets a
		    // wildcard match more than one subdomain level.
		    sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		    
		    HttpParams params = new BasicHttpParams();
		    clientParams = new BasicHttpParams();
		    HttpConnectionParams.setConnectionTimeout(clientParams, connectTimeout);
		    HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		    // Stores the separate clientParams object inside the client parameters under a custom
		    // name; nothing shown here reads it back.
		    params.setParameter("mhttpParameters",clientParams);
		    
		    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		    HttpProtocolParams.setContentCharset(params, "UTF-8");
		    
		    SchemeRegistry registry = new SchemeRegistry();
		    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		    registry.register(new Scheme("https", sf, 443));

		    ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
		    
		    httpClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			httpClient = new DefaultHttpClient();
		}
	    
		return httpClient;
	}
	 
	 /**
	  * Map parameters win over the list. Names starting with "image" or "voice" are treated as
	  * file paths and attached as file parts only when the file exists; a missing file is skipped
	  * silently. Every other value is sent as a text field.
	  */
	 private MultipartParams buildRequestEntity(){
			
			MultipartParams entity = null;
			try {
				AppLog.info("HttpRequest", "in HttpRequest url ="+url);
				if(paramMap != null) {
					entity = new MultipartParams();
					paramMap.keySet().toArray();
					for(Iterator<String> it = paramMap.keySet().iterator(); it.hasNext();)
					{
						String key = it.next();
						Object value = paramMap.get(key);
						// In the map branch such a value must be a String path, or the cast fails
						// and the whole entity becomes null.
						if(key.startsWith("image")||key.startsWith("voice")) {
							File file = new File((String)value);
							if(file.exists())
							  entity.addPart(key, new FileBody(file));
						}else {
							entity.addParam(key, value.toString());
						}
						// Logs each parameter, with the token value masked as "***".
						AppLog.info("HttpRequest","请求参数："+key.toString()+"="+(tokenKey.equals(key)?"***":value.toString())+"\n");
					}
				}else {
				
				AppLog.info("HttpRequest", "in HttpRequest url ="+url);
				try {
				// The list branch uses browser-compatible multipart mode with UTF-8, which the map
				// branch's no-argument constructor does not set here.
				entity = new MultipartParams(HttpMultipartMode.BROWSER_COMPATIBLE, "UTF-8", null);
				
				for(int i= 0; params != null && i <params.size();i++){
					if(params.get(i).getName().startsWith("image")||params.get(i).getName().startsWith("voice")) {
						File file = new File(params.get(i).getValue());
						if(file.exists())
						  entity.addPart(params.get(i).getName(), new FileBody(file));
					}else {
						entity.addParam(params.get(i).getName(), params.get(i).getValue());
					}
					AppLog.info("HttpRequest", "请求参数："+params.get(i).getName()+"="+(tokenKey.equals(params.get(i).getName())?"***":params.get(i).getValue())+"\n");
				}
				} catch (IOException e) {
					e.printStackTrace();
				}
				}
			}
			catch (Exception e1) {
				// A null entity, for example from a null map value, makes request() skip the task,
				// so no callback fires at all.
				entity = null;
			}
			return entity;
			
	 }
	
	 // 包含这些片段的请求结果不写入本地缓存
	 private boolean isKnownInterface(String urlParam_) {
		// Fragments are matched by substring anywhere in the full URL, host included. For example
		// ".../Circles/SearchCircle/?l=..." contains "Circles/SearchCircle", so it returns true;
		// "Wallet/" covers every wallet endpoint. Duplicates in the list do no harm.
		String[] requests = {
				
				 "GetAndroidVersion",
				 "GetAllShoolInfo",
				 "CheckToken",
				 "DissolveCircle",
				 "QuitCircle",
				 
				 "graph.qq.com", App.instance.getString(com.torvenex.nearby.R.string.server_qq_api_url),
				 "OauthLogin",
				 "LocalLogin",
				 "ResetPassword",
				 "Sms/CheckValidateCode",
				 "Sms/SendVoiceCode",
				 "UserReg/Reg",
				 "UpdateUserInfo",
				 "LogOut",
				 "UpdateCircleInfo",
				 "ChangeMobile/CheckPassword",
				 
				 "Circles/ConfirmCircleTranfer",
				 "Sms/SendSms",
				 "ChangeMobile/BindMobile","ChangeMobile/ChangeMobile",
				 "UserCenter/ChangePassword",
				 "Chat/CheckCanTalk",
				 "Circles/AddNewCircle",
				 "Circles/SearchCircle",
				 "Contacts/SearchUser",
				 "Circles/SearchCircleMember",
				 "School/GetSchoolByKey",
				 "Circles/JoinIntoCircle",
				 "Circles/CircleGroupVerify",
				 "Circles/SetShowIndexCircle",
				 "Contacts/AddFriend",
				 "Circles/Apply_Circle_Ad",
				 "Circles/Mod_Circle_Ad",
				 "News/ShieldUserNews",
				 "Circles/UpateCirlceTags",
				 
				 "AgreeHigherCircles",
				 "SetCircleMemberLevelShow",
				 "SetCircleMemberLevels",
				 "Set_Circle_Show_Index",
				 "Set_CircleDynm_Show_Index",
				 
				 "Set_Circles_Show_Intro",
				 
				 "AgreeToBeChildCircle",
				 "RefuseToBeChildCircle",
				 "SetCircleInCircleType",
				 "AddCircleInCircleChild",
				 "AddChildCircleFromMyCircle",
				 "RemoveChildCircle",
				 "CirclesInCircles/ChangeCircleMark",
				 "GetCooperPartners",
				 
				 "Circles/UpdateCircleLimits",
				 "Circles/CircleLimits",
				 "CirclesInCircles/SetCircleSystemTemplate",
				 "CirclesInCircles/GetCircleSystemTemplate",
				 "Circles/ChangeCircleCard",
				 "Circles/GetCircleLimits",
				 "Circles/SetCirclePrivacy",
				 "Contacts/ConfirmAddFriend",
				 "UserCenter/UpdateUserVoiceIntro",
				 "ApplyRelateCircle",
				 "AgreeToBeRelateCircle",
				 "DeleteRelateCircle","RefuseToBeRelateCircle",
				 "News/ZhuanFaNews",
				 "ApplyHigherCircles",
				 "Lei/AddLeiNews",
				 "News/AddCircleNews",
				 "News/DeleteComment",
				 
				 "api.weixin.qq.com",
				 "Notice/ReceiveNotice",
				 "ReportUser/ReportNews",
				 "News/Zan",
				 "Flower/Recieve_Flower",
				 "Flower/Look_Flower",
				 "News/MamagerDeleteNew",
				 "News/CommentNews",
				 "News/CircleNews_SetTop",
				 "News/CircleNews_CancelTop",
				 "Circles/UploadUserFrontCover",
				 "Circles/AgreeUserIntoCircle",
				 "Circles/AcceptInvite","School/GetMarjor",
				 
				 "UserCenter/GetMyMessage","Contacts/DeleteFriend","RelateCircle/ApplyRelate",
				 "RelateCircle/AgreeToBeRelateCircle", "RelateCircle/DeleteRelateCircle", "RelateCircle/RefuseToBeRelateCircle",
				 "RelateCircle/CirclesForChoose", "RelateCircle/GetRelateCircleList",
				 
				 "Circles/FindCircleMember",
				 "News/AddNewsSelectCircles",
				 "Circles/InviteUser",
				 "Circles/SetManager",
				 "Wallet/",
				 "Contacts/SetImportantFriend",
				 "Contacts/FriendList",
				 "UserCenter/UpdateBackground",
				 "Discover/SearchUser",
				 "Discover/SearchCircle",
				 "Discover/SearchNews",
				 "Chat/GetCircleMembers",
				 "Chat/GetChatGroupInfo",
				 "Chat/CreateChatGroup",
				 "Chat/AddMembersIntoChatGroup",
				 "Chat/RemoveMembersFromChatGroup",
				 "Chat/DeleteChatGroup",
				 "Chat/SearchCircleMember",
				 "Discover/VchanSearch",
				 "/Chat/GetCircleMembers",
				 "/Chat/GetChatGroupInfo",
				 "/Chat/CreateChatGroup",
				 "/Chat/UpdateChatGroupInfo",
				 "/Chat/GetChatGroups",
				 
				 "Circles/SetNameCard",
				 "CirclesInCircles/GetNameCardsOpenInfo",

				 "Chat/CheckCanTalk",
				 
				 "Circles/SetCircleApp","Wallet/RobRedPacket","Contacts/SetFriendAlias",
				 
				 "Wallet/PayForRedPacketsByWX",
				 "Wallet/CheckRedPacketWxPayResult",
				 "RelateCircle/GetRelatePrice",
				 "RelateCircle/SetRelatePrice",
				 "RelateCircle/CheckWxPayResult",
				 "RelateCircle/SelectPayWay",
				 "RelateCircle/PayByWX",
				 "RelateCircle/PayByWallet",
				 "RelateCircle/AgreeToBeRelateCircle",
				 "RelateCircle/RefuseToBeRelateCircle",
				 "RelateCircle/CanCelOrder",
				 "UserCenter/CheckThirdLoginPlatBind",
				 "RelateCircle/CanCelOrder",
				 "RelateCircle/GetRelateDetail",
				 "UserCenter/BindThirdLoginPlat",
				 "Circles/GetCircleShareCovers",
				 
				 "CirclesInCircles/ChangeAllChildCircleIdentity",
				 
				 "/Apps/RemoveCircleDefineApp",
				 
				 "JoinMeetingByNo",
				 "InviteMeetingMember",
				 "CreateVideoMeeting",
				 "UploadCircleShareCover",
				 "GetCircleVMeetingsActiving",
				 "Apps/JoinMeetingByNo",
				 "Discover/GetHotCirclesByPage",
				 "Discover/GetIndustryCirclesNext",
				 "Chat/GetTogetherChatInfo",
				 
				 "CirclesInCircles/RefuseRuBian",
				 "CirclesInCircles/AgreeRuBian",
				 "CirclesInCircles/CancelRuBianApply",
				 "CirclesInCircles/GetRuBianApplyInfo",
				 "CirclesInCircles/SearchCirclesWantToBeTheirChild",
				 "CirclesInCircles/ApplyToBeChild",
				 "CirclesInCircles/GetCirclePic",
				 "CirclesInCircles/GetCirclesWantToBeTheirChild",
				 "RelateCircle/GetRelatePriceInfo",
				 "RelateCircle/RevertRelatePrice",
				 
				 "Notice/GetNotRecieverMobiles",
				 "Notice/MsgSendReport",
				 "Notice/GetMsgSentInfo",

				 "Circles/ApplyShowAtIndex",
				 "Circles/GetHYHHCirclesNearby",
				 "UserCenter/RealNameVerificate",

				 "News/HyhhShowAtIndexApplyList",
				 "SetNewsCanZhuanFa",
				 "Vote/PublishVote",
				 "Vote/Vote",

				 "Questionnaire/SelectPayWay",
				 "Vote/SelectPayWay",
				 "Vote/PayByWallet",
				 "Questionnaire/PayByWallet",
				 "Vote/PayByWX",
				 "Questionnaire/PayByWX",
				 "Vote/CheckVoteWxPayResult",
				 "Questionnaire/CheckVoteWxPayResultQuestionnaire",
				 "Questionnaire/SubmitQuestionnaire",

				 "Questionnaire/PublishQuestionnaire"
		};
		
		boolean result= false;
		for(int i= 0; i < requests.length; i++){
			// Stops at the first match and logs that fragment.
			if(urlParam_.contains(requests[i])) {
				AppLog.info("HttpRequest",requests[i]);
				result = true;
				break;
			}
		}
		return result;
	}
	
			
	 
	  
	    /**
	     * Runs the request off the main thread; onPreExecute and onPostExecute run on the main
	     * thread, so callbacks may touch the UI.
	     */
	    private  class RequestAsyncTask extends AsyncTask<String, Integer, Object> {   
	    	
	    	@Override
	    	protected void onPreExecute() {
	    		super.onPreExecute();
	    		
	    		// A missing user id counts as "", so the cache key still forms for logged-out
	    		// users.
	    		String userStringKey = UserInfo.getInstance().user_id;
				userStringKey = userStringKey==null?"":userStringKey;
	    		// 实现本地缓存 本地缓存url：userId

					String ud_key =null;
					   // POST keys add the token parameter, so cached data is tied to the login
					   // session; GET keys use only user and URL. Both must match the keys written
					   // in doRequest. After any cached data is delivered, progressListener
					   // receives 0 when online and 1 when offline.
					   if(isPost)
						   ud_key = ImageViewUtils.hashKey(userStringKey+url+requestEntity.getParam(tokenKey));
					   else
						   ud_key = ImageViewUtils.hashKey(userStringKey+url);

					if (ud_key != null) {
						String data = App.instance.getStaticPreferences()
								.getString(ud_key, null);
						if (data != null) {
							// Cached data goes out with flag 1: the raw string for list-style
							// callers, or the parsed value for parser-style callers. The fresh
							// result follows later with flag 0.
							if(callback != null ) {
								  if (callback != null) {
									  callback.onItemEvent(data, 1);
								  }
								}else {
									 if (responseParser != null && resultCallback != null){
						                 resultCallback.onResult(responseParser.parseResponse(data), 1);//缓存条目
								     }
							    }

						}
					}
	    		
	    		//网络状态更改
	    			  
		    		         if(progressListener != null) progressListener.onIndices(CommonUtils2.isNetworkConnected(App.instance)?0 : 1/*有无网络*/, 1);
				   
	    	}
	  
		/**
		 * Runs on the background thread. It returns the response string for status 200, or the
		 * parsed object when a parser is set. A timeout, any exception or a status other than 200
		 * yields null.
		 */
		private  Object doRequest(String... urls){  
	    	
			HttpResponse response = null;
			String responseBody = null;
			Object result=null;
			int statusCode = 0;
			try {  
	    		
				 // A new client and connection manager are made per call; nothing is reused
				 // between requests.
				 HttpClient httpClient = createHttpClient();
				 if(isPost){
					 HttpPost httpPost = new HttpPost(urls[0]);
					 httpPost.setEntity(requestEntity);
					 response = httpClient.execute(httpPost);
					 
				 }else{
					 HttpGet httpGet = new HttpGet(urls[0]);
					 response = httpClient.execute(httpGet); 
				 }
				 HttpEntity responseEntity = response.getEntity();	
				 statusCode = response.getStatusLine().getStatusCode();
				 // Only status 200 yields a body; any other status leaves result and responseBody null,
				 // which the later steps treat as no data.
				 if (statusCode == 200) {
					 Header contentEncode = response.getFirstHeader("Content-Encoding");
					 // Only an exact "gzip" Content-Encoding triggers manual decompression; any
					 // other body is read as UTF-8 text.
					 if (contentEncode != null && contentEncode.getValue().equals("gzip")) {
						 byte[] data = EntityUtils.toByteArray(responseEntity);
						 data = GzipUtil.decompress(data,GzipUtil.TYPE_GZIP);
						 responseBody = new String(data,"UTF-8");
						 result = responseBody;
					 }else {
						 responseBody = EntityUtils.toString(responseEntity,"utf-8");
						 result = responseBody;
					 }
				 }  
					  
					  AppLog.info("HttpRequest","response="+response.toString());
					  AppLog.info("HttpRequest", "in HttpRequest data="+responseBody);
					  
			  } catch(ConnectTimeoutException eE) {
				  // A timeout is only logged: no Handler message is sent and the result stays
				  // null.
				  AppLog.debug("HttpRequest","connect timeout "+urls[0]);
				
				  
			   } 
			  catch (Exception e2) {
				  AppLog.info("HttpRequest","infoRequester exception ="+e2.getMessage());
				  
				  // Message 1111 tells a Handler-constructed caller that the request failed.
				  if(handler != null) {
					  Message msg =new Message();
	    			  msg.what =1111;
	    			  handler.sendMessage(msg);
				  }
				e2.printStackTrace();
				responseBody = null;
			}
			
			 // A non-empty body for any URL not on the known list is saved, so the next identical
			 // request shows it in onPreExecute before the network answers.
			 final boolean isKnownInterface = isKnownInterface(urls[0]);
			// 实现本地缓存 本地缓存url：userId
			if(!isKnownInterface){
                String userStringKey = UserInfo.getInstance().user_id;
				userStringKey = userStringKey==null?"":userStringKey;

				String ud_key =null;
					// Uses the same key formula as onPreExecute; changing one without the other
					// breaks cache hits.
					if(isPost)
						ud_key = ImageViewUtils.hashKey(userStringKey+urls[0]+requestEntity.getParam(tokenKey));
					else
						ud_key = ImageViewUtils.hashKey(userStringKey+urls[0]);

				if (!TextUtils.isEmpty(ud_key) && !TextUtils.isEmpty(responseBody))
					App.instance.putStaticString(ud_key, responseBody);
				}
		
			try {
				// If parsing throws, result stays the raw string. onPostExecute then passes null
				// to resultCallback because it is not a SparseArray.
				if(result !=null && responseParser!= null)  {
					 result = responseParser.parseResponse(responseBody);
					
			     }
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
			}

			@Override
			protected Object doInBackground(String... params) {
				return doRequest(params);
			}
	  
	       /** 
	         * 相当于Handler处理UI的方式，在这里面可以使用在doInBackground 得到的结果处理操作UI。  
	         * 此方法在主线程执行，任务执行的结果作为此方法的参数返回  
	        */  
	        @Override  
		    protected void onPostExecute(Object result) {  
		  	   super.onPostExecute(result);
		  	   SparseArray array =null;
		  	   // Without a parser, a null result means no callback is invoked at all.
		  	   if(responseParser == null){
		  	   if(result != null) {
		  		   
		  		 // Expects a JSON object with string fields "code" and "msg"; a body without them
		  		 // only prints the JSONException and continues.
		  		 if(checkToken){
		  		try {
		  			JSONObject res=new JSONObject(result.toString());
		  			 String state = res.getString("code");
		  			 String msg = res.getString("msg");
		  			 // App.permissionChecked makes only the first expiry broadcast
		  			 // "token_overtime" and show the toast; later 9999 responses pass through
		  			 // silently.
		  			 if(state != null && state.equals("9999")) {
						 if(!App.getInstance().permissionChecked){
							 App.getInstance().permissionChecked = true;
							 Intent refresh = new Intent();
							 refresh.setAction("token_overtime");//系统全局通知
							 context.sendBroadcast(refresh);
								 
							 ToastUtils.showTextToast(context,msg,Toast.LENGTH_SHORT);
							 
							 AppLog.info("HttpRequest", "token过期了");
						 }
					 }
		  		} catch (JSONException e) {
		  			e.printStackTrace();
		  		}
		  		 }
		  		 
		  		 // Message 1002 signals a non-null fresh result to a Handler-constructed caller.
		  		 if(handler != null) {
					  Message msg =new Message();
	    			  msg.what =1002;
	    			  handler.sendMessage(msg);
				  }
		  		 
		  		 // On this path the result is delivered even after a token-expired response.
		  		 if(callback != null ) 
		  			 
		  		callback.onItemEvent(result, 0);
		  	   }
		  	   }else {
		  		   
		  		  // A parsed SparseArray whose first key is 9999 marks an expired token, and its
		  		  // value is the message to show.
		  		  if(result!=null && ((result instanceof SparseArray))) {
		  			array = (SparseArray)result;
		  			 // Returns early, skipping resultCallback, only when this is the first expiry;
		  			 // once the flag is set, a 9999 array is delivered like any other result.
		  			 if(array.keyAt(0) == 9999) {
		  				 if(!App.getInstance().permissionChecked){
		  					 App.getInstance().permissionChecked = true;
		  				 Intent refresh = new Intent();
		  				 refresh.setAction("token_overtime");//系统全局通知
		  				 context.sendBroadcast(refresh);
		  					 
		  				 ToastUtils.showTextToast(context,(String)array.get(9999),Toast.LENGTH_SHORT);
		  				 
		  				 AppLog.info("HttpRequest", "token过期了");
		  				 return;
		  			 }
		  			 }
		  		  }
			  	    // Also runs with null when the request failed or the parser did not produce a
			  	    // SparseArray, so resultCallback must accept null.
			  	    resultCallback.onResult(array, 0);
		  	   }
	    }  
		};
		
		/**
		 * Pass null to keep the URL set by a map constructor. List constructors need a URL here,
		 * since they never set one.
		 */
		public void request(String urlParam_){
			if(urlParam_ != null){
				// The language suffix is added only to URLs containing BASE_URL; external hosts
				// are used unchanged.
				url = urlParam_;
				if(url.indexOf(App.BASE_URL)!= -1)
					 url += "/?l="+App.getLanguage();
			}
			// Must run before execute, because onPreExecute reads requestEntity on the main thread
			// as soon as the task starts.
			requestEntity = buildRequestEntity();
			if(requestEntity != null ){
			task.execute(new String[]{url});}
			
		}

}
