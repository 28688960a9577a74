/*
 * Shows the signed-in user's school, department, major, class and grade, and mirrors them into the
 * App's default storage. onCreate builds the title bar and a dialog, then posts the user's
 * school_id to the GetSchoolInfo endpoint, and a "0" code fills the views and stores both names
 * and ids. The title-right button opens EditSchoolInfoActivity with request 120, and a result of 1
 * redraws the views from the returned extras. The resultCode field carries that outcome back
 * through setResult when the user leaves by the back key or the title-left button.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.SchoolPickerDialog;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.CommonUtils2;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SchoolInfoActivity extends BaseActivity implements
        View.OnClickListener {

	/**
	 * Stays 0 until request 120 returns 1; a later return of 0 from that request puts it back to
	 * 0, so only the last edit attempt counts.
	 */
	private int resultCode=0;
	private Dialog editHeadDialog;


	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}


	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}

		}
	};

	/**
	 * Both load paths feed this method, so stored names always match what is on screen. Grade is
	 * stored as an int: "2015" becomes 2015, while null or "" becomes -1; text that is not a
	 * number throws NumberFormatException out of this method.
	 */
	private void showSchoolInfo(String sch_name, String dept_name,
								String maj_name, String class_name, String gra_name) {

		TextView schoolName = (TextView) this.findViewById(R.id.school_name);
		// The literal text "null" is treated like a missing school name and shows as blank, though
		// the stored value keeps the raw argument.
		if(sch_name!=null&&!sch_name.equals("null"))
		schoolName.setText(sch_name);
		else {
			schoolName.setText("");
		}

		TextView  deptName = (TextView) this.findViewById(R.id.dept_name);
		deptName.setText(dept_name);

		TextView  majorName = (TextView) this.findViewById(R.id.major_name);
		majorName.setText(maj_name);

		TextView  className = (TextView) this.findViewById(R.id.class_name);
		className.setText(class_name);

		TextView  gradeName = (TextView) this.findViewById(R.id.grade_name);
		gradeName.setText(gra_name);

		((App) getApplication()).putDefaultString("schoolname", sch_name);
		((App) getApplication()).putDefaultString("school_info_dept_name", dept_name);
		((App) getApplication()).putDefaultString("school_info_major_name", maj_name);
		((App) getApplication()).putDefaultInt("school_info_grade",gra_name!=null&&gra_name.length()>0?Integer.parseInt(gra_name):-1);
		((App) getApplication()).putDefaultString("school_info_class_name", class_name);

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.schoolinfo);

		initViews();

	}

	private void initViews() {

		setTitleTextNoColor(getString(R.string.schoolinfo), 9);
		setTitleLeftIcon(R.drawable.title_back, true,this);
		setTitleRightDrawableLeft(R.drawable.allnews_righttitle_s, R.string.edit, true,this);

		// Built once here because onBackPressed reads its isShowing state on every back press.
		editHeadDialog = CommonUtils2.showPhotoLargeDialog(this,
				R.string.edit_head, 1, 0, this);

		String school_id = UserInfo.getInstance().school_id;

		loadSchoolInfo(school_id);

	}

	private void finishWithResult() {

		setResult(resultCode);

		this.finish();

	}


	private void loadSchoolInfo(final String school_id) {

		showLoading(true, R.string.connecting);
		String methodName = "/Hyhh/School/GetSchoolInfo";

		String url = App.BASE_URL + methodName;
		List<NameValuePair> postparams = new ArrayList<NameValuePair>();

		NameValuePair pair = new BasicNameValuePair("school_id", school_id);
		postparams.add(pair);

		new HttpRequester(this, postparams, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object resultObj, int requestid) {
						// Hidden before any check, so the spinner clears even for a null response
						// or a failed parse.
						showLoading(false, R.string.connecting);

						if (resultObj != null) {
							try {
								JSONObject jsonObjects = new JSONObject(
										(String) resultObj);
								String code = jsonObjects.getString("code");

								// Any code other than "0" takes the server's "msg" text as a toast
								// instead.
								if (code != null && code.equals("0")) {

									String objMsg = jsonObjects
											.getString("data");

									JSONObject user_objs = new JSONObject(
											objMsg);

									String sch_name = user_objs
											.getString("schoolname");

									String dept_name = user_objs
											.getString("dept_name");
									String major_name = user_objs
											.getString("major_name");
									String class_name = user_objs
											.getString("classname");
									String grade_name = user_objs
											.getString("grade");

									showSchoolInfo(sch_name, dept_name,
											major_name, class_name,
											grade_name);

									// Ids are read only after the views are filled, so a missing
									// key or a non-numeric id stops here with the names already
									// saved and later ids left unstored.
									String sch_id= user_objs
											.getString("school_id");
									String dept_id = user_objs
											.getString("dept_id");
									String major_id = user_objs
											.getString("major_id");
									String grade_id = user_objs
											.getString("grade_id");
									String class_id = user_objs
											.getString("class_id");
									((App) getApplication()).putDefaultString("school_id", sch_id);
									((App) getApplication()).putDefaultInt("school_info_dept_id", Integer.parseInt(dept_id));
									((App) getApplication()).putDefaultInt("school_info_major_id", Integer.parseInt(major_id));
									((App) getApplication()).putDefaultInt("school_info_class_id", Integer.parseInt(class_id));

								} else {
									String objMsg = jsonObjects.getString("msg");
									ToastUtils.showTextToast(SchoolInfoActivity.this, objMsg,
											Toast.LENGTH_SHORT);
								}

							} catch (Exception e) {
								// Parse failures are only printed; no toast or retry follows.
								e.printStackTrace();
							}

						}

					}

				}, this).request(url);

	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		switch (requestCode) {

		case 120:
			// A cancel (0) from the editor leaves the views untouched.
			if (0 == resultCode) {
				this.resultCode = 0;
				break;
			}
			if (1 == resultCode) {

				// For result 1 the Intent and its extras are used without a null check, so the
				// editor must send all five keys.
				String sch_name = data.getExtras().getString("schoolname");

				String dept_name = data.getExtras().getString("dept_name");
				String major_name = data.getExtras().getString("major_name");
				String class_name = data.getExtras().getString("classname");
				String grade_name = data.getExtras().getString("grade");

				showSchoolInfo(sch_name, dept_name, major_name,
						class_name, grade_name);

				this.resultCode=1;

			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// An open dialog takes the back press first; only a second press sets the result and
		// leaves.
		if (editHeadDialog.isShowing()) {
			editHeadDialog.dismiss();
		} else {
			finishWithResult();
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;

		switch (v.getId()) {

		case R.id.titleleft:

			finishWithResult();
			break;

		case R.id.persioninfo_sch:
			// Passes the current school_id so the picker can start from it, and writes the chosen
			// name into sch_tv.
			SchoolPickerDialog.showSchoolPicker(SchoolInfoActivity.this,(TextView) this.findViewById(R.id.sch_tv), UserInfo.getInstance().school_id, R.id.persioninfo_ll, this, 2);
			break;

		case R.id.titleright:
			// 120 is the request code that onActivityResult matches to take the edited values.
			intent = new Intent(this, EditSchoolInfoActivity.class);
			startActivityForResult(intent, 120);
			break;

		}

	}

}
