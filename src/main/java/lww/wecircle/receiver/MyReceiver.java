package lww.wecircle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torvenex.nearby.R;
import com.torvenex.nearby.service.ElvotoService;

import java.util.ArrayList;

import lww.wecircle.App.App;
import lww.wecircle.activity.ChatRecordsActivity;
import lww.wecircle.activity.MyFCMembersActivity;
import lww.wecircle.activity.PMessageCenterActivity;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.Cir_RQmsg;
import lww.wecircle.datamodel.DynmReply;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.NoticePush;
import lww.wecircle.datamodel.SysMsgData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.IntArrayCallback;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.BackgroundCleaner;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        AppLog.debug(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        // Make sure the background service is running
        if (!CommonUtils2.isServiceRunning(context, ElvotoService.class.getName()) && !App.loggingOut) {
            Intent i = new Intent(context, ElvotoService.class);
            context.startService(i);
        }

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

            AppLog.debug(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            if (!connected && !App.loggingOut) {
                if (CommonUtils2.isNetworkConnected(context)) {
                    JPushInterface.resumePush(context);
                } else {
                    JPushInterface.stopPush(context);
                }
            }
            AppLog.error(TAG, "[MyReceiver]" + intent.getAction() + " connected:" + connected);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            AppLog.debug(TAG, "[MyReceiver] 接收到推送下来的自定义消息 " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            String typeJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject typeObj = new JSONObject(typeJson);
                int type = Integer.parseInt(typeObj.getString("message_type"));

                if (type == 99) {//标示登录过期
                    String token = typeObj.getString("token");
                    AppLog.info("MyReceiver", "token received, checking against local token");
                    if (UserInfo.getInstance().local_token.contains(token)) {
                        Intent i = new Intent();
                        i.setAction("token_overtime");
                        context.sendBroadcast(i);

                        ToastUtils.showToast(context, R.string.youraccounthasloginonotherdevice, Toast.LENGTH_LONG);
                        AppLog.debug(TAG, "账号在别处登录");
                    }
                } else {
                    fetchMessages(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            AppLog.debug(TAG, "[MyReceiver] 接收到推送下来的通知");
            AppLog.debug(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

            String typeJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            AppLog.debug(TAG, "[MyReceiver] 接收到推送下来的通知的typeJson: " + typeJson);


            try {
                JSONObject typeObj = new JSONObject(typeJson);
                int type = Integer.parseInt(typeObj.getString("message_type"));
                if (type == 99) {
                    String token = typeObj.getString("token");
                    AppLog.info("MyReceiver", "token received, checking against local token");
                    if (UserInfo.getInstance().local_token.contains(token)) {
                    }
                } else {
                    fetchMessages(context);

                }
            }  catch (Exception e) {
                e.printStackTrace();
            }


        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            AppLog.debug(TAG, "[MyReceiver] 用户点击打开了");

            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

            Intent i = new Intent();
            String typeJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject typeObj = new JSONObject(typeJson);
                int type = Integer.parseInt(typeObj.getString("message_type"));

                if (type == 99) {
                } else {
                    if (type == 3) {
                        i = new Intent(context, ChatRecordsActivity.class);
                    } else if (type == 13) {
                        i = new Intent(context, MyFCMembersActivity.class);
                    } else if (type == 15 || type == 17) {
                        i = new Intent(context, PMessageCenterActivity.class);
                        i.putExtra("model", 1);
                    } else if (type == 4 || type == 11 || type == 32) {
                        i = new Intent(context, PMessageCenterActivity.class);
                        i.putExtra("model", 2);
                    } else {
                        i = new Intent(context, PMessageCenterActivity.class);
                        i.putExtra("model", 1);
                    }
                    i.putExtras(bundle);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }


                JPushInterface.clearAllNotifications(context);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            AppLog.debug(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));


        } else {
            AppLog.debug(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    private void fetchMessages(final Context context) {

        try {
            String urlString = App.BASE_URL + "/Hyhh/UserCenter/GetMyMessage";

            ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            new HttpRequester(context, valuePairs, true, true, new ObjectIntCallback() {
                @Override
                public void onItemEvent(Object obj, int what) {

                    if (obj != null) {
                        try {
                            AppLog.debug(TAG, (String) obj);
                            JSONObject jo = new JSONObject((String) obj);
                            if (jo.getString("code").equals("0")) {
                                String jsonImg = jo.getString("data");
                                JSONArray array = new JSONArray(jsonImg);
                                ArrayList<NoticePush> notices = new ArrayList<NoticePush>();
                                for (int i = 0; i < array.length(); i++) {
                                    NoticePush notice = new NoticePush();
                                    notice.type = array.getJSONObject(i).getString("type");
                                    notice.user_id = array.getJSONObject(i).getString("user_id");
                                    notice.nick_name = array.getJSONObject(i).getString("nick_name");
                                    notice.avatar = array.getJSONObject(i).has("avatar") ? array.getJSONObject(i).getString("avatar") : "";
                                    notice.dtime = array.getJSONObject(i).getString("time");
                                    notice.message = array.getJSONObject(i).getString("message");
                                    notice.circle_id = array.getJSONObject(i).has("circle_id") ? array.getJSONObject(i).getString("circle_id") : "";
                                    notice.circle_name = array.getJSONObject(i).has("circle_name") ? array.getJSONObject(i).getString("circle_name") : "";
                                    Integer.parseInt(notice.type);
                                    notice.circle_pic = array.getJSONObject(i).has("circle_pic") ? array.getJSONObject(i).getString("circle_pic") : "";
                                    notice.news_id = array.getJSONObject(i).has("news_id") ? array.getJSONObject(i).getString("news_id") : "";
                                    notice.news_content = array.getJSONObject(i).has("content_short") ? array.getJSONObject(i).getString("content_short") : "";
                                    notice.news_img = array.getJSONObject(i).has("new_pic") ? array.getJSONObject(i).getString("new_pic") : "";
                                    notice.import_circle_id = array.getJSONObject(i).has("import_circle_id") ? array.getJSONObject(i).getString("import_circle_id") : "";
                                    notice.import_circle_name = array.getJSONObject(i).has("import_circle_name") ? array.getJSONObject(i).getString("import_circle_name") : "";
                                    notices.add(notice);
                                }
                                if (notices.size() > 0) {
                                    dispatchNotices(context, notices);
                                }

                                BackgroundCleaner.clean(context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new IntArrayCallback() {
                @Override
                public void onIndices(int... indices) {

                }
            }).request(urlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchNotices(Context context, ArrayList<NoticePush> mList) {
        for (int i = 0; i < mList.size(); i++) {
            NoticePush push = mList.get(i);

            int type = Integer.parseInt(push.type);
            if (type == 1 || type == 13) {// 申请消息 或 社群成员邀请
                this.handleApplyMessage(context, push);
            }

            if (type == 2) {// 社群邀请
                this.handleCircleInvite(context, push);
            }

            if (type == 14 || type == 4 || type == 11 || type == 31 || type == 32) {// 点赞、@我 ,赞我,评论的评论,评论的赞
                this.handleDynmReply(context, push);
            }

            if ((( type > 4) && (type < 13)) || ( type == 22)) {// 系统消息
                // 同意加好友，同意加入社群，同意转让社群，同意加入黑名单，让入黑名单，注册成功
            	if(type != 11){ //评论的评论不存库
                    this.storeSysMessage(push);
            	}
            }


            if(type == 16 || type==18 || type==19 ||type==20 || type==21 || type == 33){
            	this.storeSysMessage(push);
            }
            
            if (type == 13) {
                Intent in = new Intent();
                FrienddataItem friend = new FrienddataItem(
                        new mObject(UserInfo.getInstance().user_id), push.avatar,
                        push.nick_name, "", push.user_id,
                        "", CommonUtils2.decodeText(context, push.nick_name), 0, 2);
                // 加入到 我的好友库
                DatabaseManager.getInstance().saveFriend(friend);
                in.setAction("action.add.friend");
                context.sendBroadcast(in);
            }

            //社群关系的系统消息
            if (type == 15 || type == 17 ||(type >= 23 && type <= 30)||type ==34 || type == 35) {
                storeSysMessage(push);

                if (type == 15 || type == 17 || type == 27) {
                    String msg = "";
                    if (type == 15) {
                        msg = context.getResources().getString(R.string.rqaddtomycir);
                    } else if (type == 17) {
                        msg = context.getResources().getString(R.string.rqexittomycir);
                    } else if (type == 27) {
                        msg = context.getResources().getString(R.string.apply_relative);
                    }
                    Cir_RQmsg n = new Cir_RQmsg(push.circle_id, push.circle_pic, push.circle_name, msg, type, push.import_circle_id);
                    DatabaseManager.getInstance().saveCirGroupMsg(n);
                }
            }

            // 社群关系 同意 拒绝 发送 广播刷新 社群关系页面
            if (type == 27 || type == 28 || type == 29) {

                String cid = (push == null) ? "" : push.import_circle_id;

                Intent in = new Intent("relevance_circle");
                in.putExtra("type", type);
                in.putExtra("circle_id", cid);
                context.sendBroadcast(in);

            }
        }
    }


    private void handleApplyMessage(Context context, NoticePush push) {
        SysMsgData data = new SysMsgData(Integer.parseInt(push.type), push.dtime, push.avatar, push.user_id, push.nick_name, "", "", push.message, push.circle_id, push.circle_name);
        boolean saved = DatabaseManager.getInstance().saveFriendAddApply(data);
        if (saved) {

            UserInfo.getInstance().un_read_apply_num++;
            UserInfo.getInstance().un_read_remai_num++;
            SharedPreferences pref = context.getSharedPreferences("lww.wecircle.default", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("un_read_apply_num", UserInfo.getInstance().un_read_apply_num);
            editor.commit();

            Intent i = new Intent();
            i.setAction("cn.wec.add");
            context.sendBroadcast(i);
        }

    }

    private void storeSysMessage(NoticePush push) {
        String user_id = "";
        SysMsgData data = new SysMsgData();
        String circle_id = "", circle_name = "", user_name = "", user_avater = "";
        String news_content = "", dtime = "", types_1 = "";
        user_id = push.user_id;
        circle_id = push.circle_id;
        circle_name = push.circle_name;
        user_name = push.nick_name;
        user_avater = push.avatar;
        news_content = push.message;
        types_1 = push.type;
        dtime = push.dtime;
        data.user_id = user_id;
        data.news_id = push.news_id;
        data.message = news_content;
        data.nick_name = user_name;
        data.circle_id = circle_id;
        data.user_avater = user_avater;
        data.type = Integer.parseInt(types_1);
        data.add_time = dtime;
        data.circle_name = circle_name;
        data.isAgreed = 2;
        data.news_pic = push.news_img;
        data.news_text = push.news_content;
        data.import_circle_id = push.import_circle_id;
        data.import_circle_name = push.import_circle_name;
        boolean saved = DatabaseManager.getInstance().saveCircleNotice(data);
        if (saved) {
        }
    }

    private void handleCircleInvite(Context context, NoticePush push) {

        String circle_id = push.circle_id;
        String circle_name = push.circle_name;
        String user_id = push.user_id;
        String user_name = push.nick_name;
        String user_avater = push.avatar;
        String dtime = push.dtime;
        SysMsgData data = new SysMsgData(Integer.parseInt(push.type), dtime, user_avater, user_id, user_name, circle_id, circle_name, 0);
        boolean saved = DatabaseManager.getInstance().saveCircleMemberInvite(data);
        if (saved) {
            UserInfo.getInstance().un_read_circleinvite_num++;

            Intent in = new Intent();
            in.setAction("cn.wec.circle.invite");
            context.sendBroadcast(in);
        }
    }

    private void handleDynmReply(Context context, NoticePush push) {
        String news_id = push.news_id;
        String who_avater = push.avatar;
        String who_name = push.nick_name;
        String at_info = push.message;
        int types = Integer.parseInt(push.type);
        switch (types) {
            case 31:
                at_info = context.getResources().getString(R.string.zan_your_news);
                break;
        }
        String news_photo = "";
        String news_content = push.news_content;

        news_photo = push.news_img;
        String dtime = push.dtime;

        String reply_mobile = push.user_id;
        DynmReply reply = new DynmReply();
        reply.type = types;
        reply.circle_id = push.circle_id;
        reply.circle_name = push.circle_name;
        reply.friend_id = reply_mobile;
        reply.reply_id = "";
        reply.nickname = who_name;
        reply.avatar = who_avater;
        reply.msg = at_info;
        reply.news_id = news_id;


        if (news_photo.equals("")) {
            reply.dynmimg = "";
            reply.dynmtext = news_content;
        } else {
            reply.dynmimg = news_photo;
            reply.dynmtext = "";
        }

        reply.dtime = Long.parseLong(dtime);
        boolean saved = DatabaseManager.getInstance().saveDynmReply(reply);
        if (saved) {
            UserInfo.getInstance().un_read_dynmreply_num++;
            Intent in = new Intent();
            in.setAction("cn.web.dynm.reply");
            context.sendBroadcast(in);
        }
    }

}
