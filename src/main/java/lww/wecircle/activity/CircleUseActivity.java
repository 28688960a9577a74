/*
 * Shows a circle's apps in four grids (system, third-party, circle-defined and switched off),
 * loads them from the GetCircleApps endpoint, and sends each tap to the screen that app or its
 * settings needs. onCreate copies the intent extras into fields, initViews builds the four
 * adapters and click listeners, and loadApps fills the four lists, stores the is_manager flag and
 * refreshes every adapter. The right title button's text is the shared mode flag: while it reads
 * the "edit" string the grids open apps, and while it reads "accomplish" they show close marks,
 * dimmed icons and setting or delete actions. Screens started for a result report back through
 * onActivityResult, which reloads the lists on RESULT_OK or passes a red-packet send result up to
 * this activity's caller.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CircleUseInfo;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ClickThrottle;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.ConfirmDialog;
import lww.wecircle.view.WriteNewsMenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Also serves as the click listener for both title buttons and for the description dialog built by
 * DialogUtils, all handled in onClick.
 */
public class CircleUseActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Created when a user opens a defined app whose description flag is not yet stored; onClick
	 * reads its checkbox and dismisses it, so it must exist before its yes button can fire.
	 */
	Dialog	useDescDialog;

	private GridView systemGrid;
	private GridView thirdGrid;
	private GridView defineGrid;
	private GridView offGrid;
	
	private TextView offLabel;
	private TextView thirdLabel;
	private TextView  defineLabel;
	
	/**
	 * Filled only by loadApps; null until the first successful response, and while null every
	 * adapter reports zero items.
	 */
	private ArrayList<CircleUseInfo> systemList;
	private ArrayList<CircleUseInfo> thirdList;
	private ArrayList<CircleUseInfo> defineList;
	private ArrayList<CircleUseInfo> offList;
	private DefineAdapter defineAdapter;
	private ThirdAdapter thirdAdapter;
	private OffAdapter offAdapter;
	private SystemAdapter systemAdapter;
	
	/**
	 * Holds the "new" badge flags for ids "7" and "9" and the per-user, per-circle, per-app
	 * description flags; prefsEditor writes to it with commit.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Copy of the server's is_manager field; compared against "1" to allow uploading and deleting
	 * defined apps and to show the mode toggle. Null until loadApps succeeds.
	 */
	private String isManager;

	private String circleId;
	private String circleName;
	private String circlePic;
	private ConfirmDialog confirmDialog;
	private Gson gson;
	private String memberCount;
	private String cardName;
	private int model;
	private String circleIdRaw;
	private int circlePermission;
	private boolean isRoot;
	/**
	 * Defaults to 1 and is replaced only when the intent carries a can_goto_cir extra; it is
	 * passed on unchanged to the group manager screen.
	 */
	private int      canGotoCir=1;
	private int type;
	private int sendNotice;
	private int sendNews;
	private String cardAvatar;
	private String extraCircleId;

	/**
	 * Reads every extra from the starting intent, falling back to the Bundle defaults when one is
	 * absent: 0 for ints, null for strings, and false for is_root.
	 */
	@Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_circleuse);
        prefs = App.getInstance().getDefaultPreferences();
        prefsEditor = prefs.edit();
        gson = new Gson();
        if(getIntent().hasExtra("can_goto_cir")){
        	canGotoCir=getIntent().getExtras().getInt("can_goto_cir");
        }
        circlePic = getIntent().getExtras().getString("circle_pic");
        circleId = getIntent().getExtras().getString("circle_id");
        circlePermission = getIntent().getExtras().getInt("circle_permission");
        circleName = getIntent().getExtras().getString("circle_name");
        circleIdRaw=  getIntent().getExtras().getString("circleid");
        isRoot = getIntent().getExtras().getBoolean("is_root", false);
        model = getIntent().getExtras().getInt("model");
        type = getIntent().getExtras().getInt("type");
        memberCount = getIntent().getExtras().getString("member_count");
        cardName = getIntent().getExtras().getString("circle_card_name");
        cardAvatar = getIntent().getExtras().getString("circle_card_avatar");
        extraCircleId = getIntent().getExtras().getString("circleId");
        sendNotice = getIntent().getExtras().getInt("send_notice");
        sendNews = getIntent().getExtras().getInt("send_news");
        // initViews must run before loadApps, because the load callback calls notifyDataSetChanged
        // on the four adapters that initViews creates.
        initViews();
        loadApps(); 
   }
	/**
	 * Sets the title text by isRoot, puts the "edit" text on the right button, binds the four
	 * grids and three labels, creates the adapters and wires one click listener per grid.
	 */
	private void initViews() {
		if (isRoot) {
			setTitleTextNoColor(getString(R.string.circleuse_group),9);
		}else {
			setTitleTextNoColor(getString(R.string.circleuse),9);
		}
		setTitleLeftText(getString(R.string.goback),R.drawable.title_back, true, this);
		setTitleRightTextColor(getResources().getString(R.string.edit),Color.parseColor("#8092a0"), false, this);
		systemGrid=(GridView) findViewById(R.id.circleuse_gv_system);
		offGrid=(GridView) findViewById(R.id.circleuse_gv_off);
		defineGrid=(GridView) findViewById(R.id.circleuse_gv_define);
		thirdGrid=(GridView) findViewById(R.id.circleuse_gv_third);
		offLabel=(TextView) findViewById(R.id.circleuse_tv_off);		
		defineLabel=(TextView) findViewById(R.id.circleuse_tv_define);
		thirdLabel=(TextView) findViewById(R.id.circleuse_tv_third);

		offAdapter=new OffAdapter();
		systemAdapter=new SystemAdapter();
		defineAdapter=new DefineAdapter();
		thirdAdapter=new ThirdAdapter();
		// In browse mode ("edit" text) each known id opens its own screen; in edit mode
		// ("accomplish" text) any settable app opens CircleUseSetActivity.
		systemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if(ClickThrottle.isRapidClick()){
					return;
				}
				//补齐用的空白项不响应点击
				if(position>systemList.size()-1){
					return;
				}
				CircleUseInfo info =systemList.get(position);
				String title = getTitleRightText();
				//如果单个application未上线，则点击无任何响应
				if(info.id.contains("-")) return;
			 	// The mode comes from the right title text; if it matches neither string the tap
			 	// does nothing.
			 	if (getString(R.string.edit).equals(title)) {
			 		// The id string picks the target screen; an id with no case here only shows
			 		// the circleuse_newversion toast.
			 		switch (info.id) {
						case "1": {
							Intent intent = new Intent(CircleUseActivity.this, CirGroupManagerActivity.class);
							intent.putExtra("circleid", circleId);
							intent.putExtra("model", 1);
							intent.putExtra("type", 1);
							intent.putExtra("can_goto_cir", canGotoCir);
							startActivity(intent);
							break;
						}
						case "2": {
							Intent intent = new Intent(CircleUseActivity.this, RelevanceCircleActivity2.class);
							intent.putExtra("circleid", circleId);
							intent.putExtra("circle_permission", circlePermission);
							intent.putExtra("circle_name", circleName);
							intent.putExtra("is_root", isRoot);
							startActivity(intent);
							break;
						}
						case "3": {
							Intent intent = new Intent(CircleUseActivity.this, CirNoticesActivity.class);
							intent.putExtra("circle_id", circleId);
							intent.putExtra("circle_name", circleName);
							intent.putExtra("send_notice", sendNotice);
							intent.putExtra("circle_permission", circlePermission);
							intent.putExtra("circle_card_name", cardName);
							intent.putExtra("circle_card_avatar", cardAvatar);
							startActivity(intent);
							break;
						}
						case "6": {
							Intent intent = new Intent(CircleUseActivity.this, WriteNewsActivity.class);
							intent.putExtra("model", 2);
							intent.putExtra("NewsType", WriteNewsMenu.NewsType.Hongbao_Type);
							intent.putExtra("circle_id", circleId);
							intent.putExtra("circle_name", circleName);
							intent.putExtra("send_notice", sendNotice);
							intent.putExtra("circle_permission", circlePermission);
							intent.putExtra("member_count", memberCount);
							// Request 100 is the one onActivityResult handles specially,
							// forwarding a send result to this activity's caller.
							startActivityForResult(intent, 100);
							break;
						}
						case "7":
							// Ids "7" and "9" open only when sendNews is 1; otherwise the
							// can_sendnews_notice toast is formatted with the blocked feature's
							// name.
							if (sendNews == 1) {
								Intent intent = new Intent(CircleUseActivity.this, QuestionnaireAndVoteActivity.class);
								intent.putExtra("model", 1);
								intent.putExtra("circle_id", circleId);
								intent.putExtra("is_root", isRoot);
								intent.putExtra("is_manager", isManager);
								intent.putExtra("circle_name", circleName);
								intent.putExtra("send_notice", sendNotice);
								intent.putExtra("circle_permission", circlePermission);
								intent.putExtra("member_count", memberCount);
								intent.putExtra("circle_card_name", cardName);
								intent.putExtra("circle_card_avatar", cardAvatar);
								startActivityForResult(intent, 101);
								// Records that this app has been opened so SystemAdapter stops
								// showing its new badge. The key has no user or circle part, so
								// once set it hides the badge for id "7" in every circle;
								// notifyDataSetChanged redraws with the flag applied.
								prefsEditor.putBoolean("vote_use_new", true);
								prefsEditor.commit();
								systemAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.showTextToast(CircleUseActivity.this, String.format(getString(R.string.can_sendnews_notice), getString(R.string.vote)), Toast.LENGTH_SHORT);
							}
							break;
						case "9":
							if (sendNews == 1) {
								Intent intent = new Intent(CircleUseActivity.this, QuestionnaireAndVoteActivity.class);
								intent.putExtra("model", 2);
								intent.putExtra("circle_id", circleId);
								intent.putExtra("is_root", isRoot);
								intent.putExtra("is_manager", isManager);
								intent.putExtra("circle_name", circleName);
								intent.putExtra("send_notice", sendNotice);
								intent.putExtra("circle_permission", circlePermission);
								intent.putExtra("member_count", memberCount);
								intent.putExtra("circle_card_name", cardName);
								intent.putExtra("circle_card_avatar", cardAvatar);
								startActivityForResult(intent, 101);
								// Same as the id "7" branch, but under the ques_use_new key, which
								// SystemAdapter checks for id "9".
								prefsEditor.putBoolean("ques_use_new", true);
								prefsEditor.commit();
								systemAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.showTextToast(CircleUseActivity.this, String.format(getString(R.string.can_sendnews_notice), getString(R.string.question_title)), Toast.LENGTH_SHORT);
							}
							break;
						default:
							Toast.makeText(getApplicationContext(),
									getString(R.string.circleuse_newversion),
									Toast.LENGTH_SHORT).show();
							break;
					}
				}
				//正在使用的记录的点击页面是都展示一个设置的页面
				else if (getString(R.string.accomplish).equals(title)) {
					// can_set "2" blocks the settings screen with the circleuse_onclose toast and
					// returns.
					if("2".equals(info.can_set)){
						Toast.makeText(getApplicationContext(),
								getString(R.string.circleuse_onclose),
								Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(CircleUseActivity.this,
							CircleUseSetActivity.class);
					intent.putExtra("id", info.id);
					intent.putExtra("name", info.app_name);
					intent.putExtra("pic", info.pic);
					intent.putExtra("type", "on");
					intent.putExtra("circle_id", circleId);
					intent.putExtra("desc",info.app_desc);
					// Request 103 has no case of its own in onActivityResult, so a RESULT_OK reply
					// just reloads all four lists.
					startActivityForResult(intent, 103);
				}
			}
		});
		/*第三方应用分组的点击事件*/
		thirdGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Same throttle and padding guards as the system grid; in browse mode only ids "4" and
			// "5" open a screen.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if(ClickThrottle.isRapidClick()){
					return;
				}
				if(position>thirdList.size()-1){
					return;
				}
				CircleUseInfo info =thirdList.get(position);
				//如果单个application未上线，则点击无任何响应
				if(info.id.contains("-")) return;
				String title = getTitleRightText();
				//非编辑状态下直接打开对应的应用
				if (getString(R.string.edit).equals(title)) {
					switch (info.id) {
						case "4": {
							Intent intent = new Intent(CircleUseActivity.this, CircleChatMainActivity.class);
							intent.putExtra("circle_id", circleId);
							intent.putExtra("circle_card_name", cardName);
							intent.putExtra("circle_card_avatar", cardAvatar);
							intent.putExtra("circle_name", circleName);
							intent.putExtra("circle_pic", circlePic);
							startActivity(intent);
							break;
						}
						case "5": {
							Intent intent = new Intent(CircleUseActivity.this, Video_ConferencingActivity.class);
							intent.putExtra("circle_id", circleId);
							intent.putExtra("circle_card_name", cardName);
							startActivity(intent);
							break;
						}
						default:
							Toast.makeText(getApplicationContext(),
									getString(R.string.circleuse_newversion),
									Toast.LENGTH_SHORT).show();
							break;
					}
				}
				//正在使用的记录的点击页面是都展示一个设置的页面
				else if (getString(R.string.accomplish).equals(title)) {
					// can_set "2" only shows a toast; the else branch keeps the settings screen
					// from opening, so the outcome matches the system grid's early return.
					if("2".equals(info.can_set)){
						Toast.makeText(getApplicationContext(),
								getString(R.string.circleuse_onclose),
								Toast.LENGTH_SHORT).show();
					}
					//点击编辑（change）的时候，是个单独的activity
					else{
						Intent intent = new Intent(CircleUseActivity.this,
								CircleUseSetActivity.class);
						intent.putExtra("id", info.id);
						intent.putExtra("name", info.app_name);
						intent.putExtra("pic", info.pic);
						intent.putExtra("type", "on");
						intent.putExtra("circle_id", circleId);
						intent.putExtra("desc",info.app_desc);
						startActivityForResult(intent, 103);
					}
				}
			}
		});
		//自定义应用的点击事件
		defineGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if(ClickThrottle.isRapidClick()){
					return;
				}
				// A manager's grid has one extra cell at index defineList.size() for the upload
				// tile, so valid positions run up to size() inclusive; for other users they end at
				// size()-1. Example: a manager with 3 apps has apps at 0 to 2 and the upload tile
				// at 3.
				if(("1".equals(isManager) && position>defineList.size())||(!"1".equals(isManager) && position>defineList.size()-1)){
					return;
				}
				//上传自定义应用，仅管理员才有该权限
				if("1".equals(isManager) && position == defineList.size()){
					Intent intent = new Intent(CircleUseActivity.this, CircleuseDefineUploadActivity.class);
					intent.putExtra("circle_id", circleId);
					startActivityForResult(intent, 120);
					return;
				}
				CircleUseInfo info =defineList.get(position);
				String title = getTitleRightText();
				//如果单个application未上线，则点击无任何响应
				if(info.id.contains("-")) return;
				if (getString(R.string.edit).equals(title)) {
					// 此处加入逻辑去判断是不是审核上传的容器，如果未审核成功，则进入审核操作页面
					if (info.state != 1) {
						Intent intent = new Intent(CircleUseActivity.this, DefineUploadSuccessActivity.class);
						intent.putExtra("name", info.app_name);
						intent.putExtra("icon", info.pic);
						intent.putExtra("add_time", info.add_time);
						intent.putExtra("is_upload", false);
						startActivity(intent);
					//如果未弹出过，说明第一次使用此特别应用
					} else if (!prefs.getBoolean("is_notice_usedesc" + UserInfo.getInstance().user_id + "_" + circleId +"_"+info.id, false)) {
						useDescDialog = DialogUtils.createDescDialog(CircleUseActivity.this, info.app_desc, CircleUseActivity.this, info);
						useDescDialog.show();
					} else {
						String url = info.url;
						Intent intent = new Intent(CircleUseActivity.this, mWebview.class);
						if (!url.toLowerCase().startsWith("ftp")
								&& !url.toLowerCase().startsWith("http"))
							url = new StringBuffer().append("http://").append(url).toString();
						intent.putExtra("url", url);
						intent.putExtra("model", 4);
						startActivity(intent);
					}
				// 删除自定义应用，仅管理员才有该权限，且仅在编辑页面才会显示
				} else if (getString(R.string.accomplish).equals(title) && "1".equals(isManager)) {
					showDeleteDialog(info);
				}
			}
		});
		//关闭分组的点击事件
		offGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if(ClickThrottle.isRapidClick()){
					return;
				}
				//对于关闭分组的多余空闲不予响应
				if(position>offList.size()-1){
					return;
				}
				CircleUseInfo info =offList.get(position);
				String title = getTitleRightText();

				Intent intent = new Intent(CircleUseActivity.this,
						CircleUseSetActivity.class);
				intent.putExtra("id", info.id);
				intent.putExtra("name", info.app_name);
				intent.putExtra("pic", info.pic);
				intent.putExtra("circle_id", circleId);
				intent.putExtra("desc",info.app_desc);
				//管理员则不做切换展示，总是处于编辑模式
				if("1".equals(isManager)){
					intent.putExtra("type", "off");
				//当页面是否处于编辑模式
				}else{
					//编辑页面的话安排的应该是当前web处于非开启状态
					if (getString(R.string.edit).equals(title)) {
						intent.putExtra("type", "no_on");
					//完成页面的话安排对应一个开启动作
					}
					else if (getString(R.string.accomplish).equals(title)) {
						intent.putExtra("type", "off");
					}
				}
				// A RESULT_OK from the settings screen makes onActivityResult reload all four
				// lists.
				startActivityForResult(intent, 104);
			}
		});
		//初始化完成四个adapter的设置
		systemGrid.setAdapter(systemAdapter);
		thirdGrid.setAdapter(thirdAdapter);
		defineGrid.setAdapter(defineAdapter);
		offGrid.setAdapter(offAdapter);
	}

	/**
	 * 加载圈子的四类应用列表并刷新页面
	 *
	 **/
	private void loadApps() {
		// Posts circle_id to GetCircleApps behind a loading indicator; the callback hides the
		// indicator before anything else, so it also goes away on a null reply.
		String SERVER_URL = App.BASE_URL + "/Hyhh/Apps/GetCircleApps";
		showLoading(true, R.string.connecting);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		new HttpRequester(CircleUseActivity.this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object result, int statusCode) {
				showLoading(false, R.string.connecting);
				if(result==null){
					return;
				}
				try {
					// Success needs "code" equal to "0" and a "data" field holding the four app
					// arrays and is_manager. Any JSON or Gson error lands in the catch and leaves
					// the views as they were.
					JSONObject jsonObj = new JSONObject((String) result);
					String code = jsonObj.getString("code");
					jsonObj.getBoolean("result");
					if(code!=null&&code.equals("0")){
						String data=jsonObj.getString("data");
						JSONObject jsonObjData=new JSONObject(data);
						//四种分组的应用
						String flag1=jsonObjData.getString("apps_system");
						String flag2=jsonObjData.getString("apps_third");
						String flag3=jsonObjData.getString("apps_define");
						String flag4=jsonObjData.getString("apps_off");
						isManager = jsonObjData.getString("is_manager");
					
						// Gson turns each group into a list of CircleUseInfo; all five keys are
						// read before the first list is replaced, so a missing key throws with the
						// old lists still in place.
						systemList=(ArrayList<CircleUseInfo>) gson.fromJson(flag1,
								new com.google.gson.reflect.TypeToken<List<CircleUseInfo>>() {
								}.getType());
						thirdList=(ArrayList<CircleUseInfo>) gson.fromJson(flag2,
								new com.google.gson.reflect.TypeToken<List<CircleUseInfo>>() {
								}.getType());
						defineList=(ArrayList<CircleUseInfo>) gson.fromJson(flag3,
								new com.google.gson.reflect.TypeToken<List<CircleUseInfo>>() {
								}.getType());
						offList=(ArrayList<CircleUseInfo>) gson.fromJson(flag4,
								new com.google.gson.reflect.TypeToken<List<CircleUseInfo>>() {
								}.getType());

						setListVisibility(thirdList,thirdLabel);
						setListVisibility(thirdList,thirdLabel);
						// The defined-apps label is updated only for non-managers; for a manager
						// it keeps the visibility it already had.
						if(!"1".equals(isManager)){
							setListVisibility(defineList,defineLabel);
						}
						setListVisibility(offList,offLabel);
						// A manager gets the toggle made visible while keeping its current text,
						// so a reload after a settings screen stays in the same mode; other users
						// get the button hidden.
						if (isManager.equals("1")) {
							//设置那做的右边“编辑”动作
							if(getTitleRightText().equals(getResources().getString(R.string.edit))){
								setTitleRightTextColor(getResources().getString(R.string.edit),Color.parseColor("#8092a0"), true, CircleUseActivity.this);
							}else{
								setTitleRightTextColor(getResources().getString(R.string.accomplish),Color.parseColor("#34A0FB"), true, CircleUseActivity.this);
							}
						} else {
							setTitleRightTextVisible(getResources().getString(R.string.edit),false, CircleUseActivity.this);
						}
						// All four adapters are refreshed because their getCount and getView read
						// the lists and isManager directly.
						systemAdapter.notifyDataSetChanged();
						thirdAdapter.notifyDataSetChanged();
						defineAdapter.notifyDataSetChanged();
						offAdapter.notifyDataSetChanged();
					}else{
						ToastUtils.showTextToast(CircleUseActivity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, CircleUseActivity.this).request(SERVER_URL);
	}
	
	/**
	 * Builds the message from delete_use_notice, filled with the app name, with
	 * quit_cirgroup_confirm on a second line. Confirming calls removeDefineApp with the app's id,
	 * which reloads the lists when the server answers code "0".
	 */
	private void showDeleteDialog(CircleUseInfo info){
		String str1 = String.format(getResources().getString(R.string.delete_use_notice), info.app_name);
		String str2 = getResources().getString(R.string.quit_cirgroup_confirm);

		StringBuilder sb = new StringBuilder(str1)
				.append("\n")
				.append(str2);
		
		confirmDialog = new ConfirmDialog(CircleUseActivity.this, String.format(sb.toString(), "SURE"), String.format(str2, "SURE")
			, new ConfirmDialog.ConfirmDialogListener() {
			
			@Override
			public void onConfirm(ConfirmDialog dialog) {
	            if (dialog.isConfirmed()) {
	            	removeDefineApp(info.id);
	            	confirmDialog.dismiss();
				}
			}
			}, R.string.confirm, R.string.cancel, false, -1);
		
		if (confirmDialog.isShowing()) 
			confirmDialog.dismiss();
		else
			confirmDialog.show();
	}
	
	/**
	 * Posts circle_id and define_app_id to RemoveCircleDefineApp. Success and failure both toast
	 * the server's msg, and only code "0" calls loadApps, which shows its own loading indicator.
	 */
	private void removeDefineApp(String defineAppId){
		String SERVER_URL = App.BASE_URL + "/Hyhh/Apps/RemoveCircleDefineApp";
		showLoading(true, R.string.connecting);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("define_app_id", defineAppId));
		new HttpRequester(CircleUseActivity.this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object result, int statusCode) {
				showLoading(false, R.string.connecting);
				if(result==null){
					return;
				}
				try {
					JSONObject jsonObj = new JSONObject((String) result);
					String code = jsonObj.getString("code");
					if(code!=null&&code.equals("0")){
						ToastUtils.showTextToast(CircleUseActivity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
						loadApps();
					}else{
						ToastUtils.showTextToast(CircleUseActivity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, CircleUseActivity.this).request(SERVER_URL);
	}
	/**
	 * Draws system apps in the item_circleuse_on layout, padded to full rows of four. getItem and
	 * getItemId return null and 0; the click listener reads systemList by position instead.
	 */
	class SystemAdapter extends BaseAdapter implements ListAdapter {

		@Override
		public int getCount() {
			// 创建数据adapter的时候如果列表数据为空则应为0个item，如果不为空模4补齐，确保每行都有4个item充满一行
			if (systemList != null){
				// Rounds the count up to a multiple of four: 5 apps give 5 + 4 - 1 = 8 cells, 8
				// apps stay at 8, and an empty list gives 0.
				if(systemList.size() % 4>0){
					return (systemList.size() + 4-systemList.size() % 4);
				}else{
					return systemList.size();
				}
			}else{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(CircleUseActivity.this,
						R.layout.item_circleuse_on, null);
			}
			TextView  closeView= (TextView) convertView.findViewById(R.id.item_circleuse_tv_close);
			ImageView iconView = (ImageView) convertView
					.findViewById(R.id.item_circleuse_iv_icon);
			ImageView newView=(ImageView) convertView
					.findViewById(R.id.item_circleuse_iv_new);
			TextView tv = (TextView) convertView
					.findViewById(R.id.item_circleuse_tv_name);
			//除去自然长度之外多添加的item保持空白
			if(position>systemList.size()-1){
				tv.setText("");
				closeView.setVisibility(View.INVISIBLE);
				newView.setVisibility(View.GONE);
				iconView.setVisibility(View.INVISIBLE);
			}else{
				CircleUseInfo info =systemList.get(position);
				// Visibility is reset here because a recycled view may come from a padding cell
				// that hid the icon.
				iconView.setVisibility(View.VISIBLE);
				Glide.with(App.getInstance()).load(info.pic).centerCrop().dontAnimate().into(iconView);
				tv.setText(info.app_name);
				//无论下面的提供的是什么类别的标志，都按照系统应用的标识等同显示，同时设置是否显示关闭的X
				String title=getTitleRightText();
				if(getString(R.string.edit).equals(title)){
					iconView.setAlpha(1.0f);
					closeView.setVisibility(View.INVISIBLE);
					//需要添加新应用标识
					if(info.is_new.equals("1")){
						//投票和问卷的新应用标识只在本地未记录使用过时显示
						if(info.id.equals("7")){
							if(!prefs.getBoolean("vote_use_new",false))
								newView.setVisibility(View.VISIBLE);
							else
								newView.setVisibility(View.GONE);
						}else if(info.id.equals("9")){
							if(!prefs.getBoolean("ques_use_new",false))
								newView.setVisibility(View.VISIBLE);
							else
								newView.setVisibility(View.GONE);
						}else{
							newView.setVisibility(View.VISIBLE);
						}
					}else{
						newView.setVisibility(View.GONE);
					}
				}else{
					//内置的系统应用及未上线的应用不能关闭
					if(info.id.equals("1")||info.id.equals("2")||
							info.id.equals("3")||info.id.equals("7")||
							info.id.equals("8")||info.id.equals("9")||info.id.equals("6")||info.id.contains("-")){
						closeView.setVisibility(View.INVISIBLE);
					}else{
						closeView.setVisibility(View.VISIBLE);
					}
					// Edit mode dims every real tile to half opacity and hides the new badge; the
					// close mark stays hidden for the ids listed above and for any id containing a
					// hyphen.
					iconView.setAlpha(0.5f);
					newView.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
	}
	/**
	 * Same layout and row-of-four padding as SystemAdapter, over thirdList; the new badge follows
	 * is_new alone, and in edit mode the close mark is hidden only for ids containing a hyphen.
	 */
	class ThirdAdapter extends BaseAdapter implements ListAdapter {

		@Override
		public int getCount() {
			// 创建数据adapter的时候如果列表数据为空则应为0个item，如果不为空模4补齐，确保每行都有4个item充满一行
			if (thirdList != null){
				if(thirdList.size() % 4>0){
					return (thirdList.size() + 4-thirdList.size() % 4);
				}else{
					return thirdList.size();
				}
			}else{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(CircleUseActivity.this,
						R.layout.item_circleuse_on, null);
			}
			TextView  closeView= (TextView) convertView.findViewById(R.id.item_circleuse_tv_close);
			ImageView iconView = (ImageView) convertView
					.findViewById(R.id.item_circleuse_iv_icon);
			ImageView newView=(ImageView) convertView
					.findViewById(R.id.item_circleuse_iv_new);
			TextView tv = (TextView) convertView
					.findViewById(R.id.item_circleuse_tv_name);
			if(position>thirdList.size()-1){
				tv.setText("");
				closeView.setVisibility(View.INVISIBLE);
				newView.setVisibility(View.GONE);
				iconView.setVisibility(View.INVISIBLE);
			}else{
				CircleUseInfo info =thirdList.get(position);
				iconView.setVisibility(View.VISIBLE);
				Glide.with(App.getInstance()).load(info.pic).centerCrop().dontAnimate().into(iconView);
				tv.setText(info.app_name);
				//无论下面的提供的是什么类别的标志，都按照系统应用的标识等同显示，同时设置是否显示关闭的X
				String title=getTitleRightText();
				if(getString(R.string.edit).equals(title)){
					iconView.setAlpha(1.0f);
					closeView.setVisibility(View.INVISIBLE);
					//需要添加新应用标识
					if(info.is_new.equals("1")){
						
						newView.setVisibility(View.VISIBLE);
						
					}else{
						newView.setVisibility(View.GONE);
					}
				}else{
					//注意屏蔽单个未上线的application
					if(info.id.contains("-")){
						closeView.setVisibility(View.INVISIBLE);
					}else{
						closeView.setVisibility(View.VISIBLE);
					}
					
					iconView.setAlpha(0.5f);
					newView.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
	}
		/**
		 * Declares four view types so recycled views keep the right layout: audit tiles (state not
		 * 1) use item_circleuse_define_audit, while normal, upload and blank tiles share
		 * item_circleuse_define.
		 */
		class DefineAdapter extends BaseAdapter implements ListAdapter{
			private final static int TYPE_NORMAL = 0;
			private final static int TYPE_CUSTOM = 1;
			private final static int TYPE_AUDIT = 2;
			private final static int TYPE_EMPTY = 3;
			
			@Override
			public int getViewTypeCount() {
				return 4;
			}
			
			/**
			 * 	普通类型、自定义类型、审核类型、多余空闲类型
			 */
			@Override
			public int getItemViewType(int position) {
				//除了用户自定义应用之外的多余空闲
				if (("1".equals(isManager) && position > defineList.size())||(!"1".equals(isManager) && position > defineList.size() -1)) 
					return TYPE_EMPTY;
				// “自定义”一项
				if ("1".equals(isManager) && position == defineList.size())
					return TYPE_CUSTOM;
				// 判断是不是提交审核状态
				if (defineList.get(position).state != 1)
					return TYPE_AUDIT;
				// Reached only for a real entry whose state is 1; the earlier checks keep
				// defineList.get away from padding and upload positions. Example: a manager with 2
				// apps gets TYPE_CUSTOM at 2 and TYPE_EMPTY at 3.
				return TYPE_NORMAL;
			}
			@Override
			public int getCount() {
				// 创建数据adapter的时候如果列表数据为空则应为0个item，如果不为空模4补齐，确保每行都有4个item充满一行
	
				if (defineList != null){
					if("1".equals(isManager)){
						// For a manager the upload tile counts before rounding: 3 apps give 4
						// cells, while 4 apps give 5, which rounds to 8.
						if((defineList.size()+1) % 4>0){
							return (defineList.size()+1 + 4-(defineList.size()+1) % 4);
						}else{
							return defineList.size()+1;
						}
					}else{
						if(defineList.size() % 4>0){
							return (defineList.size() + 4-defineList.size() % 4);
						}else{
							return defineList.size();
						}
					}
				}else{
					return 0;
				}
			}
	
			@Override
			public Object getItem(int position) {
				return null;
			}
	
			@Override
			public long getItemId(int position) {
				return 0;
			}
	
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates by view type; the grid only recycles a view into a position of the same
				// type, so an audit tile never reuses the normal layout.
				if (convertView == null) {
					// 普通类型、自定义类型或多余空闲类型
					if (getItemViewType(position) == TYPE_NORMAL || getItemViewType(position) == TYPE_CUSTOM || getItemViewType(position) == TYPE_EMPTY) {
						convertView = View.inflate(CircleUseActivity.this,
								R.layout.item_circleuse_define, null);
					}
					// 如果是审核的类型
					else if (getItemViewType(position) == TYPE_AUDIT) {
						convertView = View.inflate(CircleUseActivity.this,
								R.layout.item_circleuse_define_audit, null);
					}
				}

				TextView  closeView= (TextView) convertView.findViewById(R.id.item_circleuse_tv_close);
				ImageView iconView = (ImageView) convertView
						.findViewById(R.id.item_circleuse_iv_icon);
				ImageView newView=(ImageView) convertView
						.findViewById(R.id.item_circleuse_iv_new);
				TextView tv = (TextView) convertView
						.findViewById(R.id.item_circleuse_tv_name);
				// 放置自定义应用模块
				if (getItemViewType(position) == TYPE_CUSTOM) {
					iconView.setVisibility(View.VISIBLE);
					iconView.setImageResource(R.drawable.define_icon);
					String contour = getString(R.string.custom);
					tv.setText(contour);
					tv.setTextColor(Color.parseColor("#8092a0"));//浅灰色字体
					newView.setVisibility(View.GONE);
					closeView.setVisibility(View.INVISIBLE);
				}
				//普通类型以及审核类型都展示相同的操作
				else if (getItemViewType(position) == TYPE_NORMAL || getItemViewType(position) == TYPE_AUDIT) {
					CircleUseInfo info =defineList.get(position);
					iconView.setVisibility(View.VISIBLE);
					Glide.with(App.getInstance()).load(info.pic).centerCrop().dontAnimate().into(iconView);
					tv.setText(info.app_name);
					// Normal tiles share their layout with the gray upload tile, so a recycled
					// view may still carry gray text; setting black resets it.
					tv.setTextColor(Color.parseColor("#000000"));
					//无论下面的提供的是什么类别的标志，都按照系统应用的标识等同显示，同时设置是否显示关闭的X
					String title=getTitleRightText();
					//编辑模式下的操作
					if(getString(R.string.edit).equals(title)){
						iconView.setAlpha(1.0f);
						closeView.setVisibility(View.INVISIBLE);
						//需要添加新应用标识
						if(info.is_new.equals("1")){
							newView.setVisibility(View.VISIBLE);
						}else{
							newView.setVisibility(View.GONE);
						}
					}else{
						// In edit mode the close mark shows on every defined app whose id has no
						// hyphen; the delete itself happens only through the manager's tap in the
						// grid listener.
						if(info.id.contains("-")){
							closeView.setVisibility(View.INVISIBLE);
						}else{
							closeView.setVisibility(View.VISIBLE);
						}
						iconView.setAlpha(0.5f);
						newView.setVisibility(View.GONE);
					}
				}
				else if(getItemViewType(position) == TYPE_EMPTY) {
					tv.setText("");
					closeView.setVisibility(View.INVISIBLE);
					newView.setVisibility(View.GONE);
					iconView.setVisibility(View.INVISIBLE);
				}
				return convertView;
			}
		}
		/**
		 * Draws switched-off apps in the item_circleuse_off layout, padded like the other grids;
		 * in edit mode every real tile shows the close mark.
		 */
		class OffAdapter extends BaseAdapter implements ListAdapter {

			@Override
			public int getCount() {
				// 创建数据adapter的时候如果列表数据为空则应为0个item，如果不为空模4补齐，确保每行都有4个item充满一行
				if (offList != null){
					if(offList.size() % 4>0){
						return (offList.size() + 4-offList.size() % 4);
					}else{
						return offList.size();
					}
				}else{
					return 0;
				}
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(CircleUseActivity.this,
							R.layout.item_circleuse_off, null);
				}
				TextView  closeView= (TextView) convertView.findViewById(R.id.item_circleuse_tv_close);
				ImageView iconView = (ImageView) convertView
						.findViewById(R.id.item_circleuse_iv_icon);
				ImageView newView=(ImageView) convertView
						.findViewById(R.id.item_circleuse_iv_new);
				TextView tv = (TextView) convertView
						.findViewById(R.id.item_circleuse_tv_name);
				if(position>offList.size()-1){
					tv.setText("");
					closeView.setVisibility(View.INVISIBLE);
					newView.setVisibility(View.GONE);
					iconView.setVisibility(View.INVISIBLE);
				}else{
					CircleUseInfo info =offList.get(position);
					iconView.setVisibility(View.VISIBLE);
					Glide.with(App.getInstance()).load(info.pic).centerCrop().dontAnimate().into(iconView);
					tv.setText(info.app_name);
					//无论下面的提供的是什么类别的标志，都按照系统应用的标识等同显示，同时设置是否显示关闭的X
					String title=getTitleRightText();
					if(getString(R.string.edit).equals(title)){
						iconView.setAlpha(1.0f);
						closeView.setVisibility(View.INVISIBLE);
						//需要添加新应用标识
						if(info.is_new.equals("1")){
							newView.setVisibility(View.VISIBLE);
						}else{
							newView.setVisibility(View.GONE);
						}
					}else{
						closeView.setVisibility(View.VISIBLE);
						iconView.setAlpha(0.5f);
						newView.setVisibility(View.GONE);
					}
				}
				
				return convertView;
			}
		}
		
	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	/**
	 * Shows a group's heading only when its list holds at least one app; a null list hides it as
	 * well.
	 */
	public void setListVisibility(ArrayList<CircleUseInfo> flag,TextView textView){
		if(flag!=null&&flag.size()>0){
			textView.setVisibility(View.VISIBLE);
		}else{
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理发红包页面的返回结果，其他页面设置成功后重新加载应用列表
	 */
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {     
        super.onActivityResult(requestCode, resultCode, data);  
        // Request 100 never reaches the reload branch, whatever its result code. With sendnews_tag
        // 1, the writer's circles list and has_load_all flag are copied into a new intent and
        // returned to this activity's caller under the result code R.layout.writenews, and this
        // screen finishes; any other tag stays here.
        if (requestCode == 100) {
        	if (data == null) {
        		return;
        	}
        	int sendnews_tag = data.getExtras().getInt("sendnews_tag"); // 发送标识
			ArrayList circles = (ArrayList) data.getSerializableExtra("circles");
			boolean has_load_all = data.getExtras().getBoolean("has_load_all", false);
						
			Intent mIntent = new Intent();
			if(sendnews_tag == 1){
				mIntent.putExtra("sendnews_tag", sendnews_tag);
				mIntent.putExtra("circles", circles);
				mIntent.putExtra("has_load_all", has_load_all);
				setResult(R.layout.writenews, mIntent);
				finish();
			}
        }else if (resultCode == RESULT_OK){//设置成功
        	loadApps();
        } 
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Yes button of the description dialog: the view's tag is cast to the app to open. A
			// ticked checkbox stores the same user, circle and app flag that the define grid
			// checks, so the dialog is skipped next time. The URL then gets the same http
			// prefixing as the grid before mWebview opens.
			case R.id.yes: //确定使用
				CircleUseInfo info = (CircleUseInfo) v.getTag();
				CheckBox checkBox = (CheckBox) useDescDialog.findViewById(R.id.checkbox);
				if(checkBox.isChecked()){
					prefsEditor.putBoolean("is_notice_usedesc" + UserInfo.getInstance().user_id +"_"+circleId+"_"+ info.id, true);
					prefsEditor.commit();
				}
				useDescDialog.dismiss();
				String url =info.url;
				Intent intent = new Intent(CircleUseActivity.this, mWebview.class);
				if (!url.toLowerCase().startsWith("ftp")
						&& !url.toLowerCase().startsWith("http"))
					url = new StringBuffer().append("http://").append(url).toString();
				intent.putExtra("url", url);
				intent.putExtra("model", 4);
				startActivity(intent);
				break;
			case R.id.titleleft:
				finish();
				break;
			// Flips the right button between "edit" (browse) and "accomplish" (edit mode), then
			// refreshes every adapter because getView reads this text to choose badges, close
			// marks and opacity.
			case R.id.titleright:
				String title = getTitleRightText();
				if (getString(R.string.edit).equals(title)) {
					setTitleRightTextColor(getResources().getString(R.string.accomplish),Color.parseColor("#34A0FB"), true, CircleUseActivity.this);
				} else {
					setTitleRightTextColor(getResources().getString(R.string.edit),Color.parseColor("#8092a0"), true, CircleUseActivity.this);
					}
				systemAdapter.notifyDataSetChanged();
				defineAdapter.notifyDataSetChanged();
				thirdAdapter.notifyDataSetChanged();
				offAdapter.notifyDataSetChanged();
				break;
		}
	}

}
