/*
 * Lists a user's score changes, each row showing a title, a type badge, a signed amount and a
 * time. setScores replaces the list and refreshes. getView reuses rows through a holder and styles
 * each row by the amount's sign.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lww.wecircle.datamodel.MyCirScore;

public class ScoreRecordAdapter extends BaseAdapter {

	private List<MyCirScore> scores;
	private Context context;
	private SimpleDateFormat dateFormat;

	private class ScoreRecordViewHolder {
		TextView titleView;
		TextView typeView,descView;
		TextView timeView;
		TextView scoreView;
	}

	public ScoreRecordAdapter(Context context) {
		super();
		this.context = context;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	public void setScores(List<MyCirScore> scores) {
		this.scores = scores;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null list counts as empty.
		return scores == null ? 0 : scores.size();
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
		ScoreRecordViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_scoredeal, null);
			holder = new ScoreRecordViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.item_deal_tv_title);
			holder.typeView = (TextView) convertView.findViewById(R.id.htitle);
			holder.descView = (TextView) convertView.findViewById(R.id.item_deal_tv_des);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_deal_tv_time);
			holder.scoreView = (TextView) convertView.findViewById(R.id.item_deal_tv_score);
			convertView.setTag(holder);
		} else {
			holder = (ScoreRecordViewHolder) convertView.getTag();
		}
		MyCirScore score = scores.get(position);
		
		holder.titleView.setText(score.getTitle());
		int colorid =R.color.red;
		// The amount is a string. Any value containing "-", such as "-20", gets the wallet_out_bg
		// badge and red text, while "15" gets wallet_in_bg and grey text. Both branches set the
		// background so recycled rows switch correctly.
		if(score.getScore().contains("-")){		
			holder.typeView.setBackgroundResource(R.drawable.wallet_out_bg);
		}else{
			colorid =R.color.color_8092a0;
			holder.typeView.setBackgroundResource(R.drawable.wallet_in_bg);
		}
		holder.typeView.setText(score.getType());
		holder.scoreView.setTextColor(context.getResources().getColor(colorid));
		holder.scoreView.setText(score.getScore());
		// datetime holds epoch seconds as text, so "1500000000" becomes 1500000000000 ms;
		// non-numeric text makes parseLong throw NumberFormatException.
		if(!StringUtils.isEmpty(score.getDatetime())){
			holder.timeView.setText(dateFormat.format(new Date(Long.parseLong(score.getDatetime()) * 1000l)));
		}
		return convertView;
	}

}
