/*
 * Shows a list of scoring rules, one row per rule with its name, an optional description and its
 * score text. setRules swaps in the backing list and refreshes the list, getCount reports zero
 * until a list is set, and getView recycles rows through a holder kept in each row's tag.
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

import java.util.List;

import lww.wecircle.datamodel.CirScoreRuleBean;

public class CirScoreRuleAdapter extends BaseAdapter{

	private Context context;
	
	private List<CirScoreRuleBean> rules;

	public CirScoreRuleAdapter(Context context) {
        this.context = context;
    }
	
	public void setRules(List<CirScoreRuleBean> request) {
        this.rules = request;
        notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return rules == null  ? 0 : rules.size();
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
		RuleHolder holder;
		// A new row is inflated and its three text views cached in the tag, while recycled rows
		// reuse that holder, so the layout ids are searched only once per row.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cirscoreruleitem, null);
			holder = new RuleHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.rule_nmae);
			holder.descView = (TextView) convertView.findViewById(R.id.rule_desc);
			holder.valueView = (TextView) convertView.findViewById(R.id.rule_value);
			convertView.setTag(holder);
		}else {
			holder = (RuleHolder) convertView.getTag();
		}
		CirScoreRuleBean bean = rules.get(position);
		holder.nameView.setText(bean.getName());
		holder.descView.setText(bean.getDesc());
		holder.valueView.setText(bean.getScore());
		// An empty description is GONE rather than blank, and this runs on every bind, so a
		// recycled row never keeps a previous rule's visibility.
		holder.descView.setVisibility(StringUtils.isEmpty(bean.getDesc()) ? View.GONE : View.VISIBLE);
		
		// Score text containing a plus sign, e.g. "+5", is drawn black, and anything else, e.g.
		// "-3" or "5", is red. getScore must not be null here.
		if(bean.getScore().contains("+")) {
			holder.valueView.setTextColor(context.getResources().getColor(R.color.Black));
		}else {
			holder.valueView.setTextColor(context.getResources().getColor(R.color.red));
		}
		return convertView;
	}
	
	private class RuleHolder {
		TextView nameView;
		TextView descView;
		TextView valueView;
	}

}
