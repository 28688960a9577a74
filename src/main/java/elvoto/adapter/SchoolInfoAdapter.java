/*
 * Lists BaseCirGroup entries by name, one text row each. Each row's name view carries its group in
 * the tag and uses the shared click listener given at construction, so the listener finds the
 * clicked group through v.getTag(). setGroups swaps in a new list and redraws.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.datamodel.BaseCirGroup;

/**
 * @Description 学校信息列表的adapter
 */
public class SchoolInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    /**
     * Shared by every row's name view.
     */
    View.OnClickListener clickListener;

    /**
     * May be null, in which case the list is empty.
     */
    private List<BaseCirGroup> groups;

    public SchoolInfoAdapter(Context c, List<BaseCirGroup> groups, View.OnClickListener clickListener) {
        this.groups = groups;
        context = c;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    /**
     * Has no range check; positions come from the list view and stay below getCount.
     */
    public BaseCirGroup getGroup(int position) {
        return groups.get(position);
    }

    /**
     * Replaces the list reference and rebinds the visible rows.
     */
    public void setGroups(ArrayList<BaseCirGroup> groups) {
        this.groups = groups;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 while groups is null.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the name view so reused rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView nameText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent on first use; later binds reuse the view.
            convertView = inflater.inflate(R.layout.schoolinfoitem, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.nameText.setText(groups.get(position).getName());
        // The group itself goes into the tag so clickListener knows which entry was tapped.
        viewHolder.nameText.setTag(groups.get(position));
        viewHolder.nameText.setOnClickListener(clickListener);
        return convertView;
    }
}
