/*
 * A screen lists the circles returned by a single network request, narrows them with a regex built
 * from the search box, and returns the tapped circle when confirm is pressed. The full list and
 * the filtered list are both kept as fields, and the adapter is pointed at one or the other. The
 * adapter holds a list reference, not a copy, so refilling either list in place and calling
 * setCircles is enough to refresh the rows. The selected circle is tracked by object identity,
 * which keeps it valid across filtering.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;

/**
 * 选择圈子页面：列出圈子，可按输入内容搜索，点击确认后将选中的圈子返回给调用方。
 */
public class ChooseCircleActivity extends BaseActivity implements OnClickListener {
	private LayoutInflater inflater;
	private ListView listView;
	private CircleListAdapter adapter;
	private List<Circle> circles;
	private List<Circle> filteredCircles;
	private EditText searchInput;
	private View clearButton;
	/**
	 * Index in whichever list was showing at the time of the tap; -1 until a row is tapped.
	 */
	private int selectedPosition = -1;
	/**
	 * Compared with == against each row's circle to decide which check mark to draw; null means
	 * confirm returns no result.
	 */
	private Circle selectedCircle;
	/**
	 * Pixel width for each row's picture, computed once in onCreate from the screen's shorter
	 * side.
	 */
	private int itemImageWidth;

	@Override
	protected void releaseResources() {
		this.unregisterActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleright:
			if (selectedCircle != null) {
				Intent intent = new Intent();
				intent.putExtra("circle", selectedCircle);
				this.setResult(100, intent);
			}
			finish();
			break;
		case R.id.titleleft:
			finish();
			break;
		case R.id.delete_input:
			searchInput.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_circle);
		this.setTitleTextNoColor(getString(R.string.my_circle), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightDrawableLeft(0, R.string.confirm, true, this);
		this.inflater = LayoutInflater.from(this);
		// Three image margins are taken from the shorter screen side and the rest is split in
		// three, e.g. (1080 - 3*12) / 3 = 348 px wide.
		itemImageWidth = (App.instance.getMinScreenSide() - getResources()
				.getDimensionPixelSize(R.dimen.image_item_margin) * 3) / 3;
		searchInput = (EditText) findViewById(R.id.input_search_edittext);
		searchInput.addTextChangedListener(searchWatcher);
		searchInput.setHint(getString(R.string.search));
		clearButton = findViewById(R.id.delete_input);
		clearButton.setOnClickListener(this);
		circles = new ArrayList<Circle>();
		filteredCircles = new ArrayList<Circle>();
		listView = (ListView) findViewById(R.id.choose_circle_lv);
		adapter = new CircleListAdapter(circles);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The check mark follows selectedCircle, so it stays on the tapped circle when
				// the filter changes; selectedPosition still indexes the list shown at the click.
				Circle clicked = (Circle) listView.getItemAtPosition(position);
				if (selectedCircle != clicked) {
					selectedPosition = position;
					selectedCircle = clicked;
					adapter.notifyDataSetChanged();
				}
			}
		});
		// Fetches the circle list once. On success the result at key 0 is a List, and it replaces
		// the contents of circles in place.
		new HttpRequester(this, true, ApiParams.myCreatedCirclesParams(2),
				new ResponseParser(new TypeReference<List<Circle>>() {
				}.getType()), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> results,
							int flag) {
						if (results == null)
							return;
						switch (results.keyAt(0)) {
						case 0:
							Object object = results.get(0);
							// A String in the success slot is treated as non-list data and leaves
							// the current list unchanged.
							if (object != null
									&& !(object instanceof String)) {
								circles.clear();
								circles.addAll((List<Circle>) object);
								adapter.setCircles(circles);
							}
							break;
						}
					}
				}, this).request(null);
	}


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
			if (s.toString().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
			filterCircles(s.toString());
		}
	};

	/**
	 * Runs after every edit of the search box; an empty adapter list reference stops it before any
	 * work is posted.
	 */
	private void filterCircles(String query) {
		if (adapter.getCircles() == null)
			return;
		// All spaces are removed before matching, so "ab c" becomes "abc"; the result is never
		// null.
		final String trimmed = query.trim().replaceAll(" ", "");
		// Posting defers the filtering to the list view's message queue, so the lists change on
		// the UI thread after the current text event.
		listView.post(new Runnable() {
			@Override
			public void run() {
				filteredCircles.clear();
				if (trimmed != null && trimmed.length() > 0) {
					try {
						// The query is compiled as a regex. An invalid pattern such as "(" throws,
						// is caught, and leaves filteredCircles empty.
						Pattern pattern = Pattern.compile(trimmed);
						Pattern headPattern = Pattern.compile("^" + trimmed);
						for (int i = 0; i < circles.size(); i++) {
							Circle e = circles.get(i);
							if (e.match(pattern, headPattern)) {
								filteredCircles.add(e);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Any non-empty query shows the filtered list, even when nothing matched. Only an
				// empty query restores the full list.
				if (filteredCircles.size() > 0 || trimmed.length() > 0) {
					adapter.setCircles(filteredCircles);
				} else {
					adapter.setCircles(circles);
				}
			}
		});
	}

	private static class CircleViewHolder {
		TextView circleNameView;
		ImageView circlePicView;
		TextView memberCountView;
		TextView descriptionView;
		ImageView checkView;
	}

	private class CircleListAdapter extends BaseAdapter {
		private List<Circle> circles;

		public CircleListAdapter(List<Circle> circles) {
			this.circles = circles;
		}

		public List<Circle> getCircles() {
			return circles;
		}

		/**
		 * Notifies through the activity's adapter field, which is this same instance.
		 */
		public void setCircles(List<Circle> circles) {
			this.circles = circles;
			adapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return circles.size();
		}

		@Override
		public Object getItem(int position) {
			return circles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. Clicks read the circle through getItemAtPosition instead of
			// an id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is stored as the view's tag so a recycled row skips the findViewById
			// lookups.
			CircleViewHolder holder;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_choose_circle,
						null);
				holder = new CircleViewHolder();
				convertView.setTag(holder);
				holder.circleNameView = (TextView) convertView
						.findViewById(R.id.item_choose_circle_tv_circle_name);
				holder.circlePicView = (ImageView) convertView
						.findViewById(R.id.item_choose_circle_iv_pic);
				holder.memberCountView = (TextView) convertView
						.findViewById(R.id.item_choose_circle_tv_usercount);
				holder.descriptionView = (TextView) convertView
						.findViewById(R.id.item_choose_circle_tv_circle_des);
				holder.checkView = (ImageView) convertView
						.findViewById(R.id.item_choose_circle_iv_choose);
			} else {
				holder = (CircleViewHolder) convertView.getTag();
			}
			// Only the first row gets top padding. The else branch clears padding left on a
			// recycled view.
			if (position == 0) {
				convertView.setPadding(0, (int) getResources().getDimension(
						R.dimen.dem10dip), 0, 0);
			} else {
				convertView.setPadding(0, 0, 0, 0);
			}
			Circle circle = circles.get(position);
			holder.checkView
					.setImageResource(selectedCircle != circle ? R.drawable.upcir_notsel
							: R.drawable.upcir_sel);

			LayoutParams lp = (LayoutParams) holder.circlePicView
					.getLayoutParams();
			lp.width = itemImageWidth;
			// The picture is half as tall as it is wide, e.g. 348 x 174.
			lp.height = itemImageWidth / 2;
			// The image is loaded only when the view's tag differs from this circle's picture. A
			// recycled view already showing the same picture is left as is, and the tag is updated
			// after the check.
			if (!ImageViewUtils.isTagEqual(holder.circlePicView,
					circle.getPic())) {
				WquanImageLoader.getInstance().displayUniversalImage(
						circle.getPic(), holder.circlePicView,
						R.drawable.default_circle_logo, true, null);
			}
			holder.circlePicView.setTag(circle.getPic());
			holder.circleNameView.setText(circle.getCircle_name());
			holder.descriptionView.setText(circle.getCircle_description());
			holder.memberCountView.setText(circle.getMember_count() + "");
			return convertView;
		}
	}
}
