/*
 * Shows a searchable list of hot related circles fetched from the server, and lets the user open a
 * circle or go on to choose a relevance for it. onCreate wires the views, builds CircleAdapter
 * over the shared hotCircles list and calls loadHotCircles, whose callback fills that list and
 * redraws the adapter. Each edit of the search box goes through searchWatcher to filterCircles,
 * which rebuilds filteredCircles on the UI thread and points the adapter at either the full list
 * or the filtered one. Row taps reach joinListener or relevanceListener with the bound
 * CircleDataItem in the view tag.
 */
package lww.wecircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelAssCirActivity extends BaseActivity implements
		View.OnClickListener, XListView.XListViewListener {
	private EditText searchEdit;
	private View clearButton;
	private XListView listView;
	private Context context = SelAssCirActivity.this;
	/**
	 * Holds every circle from the last successful load; the adapter starts on this list and
	 * returns to it whenever the search box is empty.
	 */
	private List<CircleDataItem> hotCircles;
	/**
	 * Reused for every search: cleared and refilled on each run, so the adapter may be reading
	 * this same instance while it changes.
	 */
	private List<CircleDataItem> filteredCircles;
	private CircleAdapter adapter;
	View.OnClickListener joinListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// getView sets this tag to the row's CircleDataItem on every bind, so the item matches
			// the tapped row even after views are recycled.
			CircleDataItem item = (CircleDataItem) v.getTag();

			new IntentRouter(SelAssCirActivity.this).routeCircle(
					item.is_in_circle, item.circle_permission, item.circle_id,
					item.circle_name, "0", 2);

		}

	};
	View.OnClickListener relevanceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			CircleDataItem item = (CircleDataItem) v.getTag();
			// A row whose item has no circle_id cannot be linked, so the user gets a prompt
			// instead of the chooser.
			if (item == null || TextUtils.isEmpty(item.circle_id)) {
				ToastUtils.showToast(context, R.string.sel_ass_please,
						Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent(SelAssCirActivity.this,
					ChooseRelevanceCircleActivity.class);
			intent.putExtra("circleid", item.circle_id);
			intent.putExtra("circle_name", item.circle_name);
			intent.putExtra("circle_pic", item.circle_pic);
			startActivityForResult(intent, 100);

		}

	};


	/**
	 * Spaces are removed from the input and the rest is compiled as a regular expression, once as
	 * is and once anchored with ^. Both patterns go to CircleDataItem.match for each hot circle.
	 * For example, " a b " becomes the keyword "ab". Input that is not a valid pattern, such as
	 * "(", throws inside the try and leaves filteredCircles empty, so an empty list is shown.
	 */
	private void filterCircles(String word) {
		if (hotCircles == null) {
			return;
		}
		final String keyword = word.trim().replaceAll(" ", "");
		// Posting runs the work on the UI thread's queue, so the lists the adapter reads are only
		// changed on that thread.
		listView.post(new Runnable() {
			@Override
			public void run() {
				filteredCircles.clear();
				if (keyword != null && keyword.length() > 0) {
					try {
						Pattern p = Pattern.compile(keyword);
						Pattern pBegin = Pattern.compile("^" + keyword);

						for (int i = 0; i < hotCircles.size(); i++) {
							CircleDataItem item = hotCircles.get(i);
							if (item.match(p, pBegin)) {
								filteredCircles.add(item);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Only an empty keyword restores the full list; a non-empty keyword with no
				// matches shows an empty list.
				if (filteredCircles.size() <= 0 && keyword.length() <= 0) {
					adapter.updateData(hotCircles);
				} else {
					adapter.updateData(filteredCircles);
				}
			}
		});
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
	 * Requests the hot related circles with no parameters and replaces hotCircles with the result.
	 * A code other than "0" shows the server's msg. On success, each array element is read with
	 * getString and getInt, so a missing or mistyped field throws and stops parsing at that
	 * element.
	 */
	private void loadHotCircles() {
		StringBuffer sb = new StringBuffer(App.BASE_URL);

		sb.append("/Hyhh/CirclesInCircles/GetHotRelatedCircles");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new HttpRequester(context, params, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object result, int position) {
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(
										(String) result);
								String code = jsonObject.getString("code");
								if (code == null || !code.equals("0")) {
									listView.getXListViewFooter()
											.setmHintViewText(
													R.string.loaded_finish);
									String msg = jsonObject.getString("msg");
									ToastUtils.showTextToast(context, msg,
											Toast.LENGTH_SHORT);

								} else {

									// Cleared only on a successful response, so a failed reload
									// keeps the previous list.
									hotCircles.clear();
									// Load-more is enabled only after data arrives; onLoadMore
									// then just closes the footer, because the whole list comes in
									// one response.
									listView.setPullLoadEnable(true);
									listView.setXListViewListener(SelAssCirActivity.this);
									String circleJson = jsonObject
											.getString("data");
									JSONArray circleArray = new JSONArray(
											circleJson);
									for (int i = 0; i < circleArray.length(); i++) {
										CircleDataItem item = new CircleDataItem(
												1,
												circleArray.getJSONObject(i)
														.getString(
																"circle_description"),
												circleArray.getJSONObject(i)
														.getString("circle_id"),
												circleArray.getJSONObject(i)
														.getString(
																"circle_name"),
												circleArray.getJSONObject(i)
														.getString(
																"circle_permission"),
												circleArray.getJSONObject(i)
														.getString("pic"),
												circleArray.getJSONObject(i)
														.getInt("member_num"),
												circleArray.getJSONObject(i)
														.getInt("auth"), 0, 0,
												circleArray.getJSONObject(i)
														.getInt("is_in_circle"));

										hotCircles.add(item);
									}
									adapter.updateData(hotCircles);
									listView.getXListViewFooter()
											.setmHintViewText(
													R.string.loaded_finish);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Items added before the exception are already in hotCircles, so
								// this redraw can show a partial list if the adapter is still on
								// hotCircles.
								adapter.notifyDataSetChanged();
							}
						}
						// Runs for every response, including a null result, so the footer always
						// ends in the finished state.
						listView.getXListViewFooter().setmHintViewText(
								R.string.loaded_finish);
					}
				}, this).request(sb.toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selupcirlist);

		setTitleTextFromRes(R.string.hot_coupling);
		setTitleLeftIcon(R.drawable.title_back, true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		searchEdit = (EditText) findViewById(R.id.input_search_edittext);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setHint(getString(R.string.input_cirname));
		clearButton = findViewById(R.id.delete_input);
		clearButton.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.upcirlist);

		hotCircles = new ArrayList<CircleDataItem>();
		filteredCircles = new ArrayList<CircleDataItem>();
		// The adapter receives hotCircles itself, so items added in loadHotCircles appear once the
		// adapter is redrawn.
		adapter = new CircleAdapter(hotCircles, joinListener, relevanceListener);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		loadHotCircles();

	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * Binds CircleDataItem rows to the item_related_circle layout; updateData swaps the list it
	 * reads, and the two click listeners come from the activity.
	 */
	private class CircleAdapter extends BaseAdapter {
		private List<CircleDataItem> circles;
		private View.OnClickListener contentListener;
		private View.OnClickListener relevanceListener;
		private String memberCountFormat;
		private int itemWidth, itemHeight;
		private LayoutInflater inflater;

		public CircleAdapter(List<CircleDataItem> circles,
				View.OnClickListener contentListener,
				View.OnClickListener relevanceListener) {
			this.circles = circles;
			this.contentListener = contentListener;
			this.relevanceListener = relevanceListener;

			memberCountFormat = getResources().getString(R.string.people_count);

			// Width is a third of the shorter screen side after subtracting three dem12 gaps;
			// height is a sixth of that side. With a 1080 px side and dem12 of 36 px, width is
			// (1080 - 108) / 3 = 324 and height is 1080 / 6 = 180.
			itemWidth = (App.instance.getMinScreenSide() - getResources()
					.getDimensionPixelSize(R.dimen.dem12) * 3) / 3;
			itemHeight = App.instance.getMinScreenSide() / 6;

			inflater = LayoutInflater.from(App.instance);
		}

		public void updateData(List<CircleDataItem> circles) {
			this.circles = circles;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_related_circle,
						null);
				holder = new ViewHolder();
				holder.picView = (ImageView) convertView
						.findViewById(R.id.related_circle_iv_pic);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.related_circle_tv_circle_name);
				holder.countView = (TextView) convertView
						.findViewById(R.id.related_circle_tv_usercount);
				holder.descView = (TextView) convertView
						.findViewById(R.id.related_circle_tv_circle_des);
				holder.permissionView = convertView
						.findViewById(R.id.related_circle_view_permission);
				holder.relevanceView = (TextView) convertView
						.findViewById(R.id.related_circle_tv_relevan);
				holder.contentView = convertView
						.findViewById(R.id.related_circle_content);

				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.picView
						.getLayoutParams();
				android.widget.FrameLayout.LayoutParams permissionParams = (android.widget.FrameLayout.LayoutParams) holder.permissionView
						.getLayoutParams();
				// The picture and the permission view are given identical sizes so the two stay
				// matched.
				layoutParams.width = permissionParams.width = itemWidth;
				layoutParams.height = permissionParams.height = itemHeight;
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Tags, listeners and every visible property are set on each bind, because a recycled
			// row still holds the previous item's values.
			CircleDataItem item = (CircleDataItem) circles.get(position);

			holder.relevanceView.setTag(item);
			holder.relevanceView.setOnClickListener(relevanceListener);

			holder.contentView.setTag(item);
			holder.contentView.setOnClickListener(contentListener);

			String circle_pic = item.circle_pic;
			// The cache is tried first; the image loader, with default_circle_logo as placeholder,
			// runs only when setCachedImage returns false.
			if (!ImageViewUtils.setCachedImage(holder.picView, circle_pic)) {
				WquanImageLoader.getInstance().displayUniversalImage(circle_pic,holder.picView,R.drawable.default_circle_logo,!"1".equals(item.circle_id),null);
			}
			holder.picView.setTag(circle_pic);

			holder.nameView.setText(item.circle_name);
			// The else branch clears the drawable so a recycled row does not keep an earlier
			// item's VIP icon.
			if (item.auth == 1) {
				holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_vip), null,
						null, null);
			} else {
				holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
			}

			if (item.circle_permission == 2 || item.circle_permission == 3) {
				holder.permissionView.setVisibility(View.VISIBLE);
			} else {
				holder.permissionView.setVisibility(View.GONE);
			}

			holder.countView.setText(String.format(memberCountFormat,
					item.member_count));

			// INVISIBLE rather than GONE keeps the row layout unchanged when the count is zero.
			holder.countView.setVisibility(item.member_count > 0 ? View.VISIBLE
					: View.INVISIBLE);
			holder.descView.setText(item.circle_description);

			return convertView;
		}

		private class ViewHolder {
			public ImageView picView;// 圈子头像
			public TextView nameView;// 名字
			public TextView countView;// 人数
			public TextView descView;// 简介
			public View permissionView;
			public TextView relevanceView;
			public View contentView;
		}

	}

	@Override
	public void onRefresh2() {

	}

	@Override
	public void onLoadMore() {
		// All data arrives in one request, so a load-more gesture is ended at once and the footer
		// marked finished.
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.delete_input:
			// Setting empty text fires searchWatcher, which hides the clear button and restores
			// the full list.
			searchEdit.setText("");
			break;
		}
	}
}
