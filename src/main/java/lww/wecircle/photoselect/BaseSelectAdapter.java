/*
 * Generic RecyclerView adapter base that holds a context, a backing list and an inflater built
 * from that context, plus an item action listener for subclasses to fire; it creates no views and
 * binds nothing itself, so both are left to subclasses.
 */
package lww.wecircle.photoselect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BaseSelectAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	protected Context context;
	protected List<T> data;
	public interface OnItemActionListener{
		void onItemClick(View view, int position);
		void onItemSelect(View view, int position);
	}

	protected OnItemActionListener itemClickListener;

	protected LayoutInflater inflater;

	protected BaseSelectAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
		// Built once at construction, so the context must already be usable for inflating layouts.
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	public int getItemCount() {
		// A null list counts as empty rather than failing.
		return data == null ? 0 : data.size();
	}
	public void setItemClickListener(OnItemActionListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
}
