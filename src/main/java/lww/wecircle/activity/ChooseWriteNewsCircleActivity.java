/*
 * Lets the user pick the circle a news post goes to, starting from the circle and optional circle
 * list passed in the intent. If the caller has not already loaded every circle, the full list is
 * fetched from the server. A search box narrows the list by substring on name or key. Back, the
 * title-left button and a row tap all end in finishWithSelection, which returns the chosen circle,
 * the list and the loaded flag with RESULT_OK so the caller can reopen the screen without another
 * request.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;

public class ChooseWriteNewsCircleActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Reused across searches: created on the first non-blank query, then cleared and refilled on
	 * each later one.
	 */
	private List<CircleInfo> filteredCircles;
	/**
	 * Format string from resources, filled with member_count for each row in getView.
	 */
	private String memberCountFormat;
	/**
	 * Full circle list, handed back to the caller. loadCircles clears and refills this same
	 * instance, so every holder of the reference sees the new contents.
	 */
	private ArrayList<CircleInfo> circles;
	/**
	 * True once the server list has arrived or the caller reports it already did; when true,
	 * onCreate skips the network request.
	 */
	private boolean hasLoadedAll = false;
	/**
	 * Starts as the required "circle" extra and changes on row tap; getView compares its circle_id
	 * with each row to draw the check mark.
	 */
	private CircleInfo selectedCircle;
	private LayoutInflater inflater;
	private EditText searchInput;
	private TextView clearButton;
	private CircleListAdapter adapter;
	private ListView circleListView;

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onBackPressed() {
		// The result is set before the default back handling runs, so the caller receives the
		// selection instead of a cancel.
		finishWithSelection();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finishWithSelection();
			break;
		case R.id.delete_input:
			// Clearing the text fires searchWatcher, which hides this button and puts the full
			// list back.
			searchInput.setText("");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_news_circle);
		setTitleTextFromRes(R.string.sel_cir);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		selectedCircle = (CircleInfo) getIntent().getSerializableExtra("circle");
		// getView dereferences selectedCircle.circle_id and loadCircles needs its id, so the
		// screen closes at once without it.
		if (selectedCircle == null) {
			finish();
			return;
		}
		circles = (ArrayList<CircleInfo>) getIntent().getSerializableExtra("circles");
		if (null == circles) {
			circles = new ArrayList<CircleInfo>();
		}
		if (getIntent().hasExtra("has_load_all")) {
			hasLoadedAll = getIntent().getExtras().getBoolean("has_load_all",false);
		}
		// The server request is keyed by the starting circle's id.
		if (!hasLoadedAll) {
			loadCircles(selectedCircle.circle_id);
		}
		memberCountFormat=getString(R.string.people_count);
		inflater = LayoutInflater.from(this);
		circleListView = (ListView) findViewById(R.id.lv_circles);
		adapter = new CircleListAdapter();
		// The adapter keeps a reference to circles rather than a copy.
		adapter.setCircles(circles);
		circleListView.setAdapter(adapter);
		circleListView.setOnItemClickListener(itemClickListener);

		searchInput = (EditText) findViewById(R.id.input_search_edittext);
		clearButton = (TextView) findViewById(R.id.delete_input);
		clearButton.setOnClickListener(this);
		searchInput.addTextChangedListener(searchWatcher);
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from whichever list the adapter shows now, filtered or full. The
			// refresh moves the check mark, and the 300 ms delay lets it be seen before the screen
			// closes.
			selectedCircle = (CircleInfo) circleListView.getItemAtPosition(position);
			adapter.notifyDataSetChanged();
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finishWithSelection();
				}
			}, 300);
		}
	};
	
	/**
	 * Sends back the current state under the same extra keys that onCreate reads, so the result
	 * can be passed straight into the next launch.
	 */
	private void finishWithSelection(){
		Intent intent = new Intent();
		intent.putExtra("circle", selectedCircle);
		intent.putExtra("circles", circles);
		intent.putExtra("has_load_all",hasLoadedAll);
		setResult(RESULT_OK, intent);
		finish();
	}
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Any text, even only spaces, shows the clear button, but filtering uses the trimmed
			// text, so "  " keeps the button visible while showing the full list.
			if (s.length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
			if (s.toString().trim().length() == 0) {
				adapter.setCircles(circles);
			} else {
				filterCircles(s.toString().trim());
			}
		}
	};
	/**
	 * Case-sensitive substring match with indexOf. The name is tested first, and else-if keeps a
	 * circle that matches on both name and key from being added twice. Example: "run" does not
	 * match the name "Running Club", because of the capital R, unless the circle's key contains
	 * "run".
	 */
	private void filterCircles(String keyWords) {
		if (null == this.filteredCircles) {
			this.filteredCircles = new ArrayList<CircleInfo>();
		}
		filteredCircles.clear();
		for (CircleInfo circle : circles) {
			String circleName = circle.circle_name;
			String circleKey = circle.circle_key;
			int namePos = circleName.indexOf(keyWords);
			if (-1 != namePos) {
				filteredCircles.add(circle);
			}
			else if (-1 != circleKey.indexOf(keyWords)) {
				filteredCircles.add(circle);
			}
		}
		// From here the adapter shows filteredCircles until the query becomes blank or a server
		// load switches it back to circles.
		adapter.setCircles(this.filteredCircles);
		
	}
	
	/**
	 * The callback gets a SparseArray whose first key is the result code. Only code 0 with an
	 * ArrayList value replaces the list; any other outcome leaves the list and the flag unchanged.
	 */
	private void loadCircles(String circleId) {

		HttpRequester request = new HttpRequester(
				this, true,
				ApiParams.addNewsCirclesParams(circleId),
				new ResponseParser(new TypeReference<ArrayList<CircleInfo>>() {}.getType()),
				new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> responses, int flag) {
						if (null != responses) {
							Object responseResult = responses.get(responses.keyAt(0));
							if ((0 == responses.keyAt(0)) && null != responseResult 
									&& responseResult instanceof ArrayList<?>) {
								hasLoadedAll = true;
								circles.clear();
								circles.addAll((ArrayList<CircleInfo>)responseResult);
								adapter.setCircles(circles);
							}
						}
						
					}
				}, this);
			request.request(null);
	}
	
	/**
	 * Shows whichever list setCircles last received; it can be circles or filteredCircles.
	 */
	private class CircleListAdapter extends BaseAdapter {
		
		private List<CircleInfo> circles;
		public void setCircles(List<CircleInfo> circles) {
			this.circles = circles;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null list gives zero rows instead of failing.
			return circles == null ? 0 : circles.size();
		}

		@Override
		public Object getItem(int position) {
			return circles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CircerItemHolder holder;
			// New row views are inflated once and their children cached in a holder; recycled
			// views reuse that holder through the tag.
			if (null == convertView) {
				holder = new CircerItemHolder();
				convertView = ChooseWriteNewsCircleActivity.this.inflater
						.inflate(R.layout.item_write_news_circle, null);
				convertView.setTag(holder);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.item_write_news_circle_iv_check);
				holder.picImage = (ImageView) convertView.findViewById(R.id.item_write_news_circle_iv_pic);
				holder.circleNameText = (TextView) convertView.findViewById(R.id.item_write_news_circle_tv_circle_name);
				holder.circleDesText= (TextView) convertView.findViewById(R.id.item_write_news_circle_tv_circle_des);
				holder.memberCountText = (TextView) convertView.findViewById(R.id.item_write_news_circle_tv_usercount);
				holder.pInfoView = convertView.findViewById(R.id.item_write_news_circle_permission);
			} else {
				holder = (CircerItemHolder) convertView.getTag();
			}
			CircleInfo circle = circles.get(position);
			// The picture is only requested when the view does not already show it. The URL is
			// then stored as the view's tag.
			if (!ImageViewUtils.isImageLoaded(holder.picImage, circle.pic)) {
				WquanImageLoader.getInstance().displayUniversalImage(circle.pic, holder.picImage, R.drawable.default_circle_logo, true, null);
			}
			
			holder.picImage.setTag(circle.pic);
			holder.circleNameText.setText(circle.circle_name);
			holder.circleDesText.setText(circle.circle_description);
			holder.memberCountText.setText(String.format(memberCountFormat, circle.member_count));
			// INVISIBLE rather than GONE keeps the row layout the same when there is no member
			// count.
			holder.memberCountText.setVisibility(circle.member_count > 0 ? View.VISIBLE : View.INVISIBLE);
			// The permission marker appears only for circle_permission 2 or 3.
			holder.pInfoView.setVisibility(circle.circle_permission != 2 
							&& circle.circle_permission != 3 ? View.GONE : View.VISIBLE);			
			// Compared by circle_id, not by reference, because the selected circle from the intent
			// can be a different object from the list entries.
			if (ChooseWriteNewsCircleActivity.this.selectedCircle.circle_id.equals(circle.circle_id)) {
				holder.checkIcon.setImageResource(R.drawable.ic_checkbox_checked1);
			} else {
				holder.checkIcon.setImageResource(R.drawable.ic_checkbox_normal2);
			}
			return convertView;
		}
	}
	
	/**
	 * Caches the row's child views so getView does not search for them on every bind.
	 */
	private class CircerItemHolder{
		ImageView picImage;
		TextView circleNameText;
		TextView circleDesText;
		TextView memberCountText;
		View pInfoView;
		ImageView checkIcon;
	}
}
