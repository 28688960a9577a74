/*
 * Binds the five views of one question_file_item row (the file icon, name, time, size and
 * checkbox) to a QuestionFileAdapter.MyViewHolder, and clears them on unbind. Each lookup fails if
 * its id is missing or the view has the wrong class. A second unbind throws because target was
 * already cleared.
 */
package elvoto.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torvenex.nearby.R;

public final class QuestionFileAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private QuestionFileAdapter.MyViewHolder target;

  @android.support.annotation.UiThread
  public QuestionFileAdapter$MyViewHolder_ViewBinding(QuestionFileAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.fileLogo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.file_logo, "field 'fileLogo'", ImageView.class);
    target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.size = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    // checkbox is an ImageView, not a CheckBox; the adapter swaps its drawable to show whether the
    // file is checked.
    target.checkbox = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", ImageView.class);
  }

  @Override
  public void unbind() {
    QuestionFileAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileLogo = null;
    target.name = null;
    target.time = null;
    target.size = null;
    target.checkbox = null;
  }
}
