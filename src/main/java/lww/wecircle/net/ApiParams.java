/*
 * Builds the parameter maps for the app's server requests, one static factory per operation. Each
 * call makes a new HashMap, puts the server route under the key "interface", and adds that
 * request's fields as String, Integer, Long, Double or Boolean-free mixed values. Many factories
 * also reload the login token from the "lww.wecircle.default" SharedPreferences into the shared
 * UserInfo singleton, then add it with app_id "3". Those methods need App.instance to be set
 * before they run, and each reload overwrites UserInfo.local_token. Methods that read local_token
 * without reloading see whatever the last reload or other code left there.
 */
package lww.wecircle.net;

import android.app.Activity;
import android.text.TextUtils;

import com.lorlalia.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.PayTypeForUse;
import lww.wecircle.datamodel.UserInfo;

/**
 * Holds no instance state: every method is static and returns a new map, so callers own the result
 * and may add or remove entries before sending it.
 */
public class ApiParams {

    //获取圈子图片
    public static Map<String, Object> circlePicParams(String circleId) {
        // Each factory makes a fresh HashMap, so two calls never share or leak entries into each
        // other's requests.
        Map<String, Object> params = new HashMap<>();
        // The route travels inside the same map as the data fields, under "interface"; any field
        // also named "interface" would replace it.
        params.put("interface","/Hyhh/CirclesInCircles/GetCirclePic");
        // circleId is stored as given; a null argument becomes a null value, which HashMap accepts
        // without error.
        params.put("circle_id", circleId);
        return params;
    }

    //获取被设置为入边加入圈子的申请信息
    public static Map<String, Object> ruBianApplyInfoParams(String applyId) {
        // Sends the apply id under the generic key "id", the same key the cancel request below
        // uses.
        Map<String, Object> params = new HashMap<>();
        params.put("interface","/Hyhh/CirclesInCircles/GetRuBianApplyInfo");
        params.put("id", applyId);
        return params;
    }

    //申请者取消圈中圈入边圈子的申请
    public static Map<String, Object> cancelRuBianApplyParams(String applyId) {
        Map<String, Object> params = new HashMap<>();
        // Identical shape to the info request above; only the route differs, so the same apply id
        // works for both.
        params.put("interface","/Hyhh/CirclesInCircles/CancelRuBianApply");
        params.put("id", applyId);
        return params;
    }

    //短信群发时获取某条新闻未发送号码列表
    public static Map<String, Object> notRecieverMobilesParams(String newsId) {
        Map<String, Object> params = new HashMap<>();
        // Sends one news id and no token or app_id fields.
        params.put("interface","/Hyhh/Notice/GetNotRecieverMobiles");
        params.put("news_id", newsId);
        return params;
    }

    //短信群发时获取某条新闻的信息
    public static Map<String, Object> msgSentInfoParams(String newsId) {
        Map<String, Object> params = new HashMap<>();
        // Same single-field shape as the unsent-numbers request; only the route differs.
        params.put("interface","/Hyhh/Notice/GetMsgSentInfo");
        params.put("news_id", newsId);
        return params;
    }

    //修改转发标志
    public static Map<String, Object> setNewsCanForwardParams(String hyhhNewsId) {
        Map<String, Object> params = new HashMap<>();
        // Carries only which news item to change; no new flag value is sent, so the route alone
        // decides what the change is.
        params.put("interface","/Hyhh/News/SetNewsCanZhuanFa");
        params.put("news_id", hyhhNewsId);
        return params;
    }

    //申请首页展示
    public static Map<String, Object> applyShowAtIndexParams(String circleId) {
        Map<String, Object> params = new HashMap<>();
        // Sends only circle_id; the flag-carrying request that handles this application is
        // dealApplyShowAtIndexParams.
        params.put("interface", "/Hyhh/Circles/ApplyShowAtIndex");
        params.put("circle_id", circleId);
        return params;
    }

    //圈子Vchan发现
    public static Map<String, Object> vchanDiscoverParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/VchanDiscover");
        // app_id is stored as the String "3" built by String.valueOf, not as an Integer, while
        // numeric fields in other methods are stored boxed.
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        // Reads "local_token" from the private (mode 0) preferences file and writes it into the
        // singleton, replacing any in-memory token; a missing key stores null there.
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        // A null token becomes "" so the "token" key is always present and always holds a String,
        // unlike methods that add local_token without this check.
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //查询周边圈子
    public static Map<String, Object> nearbyCirclesParams(double lng, double lat, int page, int pagesize) {
        // Takes coordinates as doubles and pages as ints, so these values are autoboxed Double and
        // Integer objects in the map.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/GetHYHHCirclesNearby");
        // longitude and latitude are added unrounded; compare locationDatasParams and
        // findCircleParams, which send coordinates as Strings.
        params.put("longitude", lng);
        params.put("latitude", lat);
        params.put("page", page);
        params.put("pagesize", pagesize);
        return params;
    }

    //同意关联圈子
    public static Map<String, Object> agreeRelateCircleParams(int relate_id) {
        // relate_id is autoboxed to Integer and sent under the plain key "id".
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/RelateCircle/AgreeToBeRelateCircle");
        params.put("app_id", String.valueOf(3));
        params.put("id", relate_id);
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //我的钱包明细
    public static Map<String, Object> journalParams(int page, int pagesize) {
        // Adds app_id and the reloaded token before the page fields; none of these depends on the
        // others.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Wallet/Journal");
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        // page + "" converts the int to a String, so page 2 goes out as "2"; other paged factories
        // here store Integer objects instead.
        params.put("page", page + "");
        params.put("pagesize", pagesize + "");
        return params;
    }

    //加入圈子（验证，安号）
    public static Map<String, Object> joinCircleParams(int group_id, String circle_id, String content,
                                                       int type, String from_user_id) {    //2 加入验证 ,3 设安号
        // type decides under which key content goes: 2 puts it in "reason", 3 in "anhao", and any
        // other value sends no content at all. Example: type 2 with "hi" adds reason=hi only.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/JoinIntoCircle");
        // group_id is an int boxed to Integer while circle_id and from_user_id stay Strings.
        params.put("group_id", group_id);
        params.put("circle_id", circle_id);
        params.put("from_user_id", from_user_id);
        if (type == 2) {
            params.put("reason", content);
        }
        if (type == 3) {
            params.put("anhao", content);
        }
        // Reads local_token as it stands without reloading preferences or replacing null, so the
        // "token" entry can hold null here.
        params.put("token", UserInfo.getInstance().local_token);
        return params;
    }

    //发现页面周边信息
    public static Map<String, Object> locationDatasParams(Activity ctx) {
        // Coordinates come from the Application object, not from arguments, so callers must pass
        // an Activity whose application is an App.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Discover/GetLocationDatas");
        // The cast throws ClassCastException if the Activity's application is not App;
        // String.valueOf turns the stored longitude into text.
        params.put("longitude", String.valueOf(((App) ctx.getApplication()).longitude));
        params.put("latitude", String.valueOf(((App) ctx.getApplication()).latitude));
        return params;
    }

    //圈子详情
    public static Map<String, Object> circleDetailParams(String circle_id) {
        // circle_id is added first, then app_id and the reloaded token; insertion order does not
        // matter to a HashMap.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/GetCircleDetail");
        params.put("circle_id", circle_id);
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //更改背景
    public static Map<String, Object> updateBackgroundParams(String url, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/UserCenter/UpdateBackground");
        // type 0 sends url under "image"; any other value, such as 1 or -1, sends it under
        // "pic_url". Only one of the two keys is ever present.
        if (type == 0)
            params.put("image", url);
        else
            params.put("pic_url", url);
        return params;
    }

    //圈友列表
    public static Map<String, Object> circleMemberListParams(String circle_id, int page, int pagesize) {
        // Combines a circle id, Integer page fields and the reloaded token with app_id.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/CircleMemberList");
        params.put("app_id", String.valueOf(3));
        params.put("circle_id", circle_id);
        params.put("page", page);
        params.put("pagesize", pagesize);
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //查找圈子通过经纬度
    public static Map<String, Object> findCircleParams(String longitude, String latitude) {
        Map<String, Object> params = new HashMap<>();
        // Coordinates arrive already as Strings and are stored unchanged.
        params.put("interface", "/Hyhh/Circles/FindCircle");
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        // Uses the cached local_token with no reload and no null check, so a null token is stored
        // as null.
        params.put("token", UserInfo.getInstance().local_token);
        return params;
    }

    //屏蔽用户消息
    public static Map<String, Object> shieldUserNewsParams(String circle_id, String user_id, int flag) {
        // This int-flag overload adds app_id and the reloaded token; the String-flag overload
        // below sends neither.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/News/ShieldUserNews");
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        params.put("circle_id", circle_id);
        params.put("user_id", user_id);
        // flag is autoboxed to Integer in this overload.
        params.put("flag", flag);
        return params;
    }

    //圈子身份列表
    public static Map<String, Object> circleIdentityParams(String circleId, String userId, int page, int pagesize) {
        // userId and circleId go out together with Integer paging and the reloaded token.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/CircleIdentity");
        params.put("app_id", String.valueOf(3));
        params.put("circle_id", circleId);
        params.put("user_id", userId);
        params.put("page", page);
        params.put("pagesize", pagesize);
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //屏蔽用户消息
    public static Map<String, Object> shieldUserNewsParams(String circle_id, String user_id, String flag) {
        // Same route as the int overload; Java picks between them by the static type of the flag
        // argument, so passing an int literal always reaches the token-adding version.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/News/ShieldUserNews");
        params.put("circle_id", circle_id);
        params.put("user_id", user_id);
        // flag stays a String here, so the server receives the text form the caller built.
        params.put("flag", flag);
        return params;
    }

    //绑定三方登陆
    public static Map<String, Object> bindThirdLoginParams(String loginPlat, String openId, String loginToken, String unionId) {
        // All four login values are stored as given, with no token or app_id.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/UserCenter/BindThirdLoginPlat");
        params.put("login_plat", loginPlat);
        params.put("open_id", openId);
        params.put("login_token", loginToken);
        // The key is "unionid" with no underscore, unlike the other keys here such as "open_id"
        // and "login_token".
        params.put("unionid", unionId);
        return params;
    }

    //添加召集圈子
    public static Map<String, Object> addCircleCallParams(String circle_id, String circle_name, String cipher, String latitude, String longitude) {
        Map<String, Object> params = new HashMap<>();
        // The route string is sent exactly as written; keep it unchanged when editing.
        params.put("interface", "/Hyhh/CircleCall/AddCirlceCall");
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        // The token is added before the call fields; these factories put entries in differing
        // orders with no effect on the result.
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        params.put("circle_id", circle_id);
        params.put("circle_name", circle_name);
        // cipher and both coordinates are Strings, stored without checks or conversion.
        params.put("cipher", cipher);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        return params;
    }

    //发布问卷
    public static Map<String, Object> publishQuestionnaireParams(String circleId, String title, String endtime, String remark, String toDiscover, String jsonStr) {
        // Every value here is a String, including endtime and to_discover; jsonStr must already
        // hold the encoded questions because it is stored unparsed.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Questionnaire/PublishQuestionnaire");
        params.put("circle_id", circleId);
        params.put("title", title);
        params.put("endtime", endtime);
        params.put("remark", remark);
        params.put("to_discover", toDiscover);
        params.put("json_str", jsonStr);
        return params;
    }

    //发布投票
    public static Map<String, Object> publishVoteParams(String circle_id, boolean isCircleVote, int choose_type, String title,
                                                        long endtime, String remark, int to_discover, String options, int public_type) {
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Vote/PublishVote");
        // When isCircleVote is true circle_id carries the given String; when false it carries
        // Integer 0 and the argument is ignored. Example: ("12", false, ...) sends circle_id=0.
        if (isCircleVote)
            params.put("circle_id", circle_id);
        else params.put("circle_id", 0);
        params.put("choose_type", choose_type);
        params.put("title", title);
        // endtime is a long and goes in as a boxed Long, unlike the String endtime used for
        // questionnaires.
        params.put("endtime", endtime);
        params.put("remark", remark);
        params.put("to_discover", to_discover);
        params.put("options", options);
        // public_type is sent under "vote_type", so the key differs from the parameter name.
        params.put("vote_type", public_type);
        return params;
    }

    //修改用户信息
    public static Map<String, Object> updateUserInfoParams(Map<String, Object> args) {
        // Only the route is fixed here; every other field comes from the caller's map.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/UserCenter/UpdateUserInfo");
        // putAll runs after the route is set, so an "interface" entry in args would replace it; a
        // null args map throws NullPointerException.
        params.putAll(args);
        return params;
    }

    //发红包
    public static Map<String, Object> sendRedPacketsParams(PayTypeForUse.PayTypeForName type, String circle_id, int packet_num, double totalfee, double unionfee,
                                                           String user_ids, String wish) {
        // Shared fields come first; the branch below adds only the amount fields that match the
        // chosen type.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Wallet/SendRedPackets");
        params.put("circle_id", circle_id);
        // Calls type.getValue(), so a null type throws before any type-specific field is added.
        params.put("type", type.getValue());
        // RP_Type adds packet_num and totalfee and drops unionfee and user_ids; DEE_Type adds the
        // reverse pair; any other type adds neither pair. Example: RP_Type, 5, 10.0 sends
        // packet_num=5, totalfee=10.0.
        if (type == PayTypeForUse.PayTypeForName.RP_Type) {
            params.put("packet_num", packet_num);
            params.put("totalfee", totalfee);
        } else if (type == PayTypeForUse.PayTypeForName.DEE_Type) {
            params.put("unionfee", unionfee);
            params.put("user_ids", user_ids);
        }
        // wish is sent for every type, even when neither amount branch matched.
        params.put("wish", wish);
        return params;
    }

    //内容发现页
    public static Map<String, Object> discoverVchanParams() {
        // Sends the route alone; no token, location or paging is added.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Discover/VchanDiscover");
        return params;
    }

    //查询首页圈子 (经纬度, 分页版)
    public static Map<String, Object> indexCirclesParams(double lng, double lat, int page, int pagesize) {
        // Same fields and boxed types as nearbyCirclesParams; only the route differs.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/GetHYHHCirclesIndex");
        params.put("longitude", lng);
        params.put("latitude", lat);
        params.put("page", page);
        params.put("pagesize", pagesize);
        return params;
    }

    //删除关联圈子
    public static Map<String, Object> deleteRelateCircleParams(int id) {
        // id is boxed to Integer; app_id and the reloaded token follow the same pattern as the
        // agree and refuse requests.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/RelateCircle/DeleteRelateCircle");
        params.put("app_id", String.valueOf(3));
        params.put("id", id);
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //拒绝关联圈子
    public static Map<String, Object> refuseRelateCircleParams(int relate_id) {
        // Same layout as agreeRelateCircleParams; only the route differs, so the same relate_id
        // works for both.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/RelateCircle/RefuseToBeRelateCircle");
        params.put("app_id", String.valueOf(3));
        params.put("id", relate_id);
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //关联圈子列表
    public static Map<String, Object> relateCircleListParams(String circle_id) {
        // circle_id stays a String here while the relate requests above send Integer ids.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/RelateCircle/GetRelateCircleList");
        params.put("app_id", String.valueOf(3));
        params.put("circle_id", circle_id);
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //处理申请
    public static Map<String, Object> dealApplyShowAtIndexParams(String circle_id, int flag) {
        // flag is an int boxed to Integer; the meaning of each value is decided by the server
        // route.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/DealApplyShowAtIndex");
        params.put("circle_id", circle_id);
        params.put("flag", flag);
        return params;
    }

    //快速搜圈子
    public static Map<String, Object> discoverSearchCircleParams(String keyword, int page, int pagesize) {
        // keyword is stored unchanged, including a null or empty value.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Discover/SearchCircle");
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("pagesize", pagesize);
        return params;
    }

    //召集圈子列表
    public static Map<String, Object> callingCircleListParams(String longitude, String latitude) {
        // Coordinates are Strings, then app_id and the reloaded token are added.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/CircleCall/GetCallingCircleList");
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //自定义分享封面
    public static Map<String, Object> uploadCircleShareCoverParams(String rootCircleId, String image, int name) {
        // The int argument named name is sent under the key "type", and rootCircleId goes under
        // "root_circle_id".
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/UploadCircleShareCover");
        params.put("root_circle_id", rootCircleId);
        params.put("type", name);
        params.put("image", image);
        return params;
    }

    //搜索关键字字圈
    public static Map<String, Object> searchChildCirclesParams(String keyword, String rootCircleId, int page, int pagesize) {
        // Both keyword and rootCircleId are sent; the page fields are boxed Integers.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/CirclesInCircles/SearchCirclesWantToBeTheirChild");
        params.put("root_circle_id", rootCircleId);
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("pagesize", pagesize);
        return params;
    }

    //加朋友
    public static Map<String, Object> addFriendParams(String add_user_id, String circle_id, String verify_message) {
        // circle_id is sent alongside the user to add, with no token or app_id.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Contacts/AddFriend");
        params.put("add_user_id", add_user_id);
        params.put("circle_id", circle_id);
        // The key sent is "verift_message", which does not match the parameter name
        // verify_message, so searching for the parameter name will not find the wire key.
        params.put("verift_message", verify_message);
        return params;
    }

    //创建视频会议
    public static Map<String, Object> createVideoMeetingParams(String circleId, String meetingId, String pwd, String userIds) {
        // userIds is one String the caller has already joined; this method does not split or check
        // it.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Apps/CreateVideoMeeting");
        params.put("circle_id", circleId);
        params.put("meeting_id", meetingId);
        params.put("pwd", pwd);
        params.put("user_ids", userIds);
        return params;
    }

    //发现首页
    public static Map<String, Object> discoverHomeParams() {
        // Sends only the route.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Discover/Discover");
        return params;
    }

    //发布内容可选的圈子
    public static Map<String, Object> addNewsCirclesParams(String circle_id) {
        // Adds app_id first, then circle_id only when it is present, then the reloaded token.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/News/AddNewsSelectCircles");
        params.put("app_id", String.valueOf(3));
        // TextUtils.isEmpty is true for null and "", so either one leaves circle_id out entirely
        // instead of sending an empty value. Example: "" sends app_id and token only.
        if (!TextUtils.isEmpty(circle_id)) {
            params.put("circle_id", circle_id);
        }
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //快速搜人
    public static Map<String, Object> searchUserParams(String keyword, int page, int pagesize) {
        // Same keyword and paging layout as the circle and news search factories; only the route
        // differs.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Discover/SearchUser");
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("pagesize", pagesize);
        return params;
    }

    //查找圈子成员
    public static Map<String, Object> findCircleMemberParams(String circle_id, String nickname) {
        // The nickname argument goes under "nick_name", next to circle_id and the reloaded token.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/FindCircleMember");
        params.put("app_id", String.valueOf(3));
        params.put("circle_id", circle_id);
        params.put("nick_name", nickname);
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //我的内容列表
    public static Map<String, Object> myNewsListParams(String page, String pagesize, String type) {
        // page, pagesize and type arrive as Strings and are stored as they are, with no
        // conversion.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/News/GetMyNewsList");
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("type", type);
        return params;
    }

    //我的钱包
    public static Map<String, Object> myWalletParams() {
        // Carries only app_id and the reloaded token.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Wallet/MyWallet");
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //查询我创建的圈子
    public static Map<String, Object> myCreatedCirclesParams(int type) {
        // type is added last as a boxed Integer, after the token reload.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/MyCreatedCircleList");
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        params.put("type", type);
        return params;
    }

    //可关联的圈子
    public static Map<String, Object> circlesForChooseParams(String circle_id) {
        // Same layout as relateCircleListParams with a different route.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/RelateCircle/CirclesForChoose");
        params.put("app_id", String.valueOf(3));
        params.put("circle_id", circle_id);
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //快速搜内容
    public static Map<String, Object> searchNewsParams(String keyword, int page, int pagesize) {
        // Same shape as searchUserParams; only the route differs.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Discover/SearchNews");
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("pagesize", pagesize);
        return params;
    }

    //申请关联圈子
    public static Map<String, Object> applyRelateParams(String circle_id, String relate_circle_id) {
        // Both circle ids are Strings; app_id and the reloaded token are added as well.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/RelateCircle/ApplyRelate");
        params.put("app_id", String.valueOf(3));
        params.put("circle_id", circle_id);
        params.put("relate_circle_id", relate_circle_id);
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //关注的人的内容列表
    public static Map<String, Object> friendNewsListParams(String page, String pagesize, String userId) {
        // Paging values are Strings, as in myNewsListParams, plus the user whose content is
        // listed.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/News/GetFirendNewsList");
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("user_id", userId);
        return params;
    }

    //取消绑定支付宝
    public static Map<String, Object> cancelZfbBindParams() {
        // Carries only app_id and the reloaded token, with no account value.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Wallet/CancelZFBBind");
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //取消召集圈子
    public static Map<String, Object> cancelCallParams(int id) {
        // id is added after the token as a boxed Integer.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/CircleCall/CancelCirlceCall");
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        params.put("id", id);
        return params;
    }

    //搜索圈子
    public static Map<String, Object> searchCircleByKeywordParams(String circleName) {
        // The circleName argument is sent under "keyword".
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/SearchCircle");
        params.put("keyword", circleName);
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        return params;
    }

    //查询圈子积分明细
    public static Map<String, Object> circleScoreDetailParams(String circle_id, int page, int pagesize) {
        // Integer paging with circle_id and no token.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/GetCircleScoreDetail");
        params.put("circle_id", circle_id);
        params.put("page", page);
        params.put("pagesize", pagesize);
        return params;
    }

    //举报内容
    public static Map<String, Object> reportNewsParams(String newsId, String reportUserId) {
        // The reported user id goes under "reported_user_id" next to news_id.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/ReportUser/ReportNews");
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        params.put("news_id", newsId);
        params.put("reported_user_id", reportUserId);
        return params;
    }

    //支付接口
    public static Map<String, Object> payOrderPathPswParams(String orderNo, String psw, String path) {
        // The route is built from the caller's path, so path must start with "/". Example:
        // "/X/Pay" gives "/Hyhh/X/Pay"; a null path gives "/Hyhhnull" by string concatenation.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh" + path);
        params.put("orderno", orderNo);
        // psw is stored as given; this method does not encode or hash it.
        params.put("psw", psw);
        return params;
    }

    //默认背景集合
    public static Map<String, Object> defaultBackgroundsParams() {
        // Sends the route only.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/UserCenter/GetDefaultBackgrounds");
        return params;
    }

    //删除评论
    public static Map<String, Object> deleteCommentParams(String id) {
        // The id argument goes under "comment_id", after app_id and the reloaded token.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/News/DeleteComment");
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        params.put("comment_id", id);
        return params;
    }

    //查询圈子成员分页排名
    public static Map<String, Object> circleRankUsersParams(String circle_id, int page, int pagesize) {
        // Same paging layout as circleScoreDetailParams; only the route differs.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/GetCircleRankUsersByPage");
        params.put("circle_id", circle_id);
        params.put("page", page);
        params.put("pagesize", pagesize);
        return params;
    }

    //钱包提现
    public static Map<String, Object> cashOutParams(String money, String psw) {
        // money is a String, so the caller fixes its format; psw is stored as given.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Wallet/CashOut");
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        params.put("money", money);
        params.put("psw", psw);
        return params;
    }

    //申请成为子圈
    public static Map<String, Object> applyToBeChildParams(String superParentCirlce, String parentCircle, String reason) {
        // superParentCirlce is sent as "circle_id" and parentCircle as "parent_circle_id";
        // swapping the arguments swaps the roles.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/CirclesInCircles/ApplyToBeChild");
        params.put("circle_id", superParentCirlce);
        params.put("parent_circle_id", parentCircle);
        params.put("reason", reason);
        return params;
    }

    //我的内容
    public static Map<String, Object> myNewsParams() {
        // Sends the route only.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/UserCenter/MyNews");
        return params;
    }

    //设置钱包密码
    public static Map<String, Object> setWalletPswParams(String psw) {
        // Adds app_id before the reloaded token, then the new password.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Wallet/SetPsw");
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        params.put("psw", psw);
        return params;
    }

    //修改钱包密码
    public static Map<String, Object> modifyWalletPswParams(String oldPsw, String newPsw) {
        // Unlike setWalletPswParams, this request adds no app_id, only the reloaded token and both
        // passwords.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Wallet/ModifyPsw");
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        params.put("old_psw", oldPsw);
        params.put("new_psw", newPsw);
        return params;
    }

    //实名认证
    public static Map<String, Object> realNameVerifyParams(String circleId, String name, String idCard) {
        // Name, ID card number and circle_id are stored unchanged; no format check is done here.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/UserCenter/RealNameVerificate");
        params.put("name", name);
        params.put("idcard_no", idCard);
        params.put("circle_id", circleId);
        return params;
    }

    //zaker推荐圈子列表
    public static Map<String, Object> zakerCirclesParams() {
        // Sends the route only.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Discover/GetZakerCircles");
        return params;
    }

    //验证钱包支付密码
    public static Map<String, Object> checkWalletPswParams(String psw) {
        // Adds the reloaded token and the password, with no app_id.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Wallet/CheckWalletPsw");
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        params.put("psw", psw);
        return params;
    }

    //设置重要好友
    public static Map<String, Object> setImportantFriendParams(String friendId, String is_important) {
        // is_important is a String, so the caller picks its exact text.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Contacts/SetImportantFriend");
        params.put("friend_id", friendId);
        params.put("is_important", is_important);
        return params;
    }

    //检查三方登陆绑定
    public static Map<String, Object> checkThirdLoginBindParams() {
        // Sends the route only; no token is added here.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/UserCenter/CheckThirdLoginPlatBind");
        return params;
    }

    //重置钱包密码
    public static Map<String, Object> resetWalletPswParams(String psw) {
        // After the token reload, mobile and code come from the singleton's user_name and
        // country_code, which this method reads but does not reload.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Wallet/ResetPsw");
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        params.put("psw", psw);
        // If user_name has not been set on the singleton, "mobile" holds whatever value it
        // currently has, possibly null.
        params.put("mobile", UserInfo.getInstance().user_name);
        params.put("code", UserInfo.getInstance().country_code);
        return params;
    }

    //圈群验证
    public static Map<String, Object> circleGroupVerifyParams(String circle_id, String code) {
        // The code argument is sent under "code", next to circle_id.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/CircleGroupVerify");
        params.put("circle_id", circle_id);
        params.put("code", code);
        return params;
    }

    //首页展示申请列表
    public static Map<String, Object> showAtIndexApplyListParams() {
        // Sends the route only.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/News/HyhhShowAtIndexApplyList");
        return params;
    }
    //钱包充值
    public static Map<String, Object> chargeParams(String money) {
        // money is a String; app_id and the reloaded token are added first.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Wallet/Charge");
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        params.put("money", money);
        return params;
    }

    //付款接口
    public static Map<String, Object> payOrderPathParams(String orderNo, String path) {
        // Same route building as payOrderPathPswParams, but without a password field.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh" + path);
        params.put("orderno", orderNo);
        return params;
    }

    //绑定支付宝
    public static Map<String, Object> bindZfbParams(String zfb) {
        // The account value is stored under "zfb" after app_id and the reloaded token.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Wallet/BindZFB");
        params.put("app_id", String.valueOf(3));
        UserInfo instance = UserInfo.getInstance();
        instance.local_token = App.instance.getSharedPreferences("lww.wecircle.default", 0).getString("local_token", null);
        params.put("token", UserInfo.getInstance().local_token == null ? "" : UserInfo.getInstance().local_token);
        params.put("zfb", zfb);
        return params;
    }

    //投递短信
    public static Map<String, Object> msgSendReportParams(String hyhhNewsId, String nums) {
        // The nums argument is sent under "user_ids", next to news_id.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Notice/MsgSendReport");
        params.put("news_id", hyhhNewsId);
        params.put("user_ids", nums);
        return params;
    }

    //邀请会议成员
    public static Map<String, Object> inviteMeetingMemberParams(String meetingId, String userIds) {

        // Both values are Strings; userIds is passed already joined, as in
        // createVideoMeetingParams.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Apps/InviteMeetingMember");
        params.put("meeting_id", meetingId);
        params.put("user_ids", userIds);
        return params;
    }

    //删除朋友
    public static Map<String, Object> deleteFriendParams(String userId) {
        // Sends one user id and no token.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Contacts/DeleteFriend");
        params.put("delete_user_id", userId);// 删除好友id
        return params;
    }


    //子圈同意
    public static Map<String, Object> agreeChildApplyParams(String id, String parentCircleId) {
        // id is always sent; parent_circle_id is added only when the value is present.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/CirclesInCircles/AgreeApply");
        params.put("id", id);
        // When StringUtils.isEmpty reports the value empty, the key is left out instead of being
        // sent empty.
        if (!StringUtils.isEmpty(parentCircleId))
            params.put("parent_circle_id", parentCircleId);
        return params;
    }


    //好友验证
    public static Map<String, Object> confirmAddFriendParams(String userId) {
        // userId is sent under "add_user_id", the same key addFriendParams uses.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Contacts/ConfirmAddFriend");
        params.put("add_user_id", userId);// 被邀请用户id
        return params;
    }

    //拒绝子圈申请
    public static Map<String, Object> refuseChildApplyParams(String candidate_id, String refuse_reason) {
        // candidate_id is sent under "id" and refuse_reason under "reason".
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/CirclesInCircles/RefuseApply");
        params.put("id", candidate_id);
        params.put("reason", refuse_reason);
        return params;
    }

    //拉取屏蔽词列表
    public static Map<String, Object> sensitiveWordsParams(String version) {
        // version is sent as given under "version".
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Dict/GetSensitiveWords");
        params.put("version", version);
        return params;
    }


    //发现页搜索
    public static Map<String, Object> vchanSearchParams(String keyword) {
        // Sends the keyword only, with no paging.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Discover/VchanSearch");
        params.put("keyword", keyword);
        return params;
    }

    //提交问卷
    public static Map<String, Object> submitQuestionnaireParams(String qid, String answers) {
        // qid and answers go under "qid" and "answer_str"; answers must already be encoded.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Questionnaire/SubmitQuestionnaire");
        params.put("qid", qid);
        params.put("answer_str", answers);
        return params;
    }

    //获取圈中圈详情
    public static Map<String, Object> circleGroupInfoParams(String id) {
        // The id argument goes under "root_circle_id".
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/CirclesInCircles/GetCircleGroupInfo");
        params.put("root_circle_id", id);
        return params;
    }

    //用户主动退出圈群
    public static Map<String, Object> quitCircleGroupParams(String root_circle_id) {
        // Carries only the root circle id.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/CirclesInCircles/QuitCircleGroup");
        params.put("root_circle_id", root_circle_id);
        return params;
    }

    //抢红包
    public static Map<String, Object> robRedPacketParams(String hb_id) {
        // hb_id is sent under "packet_id".
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Wallet/RobRedPacket");
        params.put("packet_id", hb_id);
        return params;
    }

    //获取所在圈圈积分排名
    public static Map<String, Object> circleScoreListParams(String circleID) {
        // Sends circle_id only; circleScoreDetailParams adds paging to the same id.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/GetCircleScoreList");
        params.put("circle_id", circleID);
        return params;
    }

    //获取我所在圈圈的等级名称
    public static Map<String, Object> circleLevelsInfoParams(String circleID) {
        // Same single-field layout as the score list request.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/GetCircleLevelsInfo");
        params.put("circle_id", circleID);
        return params;
    }

    //获取圈子分享封面
    public static Map<String, Object> circleShareCoversParams(String circleID) {
        // The circleID argument goes under "root_circle_id", not "circle_id".
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Circles/GetCircleShareCovers");
        params.put("root_circle_id", circleID);
        return params;
    }

    //查询开启中的会议
    public static Map<String, Object> activeMeetingsParams(String circleID) {
        // Same circle_id layout as circleMeetingsParams; only the route differs.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Apps/GetCircleVMeetingsActiving");
        params.put("circle_id", circleID);
        return params;
    }

    //查询圈子的会议
    public static Map<String, Object> circleMeetingsParams(String circleID) {
        // Sends circle_id only.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Apps/GetCircleVMeetings");
        params.put("circle_id", circleID);
        return params;
    }

    //通过会议ID号查找会议
    public static Map<String, Object> joinMeetingByNoParams(String meetingID) {
        // Sends the typed meeting id under "meeting_id".
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Apps/JoinMeetingByNo");
        params.put("meeting_id", meetingID);
        return params;
    }

    //会议结束
    public static Map<String, Object> meetingOverParams(String id) {
        // The id argument is sent as "meeting_id".
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/Apps/VMeetingOver");
        params.put("meeting_id", id);
        return params;
    }

    //获取可设置为子圈的圈子（顶级圈中圈）
    public static Map<String, Object> childCirclesCandidatesParams(String id) {
        // The id argument goes under "root_circle_id", as in circleGroupInfoParams.
        Map<String, Object> params = new HashMap<>();
        params.put("interface", "/Hyhh/CirclesInCircles/GetCirclesWantToBeTheirChild");
        params.put("root_circle_id", id);
        return params;
    }
}
