/*
 * Shows the user's own name card in a list header and, below it, one row per circle under a root
 * circle, each with a slide toggle that makes the card open ("1") or private ("2") in that circle.
 * onCreate builds the views, fills the header, fetches the circle list from the server and wires
 * the two bulk buttons. A single toggle and each bulk button both go through updateNameCard; on
 * success it changes the in-memory OpenNameCard entries, redraws the rows and recomputes the bulk
 * buttons with updateButtons. onPause stores the open and private counts in shared preferences.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.OpenNameCard;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.SlideButton;
import lww.wecircle.view.StateChangeListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CircleGroupSetCard extends BaseActivity implements OnClickListener {

	/**
	 * Read from the launching intent in onCreate and sent with every list fetch.
	 */
	private String rootCircleId;
	private ListView listView;
	private View header;
	private Gson gson;

	private TextView companyName, cardName, cardEmail, cardPhone;
	/**
	 * Stays null until loadOpenCards succeeds; the adapter, updateButtons, the bulk dialogs and
	 * onPause all check for null before using it.
	 */
	private ArrayList<OpenNameCard> cardList;
	private CardListAdapter adapter;
	/**
	 * Kept in fields so the dialogs' own click listeners can dismiss them.
	 */
	private Dialog privacyDialog, openDialog;
	private Button privacyButton, openButton;

    private SharedPreferences preferences;
    private Editor editor;

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		header = View.inflate(this, R.layout.circlegroup_card_head, null);
		companyName = (TextView) header.findViewById(R.id.company_name);
		cardName = (TextView) header.findViewById(R.id.card_name);
		cardEmail = (TextView) header.findViewById(R.id.card_email);
		cardPhone = (TextView) header.findViewById(R.id.card_phone);
		privacyButton = (Button) header.findViewById(R.id.card_btn_open);
		openButton = (Button) header.findViewById(R.id.card_btn_privary);

		//finish滑动按钮的滑动动作
		
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger lift, each visible toggle is told to finish its slide. The child index
				// is offset by 1 because the header is the list's first child. Returning false
				// lets the list keep its normal scrolling.
				if (event.getAction() == MotionEvent.ACTION_UP && cardList != null) {
					for (int i = 0; i < cardList.size(); i++) {
						View child = listView.getChildAt(i + 1);
						if (child != null) {
							SlideButton toggle = (SlideButton) child.findViewById(R.id.slidetoggle_iv);
							if (toggle != null) {
								toggle.finishToggle();
							}
						}
					}
				}
				return false;
			}
		});
	}

	private void bindUserInfo() {
		UserInfo u = UserInfo.getInstance();
		companyName.setText(u.company);
		cardEmail.setText(u.email);
		cardPhone.setText(u.tel);
		// The job title is put in parentheses so that exact substring can be found and styled
		// apart from the name, e.g. "Li(Manager)".
		String tmp = "(" + u.job + ")";
		cardName.setText(u.card_name + tmp);
		CommonUtils2.highlightText(this, cardName, tmp, getResources().getColor(R.color.color_8092a0), 12, -1, false, null);

		// The header is added before setAdapter because older ListView versions reject a header
		// added after the adapter is set.
		listView.addHeaderView(header);
		adapter = new CardListAdapter();
		listView.setAdapter(adapter);
	}


	/**
	 * 获取名片公开或隐私的圈子信息
	 */
	private void loadOpenCards() {
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/CirclesInCircles/GetNameCardsOpenInfo";
		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("root_circle_id", rootCircleId));

		HttpRequester requester = new HttpRequester(this, map, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object o, int whichTask) {
				showLoading(false, R.string.connecting);
				if (o != null) {
					try {
						JSONObject response = new JSONObject((String) o);
						String code = response.getString("code");
						boolean result = response.getBoolean("result");

						// A response counts as a success only if code is "0" and result is true.
						// On any other response or parse error, cardList keeps its old value, so a
						// failed first load leaves zero rows and the bulk buttons unchanged.
						if ("0".equals(code) && result) {
							String recv_data = response.getString("data");
							// Replaces the whole list rather than merging, so rows always reflect
							// the latest server answer.
							cardList = gson.fromJson(recv_data, new TypeToken<List<OpenNameCard>>() {
							}.getType());
							adapter.notifyDataSetChanged();
							updateButtons();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, CircleGroupSetCard.this);
		requester.request(url);
	}

	private void bindClickListeners() {
		openButton.setOnClickListener(this);
		privacyButton.setOnClickListener(this);
	}

	class CardListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 before the first successful load, so the list shows only the header.
			return cardList != null ? cardList.size() : 0;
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
			ViewHolder h;
			if (convertView == null) {
				convertView = View.inflate(CircleGroupSetCard.this, R.layout.item_circlegroup_setcard, null);
				h = new ViewHolder();
				h.nameView = (TextView) convertView.findViewById(R.id.slidetoggle_tv);
				h.toggle = (SlideButton) convertView.findViewById(R.id.slidetoggle_iv);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			final OpenNameCard card = cardList.get(position);

			// Only the first circle gets the extra suffix string after its name.
			if (position == 0) {
				h.nameView.setText(card.circle_name + getString(R.string.cirgroup_index2));
			} else {
				h.nameView.setText(card.circle_name);
			}

			// Any value other than "1" shows the toggle as off.
			if (card.open_namecard.equals("1")) {
				h.toggle.setToggleState(true);
			} else {
				h.toggle.setToggleState(false);
			}

			// The listener is set again on every bind because recycled rows would otherwise keep
			// the card of an earlier position.
			h.toggle.setOnToggleStateChangedListener(new StateChangeListener() {

				@Override
				public void onStateChanged(boolean state) {
					// A new state that already matches the stored value (on with "1", off with
					// "2") sends no request.
					if (card.open_namecard.equals("1") && state || card.open_namecard.equals("2") && !state) {
						return;
					}

					String ids = card.circle_id;
					updateNameCard(ids, state, card);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			SlideButton toggle;
		}
	}

	/**
	 * 设置手机号码，工作信息是否公开
	 * 
	 * @param ids
	 * @param isopen
	 */
	protected void updateNameCard(final String ids, final boolean isopen, final OpenNameCard card) {
		showLoading(true, R.string.connecting);
		// ids is either one circle id or a comma-joined list built by the bulk dialogs.
		String circle_id = ids;
		String url = App.BASE_URL + "/Hyhh/Circles/SetNameCard";
		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("circle_ids", circle_id));
		if (isopen) {
			map.add(new BasicNameValuePair("on", "1"));
		} else {
			map.add(new BasicNameValuePair("on", "2"));
		}

		HttpRequester req = new HttpRequester(this, map, true, true, new ObjectIntCallback() {

			@Override
			public void onItemEvent(Object o, int whichTask) {
				showLoading(false, R.string.connecting);
				try {
					if (o != null) {
						JSONObject resp = new JSONObject((String) o);
						String code = resp.getString("code");
						boolean result = resp.getBoolean("result");
						String msg = resp.getString("msg");
						if ("0".equals(code) && result) {
							if (isopen) {
								// A non-null card means one row changed. A null card means a bulk
								// change, so every entry in cardList gets the new value.
								if (card != null) {
									card.open_namecard = "1";
								}
								else {
									for (int i=0; i<cardList.size(); i++) {
										cardList.get(i).open_namecard = "1";
									}									
								}
							} else {
								if (card != null) {
									card.open_namecard = "2";
								}
								else {
									for (int i=0; i<cardList.size(); i++) {
										cardList.get(i).open_namecard = "2";
									}									
								}
							}
							adapter.notifyDataSetChanged();
							updateButtons();
						} else {
							// On failure the server message is shown. Redrawing from the unchanged
							// data moves the toggle the user slid back to its stored state.
							ToastUtils.showTextToast(CircleGroupSetCard.this, msg, Toast.LENGTH_SHORT);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, CircleGroupSetCard.this);
		req.request(url);
	}

	private void updateButtons() {

		if (cardList != null) {
			// Each entry clears one flag: "1" clears allPrivate, and anything else clears allOpen.
			// For ["1","2"] both end false and both buttons are enabled. For an empty list both
			// stay true and both are disabled.
			boolean allOpen = true, allPrivate = true;
			for (int i = 0; i < cardList.size(); i++) {
				OpenNameCard c = cardList.get(i);
				if (c.open_namecard.equals("1")) {
					allPrivate = false;
				} else {
					allOpen = false;
				}
			}

			// When nothing is open, the button bound to card_btn_privary (which makes everything
			// private) is greyed out and disabled.
			if (allPrivate) {
				openButton.setText(getResources().getString(R.string.card_allprivary));
				openButton.setEnabled(false);
				openButton.setBackgroundResource(R.drawable.identity_bg);
				openButton.setTextColor(Color.parseColor("#bababa"));
			} else {
				openButton.setText(getResources().getString(R.string.card_setprivary));
				openButton.setEnabled(true);
				openButton.setBackgroundResource(R.drawable.identity_bg_nor);
				openButton.setTextColor(Color.parseColor("#3b5889"));
			}

			// When everything is open, the button bound to card_btn_open (which makes everything
			// open) is greyed out and disabled.
			if (allOpen) {
				privacyButton.setText(getResources().getString(R.string.card_allopened));
				privacyButton.setEnabled(false);
				privacyButton.setBackgroundResource(R.drawable.identity_bg);
				privacyButton.setTextColor(Color.parseColor("#bababa"));
			} else {
				privacyButton.setText(getResources().getString(R.string.card_setopen));
				privacyButton.setEnabled(true);
				privacyButton.setBackgroundResource(R.drawable.identity_bg_nor);
				privacyButton.setTextColor(Color.parseColor("#3b5889"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title back icon returns RESULT_OK, the same as the system back key in onBackPressed.
		case R.id.titleleft:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.card_btn_privary:
			privacyDialog = DialogUtils.createPrivacyCardDialog(CircleGroupSetCard.this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					privacyDialog.dismiss();
					// Confirming before the list has loaded does nothing.
					if (cardList == null) {
						return;
					}
					StringBuffer sb = new StringBuffer();
					// Joins the circle ids with commas and no trailing comma. For ids a, b, c this
					// gives "a,b,c".
					for (int i = 0; i < cardList.size(); i++) {
						if (i == cardList.size() - 1) {
							sb.append(cardList.get(i).circle_id);
						} else {
							sb.append(cardList.get(i).circle_id).append(",");
						}
					}
					// A null card tells updateNameCard to update every entry on success.
					updateNameCard(sb.toString(), false, null);
				}
			}, false);
			privacyDialog.show();
			break;
		case R.id.card_btn_open:
			openDialog = DialogUtils.createPrivacyCardDialog(CircleGroupSetCard.this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					openDialog.dismiss();
					if (cardList == null) {
						return;
					}
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < cardList.size(); i++) {
						if (i == cardList.size() - 1) {
							sb.append(cardList.get(i).circle_id);
						} else {
							sb.append(cardList.get(i).circle_id).append(",");
						}
					}
					updateNameCard(sb.toString(), true, null);
				}
			}, true);
			openDialog.show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circlegroup_setcard);
		setTitleTextNoColor(getString(R.string.open_card), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		// Throws if the activity is started without extras.
		rootCircleId = getIntent().getExtras().getString("root_circle_id");
		// Created before loadOpenCards because its callback parses with gson.
		gson = new Gson();
        App app  = (App) getApplication();
        preferences = app.getDefaultPreferences();
        editor = preferences.edit();
			        
		// initViews must run before bindUserInfo, which fills the header views and attaches the
		// adapter.
		initViews();
		bindUserInfo();
		// 获取自己已经设置名片公开的圈子
		loadOpenCards();

		bindClickListeners();

	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		// Setting the result before super lets the caller receive RESULT_OK when the activity
		// finishes.
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Runs only after a successful load. Entries not equal to "1" count as private.
		if (cardList!=null) {
			int totalPublic = 0;
			int totalPrivate = 0;
			for (int i = 0; i < cardList.size(); i++) {
				if (cardList.get(i).open_namecard.equals("1")) {
					totalPublic++;
				} else {
					totalPrivate++;
				}
			}
			// Each key joins the string form of the UserInfo instance, the root circle id and a
			// "pub" or "pri" suffix, so counts are stored separately for each root circle.
			editor.putInt(UserInfo.getInstance()+rootCircleId+"pub", totalPublic);
			editor.putInt(UserInfo.getInstance()+rootCircleId+"pri", totalPrivate);
			// commit writes to storage synchronously before the activity pauses.
			editor.commit();
		}
		super.onPause();
	}

}
