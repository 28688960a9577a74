/*
 * Shows one industry's child tags four per row and lets the user toggle a tag or open a custom-tag
 * screen. onCreate reads the tag list, title, pid, footer flag and current selection from the
 * launching intent, then builds the footer, views and listeners in that order, because later steps
 * use views found by earlier ones. Each tap on a tag flips its state, reports it to the shared
 * CirsignInfoDispatcher and rewrites checkedList before the list redraws. Back and the title
 * button return result 101, and a custom tag chosen further on is passed back with 105.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.datamodel.CirsignInfo;
import lww.wecircle.datamodel.CirsignList;
import lww.wecircle.utils.CirsignInfoDispatcher;

public class CirsignlistMoreActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	/**
	 * Flat list of tags from the intent; the adapter slices it into rows of four.
	 */
	private ArrayList<CirsignList.DataEntity.IndustryEntity.ChildEntity> childList;
	private View userDefinedView;

	private ChildGridAdapter adapter;
	private String title;
	private TextView noSignText;

	private boolean showFootView;

	private CirsignInfoDispatcher manager;
	/**
	 * Selected tags passed in by the caller; bindCell reads it to mark cells, and each tap edits
	 * it in place.
	 */
	private ArrayList<CirsignInfo> checkedList;

	private String pid;

	/**
	 * Also looks up listView, so it must run before initViews. The footer is inflated even when it
	 * is not shown, so noSignText and userDefinedView are never null. It is added before
	 * setAdapter, as older Android versions require.
	 */
	private void initFootView() {
		listView = (ListView) findViewById(R.id.morecirsignlist_listview);
		View footView = View.inflate(this, R.layout.cirsignlist_footview, null);
		
		if(showFootView){
			listView.addFooterView(footView);
		}
		noSignText = (TextView) footView.findViewById(R.id.cirsign_nosign);
		userDefinedView = footView.findViewById(R.id.cirsign_userdefined);
	}

	@Override
	protected void releaseResources() {

	}

	private void initViews() {
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleTextNoColor(title,9);
		noSignText.setText(getResources().getString(R.string.no_sign_xfhy));
		adapter = new ChildGridAdapter();
		listView.setAdapter(adapter);
		// Cells handle their own taps, so row clicks are cleared and the selector is made
		// transparent.
		listView.setOnItemClickListener(null);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void bindListeners() {
		userDefinedView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Keyed on request code 105, the custom-tag screen started in onClick; with no data this
		// screen stays open.
		switch(requestCode){
		case 105:
			if(data != null){
				CirsignInfo sel_hy_sign = (CirsignInfo) data.getParcelableExtra("sel_hy_sign");
				CirsignInfo sel_xq_sign = (CirsignInfo) data.getParcelableExtra("sel_xq_sign");
				String type = data.getStringExtra("type");
				String pid = data.getStringExtra("pid");
				
				// Forwards both selected tags, type and pid to the caller unchanged under the same
				// result code, then closes this screen too.
				Intent intent = new Intent();
				intent.putExtra("sel_hy_sign", sel_hy_sign);
				intent.putExtra("sel_xq_sign", sel_xq_sign);
				intent.putExtra("type", type);
				intent.putExtra("pid", pid);
				setResult(105, intent);
				finish();
				
			}
			break;
		}
	}

	/**
	 * Result 101 carries no data, so the caller gets no selection back from this screen.
	 */
	private void returnResult() {
		setResult(101);
		finish();
	}

	@Override
	public void onBackPressed() {
		returnResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			returnResult();
			break;
		case R.id.cirsign_userdefined:
			Intent intent = new Intent(CirsignlistMoreActivity.this,
					CirsignUserdefinedActivity.class);
			// Type 3 and the parent pid go to the custom-tag screen, and its reply arrives in
			// onActivityResult.
			intent.putExtra("type", 3);
			intent.putExtra("pid", pid);
			startActivityForResult(intent, 105);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morecirsignlist);
		Intent intent = getIntent();
		childList = intent.getParcelableArrayListExtra("child");
		title = intent.getStringExtra("title");
		pid = intent.getStringExtra("pid");
		showFootView = intent.getBooleanExtra("isfootview", false);
		checkedList = intent.getParcelableArrayListExtra("cirsignHYList");
		manager = CirsignInfoDispatcher.getInstance();
		
		initFootView();
		initViews();
		bindListeners();
	}

	/**
	 * Each list row holds four tags, so positions count rows rather than tags.
	 */
	class ChildGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rounds up: 10 tags give 10 / 4 = 2 with remainder 2, so 3 rows; an empty or null
			// list gives 0.
			int count = 0;
			if (childList != null) {
				count = childList.size() % 4 == 0 ? childList.size() / 4
						: (childList.size() / 4 + 1);
			}
			return count;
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

			GridViewHolder gridViewHolder;
			if (convertView == null) {
				gridViewHolder = new GridViewHolder();
				convertView = View.inflate(CirsignlistMoreActivity.this,
						R.layout.item_cirsign_hymore, null);
				gridViewHolder.row1 = (TextView) convertView
						.findViewById(R.id.cirsign_row1);
				gridViewHolder.row2 = (TextView) convertView
						.findViewById(R.id.cirsign_row2);
				gridViewHolder.row3 = (TextView) convertView
						.findViewById(R.id.cirsign_row3);
				gridViewHolder.row4 = (TextView) convertView
						.findViewById(R.id.cirsign_row4);
				convertView.setTag(gridViewHolder);
			} else {
				gridViewHolder = (GridViewHolder) convertView.getTag();
			}

			// For row 2 of 10 tags, only indexes 8 and 9 exist, so columns 2 and 3 are hidden.
			bindCell(position, gridViewHolder.row1, 0);
			bindCell(position, gridViewHolder.row2, 1);
			bindCell(position, gridViewHolder.row3, 2);
			bindCell(position, gridViewHolder.row4, 3);

			return convertView;
		}

		// Each row shows four tags; pos is the column within the row
		private void bindCell(int index, TextView view, int pos) {
			// The tag index is row * 4 + column; for row 2, column 1 that is 9.
			if (childList.size() > (index * 4 + pos)) {
				CirsignList.DataEntity.IndustryEntity.ChildEntity industry = childList
						.get(index * 4 + pos);
				view.setVisibility(View.VISIBLE);
				view.setText(industry.tag_name);
				CirsignInfo signInfo = new CirsignInfo(industry.tag_name,
						industry.tag_id, false);
				
				// A tag counts as checked if any entry in checkedList has the same tag_id. A fresh
				// CirsignInfo is built on every bind, so the checked state lives in checkedList,
				// not in the view.
				for (CirsignInfo info : checkedList) {
					if(info.tag_id.equals(industry.tag_id)){
						signInfo = new CirsignInfo(industry.tag_name,
								industry.tag_id, true);
					}
				}
				
				final CirsignInfo finalInfo = signInfo;
				if(signInfo.isCheck){
					view.setBackgroundResource(R.drawable.cirsign_juxing_pre);
					view.setTextColor(Color.parseColor("#ffffff"));
				}else{
					view.setBackgroundResource(R.drawable.cirsign_juxing_nor);
					view.setTextColor(Color.parseColor("#000000"));
				}
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The toggled state is dispatched before checkedList changes, so listeners
						// see the new value first.
						finalInfo.isCheck = !finalInfo.isCheck;
						if(manager != null){
							manager.dispatchInfo(finalInfo);
						}
						// Checking drops the first entry, if there is one, before appending, so a
						// list with one entry is replaced rather than grown; unchecking removes
						// the first entry.
						if(finalInfo.isCheck){
							if(checkedList.size() != 0){
								checkedList.remove(0);
							}
							checkedList.add(finalInfo);
						}else{
							checkedList.remove(0);
						}
						
						notifyDataSetChanged();
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's width, so the last row's
				// columns stay aligned.
				view.setText("");
				view.setOnClickListener(null);
				view.setVisibility(View.INVISIBLE);
			}
		}

		class GridViewHolder {
			TextView row1;
			TextView row2;
			TextView row3;
			TextView row4;
		}
	}

}
