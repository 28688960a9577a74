/*
 * Shows the device's phone contacts matched against server accounts. Phone numbers are joined into
 * one comma-separated string, cached in shared preferences under "contacts_3.3.0", and posted to
 * the MatchPhonebook endpoint. The reply rebuilds allContacts, which a search box can narrow into
 * filteredContacts. Matching starts in one of two ways: from initViews through loadContacts when a
 * cached string exists, or from the contact-update broadcast after a sync. The matching flag stops
 * a second request from starting while one is still pending. The model extra picks one of two
 * modes: in mode 0 the list holds local contacts not found on the server, and in mode 1 it holds
 * matched users whose status is 2.
 */
package lww.wecircle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import elvoto.adapter.ContactAdapter;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.database.SharedPreferencesHelper;
import lww.wecircle.datamodel.ContactData;
import lww.wecircle.datamodel.HasMatchContacts;
import lww.wecircle.datamodel.PhoneData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.dialog.ConnectionMonitor;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.NetConstants;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ContactUtil;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneContactsActivity extends BaseActivity implements
		View.OnClickListener, XListView.XListViewListener {
	private EditText searchInput;
	private View clearButton;
	private XListView contactList;
	private ContactAdapter adapter;
	private TextView emptyView;
	private int keyboardHeight;
	/**
	 * Read from the "model" intent extra in initViews. It picks the title, the background colour,
	 * the empty-list text, which rows the server reply keeps, and how fillContactList builds the
	 * list.
	 */
	private int model = 0;

	private List<ContactData> allContacts;
	private List<ContactData> filteredContacts;
	/**
	 * Set true when matchContacts sends a request and cleared in finishRefresh. The broadcast
	 * receiver and loadContacts both check it before starting a match.
	 */
	private boolean matching = false;
	/**
	 * Comma-joined phone numbers, such as "123,456". initViews loads it from preferences, and the
	 * broadcast receiver rebuilds it from ContactUtil.
	 */
	private String contactPhones = null;

	/**
	 * Kept so onActivityResult can update the same row after AddFriendRqActivity returns with
	 * request code 200.
	 */
	private ContactData clickedContact;

	/**
	 * Runs on the thread that created the activity. what 1 shows a long toast asking the user to
	 * wait, and what 2 shows a confirm dialog about failing to read contacts.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (1 == msg.what) {
				int count = (Integer) msg.obj;
				ToastUtils.showTextToast(PhoneContactsActivity.this,
						getResources().getString(
								R.string.contacts_toomany_please_wait),
						Toast.LENGTH_LONG);
			} else if (2 == msg.what) {
				ConnectionMonitor
						.getInstance()
						.showConfirm(PhoneContactsActivity.this,
								getResources()
										.getString(
												R.string.readcontact_faile_and_topermission),
								null);
			}
		};
	};

	/**
	 * Attached to each row's action button. The row's ContactData is read from the view tag.
	 * Status 2 opens the add-friend request for a result, status 0 opens an SMS invite to the
	 * default phone, and any other status does nothing.
	 */
	private View.OnClickListener addButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			clickedContact = (ContactData) v.getTag();
			if (clickedContact.statu == 2) {
				Intent intent = new Intent(PhoneContactsActivity.this,
						AddFriendRqActivity.class);
				intent.putExtra("nick_name", clickedContact.name);
				intent.putExtra("userid", clickedContact.UserId);
				intent.putExtra("from_circle_id",
						NetConstants.AddFriend.AddFri_From_Contact.getValue());
				intent.putExtra("from_circle_name",
						NetConstants.AddFriend.AddFri_From_Contact.getName());
				intent.putExtra("my_name", UserInfo.getInstance().nick_name);
				startActivityForResult(intent, 200);
			} else if (clickedContact.statu == 0) {
				String content = getResources().getString(
						R.string.recom_send_content);
				sendSms(clickedContact.getDefaultPhoneData().getPhone(),
						content);
			}
		}
	};

	private TextWatcher searchTextWatcher = new TextWatcher() {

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
			// The clear button is shown only while there is text, then the list is filtered again
			// on every edit.
			if (s.length() == 0) {
				clearButton.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
			filterContacts(s.toString());
		}
	};

	/**
	 * Tapping a row uses the same status codes. Status 0 sends an SMS invite, status 3 opens
	 * PersionInfoActivity, and any other status opens FriendInfoActivity for that user id.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			ContactData contact = (ContactData) contactList.getItemAtPosition(position);
			if (contact.statu == 0) {
				String content = getString(R.string.recom_send_content);
				sendSms(contact.getDefaultPhoneData().getPhone(), content);
			} else if (contact.statu == 3) {
				startActivityOf(PersionInfoActivity.class);
			} else {
				Intent intent = new Intent(PhoneContactsActivity.this,
						FriendInfoActivity.class);
				intent.putExtra("user_id", contact.UserId);
				intent.putExtra("from_circle_id",
						NetConstants.AddFriend.AddFri_From_Contact.getValue());
				startActivity(intent);
			}
		}
	};

	BroadcastReceiver contactUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("lww.wecircle.contact.update")) {
				try {
					// With no contacts loaded, the refresh is stopped and the permission dialog is
					// posted, but only once per activity because permissionFailedShown stays true.
					if (ContactUtil.getInstance().contacts == null
							|| ContactUtil.getInstance().contacts.size() <= 0) {
						contactList.stopRefresh();
						if (!permissionFailedShown) {
							permissionFailedShown = true;
							Message message = messageHandler.obtainMessage(2);
							messageHandler.sendMessage(message);
						}
						return;
					}
					StringBuilder sb = new StringBuilder();
					// Only default numbers that pass isAllDigits are joined. For "123", "45-6" and
					// "789" the builder holds "123,789,", and the trailing comma is removed below.
					for (ContactData contact : ContactUtil.getInstance().contacts) {
						PhoneData phoneData = contact.getDefaultPhoneData();
						String ph = phoneData.getPhone();
						if (ImageViewUtils.isAllDigits(ph)) {
							sb.append(ph + ",");
						}
					}
					// The length check skips an empty builder. Even a single one-digit number
					// gives "5," with length 2, so it still passes.
					if (sb.toString().length() > 1) {
						contactPhones = sb.toString().substring(0,
								sb.toString().length() - 1);
						if (!matching) {
							matchContacts(contactPhones);
						}
					}
					// Saved even when no match was started here, which keeps the preference in
					// step with the latest phone string.
					if (contactPhones != null) {
						SharedPreferencesHelper.INSTANCE.save(
								getApplicationContext(),
								SharedPreferencesHelper.SharedType.PREFERENCES_DEFAULT, "contacts_3.3.0", new mObject<String>(
										contactPhones));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Guards the permission dialog so repeated empty broadcasts show it only once.
	 */
	private boolean permissionFailedShown = false;
	/**
	 * The server's matched users, replaced on each successful reply. They are read by
	 * fillContactList and saveNewFriendsCount.
	 */
	private List<HasMatchContacts> matchedContacts = new ArrayList<HasMatchContacts>();

	/**
	 *
	 * 发送短信
	 *
	 */
	private void sendSms(String callNumber, String content) {
		// The "smsto:" URI with ACTION_SENDTO opens an SMS composer for that number, and the
		// "sms_body" extra pre-fills the text.
		Uri uri = Uri.parse("smsto:" + callNumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}

	/**
	 * Appends to list according to flag, which is the model. With flag 0, every local contact
	 * whose default phone equals no matched phone is added. Otherwise each matched user becomes a
	 * new ContactData with a single PhoneData.
	 */
	private void fillContactList(List<ContactData> list, int flag) {
		// 没有上传手机号码匹配，手机通讯录有但服务器没有的手机号码.
		if (flag == 0) {
			for (ContactData contact : ContactUtil.getInstance().contacts) {
				boolean matched = false;
				// A linear scan, so the cost grows with local contacts times matched users.
				for (HasMatchContacts matchC : matchedContacts) {
					if (matchC.phone.equals(contact.getDefaultPhoneData()
							.getPhone())) {
						matched = true;
						break;
					}
				}
				if (!matched) {
					contact.setName(contact.name);
					list.add(contact);
				}
			}
			AppLog.info("PhoneContactsActivity", "PhoneContactsActivity contactList num="+ list.size());
		} else {
			for (HasMatchContacts matchedContact : matchedContacts) {
				ContactData contactTemp = new ContactData();
				contactTemp.UserId = matchedContact.getId();
				contactTemp.realName = matchedContact.realName;
				contactTemp.setName(matchedContact.getName());
				contactTemp.avatar = matchedContact.avatar;
				contactTemp.phone = matchedContact.phone;
				contactTemp.sex = matchedContact.sex;
				contactTemp.signa_ture = matchedContact.signa_ture;
				contactTemp.statu = matchedContact.statu;
				contactTemp.add(new PhoneData(matchedContact.phone, 1, -1));
				list.add(contactTemp);
			}
		}
	}

	/**
	 * Only a callback status of 0 clears matching and stops both the pull-refresh and load-more
	 * indicators.
	 */
	private void finishRefresh(int statu) {
		if (statu == 0) {
			matching = false;
			contactList.stopRefresh();
			contactList.stopLoadMore();
		}
	}

	private void matchContacts(String contactPhones) {
		matching = true;
		// Maps each default phone to a contact name. When two contacts share a number, the first
		// one in ContactUtil order keeps the entry, because containsKey skips later ones.
		Map<String, String> contacts = new HashMap<String, String>();
		for (ContactData contact : ContactUtil.getInstance().contacts) {
			PhoneData phoneData = contact.getDefaultPhoneData();
			if (!contacts.containsKey(phoneData.getPhone())) {
				contacts.put(phoneData.getPhone(), contact.name);
			}
		}

		try {
			SharedPreferencesHelper.INSTANCE.save(this,
					SharedPreferencesHelper.SharedType.PREFERENCES_DEFAULT, "contacts_3.3.0", new mObject<String>(
							contactPhones));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String url = App.BASE_URL + "/Hyhh/Contacts/MatchPhonebook";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("phone_string", contactPhones));
		new HttpRequester(PhoneContactsActivity.this, param, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object result, int statu) {
						// Pull refresh is switched off as soon as any reply arrives, whether or
						// not it parsed.
						contactList.setPullRefreshEnable(false);
						if (result != null) {
							try {
								JSONObject jsonobject = new JSONObject(
										(String) result);
								String ret = jsonobject
										.getString("code");
								// Only code "0" rebuilds the list. Other codes, and JSON errors
								// caught below, leave the current list unchanged.
								if (ret != null
										&& ret
												.equals("0")) {
									matchedContacts.clear();
									String data = jsonobject
											.getString("data");
									JSONArray myJsonArray = new JSONArray(data);
									for (int i = 0; i < myJsonArray.length(); i++) {
										int v = Integer.parseInt(myJsonArray
												.getJSONObject(i).getString(
														"status"));
										// In model 1 only users with status 2 are kept.
										if (model == 1 && v != 2) {
											continue;
										}
										String phone = myJsonArray
												.getJSONObject(i).getString(
														"phone");
										HasMatchContacts mContact = new HasMatchContacts(
												myJsonArray.getJSONObject(i)
														.getString(
																"nick_name"),
												myJsonArray.getJSONObject(i)
														.getString(
																"user_id"),
												myJsonArray.getJSONObject(i)
														.getString("avatar"),
												phone,myJsonArray
												.getJSONObject(i)
												.getString("sex"),				
												myJsonArray.getJSONObject(i)
												.getString("signa_ture"),
												v);
										// The server nick name is kept as the name, and the local
										// address-book name is attached as realName when the phone
										// is in the map.
										if (contacts.containsKey(phone)) {
											mContact.realName = contacts.get(phone);
										}
										matchedContacts.add(mContact);
									}
									AppLog.info("PhoneContactsActivity","PhoneContactsActivity matchlist num="+ matchedContacts.size());
									// The list is cleared and refilled in place rather than
									// reassigned, so it stays the same object that was handed to
									// the adapter in initViews.
									allContacts.clear();
									fillContactList(allContacts, model);
									saveNewFriendsCount();
									// When the rebuilt list is empty, the empty view replaces the
									// list view.
									emptyView.setVisibility(allContacts.size() > 0 ? View.GONE : View.VISIBLE);
									contactList.setVisibility(allContacts.size() > 0 ? View.VISIBLE : View.GONE);
									adapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						finishRefresh(statu);
					}
				}, PhoneContactsActivity.this).request(url);
	}

	/**
	 * Posted to contactList so the work runs on the UI thread after the current event. Text is
	 * uppercased and turned into a "contains" pattern and a "starts with" pattern, and each
	 * contact's matchContact decides whether it is kept.
	 */
	private void filterContacts(final String text) {
		contactList.post(new Runnable() {
			
			@Override
			public void run() {
				filteredContacts.clear();
				if (text != null && text.length() > 0) {
					String filter = text.toUpperCase();
					// The search text is compiled as a regular expression. If it is not valid, for
					// example "(", compile throws and the exception is caught, so filteredContacts
					// stays empty and the list is hidden.
					try {

						// get name "Robert"  filter contains(Rob).
						Pattern pattern = Pattern.compile(filter);
						// get name "@" filter begin with(@).
						Pattern startsPattern = Pattern.compile("^" + filter);

						for (int i = 0; i < allContacts.size(); i++) {
							ContactData c = allContacts.get(i);
							if (c.matchContact(pattern, startsPattern)) {
								filteredContacts.add(c);
							}
						}

					} catch (Exception e) {
						// 匹配错误
						e.printStackTrace();
					}
					if (filteredContacts.size() == 0) {
						contactList.setVisibility(View.GONE);
					} else {
						adapter.setSearchText(text);
						adapter.setContacts(filteredContacts);
						contactList.setVisibility(View.VISIBLE);
					}
				} else {
					adapter.setSearchText(text);

					adapter.setContacts(allContacts);
					contactList.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Orders two contacts by where the first character of each matchPY falls in its own pinyin
	 * string. If either matchPY is null the result is 0, and a character that is not found gives
	 * -1, which sorts first.
	 */
	class PinyinComparator implements Comparator<ContactData> {

		public int compare(ContactData arg0, ContactData arg1) {

			return compareByPinyin(arg0, arg1);
		}

		public int compareByPinyin(ContactData arg0, ContactData arg1) {
			int comp = 0;
			String matchPY0 = arg0.matchPY;
			String matchPY1 = arg1.matchPY;
			if (matchPY0 != null && matchPY1 != null) {
				comp = Integer.valueOf(arg0.pinyin.indexOf(matchPY0.charAt(0)))
						.compareTo(
								Integer.valueOf(arg1.pinyin.indexOf(matchPY1
										.charAt(0))));
			}
			return comp;
		}
	}

	private void initViews() {
		Bundle data = getIntent().getExtras();
		// Expects the launching intent to carry extras that include "model".
		model = data.getInt("model");

		View toolBar = findViewById(R.id.ll_search);
		toolBar.setVisibility(View.VISIBLE);
		setTitleTextFromRes(model == 0 ? R.string.add_from_contacts : R.string.newfriend);
		setTitleLeftIcon(R.drawable.title_back, true, this);

		emptyView = (TextView) findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
		if (model == 1) {
			emptyView.setText(getResources().getString(R.string.no_newfriend));
		} else {
			emptyView.setText("");
		}

		searchInput = (EditText) findViewById(R.id.input_search_edittext);
		searchInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
		searchInput.setHint(getString(R.string.mobile_or_name));
		searchInput.setOnClickListener(this);
		searchInput.addTextChangedListener(searchTextWatcher);

		clearButton = findViewById(R.id.delete_input);
		clearButton.setOnClickListener(this);

		filteredContacts = new ArrayList<ContactData>();

		contactList = (XListView) findViewById(R.id.contact_list);
		contactList.setCacheColorHint(0);
		contactList.setPullLoadEnable(false);
		contactList.setXListViewListener(this);
		
		contactList.setBackgroundColor(getResources().getColor(model == 1 ? R.color.white : R.color.welcome));
		contactList.setOnItemClickListener(itemClickListener);

		allContacts = new ArrayList<ContactData>();
		adapter = new ContactAdapter(this, model, allContacts,
				addButtonListener);
		contactList.setAdapter(adapter);
		
		// Estimates the soft keyboard height on every layout pass, but only while this activity's
		// simple name is in the running-activity list. Example: a root height of 1920, a visible
		// frame 1100 tall and a 60 px status bar give 1920-1100-60 = 760, so keyboardHeight is
		// 760. With the keyboard closed, 1920-1860-60 = 0, which is at or below the 100 px
		// threshold and gives 0.
		contactList.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						List<String> activities = ImageViewUtils.getRunningActivities(getApplicationContext());
						if (activities.contains(PhoneContactsActivity.this.getClass().getSimpleName())) {
							Rect r = new Rect();
							contactList.getWindowVisibleDisplayFrame(r);
							int screenHeight = contactList
									.getRootView().getHeight();
							int heightDifference = screenHeight
									- (r.bottom - r.top);

							int resourceId = getResources()
									.getIdentifier(
											"status_bar_height",
											"dimen",
											"android");
							if (resourceId > 0) {
								heightDifference -= getResources()
										.getDimensionPixelSize(
												resourceId);
							}
							if (heightDifference > 100) {
								keyboardHeight = heightDifference;
							} else {
								keyboardHeight = 0;
							}
							AppLog.info("CircleNewsActivity",
									"keyBoardHeight="
											+ keyboardHeight);
						}

					}
				});

		try {
			contactPhones = (String) SharedPreferencesHelper.INSTANCE.getValue(getApplicationContext(),
					SharedPreferencesHelper.SharedType.PREFERENCES_DEFAULT,
					"contacts_3.3.0",
					new mObject<String>(null)).getValue();
			AppLog.info("PhoneContactsActivity", "contacts="+ contactPhones);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// With a cached phone string, matching starts at once and pull refresh is off. Without
		// one, pull refresh is enabled and a refresh is triggered with the value 60 * 1000.
		if (contactPhones != null && contactPhones.length() > 0) {
			contactList.setPullRefreshEnable(false);
			loadContacts();
		} else {
			contactList.setPullRefreshEnable(true);
			contactList.triggerRefresh(60 * 1000);
		}

	}

	/**
	 * Skipped while a match is pending. The background step fills ContactUtil's contacts from the
	 * database only if it is empty. Back on the UI thread, a cached phone string starts
	 * matchContacts. Otherwise a sync is started through App, given messageHandler, unless one is
	 * already running.
	 */
	private void loadContacts() {
		if (matching) {
			return;
		}
		new AsyncTask<Void, Void, Void>() {
			protected Void loadInBackground(Void... params) {
				if (ContactUtil.getInstance().contacts.size() == 0) {
					ContactUtil.getInstance().contacts.addAll(DatabaseManager
							.getInstance().getContacts());
				}
				return null;
			}

			protected void onLoaded(Void result) {
				if (contactPhones != null && contactPhones.length() > 0) {
					if (!matching) {
						matchContacts(contactPhones);
					}
				} else {
					if (!((App) getApplicationContext()).isContactSyncing()) {
						getApp().syncContacts(messageHandler);
					}
				}
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				return loadInBackground(params);
			}

			@Override
			protected void onPostExecute(Void result) {
				onLoaded(result);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonecontacts);
		initViews();
		hideActionButton();
		// The receiver is registered here and unregistered in onDestroy, so the two calls must
		// stay paired.
		IntentFilter contactfilter = new IntentFilter();
		contactfilter.addAction("lww.wecircle.contact.update");
		registerReceiver(contactUpdateReceiver, contactfilter);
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
		case R.id.input_search_edittext:
			// The 100 ms delay gives the layout listener time to update keyboardHeight. The soft
			// input is toggled only when no keyboard was detected.
			messageHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (keyboardHeight == 0) {
						CommonUtils2.toggleSoftInputMethod(
								PhoneContactsActivity.this, v);
					}
				}
			}, 100);
			break;
		// Removes one character from the end and puts the cursor after it, so "abc" becomes "ab"
		// with the cursor at 2. Setting the text also runs the watcher and filters again.
		case R.id.delete_input: {
			String str = searchInput.getText().toString();
			if (str.length() > 0) {
				searchInput.setText(str.substring(0, str.length() - 1));
				searchInput.setSelection(str.length() - 1);
			}
			break;
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(contactUpdateReceiver);
	}
	
	@Override
	public void onBackPressed() {
		// The first back press clears a non-empty search, and only a press with empty search
		// closes the activity.
		if (searchInput.length() > 0) {
			searchInput.setText("");
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 200:
			// On RESULT_OK from the add-friend request, the remembered row's tag becomes 2 and the
			// adapter redraws.
			if (RESULT_OK == resultCode) {
				clickedContact.tag = 2;
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Counts matched users with status 2 and stores the count in the static config under
	 * "new_friends_count" plus the current user id, so each account keeps its own count.
	 */
	private void saveNewFriendsCount() {
		int count = 0;
		for (HasMatchContacts c : matchedContacts) {
			if (c.statu == 2) {
				count++;
			}
		}
		try {
			SharedPreferencesHelper.INSTANCE.save(getApplicationContext(),
					SharedPreferencesHelper.SharedType.WEBCIRCLE_STATIC_CONFIG, 
					"new_friends_count" + UserInfo.getInstance().user_id, 
					new mObject<Integer>(count));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh2() {
		loadContacts();
	}

	@Override
	public void onLoadMore() {
	}
}
