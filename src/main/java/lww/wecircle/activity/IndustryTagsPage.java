/*
 * Shows industry tags as a list in which each row holds an industry name, up to six child-tag
 * cells and a "more" button, under a header whose three slots echo the current selection. The
 * selection list is shared by reference with the caller. A cell click flips a tag's isCheck, hands
 * the tag to the listener and calls refreshChecked, which redraws the header and then rebuilds
 * every row from that list. The host context has to be a GuideCirsignlistActivity whose
 * Application is App, since the constructor and the "more" button both cast it.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CirsignInfo;
import lww.wecircle.datamodel.CirsignList;
import lww.wecircle.utils.CirsignSubmitDispatcher;

public class IndustryTagsPage extends Fragment implements OnClickListener {

	public View rootView;
	public Context context;

	private ListView listView;
	private IndustryAdapter industryAdapter;

	// 记录标签
	private TextView checkedTag1, checkedTag2, checkedTag3;
	private View checkedLayout;

	private List<CirsignList.DataEntity.IndustryEntity> industries;
	/**
	 * Same list object the caller passed in; this page only reads it and changes isCheck on its
	 * entries, so any adding or removing of selected tags happens outside this class.
	 */
	private ArrayList<CirsignInfo> selectedInfos;

	private SharedPreferences prefs;
	private Editor prefsEditor;
	private View placeholderView;
	IndustryTagListener listener;

	public IndustryTagsPage(Context context,
			List<CirsignList.DataEntity.IndustryEntity> industries,
			ArrayList<CirsignInfo> selectedInfos,
			IndustryTagListener listener) {

		this.context = context;
		this.industries = industries;
		this.selectedInfos = selectedInfos;
		this.listener = listener;
		rootView = View.inflate(context, R.layout.fragment_cirsignlist, null);

		// The listener goes to the shared dispatcher singleton as well as being kept here for cell
		// clicks.
		CirsignSubmitDispatcher.getInstance().setListener(listener);

		// Throws ClassCastException unless context is an Activity whose Application is App.
		prefs = ((App) (((Activity) this.context).getApplication()))
				.getDefaultPreferences();
		prefsEditor = prefs.edit();

		// Order matters: initHeaderView sets listView and the three header slots, and initAdapter
		// then uses listView and calls refreshChecked, which writes to those slots.
		initHeaderView();
		initAdapter();

		// header加载好了，开始设置监听
		initListView();

	}

	private void initHeaderView() {

		View headView = View.inflate(context, R.layout.cirsignlist_headview,
				null);
		checkedLayout = headView.findViewById(R.id.cirsign_ll_checked);
		checkedTag1 = (TextView) headView.findViewById(R.id.cirsign_tv_checked1);
		checkedTag2 = (TextView) headView.findViewById(R.id.cirsign_tv_checked2);
		checkedTag3 = (TextView) headView.findViewById(R.id.cirsign_tv_checked3);

		listView = (ListView) rootView.findViewById(R.id.cirsignlist_listview);
		// With a header added, ListView still passes getView positions that exclude the header, so
		// industries can be indexed by position directly.
		listView.addHeaderView(headView);

	}

	// 初始化listview监听事件
	private void initListView() {
		// Each cell carries its own click listener, so row clicks are turned off and the selector
		// is made fully transparent to show no press highlight.
		listView.setOnItemClickListener(null);
		listView.setSelector(new ColorDrawable(0));

	}

	// 初始化ListView和标记列表的Adapter
	private void initAdapter() {
		// 初始化适配器
		industryAdapter = new IndustryAdapter();
		// The adapter must exist before refreshChecked runs, because refreshChecked ends by
		// calling notifyDataSetChanged on it.
		listView.setAdapter(industryAdapter);

		refreshChecked();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cirsign_userdefined:
			break;

		default:
			break;
		}

	}

	private void notifyAdapter() {
		industryAdapter.notifyDataSetChanged();
	}

	// 刷新设置标签
	public void refreshChecked() {

		// Resets all three slots to empty with the idle background, then fills them in list order:
		// one selected tag fills slot 1, two fill slots 1–2, three fill all. Only sizes one to
		// three fill any slot; with four or more all three stay blank. The closing notifyAdapter
		// makes every visible row recompute its checked cells from selectedInfos.
		checkedTag1.setText("");
		checkedTag2.setText("");
		checkedTag3.setText("");

		checkedTag1.setBackgroundResource(R.drawable.cirsign_juxing_nor2);
		checkedTag2.setBackgroundResource(R.drawable.cirsign_juxing_nor2);
		checkedTag3.setBackgroundResource(R.drawable.cirsign_juxing_nor2);

		if (selectedInfos.size() != 0) {
			if (selectedInfos.size() == 1) {
				checkedTag1.setText(selectedInfos.get(0).tag_name);
				checkedTag1
						.setBackgroundResource(R.drawable.cirsign_juxing_pre);
			} else if (selectedInfos.size() == 2) {
				checkedTag1.setText(selectedInfos.get(0).tag_name);
				checkedTag2.setText(selectedInfos.get(1).tag_name);
				checkedTag1
						.setBackgroundResource(R.drawable.cirsign_juxing_pre);
				checkedTag2
						.setBackgroundResource(R.drawable.cirsign_juxing_pre);
			} else if (selectedInfos.size() == 3) {
				checkedTag1.setText(selectedInfos.get(0).tag_name);
				checkedTag2.setText(selectedInfos.get(1).tag_name);
				checkedTag3.setText(selectedInfos.get(2).tag_name);
				checkedTag1
						.setBackgroundResource(R.drawable.cirsign_juxing_pre);
				checkedTag2
						.setBackgroundResource(R.drawable.cirsign_juxing_pre);
				checkedTag3
						.setBackgroundResource(R.drawable.cirsign_juxing_pre);
			}
		}

		notifyAdapter();
	}

	class IndustryAdapter extends BaseAdapter {

		/**
		 * Per-row scratch lists, rebuilt at the start of each getView and read by bindItem and
		 * bindCheckedItem, so those two methods only make sense inside the getView that built
		 * them.
		 */
		private List<CirsignInfo> items;
		private ArrayList<CirsignInfo> checkedItems;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IndustryViewHolder holder;
			// Inflates and caches the row's views once; recycled rows reuse the holder stored in
			// their tag.
			if (convertView == null) {
				holder = new IndustryViewHolder();
				convertView = View.inflate(context,
						R.layout.item_cirsign_hy, null);
				holder.colText = (TextView) convertView
						.findViewById(R.id.cirsign_col);
				holder.row1Text = (TextView) convertView
						.findViewById(R.id.cirsign_row1);
				holder.row2Text = (TextView) convertView
						.findViewById(R.id.cirsign_row2);
				holder.row3Text = (TextView) convertView
						.findViewById(R.id.cirsign_row3);
				holder.row4Text = (TextView) convertView
						.findViewById(R.id.cirsign_row4);
				holder.row5Text = (TextView) convertView
						.findViewById(R.id.cirsign_row5);
				holder.row6Text = (TextView) convertView
						.findViewById(R.id.cirsign_row6);
				holder.moreText = (TextView) convertView
						.findViewById(R.id.cirsign_more);
				convertView.setTag(holder);
			} else {
				holder = (IndustryViewHolder) convertView.getTag();
			}

			final CirsignList.DataEntity.IndustryEntity industry = industries
					.get(position);

			final List<CirsignList.DataEntity.IndustryEntity.ChildEntity> children = industry.child;

			// 标签列表
			items = new ArrayList<CirsignInfo>();

			holder.colText.setText(industry.tag_name);

			int sizeChild = children.size();

			// Takes at most the first six children as candidate cells; each gets a fresh
			// CirsignInfo whose isCheck is true when its tag_id equals any selected tag_id.
			for (int i = 0; i < 6; i++) { // 当child太多时，只先显示六条
				if (i < children.size()) {
					CirsignList.DataEntity.IndustryEntity.ChildEntity child = children
							.get(i);
					final CirsignInfo info = new CirsignInfo(
							child.tag_name, child.tag_id, false);
					for (CirsignInfo selectedInfo : selectedInfos) {
						if (selectedInfo.tag_id.equals(child.tag_id))
							info.isCheck = true;
					}
					items.add(info);

				}
			}

			// 判断是否有置底的checkedItem
			boolean needfix = false;
			int fixSize = 0;
			checkedItems = new ArrayList<CirsignInfo>();
			// Collects selected tags sitting at child index 6 or later, which the six cells would
			// otherwise hide. Each matching selected entry counts, so two selected entries with
			// the same id add two.
			if (sizeChild > 6 && selectedInfos.size() >= 1) {
				for (int k_index = 6; k_index < sizeChild; k_index++) {
					for (CirsignInfo infoTmp : selectedInfos) {
						if (children.get(k_index).tag_id
								.equals(infoTmp.tag_id)) {
							needfix = true;
							checkedItems.add(infoTmp);
							fixSize++;
						}
					}
				}
			}

			// Pinning hidden tags to the front pushes the last candidate cells off the row. With
			// at least one pinned, child 5 would be dropped, so if it is selected it is pinned
			// too, placed first; with two or more pinned, child 4 gets the same check.
			if (fixSize > 0) {
				for (CirsignInfo infoTmp : selectedInfos) {
					if (children.get(5).tag_id
							.equals(infoTmp.tag_id)) {
						fixSize++;
						checkedItems.add(0, infoTmp);
					}
				}
			}

			if (fixSize > 1) {
				for (CirsignInfo infoTmp : selectedInfos) {
					if (children.get(4).tag_id
							.equals(infoTmp.tag_id)) {
						fixSize++;
						checkedItems.add(0, infoTmp);
					}
				}
			}

			// Example: eight children with children 7 and 5 selected. The scan finds child 7
			// (fixSize 1, checkedItems [c7]); child 5 matches, so checkedItems becomes [c5, c7]
			// and fixSize 2; child 4 is not selected. Rows 1–2 show c5 and c7 as checked and rows
			// 3–6 show children 0–3. Layouts exist for fixSize values one to three.
			if (needfix) {
				if (fixSize == 1) {
					bindCheckedItem(holder.row1Text, 0);
					bindItem(holder.row2Text, 0);
					bindItem(holder.row3Text, 1);
					bindItem(holder.row4Text, 2);
					bindItem(holder.row5Text, 3);
					bindItem(holder.row6Text, 4);
				} else if (fixSize == 2) {
					bindCheckedItem(holder.row1Text, 0);
					bindCheckedItem(holder.row2Text, 1);
					bindItem(holder.row3Text, 0);
					bindItem(holder.row4Text, 1);
					bindItem(holder.row5Text, 2);
					bindItem(holder.row6Text, 3);
				} else if (fixSize == 3) {
					bindCheckedItem(holder.row1Text, 0);
					bindCheckedItem(holder.row2Text, 1);
					bindCheckedItem(holder.row3Text, 2);
					bindItem(holder.row4Text, 0);
					bindItem(holder.row5Text, 1);
					bindItem(holder.row6Text, 2);
				}
			} else {
				// No pinned tags: cells show children 0–5 in order, and bindItem hides cells past
				// items.size().
				bindItem(holder.row1Text, 0);
				bindItem(holder.row2Text, 1);
				bindItem(holder.row3Text, 2);
				bindItem(holder.row4Text, 3);
				bindItem(holder.row5Text, 4);
				bindItem(holder.row6Text, 5);
			}
			// Opens the full child list for this industry through the host activity with request
			// code 105, passing the children, the industry's name and id, the selected list and
			// the host's isFootView flag.
			holder.moreText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GuideCirsignlistMoreActivity.class);
					intent.putParcelableArrayListExtra("child",
							(ArrayList) children);
					intent.putExtra("title", industry.tag_name);
					intent.putExtra("pid", industry.tag_id);
					intent.putParcelableArrayListExtra("cirsignHYList",
							selectedInfos);
					intent.putExtra(
							"isfootview",
							((GuideCirsignlistActivity) IndustryTagsPage.this.context).isFootView);
					((GuideCirsignlistActivity) IndustryTagsPage.this.context)
							.startActivityForResult(intent, 105);
				}
			});
			return convertView;
		}

		/**
		 * The index points into items (children 0–5), not at the cell's place in the row. A click
		 * flips isCheck on this fresh CirsignInfo and passes it to the listener; refreshChecked
		 * then rebuilds every row, so what the cell shows afterwards comes from selectedInfos, not
		 * from the flipped flag.
		 */
		private void bindItem(final TextView textView, int index) {

			// index不超过数组size，设置参数，否那么，渲染成全空
			if (index < items.size()) {

				final CirsignInfo info = items.get(index);

				if (info.isCheck) {
					textView.setBackgroundResource(R.drawable.cirsign_juxing_pre);
					textView.setTextColor(Color.parseColor("#ffffff"));
				} else {
					textView.setBackgroundResource(R.drawable.cirsign_juxing_nor);
					textView.setTextColor(Color.parseColor("#000000"));
				}
				textView.setText(info.tag_name);
				textView.setVisibility(View.VISIBLE);
				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						info.isCheck = !info.isCheck;
						if (listener != null)
							listener.onIndustryTagChecked(info);

						refreshChecked();
					}

				});
			} else {
				// INVISIBLE rather than GONE keeps the cell's space, so the remaining cells do not
				// shift.
				textView.setVisibility(View.INVISIBLE);
			}

		}

		/**
		 * The index points into checkedItems, whose entries are objects from selectedInfos itself,
		 * so forcing isCheck to true here and toggling it on click both change the shared
		 * selection entries directly.
		 */
		public void bindCheckedItem(final TextView textView, int index) {

			final CirsignInfo info = checkedItems.get(index);

			textView.setBackgroundResource(R.drawable.cirsign_juxing_pre);

			textView.setText(info.tag_name);
			textView.setVisibility(View.VISIBLE);
			info.isCheck = true;
			textView.setBackgroundResource(R.drawable.cirsign_juxing_pre);
			textView.setTextColor(Color.parseColor("#ffffff"));

			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					info.isCheck = !info.isCheck;
					if (listener != null)
						listener.onIndustryTagChecked(info);

					refreshChecked();

				}
			});
		}

		@Override
		public int getCount() {
			// A null industries list gives zero rows, so getView never reads from it.
			return industries != null ? industries.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			// getView reads industries by position itself and does not call getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * Caches the industry name view, the six tag cells in on-screen order and the more button of
	 * one inflated row.
	 */
	class IndustryViewHolder {
		TextView colText;

		TextView row1Text;
		TextView row2Text;
		TextView row3Text;
		TextView row4Text;
		TextView row5Text;
		TextView row6Text;

		TextView moreText;
	}

	/**
	 * Receives the toggled CirsignInfo after each cell click, before the header and rows are
	 * refreshed.
	 */
	public interface IndustryTagListener {
		void onIndustryTagChecked(CirsignInfo info);
	}

}
