/*
 * Attaches the views of one griditem cell to a GridAdapter.MyViewHolder and clears them again on
 * unbind. Only circlememberImage is checked against a class, mImageView; the tag view and the word
 * view are looked up as plain views.
 */
package elvoto.adapter;

import android.view.View;

import butterknife.Unbinder;

import com.torvenex.nearby.R;

import lww.wecircle.view.mImageView;

/**
 * Binds the image, the tag view and the add-picture word of a grid cell. All three ids are required in griditem.
 */
public final class GridAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private GridAdapter.MyViewHolder target;

  @android.support.annotation.UiThread
  public GridAdapter$MyViewHolder_ViewBinding(GridAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.circlememberImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.circlemember_image, "field 'circlememberImage'", mImageView.class);
    target.itemtag = butterknife.internal.Utils.findRequiredView(source, R.id.itemtag, "field 'itemtag'");
    // A missing id makes findRequiredView fail, naming the quoted field in its message.
    target.addPhotoWord = butterknife.internal.Utils.findRequiredView(source, R.id.add_photo_word, "field 'addPhotoWord'");
  }

  @Override
  public void unbind() {
    GridAdapter.MyViewHolder target = this.target;
    // Calling unbind a second time throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circlememberImage = null;
    target.itemtag = null;
    target.addPhotoWord = null;
  }
}
