/*
 * Shows a list of options, each a map holding an icon resource id under "option_resId" and a label
 * under "option_text", as icon-plus-text rows whose views are kept in a holder. The list reference
 * is kept as given, and getItem and getItemId both return the position itself.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;
import java.util.Map;

public class CircleOptionAdapter extends BaseAdapter {
    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    private Context context;

    public CircleOptionAdapter(Context context, List<Map<String, Object>> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;
        if (convertView == null) {
            holder = new OptionViewHolder();
            convertView = inflater.inflate(R.layout.item_circle_opt, parent,
                    false);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.circle_option_iv);
            holder.textView = (TextView) convertView
                    .findViewById(R.id.circle_option_tv);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }

        Map<String, Object> item = items.get(position);
        // The unboxing cast needs "option_resId" to hold an Integer; a missing key gives null and
        // a NullPointerException here.
        int iconId = (Integer) item.get("option_resId");
        holder.iconView.setImageResource(iconId);
        holder.textView.setText((String) item.get("option_text"));
        // Leaves the row's icon resource id readable from the icon view's tag.
        holder.iconView.setTag(iconId);

        return convertView;
    }

    class OptionViewHolder {
        ImageView iconView;
        TextView textView;
    }

}
