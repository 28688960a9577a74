/*
 * Wires an EditVoteCWActivity to its layout: the constructor finds the title input, the count
 * label and the background image by id and stores them in the activity's fields. Each lookup is
 * required, so bind fails if the layout lacks one of these ids; unbind sets all three back to
 * null.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class EditVoteCWActivity_ViewBinding<T extends EditVoteCWActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EditVoteCWActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.voteEdtCatchword = Utils.findRequiredViewAsType(source, R.id.vote_edt_catchword, "field 'voteEdtCatchword'", EditText.class);
    target.voteTvCount = Utils.findRequiredViewAsType(source, R.id.vote_tv_count, "field 'voteTvCount'", TextView.class);
    target.voteBg = Utils.findRequiredViewAsType(source, R.id.vote_bg, "field 'voteBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.voteEdtCatchword = null;
    target.voteTvCount = null;
    target.voteBg = null;

    this.target = null;
  }
}
