/*
 * Wraps a fixed set of server endpoints as static methods. Most of them copy their arguments into
 * a new string-keyed HashMap, create a new AjaxClient, and pass it the path, the map and an
 * expected result type. checkCanTalk uses get; every other client call uses post. The class has no
 * fields, so calls share no state here, and it enforces no order between related calls such as
 * requesting a code and then submitting it. Typed replies are requested with a Class, or with a
 * fastjson TypeReference for generic lists and maps; the remaining calls pass Void.class and drop
 * the result.
 */
package lww.wecircle.net;

import com.alibaba.fastjson.TypeReference;
import com.lorlalia.json.JSON;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.datamodel.CooperatePartnerData;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.LandMineData;
import lww.wecircle.datamodel.NoticeItem;
import lww.wecircle.datamodel.NoticePush;
import lww.wecircle.datamodel.PermissonModel;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.datamodel.UserNewsListItem;
import lww.wecircle.net.data.AddNewCircleArgs;
import lww.wecircle.datamodel.CirSearchTag;
import lww.wecircle.net.data.CodeType;
import lww.wecircle.net.data.FindCircleResult;
import lww.wecircle.net.data.GetCircleMemberList;
import lww.wecircle.net.data.GetMyCirclesResult;
import lww.wecircle.net.data.MyCirclesResult;
import lww.wecircle.net.data.CircleNewsBundle;
import lww.wecircle.net.data.SearchFilter;
import lww.wecircle.net.data.TreeNode;
import lww.wecircle.net.data.SearchQuery;
import lww.wecircle.net.data.CircleFeedPage;
import lww.wecircle.net.data.CircleListBundle;
import lww.wecircle.net.data.PraiseBundle;
import lww.wecircle.net.data.TagBundle;
import lww.wecircle.net.data.VersionInfo;
import lww.wecircle.net.data.RequestConfig;
import lww.wecircle.net.data.MediaInfo;
import lww.wecircle.net.data.ScoreItem;
import lww.wecircle.net.data.MemberRecord;
import lww.wecircle.net.data.TextPair;

/**
 * Only static methods and no fields, so there is nothing to construct or initialise. Map keys are
 * sent exactly as spelled in each method, and spelling differs between endpoints (circle_id,
 * circleId, circle_id with userId), so a key must be changed only together with its endpoint.
 */
public class CircleApi {

	/***************************************************************************************
	 * 
	 * 注册登录模块
	 * 
	 ****************************************************************************************/

	public static RequestConfig sendSms(String mobile, CodeType codeType,
			Integer length, Integer validSeconds) {
		// The number goes under new_mobile, together with the code type and the requested code
		// length and lifetime. The Integer arguments are stored as given, so a null length or
		// validSeconds becomes a null map value rather than a missing key. sendSmsVerification,
		// sendSmsCode, sendSmsToMobile and sendTransferSms post to the same SendSms path with
		// other keys, so only the set of keys tells these requests apart.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("new_mobile", mobile);
		data.put("codeType", codeType);
		data.put("length", length);
		data.put("validSeconds", validSeconds);
		AjaxClient client = new AjaxClient();

		// The reply is read as RequestConfig and returned unchanged to the caller.
		return client.post("/Hyhh/Sms/SendSms", data, RequestConfig.class);
	}

	/**
	 * Builds the same mobile and rand_code payload for the same CheckValidateCode path as
	 * checkValidateCode, so the two produce identical requests and a change to one should be
	 * mirrored in the other.
	 */
	public static void verifySmsCode(String phone, String code) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mobile", phone);
		data.put("rand_code", code);
		AjaxClient client = new AjaxClient();

		// Void.class requests no typed result, and whatever post returns is discarded.
		client.post("/Hyhh/Sms/CheckValidateCode", data, Void.class);
	}

	public static void checkValidateCode(String mobile, String rand_code) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mobile", mobile);
		data.put("rand_code", rand_code);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/Sms/CheckValidateCode", data, Void.class);
	}

	/**
	 * The nine arguments map one-to-one onto keys, with confirmPassword sent as confirm_password
	 * and device_id, p and v passed through unchanged.
	 */
	public static void registerMobileAccount(String mobile, String password,
			String confirmPassword, String nickname, int sex, File file,
			String device_id, String p, String v) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mobile", mobile);
		data.put("password", password);
		// Both password fields are sent as given; this method never compares password with
		// confirmPassword.
		data.put("confirm_password", confirmPassword);
		data.put("nickname", nickname);
		// sex is a primitive int, so it is boxed and can never be null in the map.
		data.put("sex", sex);
		data.put("p", p);
		data.put("v", v);
		data.put("device_id", device_id);
		// The image key is added only for a non-null file, so a registration without a photo sends
		// no image entry at all; updateUserInfo instead puts its image key unconditionally.
		if (file != null) {
			data.put("image", file);
		}
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/UserReg/Reg", data, Void.class);
	}

	/**
	 * The code argument goes out under captchaCode. The LogonCenter paths use camelCase keys such
	 * as phoneNumber and captchaCode, while the Sms and UserReg paths use snake_case such as
	 * rand_code.
	 */
	public static void loginMobile(String phoneNumber, String password, String code) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("phoneNumber", phoneNumber);
		data.put("password", password);
		data.put("captchaCode", code);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/LogonCenter/loginMobile",data, Void.class);
	}

	public static void loginUserName(String userName, String password,
			String code) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userName", userName);
		data.put("password", password);
		data.put("captchaCode", code);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/LogonCenter/loginUserName",data, Void.class);
	}

	/**
	 * type, openId and accessToken are passed through untouched; none is checked for null before
	 * it is stored.
	 */
	public static void loginOauth(String type, String openId, String accessToken) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("type", type);
		data.put("openId", openId);
		data.put("accessToken", accessToken);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/LogonCenter/loginOauth", data,Void.class);

	}

	/**
	 * password1 and password2 are both sent; no check that they match is made in this method.
	 */
	public static void registerMobile(String phoneNumber, String password1,
			String password2, String captchaCode) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("phoneNumber", phoneNumber);
		data.put("password1", password1);
		data.put("password2", password2);
		data.put("captchaCode", captchaCode);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/LogonCenter/registerMobile", data,Void.class);

	}

	/**
	 * Mirrors registerMobile with userName in place of phoneNumber, on the registerUserName path.
	 */
	public static void registerUserName(String userName, String password1,
			String password2, String captchaCode) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userName", userName);
		data.put("password1", password1);
		data.put("password2", password2);
		data.put("captchaCode", captchaCode);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/LogonCenter/registerUserName", data,Void.class);

	}

	/**
	 * expiresIn is a primitive long, so it is always present and boxed to Long, unlike the
	 * nullable Integer parameters used elsewhere in this class.
	 */
	public static void registerOauth(String type, String openId,
			String accessToken, long expiresIn) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("type", type);
		data.put("openId", openId);
		data.put("accessToken", accessToken);
		data.put("expiresIn", expiresIn);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/LogonCenter/registerOauth", data,Void.class);

	}

	/**
	 * Sends only mobile to SendSms, without the code type, length or lifetime fields that sendSms
	 * adds.
	 */
	public static RequestConfig sendSmsVerification(String mobile) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mobile", mobile);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Sms/SendSms", data,RequestConfig.class);

	}

	/**
	 * Same single mobile key as sendSmsVerification, but on the SendVoiceCode path.
	 */
	public static RequestConfig sendVoiceCode(String mobile) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mobile", mobile);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Sms/SendVoiceCode", data,RequestConfig.class);

	}

	/**
	 * Uses the SendSms path keyed by circle and target user instead of a phone number.
	 * confirmCircleTransfer later sends the same circle_id and user_id_transfer plus a rand_code;
	 * nothing is kept between the two calls, so the caller must pass matching ids to both.
	 */
	public static RequestConfig sendTransferSms(String circle_id,
			String user_id_transfer) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("user_id_transfer", user_id_transfer);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Sms/SendSms", data,RequestConfig.class);

	}

	/**
	 * Uses the LogonCenter path and the phoneNumber key, matching loginMobile and registerMobile
	 * rather than the Sms endpoints.
	 */
	public static RequestConfig sendCaptchaShortMessage(String phoneNumber) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("phoneNumber", phoneNumber);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/LogonCenter/getCaptchaShortMessage", data,RequestConfig.class);

	}

	/**
	 * Builds exactly the same request as sendSmsVerification and sendSmsToMobile: one mobile key
	 * on the SendSms path.
	 */
	public static RequestConfig sendSmsCode(String mobile) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mobile", mobile);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Sms/SendSms", data,RequestConfig.class);

	}

	public static RequestConfig sendSmsToMobile(String mobile) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mobile", mobile);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Sms/SendSms", data,RequestConfig.class);

	}

	/***************************************************************************************
	 * 
	 * 朋友圈模块
	 * 
	 ****************************************************************************************/

	public static GetMyCirclesResult getMyCircles() {

		// The map stays empty; the endpoint receives no arguments from this method, but post is
		// still handed a map.
		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Circles/GetMyCircles", data,GetMyCirclesResult.class);

	}

	public static GetMyCirclesResult getMyCirclesNew() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();
		// Differs from getMyCircles only in the path; both replies are read as GetMyCirclesResult.
		return client.post("/Hyhh/Circles/GetMyCirclesNew", data,GetMyCirclesResult.class);

	}

	public static FindCircleResult findCircle(String longitude, String latitude) {

		Map<String, Object> data = new HashMap<String, Object>();
		// Coordinates are Strings and are sent unparsed. HashMap keeps no insertion order, so the
		// order of these put calls has no effect on the map.
		data.put("longitude", longitude);
		data.put("latitude", latitude);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Circles/FindCircle", data,FindCircleResult.class);

	}

	public static CircleInfo getCircleSimpleInfo(String circle_id) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();
		// The reply is read as CircleInfo, the same type getCircleDetail uses for its fuller
		// endpoint.
		return client.post("/Hyhh/Circles/GetCircleSimpleInfo", data,CircleInfo.class);

	}

	public static CircleInfo getCircleDetail(String circle_id) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();
		// Same circle_id payload as getCircleSimpleInfo; only the path differs.
		return client.post("/Hyhh/Circles/GetCircleDetail", data,CircleInfo.class);

	}

	public static String uploadCircleFrontcover(String circle_id, File image) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		// The File object itself is stored in the map next to circle_id, and the reply is returned
		// as a String.
		data.put("image", image);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Circles/UploadCircleFrontcover", data,String.class);

	}

	public static void elvoToIndex() {

		// Posts an empty map and ignores the reply.
		Map<String, Object> data = new HashMap<String, Object> ();
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Circles/ElvoToIndex", data,Void.class);

	}

	public static NoticeItem getNewsDetail(String newsId) {

		Map<String, Object> data = new HashMap<String, Object>();
		// newsId is sent under news_id, and the reply is read as a NoticeItem.
		data.put("news_id", newsId);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/News/GetNewsDetail", data,NoticeItem.class);

	}
	/**
	 * Takes the id as a String, while setCirclePrivacy takes an Integer; both put it under
	 * circle_id and post to the same SetCirclePrivacy path.
	 */
	public static void setCirclePrivacyById(String circleId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circleId);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Circles/SetCirclePrivacy", data,Void.class);

	}
	/**
	 * The reported user and the news item go to the ReportUser controller, the same controller
	 * used by reportErrorUser and reportCircle.
	 */
	public static void reportNews(String reportedUserId, String newsId) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("reported_user_id", reportedUserId);
		data.put("news_id", newsId);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/ReportUser/ReportNews", data, Void.class);

	}

	/**
	 * Sends only reported_user_id, with no news or circle reference.
	 */
	public static void reportErrorUser(String reportedUserId) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("reported_user_id", reportedUserId);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/ReportUser/ReportErrorUser", data, Void.class);

	}

	/**
	 * Sends only the circle id under circle_id.
	 */
	public static void reportCircle(String circleId) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circleId);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/ReportUser/ReportCircle", data, Void.class);

	}

	/**
	 * No arguments are sent, and the reply is dropped.
	 */
	public static void getJPushOffLine() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/UserCenter/GetJPushOffLine", data, Void.class);

	}

	/**
	 * Posts an empty map to getUser and keeps nothing from the reply.
	 */
	public static void getUser() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/LogonCenter/getUser", data, Void.class);

	}

	public static List<NoticePush> getMyMessage() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		// An anonymous TypeReference subclass is used because List<NoticePush>.class cannot be
		// written. Its getType() keeps the full parameterised type, so post can read each element
		// as NoticePush.
		return client.post("/Hyhh/UserCenter/GetMyMessage", data,
				new TypeReference<List<NoticePush>>() {
				}.getType());

	}

	/**
	 * Sends no paging or circle arguments, unlike getNewsList, and discards the result.
	 */
	public static void getAllNews() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/GetNewsList", data, Void.class);

	}

	public static MyCirclesResult getMyCirclesPage(Integer page,
			Integer pagesize) {

		Map<String, Object> data = new HashMap<String, Object>();
		// page is a boxed Integer, so a null is stored as a null value rather than being skipped.
		data.put("page", page);
		// The pagesize argument is sent under the key "pagesize".
		data.put("pagesize", pagesize);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/Circles/MyCircles", data,
				MyCirclesResult.class);

	}

	/**
	 * Keys here are circleId, page, pagesize and type, with the circle id in camelCase, unlike the
	 * circle_id key used by getCircleDetail. All four numeric parameters are primitives and cannot
	 * be null.
	 */
	public static CircleFeedPage getNewsList(String circleId, int page,
			int pagesize, int type) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circleId", circleId);
		data.put("page", page);
		data.put("pagesize", pagesize);
		data.put("type", type);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/News/NewsList", data, CircleFeedPage.class);
	}

	/**
	 * Same camelCase circleId key as getNewsList, with nullable Integer paging values.
	 */
	public static GetCircleMemberList getCircleMembers(String circleId,
			Integer page, Integer pagesize) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circleId", circleId);
		data.put("page", page);
		data.put("pagesize", pagesize);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Circles/GetCircleMemberList", data,
				GetCircleMemberList.class);
	}

	/**
	 * Returns the same GetCircleMemberList type as getCircleMembers, but sends a nickname filter
	 * and no paging fields.
	 */
	public static GetCircleMemberList searchCircleMember(String nickName,
			String circleId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("nickName", nickName);
		data.put("circleId", circleId);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Circles/SearchCircleMember", data,
				GetCircleMemberList.class);
	}

	/**
	 * userId is sent under reply_userid, not user_id, and the new comment comes back parsed as a
	 * ReviewListItem.
	 */
	public static ReviewListItem commentNews(String newsId, String userId,
			String content) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("news_id", newsId);
		data.put("reply_userid", userId);
		data.put("content", content);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/News/CommentNews", data, ReviewListItem.class);
	}

	/**
	 * Sends only news_id and returns the reply read as a PraiseBundle.
	 */
	public static PraiseBundle zanNews(String newsId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("news_id", newsId);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/News/Zan", data, PraiseBundle.class);
	}

	/**
	 * The comment id goes under comment_id, and the result is dropped.
	 */
	public static void deleteComment(String commentId) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("comment_id", commentId);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/News/DeleteComment", data, Void.class);
	}

	/**
	 * A TypeReference carries the List<MediaInfo> element type, for the same erasure reason as in
	 * getMyMessage.
	 */
	public static List<MediaInfo> getCircleSystemTemplate(String circleId) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circleId);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/CirclesInCircles/GetCircleSystemTemplate",
				data, new TypeReference<List<MediaInfo>>() {
				}.getType());

	}

	/**
	 * circleId is an Integer here. getCircleSystemTreeText posts to the same path with a String id
	 * and reads the reply as plain text instead of a TreeNode list.
	 */
	public static List<TreeNode> getCircleSystemTree(Integer circleId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circleId);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/CirclesInCircles/GetCircleSystemTree", data,
				new TypeReference<List<TreeNode>>() {
				}.getType());

	}

	public static String getCircleSystemTreeText(String circle_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();

		// TypeReference<String> has no type arguments, so its getType() is simply String.class;
		// the reply is returned unparsed as a String.
		return client.post("/Hyhh/CirclesInCircles/GetCircleSystemTree", data,
				new TypeReference<String>() {
				}.getType());

	}

	/**
	 * Sends no arguments and reads a List of SearchFilter, the element type shared by the next
	 * five selection calls.
	 */
	public static List<SearchFilter> getSelectCircles() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/Circles/SelectCircles", data,
				new TypeReference<List<SearchFilter>>() {
				}.getType());

	}

	/**
	 * Same circle_id key and SearchFilter list as getSelectCircles, on the ZhuanSelectCircles
	 * path.
	 */
	public static List<SearchFilter> getZhuanSelectCircles(String circleId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circleId);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/Circles/ZhuanSelectCircles", data,
				new TypeReference<List<SearchFilter>>() {
				}.getType());

	}

	/**
	 * Targets the RelateCircle controller, but payload and result shape match
	 * getZhuanSelectCircles.
	 */
	public static List<SearchFilter> getCirclesForApply(String circleId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circleId);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/RelateCircle/GetCirclesForApply", data,
				new TypeReference<List<SearchFilter>>() {
				}.getType());

	}

	/**
	 * Identical payload to getCirclesForApply; only the path segment differs.
	 */
	public static List<SearchFilter> getMyCreatedRelateCircles(String circleId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circleId);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/RelateCircle/GetMyCreatedCircles", data,
				new TypeReference<List<SearchFilter>>() {
				}.getType());

	}

	/**
	 * Uses the CirclesInCircles controller with the same circle_id key and SearchFilter list.
	 */
	public static List<SearchFilter> selectRelateCircleList(String circle_id) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/CirclesInCircles/SelectRelateCircleList",
				data, new TypeReference<List<SearchFilter>>() {
				}.getType());

	}

	public static List<SearchFilter> selectCircle(String root_circle_id,
			String circle_id) {
		Map<String, Object> data = new HashMap<String, Object>();
		// root_circle_id and circle_id are stored under separate keys, so swapping the two
		// arguments silently swaps their roles; put order itself does not matter for a HashMap.
		data.put("circle_id", circle_id);
		data.put("root_circle_id", root_circle_id);

		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/CirclesInCircles/SelectCircle", data,
				new TypeReference<List<SearchFilter>>() {
				}.getType());

	}

	/**
	 * The keyword is sent as given, and matches come back as a List of CircleDataItem.
	 */
	public static List<CircleDataItem> searchCircle(String keyword) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("keyword", keyword);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/Circles/SearchCircle", data,
				new TypeReference<List<CircleDataItem>>() {
				}.getType());

	}

	public static Map<String, Object> searchCircleByTag(
			Integer tag_business_id, Integer tag_interest_id, Integer page,
			Integer pagesize) {

		// Returns an untyped Map<String, Object>, so callers must pick out and cast fields
		// themselves. Any of the four Integer arguments may be null and is then stored as a null
		// value.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("tag_business_id", tag_business_id);
		data.put("tag_interest_id", tag_interest_id);
		data.put("page", page);
		data.put("pagesize", pagesize);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/Circles/SearchCircle_By_Tag", data,
				new TypeReference<Map<String, Object>>() {
				}.getType());

	}

	/**
	 * No arguments; the tag catalogue is read as a List of CirSearchTag.
	 */
	public static List<CirSearchTag> getCircleTags() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/Circles/GetCircleTagsList", data,
				new TypeReference<List<CirSearchTag>>() {
				}.getType());

	}

	/**
	 * circle_id selects the circle, and the reply is a List of FrienddataItem.
	 */
	public static List<FrienddataItem> getInviteFriendList(String circle_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/Circles/InviteFriendList", data,
				new TypeReference<List<FrienddataItem>>() {
				}.getType());

	}

	public static TagBundle getRelateCircleList(String circleId) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circleId);
		AjaxClient client = new AjaxClient();

		// TagBundle has no type arguments, so this TypeReference resolves to the same Type as
		// TagBundle.class.
		return client.post("/Hyhh/RelateCircle/GetRelateCircleList", data,
				new TypeReference<TagBundle>() {
				}.getType());

	}

	/**
	 * Pending relate-circle applications come back as ScoreItem entries.
	 */
	public static List<ScoreItem> getApplyRelateCircleList(String circleId) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circleId);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/RelateCircle/GetApplyRelateCircleList", data,
				new TypeReference<List<ScoreItem>>() {
				}.getType());

	}

	/**
	 * type is a primitive int and is always sent.
	 */
	public static List<CircleDataItem> getMyCreatedCircles(int type) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("type", type);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/Circles/MyCreatedCircleList", data,
				new TypeReference<List<CircleDataItem>>() {
				}.getType());
	}

	/**
	 * No arguments; the reply is a List of SearchQuery.
	 */
	public static List<SearchQuery> getHotRelatedCircles() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/RelateCircle/GetHotRelatedCircles", data,
				new TypeReference<List<SearchQuery>>() {
				}.getType());

	}

	/**
	 * Sends no arguments and reads a single CircleListBundle object rather than a list.
	 */
	public static CircleListBundle getZakerCircleList() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/Circles/GetZakerCircleList", data,
				CircleListBundle.class);

	}

	/**
	 * Combines the circle, the user and paging into one request, and reads a CircleNewsBundle. The
	 * path segment GetCircleMemagerInfo is kept exactly as the endpoint spells it.
	 */
	public static CircleNewsBundle getCircleManagerInfo(String circle_id,
			String user_id, int page, int pagesize) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("user_id", user_id);
		data.put("page", page);
		data.put("pagesize", pagesize);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/Circles/GetCircleMemagerInfo", data,
				CircleNewsBundle.class);

	}

	/**
	 * Shares the final path segment with getCircleManagerInfo but lives under News, sends no
	 * arguments and keeps no result.
	 */
	public static void getCircleManagerNews() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/GetCircleMemagerInfo", data, Void.class);

	}

	/**
	 * This and the next three news calls post an empty map to their own list path and discard the
	 * reply.
	 */
	public static void getCompanyNews() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/GetCompanyNewsList", data, Void.class);

	}

	public static void getSchoolNews() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/GetSchoolNewsList", data, Void.class);

	}

	public static void getIndustryNews() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/GetIndustryNewsListNew", data, Void.class);

	}

	public static void getJobNews() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/GetJobNewsListNew", data, Void.class);

	}

	/**
	 * news_id is a primitive int here, while getNewsDetail sends it as a String.
	 */
	public static void getNewsComment(int news_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("news_id", news_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/GetNewsComment", data, Void.class);

	}

	/**
	 * The news and circle ids are both required keys; nothing is returned.
	 */
	public static void receiveNotice(String news_id, String circle_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("news_id", news_id);
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/Notice/ReceiveNotice", data, Void.class);

	}

	/**
	 * Posts an empty map to the News controller, separate from the ReportUser paths used by
	 * reportNews and the other report calls.
	 */
	public static void reportUser() {

		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/ReportUser", data, Void.class);

	}

	/**
	 * flag is a primitive int on the News path. shieldCircleUserNews posts the same three keys to
	 * the Circles controller with Integer ids.
	 */
	public static void shieldUserNews(String user_id, String circle_id, int flag) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("user_id", user_id);
		data.put("circle_id", circle_id);
		data.put("flag", flag);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/ShieldUserNews", data, Void.class);

	}

	/**
	 * cancelTopNews and setTopNews build identical payloads and differ only in the final path
	 * segment.
	 */
	public static void cancelTopNews(String news_id, String circle_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("news_id", news_id);
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/CircleNews_CancleTop", data, Void.class);

	}

	public static void setTopNews(String news_id, String circle_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("news_id", news_id);
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/CircleNews_SetTop", data, Void.class);

	}

	/**
	 * news_id is an int here and a String in deleteManagedNews, which posts to a different path.
	 */
	public static void deleteNews(int news_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("news_id", news_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/DeleteNews", data, Void.class);

	}

	public static void deleteManagedNews(String news_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("news_id", news_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/MamagerDeleteNew", data, Void.class);

	}

	/**
	 * userId and circleId use camelCase here, matching setManager and removeUser.
	 */
	public static void cancelManager(String userId, String circleId) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userId", userId);
		data.put("circleId", circleId);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/Circles/CancelMamager", data, Void.class);

	}

	public static void setManager(String userId, String circleId) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userId", userId);
		data.put("circleId", circleId);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/Circles/SetManager", data, Void.class);

	}

	/**
	 * The invited user's id goes under invite_user_id, alongside circle_id.
	 */
	public static void inviteUser(String circle_id, String invite_user_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("invite_user_id", invite_user_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/Circles/InviteUser", data, Void.class);

	}

	/**
	 * Sends the news item and the destination circle to the ZhuanFaNews path.
	 */
	public static void forwardNews(String news_id, String circle_id) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("news_id", news_id);
		data.put("circle_id", circle_id);

		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/News/ZhuanFaNews", data, Void.class);

	}

	/**
	 * Adds rand_code to the same circle_id and user_id_transfer keys that sendTransferSms sends.
	 */
	public static void confirmCircleTransfer(String circle_id,
			String user_id_transfer, String rand_code) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("user_id_transfer", user_id_transfer);
		data.put("rand_code", rand_code);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/Circles/ConfirmCircleTranfer", data, Void.class);

	}

	/**
	 * One payload mixes snake_case circle_id with camelCase userId, so neither key can be renamed
	 * to match the other.
	 */
	public static void agreeUserIntoCircle(String circleId, String userId) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circleId);
		data.put("userId", userId);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Circles/AgreeUserIntoCircle", data, Void.class);
	}

	/**
	 * The removed user goes under remUserId, with circleId in camelCase.
	 */
	public static void removeUser(String remUserId, String circleId) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("remUserId", remUserId);
		data.put("circleId", circleId);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Circles/RemoveUser", data, Void.class);

	}

	/**
	 * Both ids are Integers and may be stored as null values.
	 */
	public static void applyRelateCircle(Integer circle_id,
			Integer relate_circle_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("relate_circle_id", relate_circle_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/RelateCircle/ApplyRelateCircle", data, Void.class);

	}

	/**
	 * agreeToBeChildCircle and addChildCircleFromMine send the same parent_circle_id and circle_id
	 * keys to different CirclesInCircles paths.
	 */
	public static void agreeToBeChildCircle(Integer parentCircleId,
			Integer circle_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("parent_circle_id", parentCircleId);
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/CirclesInCircles/AgreeToBeChildCircle", data,
				Void.class);

	}

	public static void addChildCircleFromMine(Integer parentCircleId,
			Integer circle_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("parent_circle_id", parentCircleId);
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/CirclesInCircles/AddChildCircleFromMyCircle", data,
				Void.class);

	}

	/**
	 * Creates a child circle from a name and a description under the given parent, instead of
	 * linking an existing circle id.
	 */
	public static void addChildCircle(Integer parent_circle_id,
			String circle_name, String circle_desc) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("parent_circle_id", parent_circle_id);
		data.put("circle_name", circle_name);
		data.put("circle_desc", circle_desc);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/CirclesInCircles/AddCircleInCircleChild", data,
				Void.class);

	}

	/**
	 * The relate_circle_id argument is sent under circle_id, next to parent_circle_id.
	 */
	public static void removeChildCircle(Integer parentCircleId,
			Integer relate_circle_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("parent_circle_id", parentCircleId);
		data.put("circle_id", relate_circle_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/CirclesInCircles/RemoveChildCircle", data,
				Void.class);

	}

	/**
	 * String ids under circle_id and relate_circle_id, the same keys that deleteRelateCircle and
	 * agreeToBeRelateCircle use.
	 */
	public static void refuseToBeRelateCircle(String circle_id,
			String relate_circle_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("relate_circle_id", relate_circle_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/RelateCircle/RefuseToBeRelateCircle", data,
				Void.class);

	}

	/**
	 * Integer ids with the parent_circle_id and circle_id keys of the child-circle calls.
	 */
	public static void refuseToBeChildCircle(Integer parent_circle_id,
			Integer circle_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("parent_circle_id", parent_circle_id);
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/CirclesInCircles/RefuseToBeChildCircle", data,
				Void.class);

	}

	/**
	 * Same payload as refuseToBeRelateCircle and agreeToBeRelateCircle on the DeleteRelateCircle
	 * path.
	 */
	public static void deleteRelateCircle(String circle_id,
			String relate_circle_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("relate_circle_id", relate_circle_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/RelateCircle/DeleteRelateCircle", data, Void.class);

	}

	/**
	 * Same two keys, on the AgreeToBeRelateCircle path.
	 */
	public static void agreeToBeRelateCircle(String circle_id,
			String relate_circle_id) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("relate_circle_id", relate_circle_id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/RelateCircle/AgreeToBeRelateCircle", data,
				Void.class);

	}

	/**
	 * The whole MemberRecord object is stored under one ccc key rather than spread into fields.
	 * The image is added only for a non-null file, and although String.class is requested, the
	 * reply is dropped.
	 */
	public static void changeCircleCard(MemberRecord ccc, File file) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("ccc", ccc);
		if (file != null) {
			data.put("image", file);
		}
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/Circles/ChangeCircleCard", data, String.class);

	}

	/**
	 * Coordinates are Strings, circle_id is an Integer, and the call returns the created entry
	 * read as a Circle.
	 */
	public static Circle addCircleCall(String latitude, String longitude,
			Integer circle_id, String circle_name, String cipher) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("latitude", latitude);
		data.put("longitude", longitude);
		data.put("circle_id", circle_id);
		data.put("circle_name", circle_name);
		data.put("cipher", cipher);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/CircleCall/AddCirlceCall", data,
				Circle.class);

	}

	/**
	 * Sends no location, unlike getCallingCircleList; both read a List of Circle.
	 */
	public static List<Circle> getCailingCircleList() {
		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/CircleCall/GetCircleListForCall", data,
				new TypeReference<List<Circle>>() {
				}.getType());
	}

	/**
	 * The loongtitude parameter is sent under the longitude key.
	 */
	public static List<Circle> getCallingCircleList(String latitude,
			String loongtitude) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("latitude", latitude);
		data.put("longitude", loongtitude);
		AjaxClient client = new AjaxClient();

		return client.post("/Hyhh/CircleCall/GetCallingCircleList", data,
				new TypeReference<List<Circle>>() {
				}.getType());
	}

	/**
	 * The Integer id is the only key.
	 */
	public static void cancelCircleCall(Integer id) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("id", id);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/CircleCall/CancelCirlceCall", data, Void.class);
	}

	/**
	 * is_show is a primitive int, so it is always sent.
	 */
	public static void setDynmShowIndex(String circle_id, int is_show) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("is_show", is_show);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/Circles/Set_CircleDynm_Show_Index", data,
				Void.class);
	}

	/**
	 * Integer circle_id and flag on the Circles path; a null in either becomes a null value in the
	 * map.
	 */
	public static void shieldCircleUserNews(String user_id, Integer circle_id,
			Integer flag) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("user_id", user_id);
		data.put("circle_id", circle_id);
		data.put("flag", flag);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/Circles/ShieldUserNews", data, Void.class);

	}

	/**
	 * Empty body: no map, no client and no request.
	 */
	public static void doNothing() {

	}

	/**
	 * The caller's map is passed straight to post, so the caller decides every key.
	 */
	public static void setCircleSystemTemplate(HashMap<String, Object> data) {
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/SetCircleSystemTemplate/SetCircleSystemTemplate",
				data, Void.class);
	}

	/***************************************************************************************
	 * 
	 * 个人中心模块
	 * 
	 ****************************************************************************************/

	public static void updateVoiceIntro(File file) {
		// The file goes under voice with no null check, so a null file is stored as a null value.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("voice", file);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/UserCenter/UpdateUserVoiceIntro", data, Void.class);
	}

	/**
	 * No arguments; the reply is a List of CooperatePartnerData.
	 */
	public static List<CooperatePartnerData> getCooperPartners() {
		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/UserCenter/GetCooperPartners", data,
				new TypeReference<List<CooperatePartnerData>>() {
				}.getType());
	}

	/**
	 * Sends mobile and password to CheckPassword and keeps no result.
	 */
	public static void checkPassword(String mobile, String password) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mobile", mobile);
		data.put("password", password);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/UserCenter/CheckPassword", data, Void.class);
	}

	/**
	 * All three password strings are sent as given, with no local comparison.
	 */
	public static void changePassword(String password, String new_password,
			String confirm_new_password) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("password", password);
		data.put("new_password", new_password);
		data.put("confirm_new_password", confirm_new_password);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/UserCenter/ChangePassword", data, Void.class);
	}

	/**
	 * The LogonCenter version of a password change, using camelCase keys and a captchaCode.
	 */
	public static void changeLogonPassword(String oldPassword,
			String newPassword1, String newPassword2, String captchaCode) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("oldPassword", oldPassword);
		data.put("newPassword1", newPassword1);
		data.put("newPassword2", newPassword2);
		data.put("captchaCode", captchaCode);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/LogonCenter/changePassword", data, Void.class);
	}

	/**
	 * new_mobile and rand_code reuse the key names of sendSms and checkValidateCode.
	 */
	public static void changeMobile(String newMobile, String randCode) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("new_mobile", newMobile);
		data.put("rand_code", randCode);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/UserCenter/changeMobile", data, Void.class);
	}

	/**
	 * Uses the UserLogin controller, which no other method in this class calls.
	 */
	public static void resetPassword(String mobile, String password,
			String confirm_password) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mobile", mobile);
		data.put("password", password);
		data.put("confirm_password", confirm_password);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/UserLogin/ResetPassword", data, Void.class);
	}

	/**
	 * The password goes under psw, next to new_mobile and rand_code.
	 */
	public static void bindMobile(String new_mobile, String rand_code,
			String psw) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("new_mobile", new_mobile);
		data.put("rand_code", rand_code);
		data.put("psw", psw);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/UserCenter/BindMobile", data, Void.class);
	}

	/**
	 * is_set is an Integer and may be stored as null.
	 */
	public static void setShowIndexCircle(String circle_id, Integer is_set) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("is_set", is_set);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Circles/SetShowIndexCircle", data, Void.class);

	}

	/**
	 * Like setCircleSystemTemplate, the caller's map is sent as is. It is the write counterpart of
	 * getCircleLimits, but the shape of the map is not built here.
	 */
	public static void updateCircleLimits(Map<String, Object> data) {
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Circles/UpdateCircleLimits", data, Void.class);

	}

	/**
	 * Integer-id variant of setCirclePrivacyById, using the same key and path.
	 */
	public static void setCirclePrivacy(Integer circle_id) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Circles/SetCirclePrivacy", data, Void.class);
	}

	/**
	 * Sends circle_id to QuitCircle and keeps no result.
	 */
	public static void quitCircle(String circle_id) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Circles/QuitCircle", data, Void.class);
	}

	public static void dissolveCircle(String circle_id) {
		Map<String, Object> data = new HashMap<String, Object>();
		// The circle_id parameter is sent under the camelCase key circleId.
		data.put("circleId", circle_id);

		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/Circles/DissolveCircle", data, Void.class);

	}

	/**
	 * groupId is a primitive int and is always sent, under group_id.
	 */
	public static void acceptInvite(String circleId, int groupId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circleId);
		data.put("group_id", groupId);
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/Circles/AcceptInvite", data, Void.class);
	}

	public static void joinCircle(String circle_id, Integer group_id,
			String reason, String anhao) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("group_id", group_id);
		// reason and anhao are added only when non-null, so absent values leave no key, while
		// group_id is always put even when null.
		if (reason != null) {
			data.put("reason", reason);
		}
		if (anhao != null) {
			data.put("anhao", anhao);
		}
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Circles/JoinIntoCircle", data, Void.class);

	}

	/**
	 * Both values are Integers on the SetCircleMemberLevelShow path.
	 */
	public static void setMemberLevelShow(Integer circle_id, Integer is_show) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("is_show", is_show);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Circles/SetCircleMemberLevelShow", data, Void.class);
	}

	/**
	 * level is a String and is passed through unparsed.
	 */
	public static void setMemberLevels(Integer circle_id, String level) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("level", level);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Circles/SetCircleMemberLevels", data, Void.class);
	}

	/**
	 * The reply is a List of PermissonModel read through a TypeReference.
	 */
	public static List<PermissonModel> getCircleLimits(String circle_id) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Circles/CircleLimits", data,
				new TypeReference<List<PermissonModel>>() {
				}.getType());
	}

	/**
	 * Keys are tag_business and tag_interest, without the _id suffix that searchCircleByTag uses.
	 */
	public static void updateCircleTags(Integer circle_id, Integer tag_business,
			Integer tag_interest) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("tag_business", tag_business);
		data.put("tag_interest", tag_interest);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Circles/UpateCirlceTags", data, Void.class);
	}

	/**
	 * Paging ints are always present, and the reply is a List of AllNewsItem.
	 */
	public static List<AllNewsItem> getHotNews(int page, int pagesize) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page);
		data.put("pagesize", pagesize);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/News/GetHotNews", data,
				new TypeReference<List<AllNewsItem>>() {
				}.getType());
	}

	/**
	 * Same paging keys and element type as getHotNews, on the GetFriendNewsList path.
	 */
	public static List<AllNewsItem> getFriendNews(int page, int pagesize) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page);
		data.put("pagesize", pagesize);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/News/GetFriendNewsList", data,
				new TypeReference<List<AllNewsItem>>() {
				}.getType());
	}

	/**
	 * Adds a type int to the paging keys, and reads UserNewsListItem entries.
	 */
	public static List<UserNewsListItem> getMyNews(int page, int pagesize,
			int type) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page);
		data.put("pagesize", pagesize);
		data.put("type", type);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/News/GetMyNewsList", data,
				new TypeReference<List<UserNewsListItem>>() {
				}.getType());
	}

	/**
	 * Sends location and paging and reads LandMineData entries, the type shared by all three Lei
	 * list calls.
	 */
	public static List<LandMineData> getMyLeiNews(String longitude,
			String latitude, int page, int pagesize) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("longitude", longitude);
		data.put("latitude", latitude);
		data.put("page", page);
		data.put("pagesize", pagesize);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Lei/MyLeiNewsList", data,
				new TypeReference<List<LandMineData>>() {
				}.getType());
	}

	/**
	 * Same four keys as getMyLeiNews, on the MyCommentLeiNewsList path.
	 */
	public static List<LandMineData> getMyLeiNewsComments(String longitude,
			String latitude, int page, int pagesize) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("longitude", longitude);
		data.put("latitude", latitude);
		data.put("page", page);
		data.put("pagesize", pagesize);
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Lei/MyCommentLeiNewsList", data,
				new TypeReference<List<LandMineData>>() {
				}.getType());
	}

	public static List<LandMineData> getLeiNews(String longitude,
			String latitude, int page, int pagesize, int order) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("longitude", longitude);
		data.put("latitude", latitude);
		data.put("page", page);
		data.put("pagesize", pagesize);
		data.put("order", order);
		// lang is read from App.getLanguage() at call time. addLeiNews adds the same key, while
		// the other two Lei list calls do not.
		data.put("lang", App.getLanguage());
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Lei/LeiNewsList", data, new TypeReference<List<LandMineData>>() {
		}.getType());
	}

	/**
	 * The text, location fields and an anonymity flag are sent as Strings, plus the current
	 * language and any attached files.
	 */
	public static void addLeiNews(String content, String longitude,
			String latitude, String localtion, String is_anonymous,
			File... files) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("content", content);
		data.put("longitude", longitude);
		data.put("latitude", latitude);
		data.put("localtion", localtion);
		data.put("is_anonymous", is_anonymous);
		data.put("lang", App.getLanguage());
		// Files are numbered by position: with two files the map gains image0 and image1. A call
		// with no files gets an empty varargs array and adds no image key, and the null check also
		// covers an explicit null array.
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				data.put("image" + i, files[i]);
			}
		}
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Lei/AddLeiNews", data, Void.class);
	}

	/**
	 * The Lei item id goes under id on the Lei DeleteNews path.
	 */
	public static void deleteLeiNews(String id) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("id", id);

		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/Lei/DeleteNews", data, Void.class);
	}

	/**
	 * Every key is put unconditionally, so a null argument is stored as a null value rather than
	 * omitted.
	 */
	public static void updateUserInfo(String nick_name, Integer sex, File file,
			String signature, String school_id, Integer business_id,
			String company, String job, String tags, String email, String tel) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("nick_name", nick_name);
		data.put("sex", sex);
		data.put("image", file);
		// The signature parameter is sent under the key signa_ture.
		data.put("signa_ture", signature);
		data.put("school_id", school_id);
		data.put("business_id", business_id);
		data.put("company", company);
		data.put("job", job);
		data.put("tags", tags);
		data.put("email", email);
		data.put("tel", tel);
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/UserCenter/UpdateUserInfo", data, Void.class);
	}

	public static void updateCircleInfo(AddNewCircleArgs args) {

		Map<String, Object> data = new HashMap<String, Object>();
		// The fields of args are flattened into top-level entries via JSON.toMap. addNewCircle
		// instead nests the whole object under a single args key.
		data.putAll(JSON.toMap(args));
		AjaxClient client = new AjaxClient();

		client.post("/Hyhh/Circles/UpdateCircleInfo", data, Void.class);

	}

	public static TextPair addCircleNews(String circle_id, String content,
			int type, String location, String longitude, String latitude, int feedback,
			String webUrl, File... files) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("content", content);
		data.put("type", type);
		// The location parameter is sent under localtion, the same key addLeiNews uses.
		data.put("localtion", location);
		data.put("longitude", longitude);
		data.put("latitude", latitude);
		data.put("feedback", feedback);
		data.put("web_url", webUrl);

		// Same numbering as addLeiNews: the third file, for example, becomes image2.
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				data.put("image" + i, files[i]);
			}
		}

		AjaxClient client = new AjaxClient();

		// The reply is read as a TextPair and returned.
		return client.post("/Hyhh/News/AddCircleNews", data, TextPair.class);

	}

	/**
	 * Posts an empty map and keeps no result; nothing local is cleared here.
	 */
	public static void logOut() {
		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();
		client.post("/Hyhh/UserCenter/LogOut", data, Void.class);
	}

	/**
	 * No arguments; the reply is read as VersionInfo.
	 */
	public static VersionInfo getAndroidVersion() {
		Map<String, Object> data = new HashMap<String, Object>();
		AjaxClient client = new AjaxClient();
		return client.post("/Hyhh/Version/GetAndroidVersion", data,
				VersionInfo.class);
	}

	/*************************************************************************************************
	 * 
	 * 聊天接口
	 * 
	 ***********************************************************************************************/

	public static boolean checkCanTalk(String circle_id, String user_id) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("circle_id", circle_id);
		data.put("user_id", user_id);
		AjaxClient client = new AjaxClient();
		// The only call that uses get instead of post. Its Boolean result is unboxed on return, so
		// a null reply would throw NullPointerException.
		return client.get("/Chat/CheckCanTalk", data, Boolean.class);
	}

	public static TextPair addNewCircle(AddNewCircleArgs args) {
		Map<String, Object> data = new HashMap<String, Object>();
		// The args object goes in as a single value under args rather than being flattened as
		// updateCircleInfo does.
		data.put("args", args);
		// The client is created inline, but as in every other method it is used for this one call
		// only.
		return new AjaxClient().post("/Hyhh/Circles/AddNewCircle", data,
				TextPair.class);
	}

}
