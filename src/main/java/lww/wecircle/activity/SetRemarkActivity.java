/*
 * Edits a friend's alias, prefilled from the "remark_name" extra. A counter shows the length
 * against a limit of 10, and the save button is enabled while the trimmed text fits. On save it
 * posts the alias for "friend_id" and returns it in the "remark_name" result extra with RESULT_OK.
 * Unchanged text closes the screen without a request or a result.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 设置备注名称界面
 */
public class SetRemarkActivity extends BaseActivity implements
		View.OnClickListener {
  
	

	private Button savebtn;

	private TextView num;

	private EditText remark;
	
	private String remark_name;
	
	private String friend_id;

	/**
	 * Limit used by both the counter text and the save-button check.
	 */
	int maxlenght = 10;

	
	private void saveRemark() {
		String remarkValue=remark.getText().toString();
		// Unchanged text just closes the screen. No result is set, so the caller receives
		// Android's default RESULT_CANCELED.
		if(remarkValue.equals(remark_name)){
			finish();
		}else{
		showLoading(true, R.string.connecting);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("friend_id", friend_id));
		// The alias is sent untrimmed and may be an empty string.
		params.add(new BasicNameValuePair("alias", remarkValue));
		String url = App.BASE_URL + "/Hyhh/Contacts/SetFriendAlias";
		new HttpRequester(SetRemarkActivity.this, params, true, true,
				new ObjectIntCallback() {
					@Override
					public void onItemEvent(Object o, int id) {
						// 请求结束
						showLoading(false, R.string.connecting);
						if (o != null) {
							try {
								JSONObject dataJson = new JSONObject((String) o);
								String code = dataJson.getString("code");
								// On success the server's msg is still shown, then the new alias
								// is returned to the caller before closing.
								if (code != null && code.equals("0")) {
									String msgJson = dataJson.getString("msg");
									ToastUtils.showTextToast(SetRemarkActivity.this,
											msgJson, Toast.LENGTH_SHORT);
									// 成功
									Intent intent=new Intent();
									intent.putExtra("remark_name", remarkValue);
									setResult(Activity.RESULT_OK, intent);
									
									finish();
									
								} else {

									String msgJson = dataJson.getString("msg");
									ToastUtils.showTextToast(SetRemarkActivity.this,
											msgJson, Toast.LENGTH_SHORT);

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}

				}, this).request(url);
	}
	}

	@Override
	protected void releaseResources() {

		unregisterActivity(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();

			break;
		case R.id.accomplish:

			saveRemark();

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setremark);
		// Defaults to "", so remark_name is never null for the equality check and setSelection
		// below.
		remark_name=getIntent().getExtras().getString("remark_name","");
		friend_id=getIntent().getExtras().getString("friend_id");
		setTitleText(getResources().getString(R.string.set_remark));
		setTitleLeftIcon(R.drawable.title_back, true, this);
		
		savebtn = (Button) this.findViewById(R.id.accomplish);
		num = (TextView) this.findViewById(R.id.num);
		remark = (EditText) this.findViewById(R.id.remark_name);
		num.setText("0/"+maxlenght);
		remark.requestFocus();

		savebtn.setOnClickListener(this);

		remark.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String editable = s.toString();
				// Enabling uses the trimmed length, but the counter uses the raw length. For
				// example, ten letters plus a trailing space shows "11/10" in red while save stays
				// enabled.
				if (editable.trim().length() <= maxlenght) {
							savebtn.setEnabled(true);
					
				} else {
						savebtn.setEnabled(false);
				}


				String str =  ""+editable.length();
				if(editable.length()>maxlenght){
					// For "12/10" the count "12" is colored red, and the second span colors the
					// single character right after the slash.
					SpannableStringBuilder style=new SpannableStringBuilder(str+"/"+maxlenght);
					style.setSpan(new ForegroundColorSpan(Color.RED),0,str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(new ForegroundColorSpan(Color.parseColor("#8092a0")),str.length()+1,(str).length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					num.setText(style);
				}else{
				num.setText(str+"/"+maxlenght);
				}

			}
		});
		// Set after the watcher is attached, so the counter and button state reflect the prefilled
		// alias, and the cursor is moved to the end.
		remark.setText(remark_name);
		remark.setSelection(remark_name.length());
		
	}

	

}
