/*
 * Binds VotePreviewActivity's annotated fields to views for ButterKnife and releases them again.
 * The constructor looks up each view in source and assigns it to the matching target field. unbind
 * nulls the same fields and the stored target, so it can succeed only once per binding.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.BaseTextView;
import lww.wecircle.view.FocusedTextView;
import lww.wecircle.view.HeadImageView;
import lww.wecircle.view.MAXListview;

public class VotePreviewActivity_ViewBinding<T extends VotePreviewActivity> implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and a second unbind uses that to detect it.
   */
  protected T target;

  @UiThread
  public VotePreviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from source or the
    // view has another type. A mismatched layout therefore fails at bind time.
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", HeadImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", BaseTextView.class);
    target.voteListview = Utils.findRequiredViewAsType(source, R.id.vote_listview, "field 'voteListview'", MAXListview.class);
    target.voteTvSelection = Utils.findRequiredViewAsType(source, R.id.vote_tv_selection, "field 'voteTvSelection'", TextView.class);
    target.voteTvEndtime = Utils.findRequiredViewAsType(source, R.id.vote_tv_endtime, "field 'voteTvEndtime'", TextView.class);
    target.votePreviewCount = Utils.findRequiredViewAsType(source, R.id.vote_preview_count, "field 'votePreviewCount'", TextView.class);
    target.voteParticipationCount = Utils.findRequiredViewAsType(source, R.id.vote_participation_count, "field 'voteParticipationCount'", TextView.class);
    target.voteBtn = Utils.findRequiredViewAsType(source, R.id.vote_btn, "field 'voteBtn'", Button.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", FocusedTextView.class);
    target.voteDetaillay = Utils.findRequiredViewAsType(source, R.id.vote_detaillay, "field 'voteDetaillay'", LinearLayout.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field drops the activity's references to its views.
    target.head = null;
    target.content = null;
    target.voteListview = null;
    target.voteTvSelection = null;
    target.voteTvEndtime = null;
    target.votePreviewCount = null;
    target.voteParticipationCount = null;
    target.voteBtn = null;
    target.name = null;
    target.voteDetaillay = null;
    target.timeTv = null;

    this.target = null;
  }
}
