package lww.wecircle.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import elvoto.adapter.CircleNewsAdapter;
import elvoto.adapter.GroupMenuAdapter;
import lww.wecircle.circle.CircleJoinHelper;
import lww.wecircle.database.SharedPreferencesHelper;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.datamodel.CircleMember;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.datamodel.SerializableMap;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.AppUpdater;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.MentionUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.GuidePopupWindow_ByView;
import lww.wecircle.view.OptionMenuView;
import lww.wecircle.view.Pop_guideView;
import lww.wecircle.view.TaggedDialog;
import lww.wecircle.view.XListView;
import lww.wecircle.view.YesNoDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CircleNewsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

	private String circleId = "1";
	private String rootId = "0";
	private Dialog dialog;
	// 顶层圈子的circle_id和name
	private String rootCircleId = "0";
	private String rootCircleName = "";
	// 是否弹出“加入顶层圈子”的提示窗
	private int showJoinRootTips = 2;
	// 记录当前圈子身份，是否为顶层圈子
	private boolean isRootCircle = false;
	private boolean firstPageFinished;
	private CircleNewsAdapter newsAdapter;
	private ArrayList<AllNewsItem> newsItems;
	private XListView newsListView;
	private TextView write_newsBtn;
	private PopupWindow actionPopup;
	private PopupWindow circleGroup_popup;
	private List<CirGroupDataItem> cirgroups;
	private GroupMenuAdapter cirgroup_adapter;
	private String circleName2;
	private int isInCircle,groupVerify,circlePermission,circleIdentity;
	private int anchorHeight;
	private View anchorView;
	private View replyLayout;
	private ArrayList<CircleMember> members;
	private EditText etext;
	private int[] pos;
	private AllNewsItem pendingNews;
	private GuidePopupWindow_ByView guideNotice, writeNews_guide, guideIdentity;
	private Map<String, Object> cirCount_map;
	private String circleCardName;
	Uri imageUri;
	OptionMenuView.OnOptionListener optionListener;
	View.OnClickListener menuClickListener;
	PopupWindow.OnDismissListener popupDismissListener;
	View.OnClickListener actionClickListener;
	View.OnClickListener newsClickListener;
	View.OnClickListener reviewClickListener;
	View.OnClickListener headClickListener;
	View.OnClickListener shareClickListener;

	private void initCircleNumMap() {
		if (cirCount_map == null) {
			cirCount_map = new Hashtable<String, Object>();// key circle_id,value
															// cir_news_num
		}
		for (CirGroupDataItem item : cirgroups) {
			if (item.getCircle_name().contains(getResources().getString(R.string.cirgroup_index2)) == false) {
				cirCount_map.put(item.getCircle_id(), 0);
			}
		}
	}

	private void scrollToNewsItem() {
		handler19.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (firstPageFinished) {
					newsListView.smoothScrollToPosition(1);
				}
			}
		}, 500L);
	}

	// 设置带回的圈子数目
	private void finishWithCircleNumMap() {
		Intent data = new Intent();
		SerializableMap map = new SerializableMap();
		map.setMap(cirCount_map);
		data.putExtra("cir_news_num_map",  map);
		this.setResult(RESULT_OK, data);
		this.finish();
	}

	// 缓存评论的草稿到内存
	private void saveCommentDraft() {
		final String comment = etext.getText().toString();
		Object tag = (Object) findViewById(R.id.send).getTag();
		String nid = null;
		String uid = null;
		if (tag instanceof AllNewsItem) {
			nid = ((AllNewsItem) tag).nid;
			uid = ((AllNewsItem) tag).user_id;
		} else if (tag instanceof ReviewListItem) {
			nid = ((ReviewListItem) tag).news_id;
			uid = ((ReviewListItem) tag).from_userid;
		}
		if (nid != null && uid != null) {
			if (comment.length() > 0) {
				((App) getApplication()).putInputCache(nid + uid, comment);
				((App) getApplication()).saveCircleMembers(nid + uid, members);
			} else {
				((App) getApplication()).removeInputCache(nid + uid);
				((App) getApplication()).removeCircleMembers(nid + uid);
			}
		}
	}

	// 在标题右侧按钮下方显示圈子信息提示
	private void showCirInfoTip() {
		View inputTip = LayoutInflater.from(this).inflate(R.layout.cirinfo_tip, null);
		int[] pos = new int[2];
		View titleView = (View) this.findViewById(R.id.titleright);
		
		titleView.getLocationInWindow(pos);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.base); 
		p1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.base);
		p1.setMargins(0, CommonUtils2.dpToPx(this, 50.0), App.getInstance().getMinScreenSide()-pos[0]-titleView.getWidth()/2, 0);
		inputTip.setLayoutParams(p1);
		inputTip.setId(R.id.cirinfo_tip);
		rl.addView(inputTip);
		inputTip.bringToFront();
	}

	private void showRefreshTip() {
		AppUpdater.getInstance(this).checkVersion(1);
	}

	// 圈子选项
	private List<Map<String, Object>> initData(List<Integer> except) {
		String[] options = getResources().getStringArray(R.array.circle_options);
		int[] icons = new int[] { R.drawable.option_circle_member,
				R.drawable.option_circle_sys, R.drawable.option_circle_asso,
				R.drawable.option_circle_noti, R.drawable.option_circle_info,
				R.drawable.option_circle_qr };
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < options.length; i++) {
			if (listContains(except, icons[i]) == false) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("option_resId", icons[i]);
				map.put("option_text", options[i]);
				datas.add(map);
			}
		}
		return datas;
	}

	// 查找指定圈子群
	private CirGroupDataItem findCircleGroup(String circleId, String groupName) {
		Iterator<CirGroupDataItem> it = cirgroups.iterator();
		CirGroupDataItem ret = null;
		while (it.hasNext()) {
			ret = it.next();
			if (circleId.equals(ret.getCircle_id())
					&& groupName.equals(ret.getCircle_name()))
				return ret;
		}

		return null;
	}

	private void updateMenuVisibility(int hasQr, int hasSys, int isBlack,
			int hasInfo, int permission, int hasCirGrop, int hasRelative,
			int identity, int joinNews, int hasGroudChat,int groupNum,int show_online) {
		circleIdentity=identity;
		circlePermission=permission;
		actionPopup.getContentView().findViewById(R.id.action7).setVisibility(hasSys == 1 ? View.VISIBLE : View.GONE);
		actionPopup.getContentView().findViewById(R.id.action5).setVisibility(View.VISIBLE);
		actionPopup.getContentView().findViewById(R.id.action4).setVisibility(hasRelative == 1 ? View.VISIBLE : View.GONE);

		if (identity == 2) {
			if (!isRootCircle && isInCircle == 2){
				addWriteNewsButton();
				updateWriteNewsVisibility(View.VISIBLE);
				if (show_online == 0)
					write_newsBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_addcir_s, 0, 0);
				
				newsAdapter.setCommentEnabled(true);
				if (show_online == 0 && anchorView.getVisibility() != View.VISIBLE) {
					guideNotice = new GuidePopupWindow_ByView(CircleNewsActivity.this, write_newsBtn, findViewById(R.id.base), 0, CommonUtils2.dpToPx(this, 33.0),App.getInstance().getMinScreenSide() / 2, CommonUtils2.dpToPx(this, 96.0), Gravity.TOP|Gravity.RIGHT).setGuideText(getResources().getString(R.string.guide_add_cir_notice_onnews)).setTextSize(16.0F).setGuideType(Pop_guideView.GUIDE_TYPE.BOTTOM_RIGHT).setGuideKey("guide.add.cir.onnews");
					guideNotice.showGuide();
				}
			} else{
				updateWriteNewsVisibility(View.GONE);
				newsAdapter.setCommentEnabled(false);
			}
		} else {
			addWriteNewsButton();
			write_newsBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.write_news_s, 0, 0);
			newsAdapter.setCommentEnabled(true);
			if (show_online == 0 && anchorView.getVisibility() != View.VISIBLE) {
				if(guideNotice!=null) guideNotice.dismissGuide();
				writeNews_guide = new GuidePopupWindow_ByView(CircleNewsActivity.this, write_newsBtn, findViewById(R.id.base), 0,
					0, App.getInstance().getMaxScreenSide() / 2, CommonUtils2.dpToPx(this, 76.0), Gravity.BOTTOM|Gravity.RIGHT).setGuideText(getResources().getString(R.string.guide_writenews_notice)).setTextSize(16.0F).setGuideType(Pop_guideView.GUIDE_TYPE.RIGHT).setGuideKey("guide.writenews.onnews");
				writeNews_guide.showGuide();
				
				if (!"1".equals(circleId) && isInCircle==1) {
					guideIdentity = new GuidePopupWindow_ByView(CircleNewsActivity.this, findViewById(R.id.head_ll), findViewById(R.id.base), 0,
							0, App.getInstance().getMinScreenSide() / 2 + CommonUtils2.dpToPx(this, 16.0), CommonUtils2.dpToPx(this, 106.0),Gravity.TOP| Gravity.RIGHT)
							.setGuideText(getResources().getString(R.string.guide_circle_identity_notice)).setTextSize(16.0F).setGuideType(Pop_guideView.GUIDE_TYPE.TOP_RIGHT).setGuideKey("guide.to.identity.onnews");
					guideIdentity.showGuide();
				}
			}
		}
		actionPopup.getContentView().findViewById(R.id.action2).setVisibility(hasInfo == 1 ? View.VISIBLE : View.GONE);
		actionPopup.getContentView().findViewById(R.id.action3).setVisibility(hasQr == 1 ? View.VISIBLE : View.GONE);
		List<Integer> ext = new ArrayList<Integer>();
		if (hasQr != 1) {
			ext.add(new Integer(R.drawable.option_circle_qr));
		}
		if (hasInfo != 1) {
			ext.add(new Integer(R.drawable.option_circle_info));
		}
		if (hasRelative != 1) {
			ext.add(new Integer(R.drawable.option_circle_asso));
			findViewById(R.id.to_relative_cir_ll).setVisibility(View.GONE);
		}else {
			findViewById(R.id.to_relative_cir_ll).setVisibility(View.VISIBLE);
		}
		if (hasCirGrop == 0) {
			ext.add(new Integer(R.drawable.option_circle_sys));
			findViewById(R.id.to_cirgroup_ll).setVisibility(View.GONE);
			findViewById(R.id.not_create_yet).setVisibility(View.GONE);
		} else {
			findViewById(R.id.to_cirgroup_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.not_create_yet).setVisibility(hasCirGrop==2?View.VISIBLE:View.GONE);
		}
		findViewById(R.id.to_cirgroup_ll).setOnClickListener(this);
		findViewById(R.id.to_relative_cir_ll).setOnClickListener(this);
		if (isViewVisible(R.id.to_cirgroup_ll) && isViewVisible(R.id.to_relative_cir_ll)) {
			findViewById(R.id.between).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.between).setVisibility(View.GONE);
		}
		
		findViewById(R.id.to_groudchat_ll).setVisibility(hasGroudChat==1?View.VISIBLE:View.GONE);
		findViewById(R.id.between2).setVisibility((isViewVisible(R.id.to_cirgroup_ll) || isViewVisible(R.id.to_relative_cir_ll))&&isViewVisible(R.id.to_groudchat_ll) ? View.VISIBLE : View.GONE);
		if(hasRelative!=1&&hasCirGrop==0){
			findViewById(R.id.top_menu).setVisibility(View.GONE);
			newsAdapter.setTopMenuVisible(false);
		}
		else if(!rootCircleId.equals("0")&&isRootCircle&&hasRelative!=1&&hasCirGrop!=0){
			findViewById(R.id.top_menu).setVisibility(View.GONE);
			newsAdapter.setTopMenuVisible(false);
		}
		else{
			findViewById(R.id.top_menu).setVisibility(View.VISIBLE);
			findViewById(R.id.top_menu).setOnClickListener(null);
			newsAdapter.setTopMenuVisible(true);
		}
		if (hasSys != 1)
			ext.add(new Integer(R.drawable.option_circle_noti));
	}

	private void joinCircleGroup(int permission, String targetCircleId) {
		if (!"0".equals(rootId) && isInCircle == 2) {
			ToastUtils.showToast(this,R.string.not_add_circlegroup_notice, Toast.LENGTH_SHORT);
			return;
		}
		if (groupVerify == 1) {
			Intent verifyIntent = new Intent(this,CirgroupVeirifyQuestionActivity.class);
			verifyIntent.putExtra("circle_id", targetCircleId);
			verifyIntent.putExtra("circle_permission",circlePermission);
			verifyIntent.putExtra("circle_name", circleName2);
			verifyIntent.putExtra("root_circle_id", rootCircleId);
			verifyIntent.putExtra("root_circle_name", rootCircleName);
			verifyIntent.putExtra("show_joinroot_tips", showJoinRootTips);
			verifyIntent.putExtra("fromUserId", "");
			verifyIntent.putExtra("my_card_name",circleCardName);
			startActivity(verifyIntent);
			return;
		}
		
		new CircleJoinHelper(this, targetCircleId, new CircleJoinHelper.JoinResultListener() {
			@Override
			public void onResult(Object data, int code) {
				if (data != null) {
					SparseArray<Object> tmp = (SparseArray<Object>) data;
					int codeStatus = tmp.keyAt(0);
					Object obj = tmp.get(codeStatus);
					if (codeStatus == 0) {
						animateWriteButton();
					} else {
						ToastUtils.showTextToast(getApplicationContext(),(String) obj, Toast.LENGTH_SHORT);
					}
				}
			}
		}).handleJoin(circlePermission, circleName2, rootCircleId, rootCircleName, showJoinRootTips, "");	
	}

	private YesNoDialog actionDialog;

	/**
	 * 显示评论
	 */
	private void showReplyBox(View v, boolean restore) {
		setBottomBarVisibility(View.GONE);
		newsAdapter.setCommentEnabled(false);
		etext.setHint(String.format(getString(R.string.huifu),pendingNews.nick_name));
		if (restore) restoreDraft(pendingNews.nid + pendingNews.user_id+ UserInfo.getInstance().user_id);
		v.getLocationInWindow(this.pos);
		anchorHeight = v.getHeight();
		CommonUtils2.toggleKeyboard(this);
	}

	private Handler handler19;

	// 接收动态通知
	private void receiveNotice(String newId, String targetCircleId, final View btn) {
		if (newId == null)
			return;
		String url = App.BASE_URL + "/Hyhh/Notice/ReceiveNotice";
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("news_id", newId));
		values.add(new BasicNameValuePair("circle_id", targetCircleId));
		showLoading(true, R.string.connecting);
		new HttpRequester(this, values, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object result, int code) {
				showLoading(false, R.string.connecting);
				if (result != null) {
					try {
						JSONObject jsonobject = new JSONObject(((String) result));
						String resultCode = jsonobject.getString("code");
						String msg = jsonobject.getString("msg");
						if (resultCode != null && resultCode.equals("0")) {
							AllNewsItem tempitem = (AllNewsItem) btn.getTag();
							tempitem.notice_reply = "1";
							newsAdapter.setData(newsItems);
						} else {
							ToastUtils.showTextToast(CircleNewsActivity.this, msg, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(url);
	}

	/***
	 * 删除评论
	 * 
	 * @param newid
	 * @param comment_id
	 * @param cm_num
	 */
	private void deleteComment(final String newid, final String comment_id, final String cm_num) {
		showLoading(true, R.string.connecting);
		String url = new StringBuffer(App.BASE_URL).append("/Hyhh/News/DeleteComment").toString();
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("comment_id", comment_id));
		new HttpRequester(this, values, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object result, int code) {
				showLoading(false, R.string.connecting);
				if (result != null) {
					try {
						JSONObject jsonobject = new JSONObject(((String) result));
						String resultCode = jsonobject.getString("code");
						jsonobject.getString("msg");
						if (resultCode != null && resultCode.equals("0")) {
							ToastUtils.showTextToast(CircleNewsActivity.this, getString(R.string.lh_delete_success),Toast.LENGTH_SHORT);
							if (actionDialog.isShowing()) {
								actionDialog.dismiss();
							}
							Intent i = new Intent("update_delete_myreview");
							i.putExtra("news_id", newid);
							i.putExtra("comment_id", comment_id);
							i.putExtra("comment_count", cm_num);
							sendBroadcast(i);
						} else if (resultCode.equals("2440")) {
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(url);
	}

	/**
	 * 提交评论
	 * 
	 * @param newid
	 * @param reply_userid
	 * @param content
	 * @param comment_num
	 * @param touid
	 */
	private void postComment(final String newid, final String reply_userid,
			final String content, final int comment_num,
			final String touid) {
		showLoading(true, R.string.connecting);
		String url = new StringBuffer(App.BASE_URL).append("/Hyhh/News/CommentNews").toString();
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("news_id", newid));
		values.add(new BasicNameValuePair("reply_userid", reply_userid));
		values.add(new BasicNameValuePair("content", content));
		if(members.size()>0){
			ArrayList<CircleMember> reminds=MentionUtils.findMentionedMembers(this, etext, members);
			StringBuffer ids=new StringBuffer();
			for(CircleMember member:reminds){
				ids.append(member.user_id);
				if(reminds.indexOf(member)<reminds.size()-1) ids.append(",");
			}
			values.add(new BasicNameValuePair("reminds", ids.toString()));
		}
		new HttpRequester(this, values, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object result, int code) {
				showLoading(false, R.string.connecting);
				if (result != null) {
					try {
						JSONObject jsonobject = new JSONObject(((String) result));
						String resultCode = jsonobject.getString("code");
						if (resultCode != null && resultCode.equals("0")) {
							etext.setText("");
							String data = jsonobject.getString("data");
							JSONObject j = new JSONObject(data);
							ReviewListItem n = new ReviewListItem(
									j.getString("comment"),
									j.getString("comment_time"),
									j.getString("from_user_avatar"),
									j.getString("from_user_nick_name"),
									j.getString("from_userid"),
									j.getString("id"), j.getString("news_id"),
									j.getString("to_user_avatar"),
									j.getString("to_user_nick_name"),
									j.getString("to_userid"), 1, touid);
							int currentCount = comment_num + 1;
							Intent i = new Intent("update_review");
							i.putExtra("news_id", newid);
							i.putExtra("newscomment", n);
							i.putExtra("comment_count", currentCount);
							sendBroadcast(i);
							etext.setHint(getString(R.string.newsreview_tag));
							etext.setText("");
							((App) getApplication()).removeInputCache(newid + reply_userid);
							((App) getApplication()).removeCircleMembers(newid + reply_userid);
							replyLayout.setVisibility(View.GONE);
						} else {
							String msg = jsonobject.getString("msg");
							ToastUtils.showTextToast(CircleNewsActivity.this,msg, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(url);
	}

	private void saveIdcardAndNotify(final String username,final String units, final String idcard,final Dialog dialog) {
		showLoading(true, -1);
		new HttpRequester(this, true, ApiParams.realNameVerifyParams(username, units, idcard), new ResponseParser(new TypeReference<String>() {}.getType()),new ResponseCallback() {

					@Override
					public void onResult(SparseArray<Object> data, int code) {
						showLoading(false, -1);
						if (data != null) {
							int codeStatus = data.keyAt(0);
							Object obj = data.get(codeStatus);
							if (codeStatus == 0) {
								new YesNoDialog(CircleNewsActivity.this, getString(R.string.hyhh_exitcir_notice), "",
										new YesNoDialog.OnInputConfirmListener() {
											@Override
											public void onConfirm(YesNoDialog dialog,String text) {
												dialog.dismiss();
												View v = findViewById(R.id.cirinfo_tip);
												if (v != null) v.setVisibility(View.GONE);
											}
										}).setBigTitle(getResources().getString(R.string.hyhh_exitcir_notice_title))
										.setSingleButtonText(getResources().getString(R.string.ikonw))
										.addDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(DialogInterface arg0) {
												newsListView.startRefresh();
											}
										}).show();
								// 更新本地存储
								UserInfo.getInstance().idcard_no = idcard;
								String value = new StringBuilder(units).append("#").append(idcard).toString();
								try {
									SharedPreferencesHelper.INSTANCE.save(getApplicationContext(), SharedPreferencesHelper.SharedType.PREFERENCES_DEFAULT, 
											"idcard_no", new mObject<String>(value));
								} catch (Exception e) {
									e.printStackTrace();
								}
								((TaggedDialog) dialog).setTag(2);
								dialog.dismiss();
								showCirInfoTip();
								ToastUtils.showTextToast(getApplicationContext(),(String) obj, Toast.LENGTH_SHORT);
							} else {
								ToastUtils.showTextToast(getApplicationContext(),(String) obj, Toast.LENGTH_SHORT);
							}
						}
					}
				}, this).request(null);
	}

	private void showShareDialog(final String title, final String desc,final String newsId, final String url, String excerpt) {
		DialogUtils.createBelieveInRecordDialog(this, title, desc, newsId, url, excerpt).show();
	}
}
