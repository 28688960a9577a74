/*
 * Shows interest tags fetched from GetCircleTagsList, keeps only entries whose tag_type is "2",
 * and lays them out three per row so the user can pick up to three. The earlier choices arrive as
 * the "sel_xq_sign" and "sel_xq_sign_code" extras and are highlighted once the list has loaded.
 * The tag click listener then edits those same lists in place. Each tag view holds its Sign as the
 * view tag, and the Sign's own tag (0 or 1) records whether it is selected. selectedCount, both
 * lists and the Sign state therefore change together. Save returns both lists with RESULT_OK.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.Sign;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserInterestTradeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout tagContainer;
	private int selectedCount = 0;
	/**
	 * Upper bound on selectedCount, which also counts choices passed in by the caller.
	 */
	private final int maxSelect = 3;
	private ArrayList<Sign> signList;
	private ArrayList<String> selectedNames;
	private ArrayList<String> selectedCodes;
	private View.OnClickListener tagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The Sign attached to this view in addTagRow.
			Sign vTag = (Sign) v.getTag();


			// Sign tag 0 means unselected, so this click selects it; otherwise it deselects.
			if (vTag.getTag() == 0) {
				if (selectedCount < maxSelect) {
					selectedCount++;
					vTag.setTag(1);
					v.setBackgroundColor(getResources().getColor(R.color.sel_sign_color));
					selectedNames.add(vTag.getName());
					selectedCodes.add(String.valueOf(vTag.getCode()));
				} else {
					// At the limit, the toast is the only effect and no state changes.
					ToastUtils.showToast(UserInterestTradeActivity.this, R.string.max_sel, Toast.LENGTH_SHORT);
				}
			} else {
				selectedCount--;
				vTag.setTag(0);
				v.setBackgroundResource(R.drawable.sign_s);
				// Both values are Strings, so remove(Object) deletes the first equal entry rather
				// than treating the code as an index.
				selectedNames.remove(vTag.getName());
				selectedCodes.remove(String.valueOf(vTag.getCode()));
			}


		}
	};

	/**
	 * Walks every row built by addTagRow and checks each of its three cells against the selected
	 * codes, marking matches as selected.
	 */
	private void markSelectedTags(ArrayList<String> selTagCodes) {

		for (int i = 0; i < tagContainer.getChildCount(); i++) {
			View tagRowView = tagContainer.getChildAt(i);
			View tag1 = tagRowView.findViewById(R.id.sign1);
			View tag2 = tagRowView.findViewById(R.id.sign2);
			View tag3 = tagRowView.findViewById(R.id.sign3);

			Sign tag1Tag = (Sign) tag1.getTag();
			Sign tag2Tag = (Sign) tag2.getTag();
			Sign tag3Tag = (Sign) tag3.getTag();

			// -1 stands for a cell with no Sign, so such a cell matches only a selected code of
			// "-1".
			int tag1Code = -1;
			int tag2Code = -1;
			int tag3Code = -1;

			if (tag1Tag != null) {
				tag1Code = tag1Tag.getCode();
			}
			if (tag2Tag != null) {
				tag2Code = tag2Tag.getCode();
			}
			if (tag3Tag != null) {
				tag3Code = tag3Tag.getCode();
			}


			highlightIfSelected(selTagCodes, tag1Code, tag1, tag1Tag);
			highlightIfSelected(selTagCodes, tag2Code, tag2, tag2Tag);
			highlightIfSelected(selTagCodes, tag3Code, tag3, tag3Tag);

		}

	}

	/**
	 * pos, pos1 and pos2 are three consecutive indexes into signList. A cell whose index is past
	 * the end is made INVISIBLE, so it keeps its space. For example, 7 signs give rows 0-2, 3-5
	 * and 6, and the last row has two invisible cells.
	 */
	private void addTagRow(ArrayList<Sign> signList, int pos, int pos1, int pos2) {

		View tagRowView = LayoutInflater.from(this).inflate(R.layout.cirsignitem, null);
		TextView tv1 = (TextView) tagRowView.findViewById(R.id.sign1);
		TextView tv2 = (TextView) tagRowView.findViewById(R.id.sign2);
		TextView tv3 = (TextView) tagRowView.findViewById(R.id.sign3);


		if (pos < signList.size()) {
			tv1.setText(signList.get(pos).getName());
			tv1.setTag(signList.get(pos));

			tv1.setOnClickListener(tagClickListener);
		} else {
			tv1.setVisibility(View.INVISIBLE);
		}

		if (pos1 < signList.size()) {
			tv2.setText(signList.get(pos1).getName());
			tv2.setTag(signList.get(pos1));

			tv2.setOnClickListener(tagClickListener);
		} else {
			tv2.setVisibility(View.INVISIBLE);
		}
		if (pos2 < signList.size()) {
			tv3.setText(signList.get(pos2).getName());
			tv3.setTag(signList.get(pos2));
			tv3.setOnClickListener(tagClickListener);
		} else {
			tv3.setVisibility(View.INVISIBLE);
		}

		tagContainer.addView(tagRowView);
	}

	private void initViews() {

		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightTextVisible(getString(R.string.save), true, this);
		setTitleTextNoColor(getResources().getString(R.string.sel_love_sign), 9);
		tagContainer = (LinearLayout) findViewById(R.id.xq_ll);

		selectedNames = new ArrayList<String>();
		selectedCodes = new ArrayList<String>();
		signList = new ArrayList<Sign>();
		selectedNames = getIntent().getExtras().getStringArrayList("sel_xq_sign");
		selectedCodes = getIntent().getExtras().getStringArrayList("sel_xq_sign_code");
		// Starting from the number of incoming codes makes the three-tag limit include earlier
		// picks.
		selectedCount = selectedCodes.size();
		loadTags();

	}

	private void highlightIfSelected(ArrayList<String> selTagCodes, int tagCode, View tv,
			Sign tvTag) {
		// Each selected code is parsed as an int. A non-numeric code throws here, inside loadTags'
		// try block, so it is only logged.
		for (String selTag : selTagCodes) {
			if (Integer.parseInt(selTag) == tagCode) {
				tv.setBackgroundColor(getResources().getColor(R.color.sel_sign_color));
				// Marking the Sign as selected makes the next click on it deselect it.
				if (tvTag != null)
					tvTag.setTag(1);
				break;
			}
		}
	}

	private void loadTags() {
		// The loading indicator is hidden first thing in the callback, whatever the response.
		showLoading(true, R.string.connecting);

		String url = App.BASE_URL + "/Hyhh/Circles/GetCircleTagsList";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object object, int sort) {

				showLoading(false, R.string.connecting);
				if (null != object) {
					try {
						JSONObject jsonObject = new JSONObject((String) object);
						String code = jsonObject.getString("code");
						// msg is read before code is checked, so a response without "msg" goes to
						// the catch block even when code is "0".
						String msg = jsonObject.getString("msg");
						if (null != code && code.equals("0")) {
							// Clears earlier rows and signs, so a repeated load does not duplicate
							// them.
							tagContainer.removeAllViews();
							signList.clear();
							String data = jsonObject.getString("data");
							JSONArray jsonArray = new JSONArray(data);

							for (int i = 0; i < jsonArray.length(); i++) {
								String tagType =
										jsonArray.getJSONObject(i).getString("tag_type");
								if (tagType.equals("2")) { // 取兴趣交友类型
									signList.add(new Sign(Integer.parseInt(jsonArray
											.getJSONObject(i).getString("tag_type")), jsonArray
											.getJSONObject(i).getInt("Id"), jsonArray
											.getJSONObject(i).getString("tag_name"), 0));
								}
							}


							// Steps by three because each row holds three tags.
							for (int i = 0; i < signList.size(); i = i + 3) {
								addTagRow(signList, i, i + 1, i + 2);
							}


							// Must run after the rows exist, since it reads the Signs from the
							// container's child views.
							markSelectedTags(selectedCodes);
						} else {
							ToastUtils.showTextToast(UserInterestTradeActivity.this, msg,
									Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, UserInterestTradeActivity.this).request(url);

	}

	@Override
	protected void releaseResources() {}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			onBackPressed();
			break;
		case R.id.titleright:
			// Returns the same lists that the click listener edited in place.
			Intent intent = new Intent();
			intent.putStringArrayListExtra("sel_xq_sign", selectedNames);
			intent.putStringArrayListExtra("sel_xq_sign_code", selectedCodes);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_interest_trade);
		initViews();
	}

}
