/*
 * Guides the user through a five-step form that builds a business card: company, name, job, email
 * and phone, with one card view shown at a time. currentStep is the shared state. The text
 * watcher, button handlers and animation listeners all read it, and updateStep redraws the
 * indicators, button label and visible card for it. Each press of next saves the current field
 * into cardInfo and advances. At the last step the map is sent to the server, and on success it is
 * written to preferences and the UserInfo singleton before the activity finishes with RESULT_OK.
 * Back steps one card back, or at the first step may ask before leaving.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCardActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView nextButton;
	private List<View> stepIndicators, cardViews;
	private EditText companyEt;
	private EditText nameEt;
	private EditText jobEt;
	private EditText emailEt;
	private EditText phoneEt;
	private TextView cardNotice;
	private LinearLayout buzouLayout;
	/**
	 * Collects trimmed field values under the keys that submitCard reads back: company, card_name,
	 * job, email, tel. Values stay when the user steps back and are overwritten on the next
	 * forward press from that step.
	 */
	private Map<String, Object> cardInfo;
	/**
	 * Index from 0 to 4 into cardViews and stepIndicators. It must be changed before updateStep is
	 * called, because the animation listeners look up cards relative to it.
	 */
	private int currentStep = 0;
	private Dialog leaveDialog;
	private Animation slideOutLeft, slideInFromLeft, slideOutRight,
			slideInFromRight;

	/**
	 * Shared by all five fields, so it judges the field for currentStep by looking it up again
	 * rather than by which field changed. Empty text always disables next. Steps 3 and 4 also
	 * require a valid email or phone number, so typing "a@b" keeps the button off until
	 * CommonUtils2.isEmail accepts the text.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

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
			if (s.length() == 0) {
				nextButton.setEnabled(false);
			} else {
				if (currentStep == 3) {
					String emailString = ((EditText) findViewById(R.id.email_et))
							.getText().toString().trim();
					if (!CommonUtils2.isEmail(emailString)) {
						nextButton.setEnabled(false);
					} else {
						nextButton.setEnabled(true);
					}
				} else if (currentStep == 4) {
					String phoneString = ((EditText) findViewById(R.id.phone_et))
							.getText().toString().trim();
					if (!CommonUtils2.isPhoneNumber(phoneString)) {
						nextButton.setEnabled(false);
					} else {
						nextButton.setEnabled(true);
					}
				} else {
					nextButton.setEnabled(true);
				}
			}
		}

	};

	private void initViews() {
		setTitleTextNoColor(getString(R.string.set_card), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		this.setTitleRightVisible(false);
		cardInfo = new HashMap<String, Object>();
		nextButton = (TextView) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		cardNotice = (TextView) findViewById(R.id.card_notice);
		buzouLayout = (LinearLayout) findViewById(R.id.buzou_ll);
		stepIndicators = new ArrayList<View>();
		cardViews = new ArrayList<View>();
		stepIndicators.add(findViewById(R.id.buzou1));
		stepIndicators.add(findViewById(R.id.buzou2));
		stepIndicators.add(findViewById(R.id.buzou3));
		stepIndicators.add(findViewById(R.id.buzou4));
		stepIndicators.add(findViewById(R.id.buzou5));
		cardViews.add(findViewById(R.id.card_company));
		cardViews.add(findViewById(R.id.card_name));
		cardViews.add(findViewById(R.id.card_job));
		cardViews.add(findViewById(R.id.card_email));
		cardViews.add(findViewById(R.id.card_phone));
		companyEt = (EditText) findViewById(R.id.company_et);
		nameEt = (EditText) findViewById(R.id.name_et);
		jobEt = (EditText) findViewById(R.id.job_et);
		emailEt = (EditText) findViewById(R.id.email_et);
		phoneEt = (EditText) findViewById(R.id.phone_et);
		companyEt.addTextChangedListener(textWatcher);
		nameEt.addTextChangedListener(textWatcher);
		jobEt.addTextChangedListener(textWatcher);
		emailEt.addTextChangedListener(textWatcher);
		phoneEt.addTextChangedListener(textWatcher);

		// Slide distances use the screen's shorter side from App. Going forward, the new card
		// starts that far to the right and moves to 0 while the old card moves from 0 off to the
		// left. Going back uses the two mirrored animations. All four last 500 ms.
		slideOutLeft = new TranslateAnimation(Animation.ABSOLUTE,
				0, Animation.ABSOLUTE,
				-((App) getApplication()).getMinScreenSide(), Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);
		slideInFromLeft = new TranslateAnimation(Animation.ABSOLUTE,
				((App) getApplication()).getMinScreenSide(), Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				0, Animation.ABSOLUTE, 0);
		slideOutRight= new TranslateAnimation(Animation.ABSOLUTE,
				0, Animation.ABSOLUTE, ((App) getApplication()).getMinScreenSide(),
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		slideInFromRight = new TranslateAnimation(Animation.ABSOLUTE,
				-((App) getApplication()).getMinScreenSide(), Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		slideOutLeft.setDuration(500);
		slideInFromLeft.setDuration(500);
		slideOutRight.setDuration(500);
		slideInFromRight.setDuration(500);
		// Runs when moving forward, after currentStep was incremented, so currentStep-1 is the
		// card sliding out. That card stays visible during the slide and is hidden at the end.
		slideOutLeft.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation arg0) {
				cardViews.get(currentStep-1).setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				cardViews.get(currentStep-1).setVisibility(View.VISIBLE);
			}
			
		});
		// When the slide-in ends, the soft keyboard is toggled for the card now on screen.
		slideInFromLeft.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation arg0) {
				CommonUtils2.toggleSoftInputMethod(CreateCardActivity.this, cardViews.get(currentStep));
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				cardViews.get(currentStep).setVisibility(View.VISIBLE);
			}
			
		});
		// Runs when moving back, after currentStep was decremented, so currentStep+1 is the card
		// leaving.
		slideOutRight.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation arg0) {
				cardViews.get(currentStep+1).setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				cardViews.get(currentStep+1).setVisibility(View.VISIBLE);
			}
			
		});
		slideInFromRight.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation arg0) {
				CommonUtils2.toggleSoftInputMethod(CreateCardActivity.this, cardViews.get(currentStep));
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				cardViews.get(currentStep).setVisibility(View.VISIBLE);
			}
			
		});

		// Direction -1 shows the first card without animation.
		updateStep(currentStep, -1);
	}

	/**
	 * Redraws the screen for step. Direction -1 switches cards instantly, 0 animates a forward
	 * move from step-1, and 1 animates a backward move from step+1. The intro notice replaces the
	 * indicator row only at step 0, and the button reads accomplish only at step 4.
	 */
	private void updateStep(int step, int direction) {
		if (step == 0) {
			cardNotice.setVisibility(View.VISIBLE);
			buzouLayout.setVisibility(View.GONE);
		} else {
			cardNotice.setVisibility(View.GONE);
			buzouLayout.setVisibility(View.VISIBLE);
		}
		if (step == 4) {
			nextButton.setText(getResources().getString(R.string.accomplish));
		} else {
			nextButton.setText(getResources().getString(R.string.next));
		}
		// Indicators up to and including step are filled, so at step 2 the first three are blue
		// and the last two are white.
		for (View view : stepIndicators) {
			if (stepIndicators.indexOf(view) <= step) {
				view.setBackgroundResource(R.drawable.blue_oval);
			} else {
				view.setBackgroundResource(R.drawable.white_oval);
			}
		}
		for (View view : cardViews) {
			if (cardViews.indexOf(view) == step) {
				if(direction == -1){
					view.setVisibility(View.VISIBLE);
				}else if(direction == 0){
					view.startAnimation(slideInFromLeft);
					cardViews.get(step-1).startAnimation(slideOutLeft);
				}else if(direction == 1){
					view.startAnimation(slideInFromRight);
					cardViews.get(step+1).startAnimation(slideOutRight);				
				}	
			} else {
				// During an animated move the card being left is not hidden here. Its slide-out
				// listener hides it when the animation ends.
				if(direction == -1){
					view.setVisibility(View.GONE);					
				}else if(direction == 0){
					if (cardViews.indexOf(view) != step - 1) {
						view.setVisibility(View.GONE);					
					} 
				}else if(direction == 1){
					if (cardViews.indexOf(view) != step + 1) {
						view.setVisibility(View.GONE);					
					}	
				}	
			}
		}
		// Re-checks the button state against the new step's existing text, because the watcher
		// only fires on edits. Returning to a filled step therefore enables next at once.
		switch (step) {
		case 0:
			if (StringUtils.isEmpty(((EditText) findViewById(R.id.company_et))
					.getText().toString().trim()))
				nextButton.setEnabled(false);
			else
				nextButton.setEnabled(true);
			break;
		case 1:
			if (StringUtils.isEmpty(((EditText) findViewById(R.id.name_et))
					.getText().toString().trim()))
				nextButton.setEnabled(false);
			else
				nextButton.setEnabled(true);
			break;
		case 2:
			if (StringUtils.isEmpty(((EditText) findViewById(R.id.job_et))
					.getText().toString().trim()))
				nextButton.setEnabled(false);
			else
				nextButton.setEnabled(true);
			break;
		case 3:
			if (!CommonUtils2.isEmail(((EditText) findViewById(R.id.email_et))
					.getText().toString().trim()))
				nextButton.setEnabled(false);
			else
				nextButton.setEnabled(true);
			break;
		case 4:
			if (!CommonUtils2.isPhoneNumber(((EditText) findViewById(R.id.phone_et))
					.getText().toString().trim()))
				nextButton.setEnabled(false);
			else
				nextButton.setEnabled(true);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At step 0 the back key may open the leave dialog. Otherwise it steps back with the
		// backward animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentStep == 0) {
				confirmExit();
			} else {
				currentStep--;
				updateStep(currentStep,1);
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stores the current field, then either submits at step 4 or advances with the forward
		// animation. The button is enabled only when the field passes the step's check.
		case R.id.next:
			switch (currentStep) {
			case 0:
				cardInfo.put("company",
						((EditText) findViewById(R.id.company_et)).getText()
								.toString().trim());
				break;
			case 1:
				cardInfo.put("card_name",
						((EditText) findViewById(R.id.name_et)).getText()
								.toString().trim());
				break;
			case 2:
				cardInfo.put("job", ((EditText) findViewById(R.id.job_et))
						.getText().toString().trim());
				break;
			case 3:
				cardInfo.put("email",
						((EditText) findViewById(R.id.email_et)).getText()
								.toString().trim());
				break;
			case 4:
				cardInfo.put("tel", ((EditText) findViewById(R.id.phone_et))
						.getText().toString().trim());
				break;
			}
			if (currentStep == 4) {
				submitCard(cardInfo);
			} else {
				currentStep++;
				updateStep(currentStep,0);
			}
			break;
		// The no and yes buttons come from the leave dialog, which was created with this activity
		// as its click listener.
		case R.id.no:
			if (leaveDialog.isShowing())
				leaveDialog.dismiss();
			break;
		case R.id.yes:
			finishWithResult(RESULT_CANCELED);
			break;
		case R.id.titleleft:
			if (currentStep == 0) {
				confirmExit();
			} else {
				currentStep--;
				updateStep(currentStep,1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True if any of the five fields holds non-blank text after trimming. Used to decide whether
	 * leaving needs confirmation.
	 */
	private boolean hasAnyInput() {
		String[] strings = new String[] {
				companyEt.getText().toString().trim(),
				nameEt.getText().toString().trim(),
				jobEt.getText().toString().trim(),
				emailEt.getText().toString().trim(),
				phoneEt.getText().toString().trim() };
		for (String s : strings) {
			if (!StringUtils.isEmpty(s))
				return true;
		}
		return false;
	}

	/**
	 * Dismisses the leave dialog if it is open before finishing, with an empty Intent as result
	 * data.
	 */
	private void finishWithResult(int resultCode) {
		setResult(resultCode, new Intent());
		if (leaveDialog != null && leaveDialog.isShowing()) {
			leaveDialog.dismiss();
		}
		finish();
	}

	/**
	 * With no input the activity finishes as cancelled at once. Otherwise the confirm dialog is
	 * created on first use and toggled between shown and dismissed.
	 */
	private void confirmExit() {
		if (hasAnyInput()) {
			if (leaveDialog == null)
				leaveDialog = DialogUtils.createConfirmDialog(this,
						R.string.leave_notice, this, 2);
			if (leaveDialog.isShowing()) {
				leaveDialog.dismiss();
			} else {
				leaveDialog.show();
			}
		} else {
			finishWithResult(RESULT_CANCELED);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	/**
	 * Sends the collected map as a user info update. The callback looks only at the first entry of
	 * the result: key 0 means success, and any other key carries a message string shown as a
	 * toast. Nothing happens if the result is null.
	 */
	private void submitCard(final Map<String,Object> card){
		new HttpRequester(this, true, ApiParams.updateUserInfoParams(card),
				new ResponseParser(new TypeReference<Object>() {
				}.getType()), new ResponseCallback() {

					@Override
					public void onResult(SparseArray<Object> sparseArray, int id) {
						if(sparseArray!= null){
							int key = sparseArray.keyAt(0);
							Object object = sparseArray.get(key);
							if(key == 0){
								try {
									// The result is parsed only as a check. If it is not a JSON
									// object, the catch skips saving and the activity stays open.
									new JSONObject(object.toString());
									// Each value is written both to the default preferences, some
									// under userinfo.-prefixed keys, and to the UserInfo
									// singleton. The preference changes are committed before
									// finishing with RESULT_OK.
									SharedPreferences.Editor editor = ((App)getApplication()).getDefaultPreferences().edit();
									editor.putString("company", (String)card.get("company"));
									editor.putString("userinfo.card_name", (String)card.get("card_name"));
									editor.putString("job", (String)card.get("job"));
									editor.putString("userinfo.email", (String)card.get("email"));
									editor.putString("userinfo.tel", (String)card.get("tel"));	
									UserInfo.getInstance().company = (String)card.get("company");
									UserInfo.getInstance().card_name = (String)card.get("card_name");
									UserInfo.getInstance().job = (String)card.get("job");
									UserInfo.getInstance().email = (String)card.get("email");
									UserInfo.getInstance().tel = (String)card.get("tel");
									editor.commit();
									finishWithResult(RESULT_OK);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								String msgString = (String)object;
								ToastUtils.showTextToast(getApplicationContext(), msgString, Toast.LENGTH_SHORT);
							}
						}
					}
				}, this).request(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_card);
		// initViews needs the layout set above, since it looks up every view by id.
		this.initViews();
		this.hideActionButton();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (currentStep == 0) {
			confirmExit();
		} else {
			currentStep--;
			updateStep(currentStep,1);
		}
	}

}
