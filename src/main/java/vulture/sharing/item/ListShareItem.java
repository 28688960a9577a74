/*
 * Share item of type 7 holding a list of key, value and detail entries plus the index of the
 * selected entry.
 */
package vulture.sharing.item;

import java.util.ArrayList;

public class ListShareItem extends ShareItem {

    /**
     * Null until setItems is called; the list passed in is stored rather than copied, so later
     * changes to it show here.
     */
    private ArrayList<ListShareItemEntry> items;

    /**
     * -1 means no entry is selected; nothing ties this value to the list size.
     */
    private int selectedIndex = -1;

    public ListShareItem() {
        super(7);
    }

    public void setItems(ArrayList<ListShareItemEntry> items) {
        this.items = items;
    }

    public ArrayList<ListShareItemEntry> getItems() {
        return items;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public static class ListShareItemEntry {
        private String key;
        private String value;
        private String detail;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

    }
}
