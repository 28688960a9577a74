package lww.wecircle.fragment.findview;

import android.support.annotation.ai;
import android.support.annotation.h;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

/**
 * Sets and clears the bound grid of FindYoulikeView.
 */
public class FindYoulikeView_ViewBinding<T extends FindYoulikeView> implements Unbinder {
  protected T target;

  @ai
  public FindYoulikeView_ViewBinding(T target, View source) {
    this.target = target;

    target.gridview = Utils.b(source, R.id.gridview, "field 'gridview'", GridView.class);
  }

  @Override
  @h
  public void unbind() {
    T target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridview = null;

    // Dropping the target marks these bindings as cleared.
    this.target = null;
  }
}
