/*
 * Wires 19 view fields of a NewsDetailActivity by looking up layout ids in the given source view,
 * and clears the same fields again on unbind. Every lookup except voteDetaillay also casts to the
 * field's declared view type. The binding keeps its target until unbind, which may run only once:
 * a second call finds target null and throws.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torvenex.nearby.R;

import lww.wecircle.view.HeadImageView;
import lww.wecircle.view.MAXListview;

/**
 * The type parameter lets any subclass of NewsDetailActivity be bound with its own type kept.
 */
public class NewsDetailActivity_ViewBinding<T extends NewsDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Must be called on the UI thread. Butterknife throws if a required id is absent from source
     * or holds another view type, and the quoted field text names the field in that message.
     */
    @UiThread
    public NewsDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.voteListview = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vote_listview, "field 'voteListview'", MAXListview.class);
        target.voteTvSelection = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vote_tv_selection, "field 'voteTvSelection'", TextView.class);
        target.voteTvEndtime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vote_tv_endtime, "field 'voteTvEndtime'", TextView.class);
        target.votePreviewCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vote_preview_count, "field 'votePreviewCount'", TextView.class);
        target.voteParticipationCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vote_participation_count, "field 'voteParticipationCount'", TextView.class);
        target.voteBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vote_btn, "field 'voteBtn'", Button.class);
        // Looked up without a cast, so any View type fits this field.
        target.voteDetaillay = butterknife.internal.Utils.findRequiredView(source, R.id.vote_detaillay, "field 'voteDetaillay'");
        target.voteDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vote_desc, "field 'voteDesc'", TextView.class);
        target.quesHead = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ques_head, "field 'quesHead'", HeadImageView.class);
        target.quesName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ques_name, "field 'quesName'", TextView.class);
        target.quesAborttime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ques_aborttime, "field 'quesAborttime'", TextView.class);
        target.quesBrowse = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ques_browse, "field 'quesBrowse'", TextView.class);
        target.quesInvolvement = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ques_involvement, "field 'quesInvolvement'", TextView.class);
        target.qtitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.qtitle, "field 'qtitle'", TextView.class);
        target.questiondetailLayLl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.questiondetail_lay_ll, "field 'questiondetailLayLl'", LinearLayout.class);
        target.quesSubmitOrHasSubmit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ques_submit_or_has_submit, "field 'quesSubmitOrHasSubmit'", TextView.class);
        target.quesHasSendquesNotice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ques_has_sendques_notice, "field 'quesHasSendquesNotice'", TextView.class);
        target.quesLookMore = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ques_look_more, "field 'quesLookMore'", TextView.class);
        target.questionsLL = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.questionsLL, "field 'questionsLL'", LinearLayout.class);
    }

    /**
     * Subclasses that override this must call super. Nulling each field means the activity no
     * longer holds these views after unbinding.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.voteListview = null;
        target.voteTvSelection = null;
        target.voteTvEndtime = null;
        target.votePreviewCount = null;
        target.voteParticipationCount = null;
        target.voteBtn = null;
        target.voteDetaillay = null;
        target.voteDesc = null;
        target.quesHead = null;
        target.quesName = null;
        target.quesAborttime = null;
        target.quesBrowse = null;
        target.quesInvolvement = null;
        target.qtitle = null;
        target.questiondetailLayLl = null;
        target.quesSubmitOrHasSubmit = null;
        target.quesHasSendquesNotice = null;
        target.quesLookMore = null;
        target.questionsLL = null;

        // Cleared last so the null check above rejects any later call.
        this.target = null;
    }
}
