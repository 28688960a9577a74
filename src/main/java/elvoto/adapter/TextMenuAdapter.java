/*
 * Lists text menu entries, one name per row, and sends taps on any entry to one shared listener,
 * which identifies the entry through the tag on the name view. setMenuModes replaces the entries
 * and redraws the list.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.datamodel.TextMenuMode;

public class TextMenuAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<TextMenuMode> menuModes;

    View.OnClickListener clickListener;

    public TextMenuAdapter(Context context,
            List<TextMenuMode> menuModes,
            View.OnClickListener clickListener) {
        this.menuModes = menuModes;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    public TextMenuMode getMenuMode(int position) {
        return menuModes.get(position);
    }

    public void setMenuModes(List<TextMenuMode> menuModes) {
        this.menuModes = menuModes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return menuModes == null ? 0 : menuModes.size();
    }

    @Override
    public Object getItem(int position) {
        return getMenuMode(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.schoolinfoitem, null);
            holder = new MenuViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        holder.nameView.setText(menuModes.get(position).getName());
        // The tag carries the TextMenuMode so the shared clickListener knows which entry was
        // tapped; the listener is attached to the name view, not the whole row.
        holder.nameView.setTag(menuModes.get(position));
        holder.nameView.setOnClickListener(clickListener);

        return convertView;
    }

    public final class MenuViewHolder {
        public TextView nameView;
    }
}
