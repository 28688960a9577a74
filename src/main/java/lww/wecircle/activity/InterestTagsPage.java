/*
 * Shows interest tags as a grid of four cells per list row, under a header whose three slots echo
 * the current selection. When the host activity's isFootView is set, a footer below the grid holds
 * a user-defined-tag button and a no-tag label. It is a plain object that exposes rootView. Each
 * cell click flips a fresh CirsignInfo, hands it to the listener, and redraws the header and grid
 * from the shared selectedInfos list, which this class only reads. The context has to be a
 * GuideCirsignlistActivity.
 */
package lww.wecircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.datamodel.CirsignInfo;
import lww.wecircle.datamodel.CirsignList;

public class InterestTagsPage implements OnClickListener {

	public View rootView;
	public Context context;

	private ListView listView;
	private TextView userDefinedTag;
	private InterestAdapter interestAdapter;
	private TextView noSignTag;
	// 记录标签
	private TextView checkedTag1, checkedTag2, checkedTag3;
	private View checkedLayout;
	private List<CirsignList.DataEntity.InterestEntity> interests;
	/**
	 * Same list object the caller passed in; it is never modified here, so any adding or removing
	 * of selected tags happens outside this class.
	 */
	private List<CirsignInfo> selectedInfos;

	private InterestTagListener listener;

	public InterestTagsPage(Context context, List<CirsignList.DataEntity.InterestEntity> interests,
			ArrayList<CirsignInfo> selectedInfos,
			InterestTagListener listener) {

		this.context = context;
		this.interests = interests;
		this.selectedInfos = selectedInfos;
		this.listener = listener;

		rootView = View.inflate(context, R.layout.fragment_cirsignlist, null);
		// initHeaderAndFooter must run first: it finds listView, the header slots and the footer
		// views that initAdapterView and initListeners use.
		initHeaderAndFooter();
		initAdapterView();
		initListeners();

	}

	// 初始化ListView的HeaderView和FooterView
	private void initHeaderAndFooter() {

		View headView = View.inflate(context, R.layout.cirsignlist_headview,
				null);
		View footView = View.inflate(context, R.layout.cirsignlist_footview,
				null);

		checkedLayout = headView.findViewById(R.id.cirsign_ll_checked);
		checkedTag1 = (TextView) headView.findViewById(R.id.cirsign_tv_checked1);
		checkedTag2 = (TextView) headView.findViewById(R.id.cirsign_tv_checked2);
		checkedTag3 = (TextView) headView.findViewById(R.id.cirsign_tv_checked3);

		listView = (ListView) rootView.findViewById(R.id.cirsignlist_listview);
		listView.addHeaderView(headView);
		// The footer is inflated and its views are looked up even when it is not added, so
		// userDefinedTag and noSignTag are set either way.
		if (((GuideCirsignlistActivity) context).isFootView)
			listView.addFooterView(footView);

		userDefinedTag = (TextView) footView.findViewById(R.id.cirsign_userdefined);
		noSignTag = (TextView) footView.findViewById(R.id.cirsign_nosign);
	}

	// 初始化ListView的AdapterView
	private void initAdapterView() {
		noSignTag.setText(context.getResources()
				.getString(R.string.no_sign_xq));
		// The adapter is created before refreshChecked because refreshChecked ends with
		// notifyDataSetChanged on it.
		interestAdapter = new InterestAdapter();
		listView.setAdapter(interestAdapter);

		refreshChecked();

	}

	// 初始化ListView的监听
	private void initListeners() {

		// The footer button is routed to this page's onClick. Row clicks are turned off and the
		// selector made transparent, because each cell carries its own listener.
		userDefinedTag.setOnClickListener(this);

		listView.setOnItemClickListener(null);
		listView.setSelector(new ColorDrawable(0));

	}

	// 刷新设置标签
	private void refreshChecked() {

		// Clears the three slots, then fills them in list order for one to three selected tags;
		// with four or more, none are filled.
		checkedTag1.setText("");
		checkedTag2.setText("");
		checkedTag3.setText("");

		checkedTag1.setBackgroundResource(R.drawable.cirsign_juxing_nor2);
		checkedTag2.setBackgroundResource(R.drawable.cirsign_juxing_nor2);
		checkedTag3.setBackgroundResource(R.drawable.cirsign_juxing_nor2);

		if (selectedInfos.size() != 0) {
			if (selectedInfos.size() == 1) {
				checkedTag1.setText(selectedInfos.get(0).tag_name);
				checkedTag1.setBackgroundResource(R.drawable.cirsign_juxing_pre);
			} else if (selectedInfos.size() == 2) {
				checkedTag1.setText(selectedInfos.get(0).tag_name);
				checkedTag2.setText(selectedInfos.get(1).tag_name);
				checkedTag1.setBackgroundResource(R.drawable.cirsign_juxing_pre);
				checkedTag2.setBackgroundResource(R.drawable.cirsign_juxing_pre);
			} else if (selectedInfos.size() == 3) {
				checkedTag1.setText(selectedInfos.get(0).tag_name);
				checkedTag2.setText(selectedInfos.get(1).tag_name);
				checkedTag3.setText(selectedInfos.get(2).tag_name);
				checkedTag1.setBackgroundResource(R.drawable.cirsign_juxing_pre);
				checkedTag2.setBackgroundResource(R.drawable.cirsign_juxing_pre);
				checkedTag3.setBackgroundResource(R.drawable.cirsign_juxing_pre);
			}
		}

		notifyAdapter();
	}

	private void notifyAdapter() {
		interestAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cirsign_userdefined:
			// 打开自定义标签页面
			Intent intent = new Intent(context, CirsignUserdefinedActivity.class);
			// Type 2 and request code 105 are sent, and the result goes to the host activity, not
			// to this class.
			intent.putExtra("type", 2);
			((GuideCirsignlistActivity) context).startActivityForResult(intent,
					105);
			break;

		default:
			break;
		}

	}

	class InterestAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InterestViewHolder holder;
			if (convertView == null) {
				holder = new InterestViewHolder();
				convertView = View.inflate(context,
						R.layout.item_cirsign_xq, null);
				holder.row1Text = (TextView) convertView
						.findViewById(R.id.cirsign_row1);
				holder.row2Text = (TextView) convertView
						.findViewById(R.id.cirsign_row2);
				holder.row3Text = (TextView) convertView
						.findViewById(R.id.cirsign_row3);
				holder.row4Text = (TextView) convertView
						.findViewById(R.id.cirsign_row4);
				convertView.setTag(holder);
			} else {
				holder = (InterestViewHolder) convertView.getTag();
			}

			// The position is the grid row; each call maps one of the four columns to an interests
			// index.
			bindCell(position, holder.row1Text, 0);
			bindCell(position, holder.row2Text, 1);
			bindCell(position, holder.row3Text, 2);
			bindCell(position, holder.row4Text, 3);

			return convertView;
		}

		private void bindCell(int row, final TextView textView, int col) {
			// Row r, column c maps to interests index r*4+c, so row 2, column 1 is index 9. Cells
			// past the end are blanked.
			if (interests.size() > (row * 4) + col) {
				textView.setVisibility(View.VISIBLE);
				final CirsignList.DataEntity.InterestEntity interest = interests
						.get((row * 4) + col);

				textView.setText(interest.tag_name);

				// A fresh CirsignInfo is made on each bind and is checked when any selected entry
				// shares its tag_id. Flipping it on click only informs the listener, and the
				// rebind from refreshChecked recomputes the cell's look from selectedInfos.
				final CirsignInfo info = new CirsignInfo(interest.tag_name,
						interest.tag_id, false);
				for (CirsignInfo selectedInfo : selectedInfos) {
					if (selectedInfo.tag_id.equals(interest.tag_id))
						info.isCheck = true;
				}
				if (info.isCheck) {
					textView.setBackgroundResource(R.drawable.cirsign_juxing_pre);
					textView.setTextColor(Color.parseColor("#ffffff"));
				} else {
					textView.setBackgroundResource(R.drawable.cirsign_juxing_nor);
					textView.setTextColor(Color.parseColor("#000000"));
				}
				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						info.isCheck = !info.isCheck;
						if (listener != null)
							listener.onInterestTagChecked(info);

						refreshChecked();

					}
				});

			} else {
				// Recycled cells past the end lose their text and click listener, so a blank cell
				// cannot toggle the tag it showed before.
				textView.setText("");
				textView.setOnClickListener(null);
				textView.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public int getCount() {
			// Ceiling of size/4: 8 interests give 2 rows, while 10 give 3 rows with the last two
			// cells blank; null gives 0.
			return interests != null ? interests.size() % 4 == 0 ? interests
					.size() / 4 : (interests.size() / 4) + 1 : 0;
		}

		@Override
		public Object getItem(int position) {

			// bindCell reads interests by index itself and does not call getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * Holds the four cells of one grid row, in column order 0–3.
	 */
	class InterestViewHolder {
		TextView row1Text;
		TextView row2Text;
		TextView row3Text;
		TextView row4Text;
	}

	/**
	 * Receives the toggled CirsignInfo after each cell click, before the header and grid are
	 * refreshed.
	 */
	public interface InterestTagListener {
		void onInterestTagChecked(CirsignInfo info);
	}

}
