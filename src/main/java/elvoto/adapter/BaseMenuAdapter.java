package elvoto.adapter;

import android.widget.BaseAdapter;

import java.util.List;

import lww.wecircle.datamodel.CirGroupDataItem;

/**
 * Base of the circle-group menu adapters. The expand/collapse listeners insert sub-groups into the
 * shown rows (getCirGroups) from the pool of sub-groups (getSubCirGroups).
 * A subclass gives its shown rows through getItems or getGroupItems, its sub-group pool through
 * getSelectedItems or getSubItems.
 */
public abstract class BaseMenuAdapter extends BaseAdapter {

    public List<CirGroupDataItem> getItems() {
        return getGroupItems();
    }

    public List<CirGroupDataItem> getGroupItems() {
        return null;
    }

    public List<CirGroupDataItem> getSelectedItems() {
        return getSubItems();
    }

    public List<CirGroupDataItem> getSubItems() {
        return null;
    }

    public List<CirGroupDataItem> getCirGroups() {
        return getItems();
    }

    public List<CirGroupDataItem> getSubCirGroups() {
        return getSelectedItems();
    }
}
