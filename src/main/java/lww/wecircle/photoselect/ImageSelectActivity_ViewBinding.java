/*
 * Binds ImageSelectActivity's view fields to views found by id in the source view, and unbind()
 * sets them back to null so the views are released.
 */
package lww.wecircle.photoselect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class ImageSelectActivity_ViewBinding<T extends ImageSelectActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ImageSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent or the view has the wrong type.
    target.lvPhotoFolder = Utils.findRequiredViewAsType(source, R.id.lv_photo_folder, "field 'lvPhotoFolder'", RecyclerView.class);
    target.tvPhotoAlbum = Utils.findRequiredViewAsType(source, R.id.tv_photo_album, "field 'tvPhotoAlbum'", TextView.class);
    target.tvPhotoArtwork = Utils.findRequiredViewAsType(source, R.id.tv_photo_artwork, "field 'tvPhotoArtwork'", TextView.class);
    target.tvPhotoPreview = Utils.findRequiredViewAsType(source, R.id.tv_photo_preview, "field 'tvPhotoPreview'", TextView.class);
    target.rlPhotoOperation = Utils.findRequiredViewAsType(source, R.id.rl_photo_operation, "field 'rlPhotoOperation'", RelativeLayout.class);
    // Bound as a plain View, so no type check is made.
    target.viewPhotoArtwork = Utils.findRequiredView(source, R.id.view_photo_artwork, "field 'viewPhotoArtwork'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvPhotoFolder = null;
    target.tvPhotoAlbum = null;
    target.tvPhotoArtwork = null;
    target.tvPhotoPreview = null;
    target.rlPhotoOperation = null;
    target.viewPhotoArtwork = null;

    // Clearing target is what marks the bindings as released.
    this.target = null;
  }
}
