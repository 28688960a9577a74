/*
 * Renders a list of survey questions straight into a given LinearLayout instead of through a list
 * widget: setQuestions stores the list, and rebuildViews empties the container and adds one
 * freshly built view per question. Each question view carries a fixed pool of eight rows; the
 * first shows the title, the next ones show the options, and unused rows are hidden. mode,
 * clickMode and showStats are read while a view is built, so changing them takes effect only on
 * the next rebuildViews or setQuestions. In answering mode a tap toggles an option's voted value,
 * where 1 draws a checked mark and 2 an empty one.
 */
package elvoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.datamodel.QuestionBean;
import lww.wecircle.datamodel.QuestionOptionBean;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.view.ProgressTextView;

public class QuestionPreviewAdapter {

    /**
     * Row pool size per question, title row included, so at most seven options are shown; options
     * past that are left out of the view.
     */
    private static final int MAX_OPTION_COUNT = 8;
    private int mode = 1;//1:预览模式 2:回答问题模式
    /**
     * Taps are wired only when mode is 2 and this is not 1.
     */
    private int clickMode=2;
    private Context context;
    private LayoutInflater inflater;
    private List<QuestionBean> questions;
    private int paddingLarge;
    private int paddingSmall;
    private int paddingMedium;

    private boolean showStats = false;

    public QuestionPreviewAdapter(Context context,LinearLayout container) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.paddingLarge = CommonUtils2.dpToPx(context, 20);
        this.paddingSmall = CommonUtils2.dpToPx(context, 9);
        this.paddingMedium = CommonUtils2.dpToPx(context, 16);
        this.container=container;
    }
    private LinearLayout container;
    /**
     * The tapped row carries its question and option as tags set in getItemView; the tick image is
     * looked up inside the tapped row itself.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QuestionBean question = (QuestionBean) v.getTag(R.id.question_tag1);
            QuestionOptionBean option= (QuestionOptionBean) v.getTag(R.id.question_tag2);
            onOptionSelected(question, option, (ImageView) v.findViewById(R.id.sel_tag_iv));
        }
    };

    private void onOptionSelected(QuestionBean question, QuestionOptionBean option, ImageView tagIv) {
        if(mode==2){
            // Single choice: besides toggling the tapped option, every other option of the
            // question is set to 2, and every tick image after the first child of the question's
            // view is cleared before the tapped one is redrawn. That view is found by the
            // question's list index, which matches container order because rebuildViews adds views
            // in list order.
            if(question.getQues_item_type() == 1){
                //单选
                option.setQues_item_option_voted(option.getQues_item_option_voted() == 1 ? 2:1);
                LinearLayout questionLl= (LinearLayout) container.getChildAt(questions.indexOf(question));
                for (int i = 1; i<questionLl.getChildCount(); i++) {
                    ((ImageView) questionLl.getChildAt(i).findViewById(R.id.sel_tag_iv)).setImageResource(R.drawable.unselected_logo);
                }
                for (QuestionOptionBean opt : question.getQues_item_options()) {
                    if(opt.equals(option))continue;
                    opt.setQues_item_option_voted(2);
                }
                tagIv.setImageResource(option.getQues_item_option_voted() == 1 ? R.drawable.ic_checkbox_checked1 : R.drawable.unselected_logo);
            }else{
                //多选
                option.setQues_item_option_voted(option.getQues_item_option_voted() == 1 ? 2:1);
                tagIv.setImageResource(option.getQues_item_option_voted() == 1 ? R.drawable.ic_checkbox_checked1 : R.drawable.unselected_logo);
            }
        }
    }

    public int getClickMode() {
        return clickMode;
    }

    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // rebuildViews always passes null here, so a new view and holder are built for each
        // question; the reuse branch serves callers that pass an old view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.question_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
            AppLog.info("QuestionPreviewAdapter", "初始化view position=" + position);
        } else {
            vh = (ViewHolder) convertView.getTag();
            AppLog.info("QuestionPreviewAdapter", "重用view position=" + position);
        }

        QuestionBean question = questions.get(position);
        // Rows needed are one title plus one per option; for example, three options give 4, so
        // rows 0 to 3 are shown and rows 4 to 7 are hidden.
        int maxCount = question.getQues_item_options().size() + 1;
        for (int i = 0; i < MAX_OPTION_COUNT; i++) {
            if (i < maxCount) {
                ViewHolder_Option vho = vh.options.get(i);
                vho.optionitemRl.setVisibility(View.VISIBLE);
                if (i == 0) {
                    int idx = QuestionBean.firstTagIndex(question.getQues_item_title());
                    String title = question.getQues_item_title();
                    String nTitle = title;
                    // firstTagIndex gives -1 when nothing is to be marked; otherwise the single or
                    // multiple choice label is inserted right after that index, so idx 2 turns
                    // "abcdef" into "abc" + label + "def", and the result is parsed as HTML.
                    if (idx != -1) {
                        nTitle = new StringBuilder(title.substring(0, idx + 1))
                                .append(context.getString(question.getQues_item_type() == 1 ? R.string.ques_single_tag : R.string.ques_muti_tag))
                                .append(title.substring(idx + 1)).toString();
                    }
                    vho.optionTv.setText(Html.fromHtml(nTitle));
                    vho.selTagIv.setVisibility(View.GONE);
                    vho.optionTv.setTextColor(context.getResources().getColor(R.color.black));
                    vho.snum.setVisibility(View.GONE);
                    vho.snumP.setVisibility(View.GONE);
                    vho.optionTv.setPadding(0, paddingLarge / 5, 0, paddingLarge / 5);
                } else {
                    int sel = question.getQues_item_options().get(i - 1).getQues_item_option_voted();
                    vho.optionTv.setText(question.getQues_item_options().get(i - 1).getQues_item_option());
                    if (sel == 2) {
                        vho.selTagIv.setImageResource(R.drawable.unselected_logo);
                    } else {
                        // Any voted value other than 2 draws a filled mark: a done mark in preview
                        // mode and a checkbox in answering mode.
                        vho.selTagIv.setImageResource(mode == 1 ? R.drawable.selected_and_done_logo : R.drawable.ic_checkbox_checked1);
                    }
                    vho.optionTv.setTextColor(Color.parseColor("#8092a0"));
                    // The listener is cleared in preview mode or under clickMode 1, so a pooled
                    // row never keeps a listener from an earlier setting.
                    vho.optionitemRl.setOnClickListener(mode==1 || clickMode==1 ? null : optionClickListener);
                    vho.optionitemRl.setTag(R.id.question_tag1, question);
                    vho.optionitemRl.setTag(R.id.question_tag2, question.getQues_item_options().get(i - 1));

                    vho.snum.setVisibility(showStats ? View.VISIBLE : View.GONE);
                    vho.snumP.setVisibility(showStats ? View.VISIBLE : View.GONE);

                    vho.snum.setText(String.format(context.getString(R.string.question_sel_num),
                            question.getQues_item_options().get(i - 1).getQues_item_option_count()));
                    // This option's share of the question's total count; for example, 3 of 12
                    // gives 0.25, and if formatRatio returns "0.25" the label reads 25%.
                    float percent = question.getQues_item_options().get(i - 1).getQues_item_option_count() * 1.0f / question.getQues_item_count();
                    vho.snumP.setText(new StringBuilder(((int) (Float.parseFloat(ImageViewUtils.formatRatio(percent)) * 100)) + "").append("%").toString());
                    // Counts and percentages are always filled in, but they are shown and the
                    // progress bar is drawn only when showStats is set.
                    if (showStats) {
                        vho.optionTv.setProgress(percent);
                    } else {
                        vho.optionTv.setProgress(0.0f);
                    }
                }

            } else {
                ViewHolder_Option vho = vh.options.get(i);
                vho.optionitemRl.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public void setMode(int mode) {
        this.mode=mode;
    }

    public void setQuestions(List<QuestionBean> questions) {
        this.questions = questions;
        rebuildViews();
    }

    public void setShowStats(boolean show) {
        this.showStats=show;
    }

    public int getMode() {
        return mode;
    }

    public void setClickMode(int clickMode) {
        this.clickMode=clickMode;
    }

    /**
     * Throws if setQuestions has not been called yet, whereas getQuestionCount treats that case as
     * zero.
     */
    public QuestionBean getQuestion(int i) {
        return questions.get(i);
    }

    public int getQuestionCount() {
        return questions != null ? questions.size() : 0;
    }


    public void rebuildViews() {
        // Without a question list the container is left as it is.
        if (questions != null) {
            container.removeAllViews();
            for (int i=0;i<questions.size();i++) {
                container.addView(getItemView(i, null,null));
            }
        }
    }

    public long getItemId(int position) {
        return 0L;
    }


    class ViewHolder {
        /**
         * Option rows keyed 0 to 7, where key 0 is the title row.
         */
        SparseArray<ViewHolder_Option> options;
        @BindView(R.id.question_ll)
        LinearLayout questionLl;//动态加选项的地方

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            options = new SparseArray<>();
            // All eight rows are inflated once per question view and are only shown or hidden
            // afterwards.
            for (int i = 0; i < MAX_OPTION_COUNT; i++) {
                View optionView = inflater.inflate(R.layout.questionoptionitem, null);
                questionLl.addView(optionView);
                ViewHolder_Option vho = new ViewHolder_Option(optionView);
                options.put(i, vho);
            }
        }


    }

    final static class ViewHolder_Option {
        @BindView(R.id.sel_tag_iv)
        ImageView selTagIv;
        @BindView(R.id.option_tv)
        ProgressTextView optionTv;
        @BindView(R.id.snum)
        TextView snum;
        @BindView(R.id.snum_p)
        TextView snumP;
        @BindView(R.id.optionitem_rl)
        RelativeLayout optionitemRl;

        ViewHolder_Option(View optionView) {
            ButterKnife.bind(this, optionView);
        }
    }

}
