/*
 * Renders a read-only preview of a vote before it is published, built entirely from intent extras.
 * onCreate inflates the layout, binds the annotated views through ButterKnife and calls
 * initPreview. initPreview fills in the author, title, end time, selection mode and zero counts,
 * then attaches VoteOptionAdapter to list the options. The vote button gets no click handler, and
 * every option row is shown unchecked with no tally.
 */
package lww.wecircle.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.BaseTextView;
import lww.wecircle.view.FocusedTextView;
import lww.wecircle.view.HeadImageView;
import lww.wecircle.view.MAXListview;

public class VotePreviewActivity extends BaseActivity {
	/**
	 * Option texts from the "vote_option" extra; if the extra is missing this may be null, and the
	 * adapter then reports no rows.
	 */
	private ArrayList<String> options;
	private long endTime;
	private String circleId, cardName, cardAvatar;

	/**
	 * These fields are package-private so the binding class can assign them.
	 */
	@BindView(R.id.head)
	HeadImageView head;
	@BindView(R.id.content)
	BaseTextView content;
	@BindView(R.id.vote_listview)
	MAXListview voteListview;
	@BindView(R.id.vote_tv_selection)
	TextView voteTvSelection;
	@BindView(R.id.vote_tv_endtime)
	TextView voteTvEndtime;
	@BindView(R.id.vote_preview_count)
	TextView votePreviewCount;
	@BindView(R.id.vote_participation_count)
	TextView voteParticipationCount;
	@BindView(R.id.vote_btn)
	Button voteBtn;
	@BindView(R.id.name)
	FocusedTextView name;
	@BindView(R.id.vote_detaillay)
	LinearLayout voteDetaillay;
	@BindView(R.id.time_tv)
	TextView timeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_preview);
		// Must follow setContentView, since the binding looks the views up in the inflated layout.
		ButterKnife.bind(this);
		initPreview();
	}


	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.titleleft:
					finish();
					break;
			}
		}
	};

	private void initPreview() {
		setTitleTextFromRes(R.string.preview);
		setTitleLeftIcon(R.drawable.title_back, true, clickListener);

		// Name and avatar stay null when their extras are absent. The other reads assume the
		// intent carries extras at all.
		if (getIntent().hasExtra("circle_card_name"))
			cardName = getIntent().getExtras().getString("circle_card_name");
		if (getIntent().hasExtra("circle_card_avatar"))
			cardAvatar = getIntent().getExtras().getString(
					"circle_card_avatar");

		String vote_title = getIntent().getExtras().getString("vote_title");
		int vote_multiple =getIntent().getExtras().getInt("vote_multiple");
		boolean vote_circle= getIntent().getExtras().getBoolean("vote_circle");
		String vote_catchword = getIntent().getExtras().getString("vote_catchword");
		int vote_find = getIntent().getExtras().getInt("vote_find");
		int vote_type = getIntent().getExtras().getInt("vote_type");

		options = getIntent().getExtras().getStringArrayList("vote_option");
		endTime = getIntent().getExtras().getLong("endtime_L");
		circleId = getIntent().getExtras().getString("circle_id");


		WquanImageLoader.getInstance().loadGlideImage(head, cardAvatar, R.drawable.user60_60,true);
		name.setText(cardName);
		content.setText(vote_title);
		// Both formatters use the device's default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dateformat3));
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

		voteDetaillay.setVisibility(View.VISIBLE);
		// endTime is in seconds, so a value of 90 becomes 90,000 milliseconds before it is wrapped
		// in a Date.
		voteTvEndtime.setText(String.format(getString(R.string.vote_end_time), dateFormat.format(new Date(endTime*1000L)) ));
		timeTv.setText( timeFormat.format(new Date(System.currentTimeMillis())));
		// A vote_multiple of 1 selects the single-selection label; 0 or any other value shows
		// multi-selection.
		voteTvSelection.setText(vote_multiple == 1 ? getString(R.string.single_selection) : getString(R.string.multi_selection));
		// Nothing has been voted on yet, so both counters show 0.
		votePreviewCount.setText(String.format(getString(R.string.vote_preview_count), 0));
		voteParticipationCount.setText(String.format(getString(R.string.vote_participation_count), 0));

		voteBtn.setTextColor(Color.parseColor("#ffffff"));
		voteBtn.setBackgroundResource(R.drawable.vote_state_bg1);
		// A vote_type of 1 uses the vote text on the button; any other type uses the
		// vote_addcircle text.
		if(vote_type==1){
			voteBtn.setText(getString(R.string.vote));
		}else{
			voteBtn.setText(getString(R.string.vote_addcircle));
		}

		voteTvEndtime.setTextColor(Color.parseColor("#93D616"));
		voteTvSelection.setTextColor(Color.parseColor("#93D616"));
		votePreviewCount.setTextColor(Color.parseColor("#93D616"));
		voteParticipationCount.setTextColor(Color.parseColor("#93D616"));

		VoteOptionAdapter adapter = new VoteOptionAdapter();
		voteListview.setAdapter(adapter);

	}


	@Override
	protected void releaseResources() {
	}

	class VoteOptionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Null options give an empty list, so getView is never asked for a row.
			return options != null ? options.size() : 0;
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
			OptionViewHolder holder;
			// Rows are recycled. A new row is inflated and its views cached in a holder stored as
			// the tag, and a reused row gets that holder back.
			if (convertView == null) {
				convertView = View.inflate(VotePreviewActivity.this,
						R.layout.item_vote_detail, null);
				holder = new OptionViewHolder();
				holder.container = convertView.findViewById(R.id.vote_ll);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.vote_cb);
				holder.optionText = (TextView) convertView
						.findViewById(R.id.vote_tv_option);
				holder.progressBg = (ImageView) convertView
						.findViewById(R.id.vote_progress_bg);
				holder.ticketText = (TextView) convertView
						.findViewById(R.id.vote_tv_ticket);
				holder.progressCount = (TextView) convertView
						.findViewById(R.id.vote_progress_count);
				convertView.setTag(holder);
			} else {
				holder = (OptionViewHolder) convertView.getTag();
			}
			String s = options.get(position);
			// Every field is reset on each bind, so a recycled row keeps no state from the option
			// it showed before: no ticket text or count, progress image hidden, box unchecked.
			holder.optionText.setText(s);
			holder.ticketText.setText("");
			holder.progressBg.setVisibility(View.GONE);
			holder.progressCount.setText("");
			holder.checkBox.setBackgroundResource(R.drawable.vote_check_sel);
			holder.checkBox.setChecked(false);
			return convertView;
		}

		/**
		 * Caches a row's child views so the findViewById lookups run once per inflated row.
		 */
		class OptionViewHolder {
			public View container;
			public CheckBox checkBox;
			public TextView optionText, ticketText;
			public ImageView progressBg;
			public TextView progressCount;
		}
	}
}
