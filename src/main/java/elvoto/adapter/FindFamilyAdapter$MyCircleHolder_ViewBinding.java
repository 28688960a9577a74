/*
 * Connects a FindFamilyAdapter.MyCircleHolder to the views of one inflated row and later releases
 * them. The constructor looks up the two name texts, the two count texts and the two clickable
 * layouts by id and stores them on the holder. unbind nulls those fields and the binding's own
 * reference, and it may run only once.
 */
package elvoto.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torvenex.nearby.R;

public final class FindFamilyAdapter$MyCircleHolder_ViewBinding implements Unbinder {
  private FindFamilyAdapter.MyCircleHolder target;

  @android.support.annotation.UiThread
  public FindFamilyAdapter$MyCircleHolder_ViewBinding(FindFamilyAdapter.MyCircleHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if source has no view with this id or the view is not of the
    // given class, and it uses the quoted field name in that failure message.
    target.name1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_find_family_name1, "field 'name1'", TextView.class);
    target.number1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_find_family_number1, "field 'number1'", TextView.class);
    target.ll1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_find_family_ll1, "field 'll1'", LinearLayout.class);
    target.name2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_find_family_name2, "field 'name2'", TextView.class);
    target.number2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_find_family_number2, "field 'number2'", TextView.class);
    target.ll2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_find_family_ll2, "field 'll2'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FindFamilyAdapter.MyCircleHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any repeat call reaches the check
    // above and fails.
    this.target = null;

    target.name1 = null;
    target.number1 = null;
    target.ll1 = null;
    target.name2 = null;
    target.number2 = null;
    target.ll2 = null;
  }
}
