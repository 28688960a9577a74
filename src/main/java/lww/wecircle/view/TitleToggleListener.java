/*
 * Callback told when a content view becomes collapsed or expanded.
 */
package lww.wecircle.view;

import android.view.View;

public interface TitleToggleListener {
    void onStateChanged(View contentView, boolean collapsed);
}
