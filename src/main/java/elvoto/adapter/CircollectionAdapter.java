/*
 * Lists Circollection entries as single text rows from the schoolinfoitem layout. Unlike the
 * sibling adapters, getItem returns the actual entry and getItemId returns its position. Each
 * row's name view carries the entry as its tag and the shared click listener. The drawable on the
 * right of the name reflects the entry's tag value.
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

import lww.wecircle.datamodel.Circollection;

public class CircollectionAdapter extends BaseAdapter {

	private List<Circollection> circollections;
	private Context context;
	private LayoutInflater inflater;
	 View.OnClickListener itemClickListener;

	public CircollectionAdapter(Context context, List<Circollection> items,View.OnClickListener itemClickListener) {
		circollections = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.itemClickListener =itemClickListener;
	}

	public Circollection getCircollection(int position) {
		// position must be within 0 to getCount() − 1, and the list must not be null.
		return circollections.get(position);
	}

	public void setCircollections(List<Circollection> items) {
		circollections = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return circollections == null ? 0 : circollections.size();
	}

	@Override
	public Object getItem(int position) {
		return getCircollection(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		CircollectionHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.schoolinfoitem, null);
			holder = new CircollectionHolder();
			holder.nameText = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		} else {
			holder = (CircollectionHolder) view.getTag();
		}
		Circollection item = circollections.get(pos);
		holder.nameText.setText(item.getName());
		
		// The shared click listener recovers the tapped Circollection from this tag.
		holder.nameText.setTag(item);

		holder.nameText.setOnClickListener(itemClickListener);
		// tag 1: checked, tag 0: unchecked, otherwise no check box
		if(item.getTag()==1){
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_checked,0);
		}else if(item.getTag()==0){
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_unchecked,0);
		}else{
			// Each branch sets all four compound drawables, so a recycled row never keeps the
			// previous row's check box.
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
		}
		
		return view;
	}

	public final class CircollectionHolder {
		public TextView nameText;
	}
}
