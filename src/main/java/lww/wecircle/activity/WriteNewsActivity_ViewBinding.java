/*
 * Binds the view fields of WriteNewsActivity to views found by id under a given root view, and
 * clears them again. The constructor looks up each id as a required view of the stated class and
 * assigns it to the matching field on the target. unbind releases the held target first and then
 * sets each of those fields back to null. The two methods must stay in step: every field assigned
 * in the constructor has a matching clear in unbind, and unbind may run only once per binding.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.AutoSplitTextView;
import lww.wecircle.view.MAXListview;
import lww.wecircle.view.VirtualKeyboardView;

/**
 * Generic over the activity type so a subclass of WriteNewsActivity can be bound with the same
 * lookups.
 */
public class WriteNewsActivity_ViewBinding<T extends WriteNewsActivity> implements Unbinder {
  /**
   * Held from construction until unbind; it is null afterwards, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * All 30 lookups are required. A missing id, or a view of a different class, makes the library
   * throw with the quoted field description, so the layout passed as source must contain every one
   * of these views.
   */
  @UiThread
  public WriteNewsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.voteEdtTitle = Utils.findRequiredViewAsType(source, R.id.vote_edt_title, "field 'voteEdtTitle'", EditText.class);
    target.voteTvTitleCount = Utils.findRequiredViewAsType(source, R.id.vote_tv_title_count, "field 'voteTvTitleCount'", TextView.class);
    target.voteListview = Utils.findRequiredViewAsType(source, R.id.vote_listview, "field 'voteListview'", MAXListview.class);
    target.voteTvAbortTime = Utils.findRequiredViewAsType(source, R.id.vote_tv_abort_time, "field 'voteTvAbortTime'", TextView.class);
    target.voteRlAbortTime = Utils.findRequiredViewAsType(source, R.id.vote_rl_abort_time, "field 'voteRlAbortTime'", RelativeLayout.class);
    target.voteCbMultiple = Utils.findRequiredViewAsType(source, R.id.vote_cb_multiple, "field 'voteCbMultiple'", CheckBox.class);
    target.voteRlOpenMultiple = Utils.findRequiredViewAsType(source, R.id.vote_rl_open_multiple, "field 'voteRlOpenMultiple'", RelativeLayout.class);
    target.voteCbFind = Utils.findRequiredViewAsType(source, R.id.vote_cb_find, "field 'voteCbFind'", CheckBox.class);
    target.voteRlReleaseSite = Utils.findRequiredViewAsType(source, R.id.vote_rl_release_site, "field 'voteRlReleaseSite'", RelativeLayout.class);
    target.voteTvTitleCatchword = Utils.findRequiredViewAsType(source, R.id.vote_tv_title_catchword, "field 'voteTvTitleCatchword'", TextView.class);
    target.voteTvCatchword = Utils.findRequiredViewAsType(source, R.id.vote_tv_catchword, "field 'voteTvCatchword'", TextView.class);
    target.voteRlCatchword = Utils.findRequiredViewAsType(source, R.id.vote_rl_catchword, "field 'voteRlCatchword'", RelativeLayout.class);
    target.voteTvPreview = Utils.findRequiredViewAsType(source, R.id.vote_tv_preview, "field 'voteTvPreview'", TextView.class);
    target.voteTvDesc = Utils.findRequiredViewAsType(source, R.id.vote_tv_desc, "field 'voteTvDesc'", TextView.class);
    target.topRl = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'topRl'", RelativeLayout.class);
    target.uploadSingleSelQuesTv = Utils.findRequiredViewAsType(source, R.id.upload_single_sel_ques_tv, "field 'uploadSingleSelQuesTv'", TextView.class);
    target.uploadMutiSelQuesTv = Utils.findRequiredViewAsType(source, R.id.upload_muti_sel_ques_tv, "field 'uploadMutiSelQuesTv'", TextView.class);
    // The custom view classes named here, such as AutoSplitTextView, must match what the layout
    // inflates for the lookup to succeed.
    target.uploadQuestionFileNoticeTv = Utils.findRequiredViewAsType(source, R.id.upload_question_file_notice_tv, "field 'uploadQuestionFileNoticeTv'", AutoSplitTextView.class);
    target.sloganTv = Utils.findRequiredViewAsType(source, R.id.slogan_tv, "field 'sloganTv'", TextView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", TextView.class);
    target.questionAbortTime = Utils.findRequiredViewAsType(source, R.id.question_abort_time, "field 'questionAbortTime'", TextView.class);
    target.questionCircleInnerCb = Utils.findRequiredViewAsType(source, R.id.question_circle_inner_cb, "field 'questionCircleInnerCb'", CheckBox.class);
    target.questionFind10Cb = Utils.findRequiredViewAsType(source, R.id.question_find_10_cb, "field 'questionFind10Cb'", CheckBox.class);
    target.abortTimeRl = Utils.findRequiredViewAsType(source, R.id.abort_time_rl, "field 'abortTimeRl'", RelativeLayout.class);
    target.questionTitle = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'questionTitle'", TextView.class);
    target.delSingle = Utils.findRequiredViewAsType(source, R.id.del_single, "field 'delSingle'", TextView.class);
    target.delMuti = Utils.findRequiredViewAsType(source, R.id.del_muti, "field 'delMuti'", TextView.class);
    target.voteRl = Utils.findRequiredViewAsType(source, R.id.vote_rl, "field 'voteRl'", RelativeLayout.class);
    target.virtualKeyboardView = Utils.findRequiredViewAsType(source, R.id.virtualKeyboardView, "field 'virtualKeyboardView'", VirtualKeyboardView.class);
    target.voteCbCircle = Utils.findRequiredViewAsType(source, R.id.vote_cb_circle, "field 'voteCbCircle'", CheckBox.class);
  }

  /**
   * Throws IllegalStateException on a second call. The target reference is dropped before the
   * fields are cleared, so this binding no longer holds the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same 30 fields the constructor assigned, so the views can be released while the
    // activity object lives on; a field added to the constructor needs its matching line here.
    target.voteEdtTitle = null;
    target.voteTvTitleCount = null;
    target.voteListview = null;
    target.voteTvAbortTime = null;
    target.voteRlAbortTime = null;
    target.voteCbMultiple = null;
    target.voteRlOpenMultiple = null;
    target.voteCbFind = null;
    target.voteRlReleaseSite = null;
    target.voteTvTitleCatchword = null;
    target.voteTvCatchword = null;
    target.voteRlCatchword = null;
    target.voteTvPreview = null;
    target.voteTvDesc = null;
    target.topRl = null;
    target.uploadSingleSelQuesTv = null;
    target.uploadMutiSelQuesTv = null;
    target.uploadQuestionFileNoticeTv = null;
    target.sloganTv = null;
    target.preview = null;
    target.questionAbortTime = null;
    target.questionCircleInnerCb = null;
    target.questionFind10Cb = null;
    target.abortTimeRl = null;
    target.questionTitle = null;
    target.delSingle = null;
    target.delMuti = null;
    target.voteRl = null;
    target.virtualKeyboardView = null;
    target.voteCbCircle = null;
  }
}
