/*
 * Connects all eleven views that FindZNSNView marks with @BindView and releases them again. The
 * constructor finds each id in source and casts it to the field's type. unbind nulls every field
 * and then the target, so the binding cannot be released twice.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.torvenex.nearby.R;

import lww.wecircle.view.RoundImageView;

public class FindZNSNView_ViewBinding<T extends FindZNSNView> implements Unbinder {
  protected T target;

  @UiThread
  public FindZNSNView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has a different type. A layout missing any of these ids therefore fails at bind
    // time rather than on first use.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    // mapOver is declared as a plain View, so only the id's presence is checked and no cast is
    // made.
    target.mapOver = Utils.findRequiredView(source, R.id.map_over, "field 'mapOver'");
    target.mapRl = Utils.findRequiredViewAsType(source, R.id.map_rl, "field 'mapRl'", RelativeLayout.class);
    target.riv1 = Utils.findRequiredViewAsType(source, R.id.riv1, "field 'riv1'", RoundImageView.class);
    target.tvDynamic = Utils.findRequiredViewAsType(source, R.id.tv_dynamic, "field 'tvDynamic'", TextView.class);
    target.riv2 = Utils.findRequiredViewAsType(source, R.id.riv2, "field 'riv2'", RoundImageView.class);
    target.riv3 = Utils.findRequiredViewAsType(source, R.id.riv3, "field 'riv3'", RoundImageView.class);
    target.riv4 = Utils.findRequiredViewAsType(source, R.id.riv4, "field 'riv4'", RoundImageView.class);
    target.riv5 = Utils.findRequiredViewAsType(source, R.id.riv5, "field 'riv5'", RoundImageView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.llDynamic = Utils.findRequiredViewAsType(source, R.id.ll_dynamic, "field 'llDynamic'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of quietly nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMapView = null;
    target.mapOver = null;
    target.mapRl = null;
    target.riv1 = null;
    target.tvDynamic = null;
    target.riv2 = null;
    target.riv3 = null;
    target.riv4 = null;
    target.riv5 = null;
    target.tvDistance = null;
    target.llDynamic = null;

    // Clearing target marks this binding as released for the null check above.
    this.target = null;
  }
}
