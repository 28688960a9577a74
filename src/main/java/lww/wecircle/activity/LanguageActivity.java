/*
 * Lets the user switch between two languages, "zh-cn" and "en-us", with radio buttons that reflect
 * the App's stored language. Choosing the other language asks for confirmation. Confirming stores
 * the new language, closes every activity and restarts the app; cancelling re-checks the current
 * button.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.dialog.DialogHelper;

public class LanguageActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	
	DialogHelper dialogHelper;
	private RadioGroup languageGroup;
	private RadioButton chineseButton,englishButton;
	private App app;

	private void initViews() {
		setTitleText(getString(R.string.settinglanguage));
		setTitleLeftIcon(R.drawable.title_back, true, this);

		languageGroup = (RadioGroup) findViewById(R.id.language_radioGroup);
		chineseButton = (RadioButton) findViewById(R.id.radiobutton_cn);
		englishButton = (RadioButton) findViewById(R.id.radiobutton_english);
		languageGroup.setOnCheckedChangeListener(this);
		// app must already be set, as onCreate does before calling initViews.
		String s = app.getLanguage();
		selectLanguage(s);
	}
	
	/**
	 * Writes s back through setLanguage, then checks the matching button; any other value checks
	 * nothing. Checking fires onCheckedChanged, but the stored language then matches, so no dialog
	 * appears. For example, with "en-us" the English case tests for "zh-cn" and does nothing.
	 */
	private void selectLanguage(String s) {
		app.setLanguage(s);
		if(s.equals("zh-cn")){
			chineseButton.setChecked(true);
		}else if(s.equals("en-us")){
			englishButton.setChecked(true);
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Re-syncs the buttons with the stored language after the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		String s = app.getLanguage();
		selectLanguage(s);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId)  
        {  
            case R.id.radiobutton_cn:  
            	// The dialog appears only when leaving the other known language, so tapping the
            	// current choice does nothing.
            	if(app.getLanguage().equals("en-us"))
        			dialogHelper.showConfirmDialog(this, getResources().getString(R.string.relaunche_work), new DialogHelper.ConfirmListener() {
            			@Override
            			public void onConfirm() {
            				// The language is changed before all activities close and the app
            				// restarts.
            				App.instance.changeLanguage("zh-cn");
            				BaseActivity.finishAllActivities();
            				App.instance.restartApp();
            			}
            			@Override
            			public void onCancel() {
            				// Undoes the user's tap by re-checking the stored language; the
            				// resulting callback matches that language and opens no second dialog.
            				selectLanguage(app.getLanguage());
            			}
            		});
                break;
            case R.id.radiobutton_english:  
            	if(app.getLanguage().equals("zh-cn"))
        			dialogHelper.showConfirmDialog(this, getResources().getString(R.string.relaunche_work), new DialogHelper.ConfirmListener() {
            			@Override
            			public void onConfirm() {
            				App.instance.changeLanguage("en-us");
            				BaseActivity.finishAllActivities();
            				App.instance.restartApp();
            			}
            			@Override
            			public void onCancel() {
            				selectLanguage(app.getLanguage());
            			}
            		});
                break;  
        }  
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language);
		app = (App)getApplication();
		dialogHelper = DialogHelper.getInstance();
		initViews();
		hideActionButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onStart() {
		super.onStart();
	}
}
