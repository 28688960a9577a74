/*
 * Shows up to six recommended circles in a grid and lets the user send a join request for each
 * before moving on to the main screen. onCreate attaches an adapter with no data, then loadCircles
 * fetches the list and refreshes the grid once a "0" code arrives. Tapping a cell's access view
 * calls joinCircle with that cell's position. A success marks the position in joinedFlags and
 * redraws the grid, so the cell shows its sent label instead. The next button ends the guide by
 * opening HYHHMainActivity.
 */
package lww.wecircle.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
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
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.mImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GuideCompleteActivity2 extends BaseActivity implements View.OnClickListener {
	/**
	 * Grid adapter that reads directly from the activity's circles and joinedFlags fields rather
	 * than holding its own copy.
	 */
	class CircleGridAdapter extends BaseAdapter implements ListAdapter {

		@Override
		public int getCount() {
			if (circles != null) {
				// Capped at six because joinedFlags has exactly six slots and getView indexes it
				// by position; a null list shows an empty grid until loading finishes.
				return circles.size() > 6 ? 6 : circles.size();
			}
			else {
				return 0;
			}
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
		 * These fields are reassigned on every getView call, so they only ever hold the views of
		 * the cell being bound.
		 */
		private mImageView logoView;
		private TextView nameView, countView, accessView, appliedView;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(GuideCompleteActivity2.this, R.layout.item_guide_complete2, null);
			}
			
			final CircleInfo circle = circles.get(position);
			logoView = (mImageView) convertView.findViewById(R.id.cir_logo);
			nameView = (TextView) convertView.findViewById(R.id.name);
			countView = (TextView) convertView.findViewById(R.id.circle_count);
			accessView = (TextView) convertView.findViewById(R.id.access);
			appliedView = (TextView) convertView.findViewById(R.id.apply_sent);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
			// The logo height follows its layout width at a 2.2 ratio, so a width of 220 gives a
			// height of 100.
			params.height = (int) (params.width / 2.2);
			logoView.setLayoutParams(params);
			
			WquanImageLoader.getInstance().displayImage(logoView, circle.circle_pic,
			        R.drawable.default_circle_logo, true, null);

			nameView.setText(circle.circle_name);
			countView.setText(String.format(getString(R.string.people_count), circle.member_count));
			// INVISIBLE rather than GONE keeps the space reserved, so the cell layout stays the
			// same when the member count is zero.
			countView.setVisibility(circle.member_count > 0 ? View.VISIBLE : View.INVISIBLE);
			// A joined cell swaps the access button for the sent label. Both visibilities are set
			// on every bind, so a recycled view carries no stale state.
			if (joinedFlags[position]) {
				appliedView.setVisibility(View.VISIBLE);
				accessView.setVisibility(View.GONE);
			}
			else {
				accessView.setVisibility(View.VISIBLE);
				appliedView.setVisibility(View.GONE);
				accessView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is final so that the reply can flip the matching slot in
						// joinedFlags.
						joinCircle(circle.circle_id, position);
					}
				});
			}

			return convertView;
		}
	}

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private GridView circleGrid;
	private ArrayList<CircleInfo> circles;
	private CircleGridAdapter circleAdapter;
	private Boolean[] joinedFlags;

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_complete2);

		// Six slots to match the cap in getCount, all starting as not joined.
		joinedFlags = new Boolean[] { false, false, false, false, false, false, };

		prefs = App.getInstance().getDefaultPreferences();
		prefsEditor = prefs.edit();

		initViews();
		loadCircles();
	}

	private void initViews() {
		circleGrid = (GridView) findViewById(R.id.gridview);
		findViewById(R.id.next).setOnClickListener(this);

		circleAdapter = new CircleGridAdapter();
		circleGrid.setAdapter(circleAdapter);
	}

	private void loadCircles() {
		String url = App.BASE_URL + "/Hyhh/Circles/CircleRecommendByTag";

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

		HttpRequester hr = new HttpRequester(this, pairs, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object object, int position) {
				if (object != null) {
					try {
						JSONObject jo = new JSONObject((String) object);
						String code = jo.getString("code");
						if (code != null && code.equals("0")) {
							String data = jo.getString("data");
							Gson gson = new Gson();
							// Replacing circles and notifying is enough because the adapter reads
							// the field directly; a failed parse or a non-"0" code leaves the grid
							// as it was.
							circles = gson.fromJson(data, new TypeToken<List<CircleInfo>>(){}.getType());
							circleAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}, this);
		hr.request(url);
	}

	private void joinCircle(String circleId, final int position) {
		String joinUrl = App.BASE_URL + "/Hyhh/Circles/JoinIntoCircle";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("circle_id", circleId));
		HttpRequester r = new HttpRequester(this, pairs, true, true, new ObjectIntCallback() {
			private String tag;

			@Override
			public void onItemEvent(Object object, int method) {
				if (object != null) {
					try {
						JSONObject jo = new JSONObject((String) object);
						String code = jo.getString("code");
						// Code "2427" is handled the same as "0" and flips the cell to its sent
						// state; any other code shows the server's msg field as a toast.
						if (code != null && (code.equals("0") || code.equals("2427"))) {
							joinedFlags[position] = true;
							circleAdapter.notifyDataSetChanged();
						}
						else {
							String msg = jo.getString("msg");
							ToastUtils.showTextToast(GuideCompleteActivity2.this, msg, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this);
		r.request(joinUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next:
				finishActivitiesExcept(HYHHMainActivity.class, handler);
				startActivityOf(HYHHMainActivity.class);
				break;
		}
	}

}
