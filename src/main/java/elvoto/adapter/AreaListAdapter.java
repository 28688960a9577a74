/*
 * Feeds a list of areas, each row showing a name and a code, and groups the rows under letter
 * headers. A row's group key is the first character of its uppercased pinyin. getView asks
 * getPositionForSection for the first row with the same key and shows the header only on that row.
 * A key outside A–Z is shown as "#". When highlight text is set, matching parts of the name are
 * marked through CommonUtils2.
 */
package elvoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.datamodel.AreaBean;
import lww.wecircle.utils.CommonUtils2;

public class AreaListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<AreaBean> areas;
	private String highlightText;

	public AreaListAdapter(Context context, List<AreaBean> areas) {
		this.areas = areas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the key as an int, so it can be compared with section values. The pinyin must be
	 * non-empty, or charAt(0) throws.
	 */
	public int getSectionChar(int position) {
		return areas.get(position).getPinyin().toUpperCase().charAt(0);
	}

	public void setHighlightText(String highlightText) {
		this.highlightText = highlightText;
	}

	public void setAreas(List<AreaBean> areas) {
		this.areas = areas;
		notifyDataSetChanged();
	}

	/**
	 * Scans from the top and returns the first index whose key equals section, or -1 if none does.
	 * For example, with rows "anshan", "anyang" and "baoding", section 'B' (66) returns 2.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			AreaBean nameModel = areas.get(i);
			String pinyin = nameModel.getPinyin();
			// matches() must cover the whole string, so this branch only takes pinyin that is
			// exactly one of the two symbols. Those are compared without uppercasing.
			if (pinyin.matches("[↑☆]")) {
				if (pinyin.matches("[↑☆]") && pinyin.charAt(0) == section) {
					return i;
				}
			} else {
				char firstChar = pinyin.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

		}
		return -1;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be shown before setAreas supplies data.
		return areas == null ? 0 : areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the child lookups only for a new row. A recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.areaitem, null);
			holder = new ViewHolder();
			holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
			holder.nameText = (TextView) convertView.findViewById(R.id.areaname);
			holder.codeText = (TextView) convertView.findViewById(R.id.areacode);
			holder.catalogLayout = convertView.findViewById(R.id.rl_catalog);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AreaBean area = areas.get(position);

		// Stores the bean on the name view so click handlers can find the row's data.
		holder.nameText.setTag(area);
		holder.nameText.setText(area.getAreaname());
		holder.codeText.setText(area.getAreacode());

		// Highlighting is applied only when the search text is no longer than the name.
		if (highlightText != null && highlightText.length() <= area.getAreaname().length()) {
			CommonUtils2.highlightText(context, holder.nameText, highlightText, Color.BLACK, 15, 0, false, null);
		}

		// Each bound row rescans the list from the start to decide whether it opens its group.
		int section = getSectionChar(position);

		// Example: for rows "anshan" and "anyang", position 1 has key 'A', whose first row is 0,
		// so its header is hidden. The header is set to GONE explicitly because the row may be a
		// recycled header row.
		if (position == getPositionForSection(section)) {
			holder.catalogLayout.setVisibility(View.VISIBLE);
			// Takes the first uppercased letter as the header text. Digits and symbols fall back
			// to "#".
			String catalog = area.getPinyin().toString().toUpperCase().substring(0, 1);
			if (!catalog.matches("[A-Z]"))
				catalog = "#";
			holder.catalogText.setText(catalog);
		} else {
			holder.catalogLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView catalogText; // 分类字母，非字母时为＃
		public TextView nameText;
		public TextView codeText;
		public View catalogLayout; // 分类标题栏
	}

}
