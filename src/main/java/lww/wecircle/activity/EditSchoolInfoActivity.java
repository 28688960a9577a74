/*
 * Lets the user edit their university record, which is made of school, department, major, grade
 * and class, and saves it to the server. One popup list is shared by every picker. Each loader
 * refills the shared `items` list with TextMenuMode entries tagged by a model number (0 school, 1
 * department, 2 major, 3 class, 4 grade), and onClick uses that tag to decide which field a tapped
 * row fills. Choices are kept as string ids in fields and shown in TextViews. saveSchoolInfo
 * checks and posts them; on success it writes the result into the UserInfo singleton and the App
 * defaults, then finishes with the shown texts as extras. A school must be chosen before
 * departments can load, and loading majors needs a department id.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import elvoto.adapter.TextMenuAdapter;
import lww.wecircle.datamodel.TextMenuMode;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.SelectClassNumber;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.SchoolPickerDialog;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.FileUtils2;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 修改大学信息
 */
public class EditSchoolInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The one popup reused for every picker; its content view holds the list, the search bar, the
	 * search button and the other-class row, which each onClick case shows or hides.
	 */
	private PopupWindow popupWindow;
	/**
	 * Shared backing list for the popup; each loader clears and refills it, so it only ever holds
	 * one category, and filterItems searches only this list.
	 */
	private List<TextMenuMode> items;
	/**
	 * Holds the current filter matches; it is cleared at the start of each filter pass and handed
	 * to the adapter when it is not empty.
	 */
	private ArrayList<TextMenuMode> filteredItems;
	private TextMenuAdapter adapter;
	private ListView listView;
	/**
	 * Request code that onActivityResult accepts for a major chosen in another screen.
	 */
	public final static int MAJOR_REQUEST = 102;
	private EditText searchEdit;
	private long startTime;
	/**
	 * Read by majorsHandler: when false, one popup showing is skipped and the flag goes back to
	 * true, so the skip covers a single message only.
	 */
	private boolean showPopupOnLoad = true;
	/**
	 * Ids are kept as strings; saveSchoolInfo treats null or "-1" in deptId and gradeName as not
	 * chosen.
	 */
	private String schoolId;
	private String deptId;
	private String majorId;
	private String majorName;
	private String gradeName;
	private String className;
	private boolean majorChosen = false;

	
	/**
	 * setContentView must already have run, since every findViewById here reads the inflated
	 * layout. The adapter is built before the popup because the popup needs it, and listView and
	 * searchEdit come from the popup's content view, not from the activity layout.
	 */
	private void initViews() {
		startTime = System.currentTimeMillis();
		setTitleTextNoColor(getString(R.string.editschoolinfo), 9);

		setTitleLeftIcon(R.drawable.title_back, true, this);

		setTitleRightDrawableLeft(R.drawable.complete_bt_s, R.string.save, true, this);
		
		items = new ArrayList<TextMenuMode>();
		filteredItems = new ArrayList<TextMenuMode>();
		
		adapter = new TextMenuAdapter(this, items, this);
		// The activity is passed as click listener, so list rows and popup buttons all come back
		// through onClick.
		popupWindow = CommonUtils2.showSchoolInfoWindow(this, adapter, this, 0);
		View review = popupWindow.getContentView();
		listView = (ListView) review.findViewById(R.id.namelist);
		
		((TextView)findViewById(R.id.editschoolnotice)).setText(Html.fromHtml(getString(R.string.editschoolnotice)));
		findViewById(R.id.searchschool).setOnClickListener(this);
		findViewById(R.id.dept_rl).setOnClickListener(this);
		findViewById(R.id.major_rl).setOnClickListener(this);
		findViewById(R.id.grade_rl).setOnClickListener(this);
		findViewById(R.id.class_rl).setOnClickListener(this);
		findViewById(R.id.hold).setOnClickListener(this);
		
		searchEdit = (EditText) review.findViewById(R.id.input_search_edittext);
		searchEdit.setHint(getString(R.string.input_searchkey));
		searchEdit.addTextChangedListener(searchWatcher);
		// Pressing Enter in the popup search box hides the keyboard and runs a server search for
		// schools, whatever category the list is showing.
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					CommonUtils2.hideSoftInput(EditSchoolInfoActivity.this, EditSchoolInfoActivity.this.findViewById(R.id.title));
					searchSchools(searchEdit.getText().toString());
				}
				// Returning false lets the key event go on to the EditText's default handling.
				return false;
			}
		});
		
		// Must run only once, because initGradeItems appends to gradeItems.
		initGradeItems();
		
		// Runs last, so the views already exist and the id fields start from the saved profile.
		showSavedInfo();
		

	}

	/**
	 * Built once in initViews and reused each time the grade row is tapped; adding again would
	 * duplicate entries.
	 */
	private ArrayList<TextMenuMode> gradeItems = new ArrayList<TextMenuMode>();
	
	// 当前年份起往前 70 年
	private void initGradeItems() {
		// Takes the first four characters of TimeUtil's formatted current time as the year, so
		// that format must start with a four-digit year, or parseInt throws.
		int cur = Integer.parseInt(TimeUtil.formatDateTime(String.valueOf(System.currentTimeMillis() / 1000)).substring(0, 4));
		
		// If the year is Y, the loop adds Y, Y-1 … Y-69: exactly 70 entries, newest first, each
		// tagged model 4 with the year as both id and name.
		for(int i = cur, k = cur - 70; i > k; i--) {
			
			// 4: 年级
			gradeItems.add(new TextMenuMode(4, i, String.valueOf(i)));
			
		}
		
	}

	/**
	 * Attached to searchEdit for department and major lookups, so every edit refilters `items`;
	 * searchschool detaches it so that typing a school name does not filter locally.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs once for each change, and also when onClick sets the search text to prefill it.
			filterItems(items, s.toString());
		}
	};

	// 按输入的关键字（正则）过滤列表
	private void filterItems(final List<TextMenuMode> list, String text) {
		// The key has its surrounding whitespace trimmed and its inner spaces removed, so "com
		// sci" becomes "comsci". The matching is posted to listView so it runs on the UI thread. A
		// key that is not a valid pattern throws inside the try and leaves filteredItems empty.
		if (list != null) {
			final String key = text.trim().replaceAll(" ", "");
			listView.post(new Runnable() {

				@Override
				public void run() {
					filteredItems.clear();
					if (key != null && key.length() > 0) {
						try {
							Pattern pattern = Pattern.compile(key);
							for (int i = 0; i < list.size(); i++) {
								TextMenuMode mode = list.get(i);
								if (mode.match(pattern)) {
									filteredItems.add(mode);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Three outcomes: a non-empty key with matches shows the matches; an empty key
					// shows the whole list; a non-empty key with no matches leaves the adapter on
					// its previous list and sets majorId to "-1".
					if (filteredItems.size() > 0 && key.length() > 0) {
						adapter.setMenuModes(filteredItems);
					} else if (key.length() == 0) {
						adapter.setMenuModes(list);
					} else {
						majorId = "-1";
					}
				}
			});
		}
	}

	/**
	 * A cancel sets the result with no data. Any other code sends back the text now shown in the
	 * five fields, not the stored ids.
	 */
	private void exitWithResult(int resultCode) {
		Intent i = new Intent();
		if (resultCode == RESULT_CANCELED) {
			setResult(resultCode);
		} else {
			i.putExtra("schoolname", ((TextView)findViewById(R.id.school_name)).getText().toString());
			i.putExtra("dept_name", ((TextView)findViewById(R.id.dept_et)).getText().toString());
			i.putExtra("major_name", ((TextView)findViewById(R.id.major_et)).getText().toString());
			i.putExtra("classname", ((TextView)findViewById(R.id.class_et)).getText().toString());
			i.putExtra("grade", ((TextView)findViewById(R.id.grade_et)).getText().toString());
			setResult(resultCode, i);
		}
		// Ends the activity in both branches, so callers do not need to finish it themselves.
		finish();
		
	}

	/**
	 * Posts the keyword to the school search endpoint. The reply is a JSON object whose "code" is
	 * "0" on success and whose "data" string holds an array of {school_id, schoolname}. A null
	 * reply changes nothing.
	 */
	private void searchSchools(final String key) {
		String url = App.BASE_URL
				+ "/Hyhh/School/GetSchoolByKey";
		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("keyword", key));
		new HttpRequester(this, nvps, true, true, new ObjectIntCallback(){

			@Override
			public void onItemEvent(Object param1, int param2) {
				if(param1 != null){
					try {
						JSONObject obj = new JSONObject((String)param1);
						String code = obj.getString("code");
						/*0 成功*/
						if (code != null && code.equals("0")) {
							// The data is a string that holds a JSON array, so it is parsed a
							// second time.
							String strUnivs = obj.getString("data");
							JSONArray univs = new JSONArray(strUnivs);
							items.clear();
							for(int i = 0; i<univs.length(); i++){

								// 0: 学校
								items.add(new TextMenuMode(0, Integer.parseInt(univs.getJSONObject(i).getString("school_id")),
										univs.getJSONObject(i).getString("schoolname")));
							}
							adapter.setMenuModes(items);
						}else{
							// On a failed search the old list is emptied before the server message
							// is shown, so no stale schools stay on screen.
							items.clear();
							adapter.setMenuModes(items);
							String msg = obj.getString("msg");
							ToastUtils.showTextToast(EditSchoolInfoActivity.this, msg, Toast.LENGTH_SHORT);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			
		}, this).request(url);
	}

	/**
	 * With no school chosen it shows a toast and sends nothing. Otherwise it shows the loading
	 * indicator, which the callback hides, and fills `items` with model 1 departments.
	 */
	private void loadDepartments(String schoolId) {
		
		if(schoolId == null)
		{
			ToastUtils.showToast(this, R.string.selec_school_first, 2000);
		}else
		{
			showLoading(true, R.string.connecting);
			String url=App.BASE_URL+"/Hyhh/School/GetDepartmentBySchool";
			List<NameValuePair> nvps=new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("school_id", schoolId));
			new HttpRequester(this, nvps, true, true, new ObjectIntCallback(){

				@Override
				public void onItemEvent(Object param1, int param2) {
					showLoading(false, R.string.connecting);
					if(param1 != null){
						try {
							JSONObject obj = new JSONObject((String)param1);
							String code = obj.getString("code");
							/*0 成功*/
							if (code != null && code.equals("0")) {
								String strUnivs = obj.getString("data");
								JSONArray univs = new JSONArray(strUnivs);
								items.clear();
								for(int i = 0; i<univs.length(); i++){

									// 1: 院系
									items.add(new TextMenuMode(1, Integer.parseInt(univs.getJSONObject(i).getString("dept_id")),
											univs.getJSONObject(i).getString("dept_name")));
								}
								adapter.setMenuModes(items);
								// The popup opens only when the callback's int argument is 0; in
								// other cases only the list contents are replaced.
								if (param2 == 0) showPopupAtLocation(popupWindow, R.id.school_ll, Gravity.CENTER,
										0, 0);
							}else{
								String msg = obj.getString("msg");
								ToastUtils.showTextToast(EditSchoolInfoActivity.this, msg, Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				
			}, this).request(url);			
		}
	}
	
	/**
	 * Sends the current list size as major_num. On success it writes the raw "data" string, UTF-8
	 * encoded, to major.txt in the app root directory; an empty or null string writes nothing.
	 */
	private void cacheMajors(String num){
		String url=App.BASE_URL+"/Hyhh/School/GetMarjor";
		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("major_num", num));
		new HttpRequester(this, nvps, true, true, new ObjectIntCallback(){

			@Override
			public void onItemEvent(Object param1, int param2) {
				if(param1 != null){
					try {
						JSONObject obj = new JSONObject((String)param1);
						String code = obj.getString("code");
						/*0 成功*/
						if (code != null && code.equals("0")) {
							String strMajors = obj.getString("data");
							if(strMajors != null && strMajors.length() > 0){
								byte[] majorBytes = strMajors.getBytes(HTTP.UTF_8);
								FileUtils2.writeFile(MediaHelper.appRootDir, "major.txt", majorBytes);
							}
						}else{
							String msg = obj.getString("msg");
							ToastUtils.showTextToast(EditSchoolInfoActivity.this, msg, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			
		}, this).request(url);
	}

	/**
	 * Does no null check on deptId, unlike loadDepartments. On success `items` is replaced with
	 * model 2 majors. On a non-zero code the message is read but not shown, and the list is left
	 * unchanged.
	 */
	private void loadMajors(String deptId) {
		
		String url = new StringBuffer(App.BASE_URL).append(
				"/Hyhh/School/GetMajorByDept").toString();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	    nvps.add(new BasicNameValuePair("dept_id", deptId));

		new HttpRequester(this, nvps, true, true, new ObjectIntCallback() {

			@Override
			public void onItemEvent(Object param1, int param2) {
				if (param1 != null) {
					try {
						JSONObject obj = new JSONObject((String) param1);
						String code = obj.getString("code");
						/* 0 成功 */
						if (code != null && code.equals("0")) {
							String strUnivs = obj.getString("data");
							JSONArray univs = new JSONArray(strUnivs);
							items.clear();
							for (int i = 0; i < univs.length(); i++) {
								// 2: 专业
								items.add(new TextMenuMode(2, Integer
										.parseInt(univs.getJSONObject(i)
												.getString("major_id")), univs
												.getJSONObject(i)
												.getString("major_name")));
							}
							// The popup is not opened here: the major_rl case opens it at once,
							// and choosing a department calls this while the popup is closing, to
							// preload majors.
							adapter.setMenuModes(items);
						} else {
							obj.getString("msg");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}, this).request(url);
	
	}
	
	/**
	 * All four arguments must be non-null, or a toast is shown and no request is sent. The popup
	 * opens after any reply that parses, even when the code is not "0" and the list was not
	 * refilled.
	 */
	private void loadClasses(String schoolId, String deptId, String major_name, String grade) {
		
		if(schoolId == null || deptId == null || major_name == null || grade == null)
		{
			ToastUtils.showToast(this, R.string.selec_school_dept_major_grade_first, 2000);
		}else
		{
			String url=App.BASE_URL+"/Hyhh/School/GetClassData";
			List<NameValuePair> nvps=new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("school_id", schoolId));
			nvps.add(new BasicNameValuePair("dept_id", deptId));
			nvps.add(new BasicNameValuePair("major_name", major_name));
			nvps.add(new BasicNameValuePair("grade", grade));
			new HttpRequester(this, nvps, true, true, new ObjectIntCallback(){

				@Override
				public void onItemEvent(Object param1, int param2) {
					if(param1 != null){
						try {
							JSONObject obj = new JSONObject((String)param1);
							String code = obj.getString("code");
							/*0 成功*/
							if (code != null && code.equals("0")) {
								String strUnivs = obj.getString("data");
								JSONArray univs = new JSONArray(strUnivs);
								items.clear();
								for(int i = 0; i<univs.length(); i++){

									// 3: 班级
									items.add(new TextMenuMode(3, Integer.parseInt(univs.getJSONObject(i).getString("class_id")),
											univs.getJSONObject(i).getString("classname")));
								}
								adapter.setMenuModes(items);
							}else{
								obj.getString("msg");
							}
							
							showPopupAtLocation(popupWindow, R.id.school_ll, Gravity.CENTER,
									0, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				
			}, this).request(url);		
		}		
	}
	
	
	/**
	 * Copies the saved profile into the views: a school name that is null or the string "null"
	 * shows as blank, and a grade of -1 shows blank.
	 */
	private void showSavedInfo() {
		
		((TextView)findViewById(R.id.school_name)).setText(UserInfo.getInstance().schoolname != null &&
				!UserInfo.getInstance().schoolname.equals("null") ? UserInfo.getInstance().schoolname : "");
		((TextView)findViewById(R.id.dept_et)).setText(UserInfo.getInstance().school_info_dept_name != null ? UserInfo.getInstance().school_info_dept_name : "");
		((TextView)findViewById(R.id.major_et)).setText(UserInfo.getInstance().school_info_major_name != null ?
				UserInfo.getInstance().school_info_major_name : "");
		((TextView)findViewById(R.id.class_et)).setText(UserInfo.getInstance().school_info_classN != null ?
				UserInfo.getInstance().school_info_classN : "");
		((TextView)findViewById(R.id.grade_et)).setText(UserInfo.getInstance().school_info_grade != -1 ? (UserInfo.getInstance().school_info_grade + "") : "");
		
		schoolId = UserInfo.getInstance().school_id;
		// Int ids become strings here, so an unset department id of -1 becomes "-1", which
		// saveSchoolInfo rejects until a department is picked.
		deptId = String.valueOf(UserInfo.getInstance().school_info_dept_id);
		majorId = String.valueOf(UserInfo.getInstance().school_info_major_id);
		// The same holds for the grade: an unset -1 becomes "-1" and blocks saving until a grade
		// is chosen.
		gradeName = String.valueOf(UserInfo.getInstance().school_info_grade);
		className = UserInfo.getInstance().school_info_classN;
		
	
	}

	
	/**
	 * Toggles the soft keyboard after 500 ms, using majorsHandler only as a timer on the thread
	 * that created it.
	 */
	private void showKeyboard() {
		majorsHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}
	
	/**
	 * Handles message 1, whose obj is a list of TextMenuMode entries (null means empty). It
	 * replaces `items`, refreshes the adapter and caches the new count with cacheMajors. The popup
	 * then opens unless showPopupOnLoad is false.
	 */
	private Handler majorsHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				items.clear();
				if(msg.obj != null) {
					items.addAll((ArrayList<TextMenuMode>)msg.obj);
				}
				adapter.setMenuModes(items);
				cacheMajors(String.valueOf(items.size()));
				if (showPopupOnLoad) {
					showPopupAtLocation(popupWindow, R.id.school_ll,
							Gravity.CENTER, 0, 0);
				} else {
					showPopupOnLoad = true;
				}
				break;
			}
		};
	};

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	/**
	 * For a MAJOR_REQUEST that returns RESULT_OK, the "content" and "major_id" extras become the
	 * major name and id; the id is also stored as the major view's tag. The data is read with no
	 * null check, so a RESULT_OK reply must carry extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {		
		case MAJOR_REQUEST:
			if(resultCode == RESULT_OK) {
				majorName = data.getExtras().getString("content");
				majorId = data.getExtras().getString("major_id");
				((TextView)findViewById(R.id.major_et)).setText(majorName);

				findViewById(R.id.major_et).setTag(majorId);
				
			}
			break;

		default:
			break;
		}
		// The superclass still sees every result, including ones not handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The layout must be set before initViews, which looks up views in it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editschoolinfo);
		initViews();
		hideActionButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The first back press only closes an open popup; back with no popup open records a cancel
	 * result before default handling.
	 */
	@Override
	public void onBackPressed() {
		if(popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			exitWithResult(RESULT_CANCELED);
			super.onBackPressed();
		}
	}

	/**
	 * One listener serves the title buttons, the page rows, the popup buttons and the list rows.
	 * List rows have id R.id.name and carry their TextMenuMode as the tag.
	 */
	@Override
	public void onClick(View v) {
		TextMenuMode tag;
		switch(v.getId()) {
		case R.id.name:
			tag = (TextMenuMode) v.getTag();
			switch(tag.model) {
			// Choosing a school clears the department text and deptId, so a department from the
			// old school cannot be saved or used to load majors; major, grade and class are kept.
			case 0: // 学校
				((TextView) findViewById(R.id.school_name)).setText(tag.getName());
				schoolId = String.valueOf(tag.getId());
				((TextView) findViewById(R.id.dept_et)).setText("");
				deptId = null;
				break;
			case 1: // 院系
				((TextView) findViewById(R.id.dept_et)).setText(tag.getName());
				deptId = String.valueOf(tag.getId());
				// Loads this department's majors into the shared list while the popup closes, so
				// `items` then holds majors rather than departments.
				loadMajors(deptId);
				
				break;
			case 2: // 专业
				majorChosen = true;
				((TextView) findViewById(R.id.major_et)).setText(tag.getName());
				majorId = String.valueOf(tag.getId());
				
				break;
			case 3: // 班级
				((TextView) findViewById(R.id.class_et)).setText(tag.getName());
				className = tag.getName();
				
				break;
			case 4: // 年级
				((TextView) findViewById(R.id.grade_et)).setText(tag.getName());
				gradeName = tag.getName();
								
				break;
				
				default:
					break;
					
			}
			// Every list choice closes the popup.
			if(popupWindow.isShowing())
			{
				popupWindow.dismiss();
			}
			
			break;
		// The watcher is attached again before the text is prefilled, so the current department
		// name filters whatever list is loaded. loadDepartments then replaces the list and opens
		// the popup itself.
		case R.id.dept_rl:
			searchEdit.addTextChangedListener(searchWatcher);
			searchEdit.setText(((TextView)findViewById(R.id.dept_et)).getText());
			popupWindow.getContentView().findViewById(R.id.search_bar).setVisibility(View.VISIBLE);
			popupWindow.getContentView().findViewById(R.id.search_tv).setVisibility(View.GONE);
			popupWindow.getContentView().findViewById(R.id.other_class_rl).setVisibility(View.GONE);
			loadDepartments(schoolId);
			break;			
		// The popup opens at once with whatever list is loaded; the majors appear when the request
		// returns and the adapter is updated.
		case R.id.major_rl:
			searchEdit.addTextChangedListener(searchWatcher);
			searchEdit.setText(((TextView)findViewById(R.id.major_et)).getText());
			popupWindow.getContentView().findViewById(R.id.search_bar).setVisibility(View.VISIBLE);
			popupWindow.getContentView().findViewById(R.id.search_tv).setVisibility(View.GONE);
			popupWindow.getContentView().findViewById(R.id.other_class_rl).setVisibility(View.GONE);
			loadMajors(deptId);
			showPopupAtLocation(popupWindow, R.id.school_ll, Gravity.CENTER, 0, 0);
			break;
		// The class and major are read from their text views, so a value typed in the class picker
		// or returned from another screen is used; the grade comes from the gradeName field.
		case R.id.hold:
			
			className = ((TextView)findViewById(R.id.class_et)).getText().toString();
			majorName = ((TextView)findViewById(R.id.major_et)).getText().toString();
			
			saveSchoolInfo(schoolId, deptId, majorName, gradeName, className);
			break;
		// exitWithResult already calls finish, so this second finish adds nothing to the result.
		case R.id.titleleft:
			exitWithResult(RESULT_CANCELED);
			finish();
			break;
		// Does the same as the hold row.
		case R.id.titleright:
			className = ((TextView)findViewById(R.id.class_et)).getText().toString();
			majorName = ((TextView)findViewById(R.id.major_et)).getText().toString();
			
			saveSchoolInfo(schoolId, deptId, majorName, gradeName, className);
		
			break;
		// The watcher is removed before the text is prefilled, so no local filtering runs. The
		// list is emptied until a search is started from search_tv or the Enter key.
		case R.id.searchschool:
			searchEdit.removeTextChangedListener(searchWatcher);
			popupWindow.getContentView().findViewById(R.id.search_bar).setVisibility(View.VISIBLE);
			popupWindow.getContentView().findViewById(R.id.search_tv).setVisibility(View.VISIBLE);
			popupWindow.getContentView().findViewById(R.id.other_class_rl).setVisibility(View.GONE);
			searchEdit.setText(((TextView)findViewById(R.id.school_name)).getText());
			items.clear();
			adapter.setMenuModes(items);
			showPopupAtLocation(popupWindow, R.id.school_ll, Gravity.CENTER,
					0, 0);
			break;
		case R.id.search_tv:
			CommonUtils2.hideSoftInputView(this, searchEdit);
			// An empty search box shows a toast asking for a keyword instead of sending a request.
			if (searchEdit.getText().length() > 0) {
				searchSchools(searchEdit.getText().toString());
			} else {
				ToastUtils.showToast(this, R.string.input_searchkey,
						Toast.LENGTH_SHORT);
			}
			break;
		// The search bar is hidden because grades come from the fixed local list, not from the
		// server; `items` is left as it was.
		case R.id.grade_rl:
			popupWindow.getContentView().findViewById(R.id.search_bar).setVisibility(View.GONE);
			popupWindow.getContentView().findViewById(R.id.other_class_rl).setVisibility(View.GONE);
			adapter.setMenuModes(gradeItems);	
			
			showPopupAtLocation(popupWindow, R.id.school_ll, Gravity.CENTER,
					0, 0);
			break;
		case R.id.class_rl:
			// The class picker writes straight into the class view; className is only updated when
			// saving reads that view.
			SelectClassNumber.INSTANCE.createSelectClassNumber(this, R.id.school_ll, ((TextView)findViewById(R.id.class_et)));
			break;
		case R.id.persioninfo_sch:

			SchoolPickerDialog.showSchoolPicker(this, (TextView)findViewById(R.id.sch_tv), UserInfo.getInstance().school_id, R.id.school_ll, this, 2);
			break;
		// Copies the free-text class from the popup into the class view, then closes the popup.
		case R.id.confirm_tv:
			
			((TextView)findViewById(R.id.class_et)).setText(((EditText)popupWindow.getContentView().findViewById(R.id.other_class)).getText());
			dismissPopup(popupWindow);
			
			break;
		default:
			break;
		}

	}

	/**
	 * Checks, in order: a non-empty school name on screen, schoolId, deptId not null or "-1", a
	 * non-empty majorName, gradeName not null or "-1", and a non-empty className. The major is
	 * sent by name and the server replies with its ids. The parameters shadow the fields of the
	 * same names.
	 */
	private void saveSchoolInfo(final String schoolId, String deptId, final String majorName, String gradeName, final String className) {

		if(((TextView)findViewById(R.id.school_name)).getText().toString().length() == 0 || schoolId == null ||
	   deptId == null || deptId.equals("-1") || majorName == null || majorName.length() <= 0 ||
	    
	   gradeName == null || gradeName.equals("-1") ||  className == null || "".equals(className))
	   {
			ToastUtils.showToast(this, R.string.must_input_schinfo, 2000);
	   }else
	   {				
					String url=App.BASE_URL+"/Hyhh/School/SaveUnivInfo";
					showLoading(true, R.string.connecting);
					List<NameValuePair> nvps=new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("school_id", schoolId));
					nvps.add(new BasicNameValuePair("dept_id", deptId));
					nvps.add(new BasicNameValuePair("major_name", majorName));
					nvps.add(new BasicNameValuePair("grade", gradeName));
					nvps.add(new BasicNameValuePair("class", className));
					
					new HttpRequester(this, nvps, true, true, new ObjectIntCallback(){

						@Override
						public void onItemEvent(Object param1, int param2) {
							showLoading(false, R.string.connecting);
							if(param1 != null){
								try {
									JSONObject obj = new JSONObject((String)param1);
									String code = obj.getString("code");
									// A reply with no "data" shows the server message and stops,
									// whatever the code says.
									if (obj.optString("data").length() == 0) {
										ToastUtils.showTextToast(EditSchoolInfoActivity.this, obj.optString("msg"), Toast.LENGTH_SHORT);
										return;
									}
									String strUnivs = obj.getString("data");
									JSONObject univs = new JSONObject(strUnivs);
									
									// EditSchoolInfoActivity.this is needed because the parameters
									// of the same names shadow these fields.
									EditSchoolInfoActivity.this.schoolId = univs.getString("school_id");
									EditSchoolInfoActivity.this.deptId = univs.getString("dept_id");
									EditSchoolInfoActivity.this.majorId = univs.getString("major_id");
									
									String gradeId = univs.getString("grade_id");										
									String classId = univs.getString("class_id");
									
									// UserInfo is updated from the reply before the code is
									// checked, so a reply that carries data but a non-"0" code
									// still changes the in-memory profile.
									UserInfo.getInstance().school_id = EditSchoolInfoActivity.this.schoolId;
									UserInfo.getInstance().schoolname = ((TextView)findViewById(R.id.school_name)).getText().toString();
									UserInfo.getInstance().school_info_dept_id = Integer.parseInt(EditSchoolInfoActivity.this.deptId);
							        UserInfo.getInstance().school_info_dept_name = ((TextView)findViewById(R.id.dept_et)).getText().toString();
							        UserInfo.getInstance().school_info_major_id = Integer.parseInt(EditSchoolInfoActivity.this.majorId);
							        UserInfo.getInstance().school_info_major_name = ((TextView)findViewById(R.id.major_et)).getText().toString();
							        UserInfo.getInstance().school_info_grade_id = Integer.parseInt(gradeId);
							        // The grade comes from the submitted gradeName, not from the
							        // reply, and it must be numeric: if parseInt throws, the catch
							        // leaves UserInfo partly updated.
							        UserInfo.getInstance().school_info_grade = Integer.parseInt(gradeName);
							        UserInfo.getInstance().school_info_classid = Integer.parseInt(classId);
							        // When the code is "0", the same values are also stored as App
							        // defaults. The department stored there is the submitted
							        // deptId parameter, while the major and other ids are the ones
							        // from the reply.
							        UserInfo.getInstance().school_info_classN = className;
									
									/*0 成功*/
									if (code != null && code.equals("0")) {
										((App)getApplication()).putDefaultString("school_id", schoolId);
										((App)getApplication()).putDefaultString("schoolname", ((TextView)findViewById(R.id.school_name)).getText().toString());
										((App)getApplication()).putDefaultInt("school_info_dept_id", Integer.parseInt((deptId == null || deptId.length() <= 0) ? "-1" : deptId));
										((App)getApplication()).putDefaultString("school_info_dept_name", ((TextView)findViewById(R.id.dept_et)).getText().toString());
										((App)getApplication()).putDefaultInt("school_info_major_id", Integer.parseInt((EditSchoolInfoActivity.this.majorId == null || EditSchoolInfoActivity.this.majorId.length() <= 0) ? "-1" : EditSchoolInfoActivity.this.majorId));
										((App)getApplication()).putDefaultString("school_info_major_name", ((TextView)findViewById(R.id.major_et)).getText().toString());
										((App)getApplication()).putDefaultInt("school_info_grade_id", Integer.parseInt((gradeId == null || gradeId.length() <= 0) ? "-1" : gradeId));
										((App)getApplication()).putDefaultInt("school_info_grade", Integer.parseInt((gradeName == null || gradeName.length() <= 0) ? "-1" : gradeName));
										((App)getApplication()).putDefaultInt("school_info_class_id", Integer.parseInt((classId == null || classId.length() <= 0) ? "-1" : classId));
										((App)getApplication()).putDefaultString("school_info_class_name", className);
										
										// The code 1 equals Activity.RESULT_FIRST_USER, not
										// RESULT_OK, so the caller gets the shown texts as extras
										// under that code.
										exitWithResult(1);
									}else{
										// A non-"0" code that still came with data shows the
										// server message and keeps the screen open.
										String msg = obj.getString("msg");
										ToastUtils.showTextToast(EditSchoolInfoActivity.this, msg, Toast.LENGTH_SHORT);
									}
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						
					}, this).request(url);
				}	
	}
}
