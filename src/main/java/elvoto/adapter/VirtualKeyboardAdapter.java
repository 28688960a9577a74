/*
 * Feeds a keypad grid whose keys are maps read by their "name" entry. getView inflates
 * grid_item_virtual_keyboard only when no view is recycled, and keeps the key text view and the
 * delete view in a KeyHolder tag. Position 9 shows its name on a grey background, position 11
 * shows the delete view instead of text, and every other position shows its name.
 */
package elvoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Map;

public class VirtualKeyboardAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Map<String, String>> keys;

    public VirtualKeyboardAdapter(Context context, ArrayList<Map<String, String>> keys) {
        this.context = context;
        this.keys = keys;

    }

    @Override
    public int getCount() {
        // The key list must be non-null; unlike the other adapters, there is no null check here.
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_item_virtual_keyboard, null);
            holder = new KeyHolder();
            holder.keyView = (TextView) convertView.findViewById(R.id.btn_keys);
            holder.deleteView = (RelativeLayout) convertView.findViewById(R.id.imgDelete);
            convertView.setTag(holder);
        } else {
            holder = (KeyHolder) convertView.getTag();
        }

        // Positions 9 and 11 are fixed in code, so the order of entries in keys decides which keys
        // get these looks.
        if (position == 9) {
            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.keyView.setVisibility(View.VISIBLE);
            holder.keyView.setText(keys.get(position).get("name"));
            holder.keyView.setBackgroundColor(Color.parseColor("#e0e0e0"));
        } else if (position == 11) {
            // The delete position hides the text view but still gives it the delete drawable as
            // background, while the delete view becomes visible.
            holder.keyView.setBackgroundResource(R.drawable.keyboard_delete_img);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.keyView.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.keyView.setVisibility(View.VISIBLE);
            holder.keyView.setText(keys.get(position).get("name"));
        }
        return convertView;
    }

    public final class KeyHolder {
        public TextView keyView;
        public RelativeLayout deleteView;
    }

}
