package lww.wecircle.view.XRecyclerView;

import android.view.View;

/**
 * Click and long-press callback of the list adapters shown in an XRecyclerView: the pressed
 * view, the row position and the row's data object.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position, Object obj);

    void onItemLongClick(View view, int position, Object obj);
}
