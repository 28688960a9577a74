/*
 * Lets the user pick one circle to link with the circle whose id arrives in the "circleid" extra,
 * and sends that request. loadCircles fetches the candidate list and the linked circle's name,
 * picture and price, then hands the list to CircleListAdapter. The search box and the letter side
 * bar narrow or scroll that list. Tapping a row toggles selectedPosition, which indexes whatever
 * list the adapter currently shows. The apply button calls applyRelate, and a nonzero price leads
 * to the pay screen, whose OK result closes this one.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CircleDataManager;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.SideBar;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChooseRelevanceCircleActivity extends BaseActivity implements View.OnClickListener {
	private static final int DEFAULT_LIMIT = 10;
	private String circleId;
	private String circleName;
	private String circlePic;
	private LayoutInflater inflater;
	private List<CircleInfo> circles;
	private TextView clearSearchButton;
	private EditText searchEditText;
	private CircleDataManager pinyinHelper;
	private ChooseRelevanceCircleActivity.CircleListAdapter adapter;
	private List<CircleInfo> filteredCircles;
	private View emptyLayout,circleListLayout;
	private TextView emptyNoticeText, emptyOperateText;
	private ProgressBar loadingProgress;
	private ListView circleListView;
	private ImageView circlePicView;
	private TextView circleNameView;
	private View applyButton;
	/**
	 * Index into the adapter's current list, or -1 when nothing is chosen. The search watcher
	 * resets it on every edit because positions differ between the full and filtered lists.
	 */
	private int selectedPosition = -1;
	/**
	 * Kept as the server's string and parsed with Double.parseDouble in applyRelate, so it stays
	 * null until a load returns code 0.
	 */
	private String price;
	private TextView priceView;

	/**
	 * Code "0" fills the header and list, and an empty list is treated like code "2440": both show
	 * the empty state with a create-circle action. Code "2607" shows only the server message. Any
	 * other code shows a toast and the retry state, as does a null response. Exceptions are
	 * printed and swallowed, leaving the views as they were.
	 */
	private void loadCircles() {
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/RelateCircle/SelectCirclesToRelate";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object pData, int statusCode) {
				showLoading(false, R.string.connecting);
				JSONObject result;
				try {
					if (pData != null) {
						result = new JSONObject((String) pData);
						String code = result.getString("code");
						boolean failedLoad = false;
						if (code != null && code.equals("0")) {
							// Enabled only here, so the button stays disabled from onCreate until
							// some load answers with code 0.
							applyButton.setEnabled(true);
							JSONObject data = result.getJSONObject("data");
							JSONObject relate_circle_info = data.getJSONObject("relate_circle_info");
							circleName = relate_circle_info.getString("circle_name");
							circlePic = relate_circle_info.getString("circle_pic");
							price = relate_circle_info.getString("price");
							String circleData = data.getString("circles");
							if (circlePic != null) {
								if (!ImageViewUtils.isSameImage(circlePicView, circlePic)) {
									WquanImageLoader.getInstance().displayUniversalImage(circlePic, circlePicView, R.drawable.default_circle_logo, true, null);
								}
								// Tagging the view with the URL lets isSameImage skip reloading
								// the same picture on a later refresh.
								circlePicView.setTag(circlePic);
							}
							priceView.setText(String.format(getResources().getString(R.string.unit_month),price));
							circleNameView.setText(circleName);
							Gson gson = new Gson();
							// The adapter gets the full list even if the search box still holds
							// text; the filter applies again only on the next edit.
							circles = gson.fromJson(circleData, new TypeToken<List<CircleInfo>>() {}.getType());
							adapter.setCircles(circles);
							if (circles == null || circles.size() == 0) {
								failedLoad = true;
							}
						}else if("2440".equals(code)){
							failedLoad = true;
						}else if("2607".equals(code)){
							circleListLayout.setVisibility(View.GONE);
							emptyNoticeText.setVisibility(View.VISIBLE);
							emptyOperateText.setVisibility(View.GONE);
							emptyNoticeText.setText(result.getString("msg"));
							loadingProgress.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
							return;
						} else {
							ToastUtils.showTextToast(getApplicationContext(),result.getString("msg"),Toast.LENGTH_SHORT);
							showLoadFailed();
							return;
						}
						// emptyOperateText serves as either a create-circle button or a retry
						// button, depending on which listener was set on it last.
						if (failedLoad) {
							circleListLayout.setVisibility(View.GONE);
							emptyNoticeText.setVisibility(View.VISIBLE);
							emptyOperateText.setVisibility(View.VISIBLE);
							emptyNoticeText.setText(R.string.empty_choose_relevance_circle);
							emptyOperateText.setText(R.string.cir_diy);
							// Points the button back at this activity's onClick, whose
							// tv_choose_relevance_circle_empty_operate case opens circle creation.
							emptyOperateText.setOnClickListener(ChooseRelevanceCircleActivity.this);
							loadingProgress.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						} else {
							circleListLayout.setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						}
					} else {
						showLoadFailed();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(url);
	}

	/**
	 * Replaces the button's listener with retryClickListener, so after a failure the same text
	 * view reloads instead of opening circle creation.
	 */
	private void showLoadFailed() {
		circleListLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.GONE);
		emptyNoticeText.setVisibility(View.VISIBLE);
		emptyOperateText.setVisibility(View.VISIBLE);
		emptyOperateText.setOnClickListener(retryClickListener);
		emptyNoticeText.setText(R.string.failed_choose_relevance_circle);
		emptyOperateText.setText(R.string.flesh);
	}

	/**
	 * Jumps to the first row whose letter, as set by setCircles, equals the touched letter. "#"
	 * reaches rows whose name does not start with A to Z. A letter with no rows returns -1 and
	 * leaves the scroll as it is.
	 */
	private SideBar.OnLetterTouchListener sideBarListener = new SideBar.OnLetterTouchListener() {
		@Override
		public void onLetterChanged(String letter) {
			int position = adapter.findPositionForLetter(letter.charAt(0));
			if (position != -1) {
				circleListView.setSelection(position);
			}
		}
	};

	/**
	 * Shows the progress bar again before reloading, since both failure views hide it.
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadingProgress.setVisibility(View.VISIBLE);
			loadCircles();
		}
	};

	/**
	 * onClick calls this only when selectedPosition is not -1. The row is read from the adapter's
	 * current list, so with a search active it refers to the filtered list. The selected circle is
	 * sent as circle_id and the circle from the intent as relate_circle_id.
	 */
	private void applyRelate() {
		if(adapter.getCircles() != null){
			final CircleInfo circleInfo = adapter.getCircles().get(selectedPosition);
			showLoading(true, R.string.connecting);
			String url = App.BASE_URL + "/Hyhh/RelateCircle/ApplyRelate";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("circle_id", circleInfo.circle_id));
			params.add(new BasicNameValuePair("relate_circle_id", circleId));
			new HttpRequester(this, params, true, true, new ObjectIntCallback() {
				@Override
				public void onItemEvent(Object pData, int statusCode) {
					showLoading(false, R.string.connecting);
					JSONObject result;
					try {
						if (pData != null) {
							result = new JSONObject((String) pData);
							String code = result.getString("code");
							if (code != null && code.equals("0")) {
								// A price such as "0.00" parses to 0.0 and only shows the server
								// message. Something like "5" treats data as an order number and
								// opens the pay screen.
								if(Double.parseDouble(price) != 0){
									String data = result.getString("data");
									Intent intent = new Intent(ChooseRelevanceCircleActivity.this, RelativePayActivity.class);
									intent.putExtra("order_number",data);
									intent.putExtra("isNotice",true);
									// The request code 1002 is matched in onActivityResult.
									startActivityForResult(intent, 1002);
									System.out.println();
								}else{
									ToastUtils.showTextToast(getApplicationContext(), result.getString("msg"), Toast.LENGTH_SHORT);
								}
							}else{
								ToastUtils.showTextToast(getApplicationContext(), result.getString("msg"), Toast.LENGTH_SHORT);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the pay screen closes this screen and passes RESULT_OK up to its
		// caller. Any other result leaves it open for another choice.
		if (requestCode == 1002) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		// Setting empty text fires searchWatcher, which restores the full list and clears the
		// selection.
		case R.id.delete_input:
			v.setVisibility(View.GONE);
			searchEditText.setText("");
			searchEditText.clearFocus();
			break;
		case R.id.tv_choose_relevance_circle_apply:
			if(selectedPosition == -1){
				ToastUtils.showToast(getApplicationContext(), R.string.no_choose_circle, Toast.LENGTH_SHORT);
			}else{
				applyRelate();
			}
			break;
		// Reached only while the empty state's create-circle listener is set. It opens circle
		// creation with model 0 and closes this screen.
		case R.id.tv_choose_relevance_circle_empty_operate:
			Intent intent = new Intent(this, CreateCircleStep1Activity.class);
			intent.putExtra("model", 0);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_relevance_circle);
		setTitleTextFromRes(R.string.apply_relative);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		emptyLayout = findViewById(R.id.rl_choose_relevance_circles_empty);
		emptyNoticeText = (TextView) findViewById(R.id.tv_choose_relevance_circle_empty_notice);
		emptyOperateText = (TextView) findViewById(R.id.tv_choose_relevance_circle_empty_operate);
		loadingProgress = (ProgressBar) findViewById(R.id.progress_choose_relevance_circle_loading);
		priceView = (TextView) findViewById(R.id.tv_choose_relevance_price);
		// Whichever load outcome happens later replaces this listener, with either this activity
		// again or retryClickListener.
		emptyOperateText.setOnClickListener(this);
		pinyinHelper = new CircleDataManager();
		inflater = LayoutInflater.from(this);
		circleId = getIntent().getStringExtra("circleid");
		circleListLayout = findViewById(R.id.rl_choose_relevance_circles);
		circleListLayout.setVisibility(View.GONE);
		searchEditText = (EditText) findViewById(R.id.input_search_edittext);
		clearSearchButton = (TextView) findViewById(R.id.delete_input);
		clearSearchButton.setOnClickListener(this);
		searchEditText.addTextChangedListener(searchWatcher);
		circlePicView = (ImageView) findViewById(R.id.iv_choose_relevance_circle_pic);
		circleNameView = (TextView) findViewById(R.id.tv_choose_relevance_circle_name);
		applyButton = findViewById(R.id.tv_choose_relevance_circle_apply);
		// Stays disabled until loadCircles receives code 0.
		applyButton.setEnabled(false);
		applyButton.setOnClickListener(this);
		circleListView = (ListView) findViewById(R.id.lv_choose_relevance_circle);
		adapter = new ChooseRelevanceCircleActivity.CircleListAdapter();
		circleListView.setAdapter(adapter);
		// The footer is a blank 60dp view added below the last row. getCount excludes it, so
		// getView never builds it.
		View footerView = new View(this);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				CommonUtils2.dpToPx(this, 60.0));
		footerView.setLayoutParams(layoutParams);
		circleListView.addFooterView(footerView);
		TextView dialogTextView = (TextView) findViewById(R.id.tv_choose_relevance_circle_letter);
		SideBar sidebar = (SideBar) findViewById(R.id.sidebar_choose_relevance_circle);
		// SideBar.letters is static, so this alphabet applies to every SideBar. It matches the
		// letters setCircles can assign: A to Z plus "#". invalidate redraws the bar with the new
		// set.
		SideBar.letters = new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
				"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
		sidebar.invalidate();
		sidebar.setTextView(dialogTextView);
		sidebar.setPressBackgroundColor(Color.WHITE);
		sidebar.setOnTouchingLetterChangedListener(sideBarListener);
		loadCircles();
	}

	/**
	 * Matching is a case-sensitive substring test on circle_name first, then circle_key. The
	 * else-if adds each circle at most once even when both fields match. For example, key "ab"
	 * keeps a circle named "Lab".
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			selectedPosition = -1;
			clearSearchButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			// Before the first successful load there is nothing to filter, but the clear button
			// still follows the text.
			if (circles == null || circles.size() == 0) {
				return;
			}
			String key = s.toString().trim();
			if (key.length() == 0) {
				adapter.setCircles(circles);
			} else {
				// One list is reused and cleared on each edit, and the adapter keeps a reference
				// to this same list rather than a copy.
				if (filteredCircles == null) {
					filteredCircles = new ArrayList<CircleInfo>();
				}
				filteredCircles.clear();
				// match by circle name or by its search key
				for (CircleInfo circleInfo : circles) {
					String circleName = circleInfo.circle_name;
					String circlePinyin = circleInfo.circle_key;
					if (circleName.indexOf(key) != -1) {
						filteredCircles.add(circleInfo);
					} else if (circlePinyin.indexOf(key) != -1) {
						filteredCircles.add(circleInfo);
					}
				}
				adapter.setCircles(filteredCircles);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};

	/**
	 * The adapter holds a reference to either the full list or the filtered list. Its rows read
	 * selectedPosition from the activity, and row taps go through a per-row listener rather than
	 * the ListView.
	 */
	private class CircleListAdapter extends BaseAdapter {
		private List<CircleInfo> circles;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CircleInfo circleInfo = circles.get(position);
			CircleViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_choose_relevance_circle, null);
				viewHolder = new CircleViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.iv_item_choose_relevance_circle_check);
				viewHolder.picImage = (ImageView) convertView.findViewById(R.id.iv_item_choose_relevance_circle_pic);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.iv_item_choose_relevance_circle_name);
				viewHolder.contentView = convertView.findViewById(R.id.rl_item_choose_relevance_circle_content);
			} else {
				viewHolder = (CircleViewHolder) convertView.getTag();
			}
			if(selectedPosition == position){
				viewHolder.checkImage.setImageResource(R.drawable.ic_checkbox_checked1);
			}else{
				viewHolder.checkImage.setImageResource(R.drawable.ic_checkbox_normal2);
			}
			// Each bind builds a listener that records whether this row was selected at that
			// moment. Every click calls notifyDataSetChanged, which rebinds the rows, so the
			// recorded flag is refreshed after each change.
			viewHolder.contentView.setOnClickListener(new ChooseRelevanceCircleActivity.CircleItemClickListener(selectedPosition == position,position));
			if(!ImageViewUtils.isSameImage(viewHolder.picImage, circleInfo.circle_pic)){
				WquanImageLoader.getInstance().displayUniversalImage(circleInfo.circle_pic, viewHolder.picImage,
						R.drawable.default_circle_logo, true, null);
			}
			viewHolder.picImage.setTag(circleInfo.circle_pic);
			viewHolder.nameText.setText(circleInfo.circle_name);
			return convertView;
		}

		/**
		 * Makes a linear scan and returns the first row whose stored letter, upper-cased, has this
		 * char code. It returns -1 when no row matches or the list is empty.
		 */
		public int findPositionForLetter(int letter) {
			for (int i = 0; i < getCount(); i++) {
				if (circles.get(i).letter.toUpperCase().charAt(0) == letter) {
					return i;
				}
			}
			return -1;
		}

		public List<CircleInfo> getCircles() {
			return circles;
		}

		/**
		 * Assigns each circle the upper-cased first character of its pinyin, or "#" when that
		 * character is not A to Z. The CircleInfo objects are changed in place, so the full and
		 * filtered lists share these letters. A null or empty list skips the loop but still
		 * refreshes the view.
		 */
		public void setCircles(List<CircleInfo> circles) {
			this.circles = circles;
			if (this.circles != null && this.circles.size() > 0) {
				for (CircleInfo circleInfo : circles) {
					String pinyin = pinyinHelper.getPinyin(circleInfo.circle_name).substring(0, 1).toUpperCase();
					if (pinyin.matches("[A-Z]")) {
						circleInfo.letter = pinyin.toUpperCase();
					} else {
						circleInfo.letter = "#";
					}
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return circles == null ? 0 : circles.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Rows are disabled for the ListView itself, so selection comes only from the contentView
		 * click listener set in getView.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}

	private class CircleViewHolder {
		private ImageView checkImage, picImage;
		private TextView nameText;
		private View contentView;
	}

	/**
	 * Toggles the selection. Tapping the selected row clears it to -1, and tapping any other row
	 * moves the selection there.
	 */
	private class CircleItemClickListener implements View.OnClickListener {
		private boolean wasSelected;
		private int position;

		public CircleItemClickListener(boolean wasSelected, int position) {
			super();
			this.wasSelected = wasSelected;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if(!wasSelected){
				selectedPosition = position;
			}else{
				selectedPosition = -1;
			}
			// Rebinding all visible rows updates both the checkbox images and each row's recorded
			// flag.
			adapter.notifyDataSetChanged();
		}
	}
}
