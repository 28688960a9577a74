/*
 * Lists discovery questions in a RecyclerView, followed by one extra footer row. setQuestions
 * supplies the list and refreshes, and getItemCount adds one row for the footer. bindHolder shows
 * either the question body or the footer in the same holder, depending on whether the position
 * equals the list size. A question row opens NewsDetailActivity for its news_id, and the footer
 * opens FindVoteAndQuesActivity with type 2. Both skip the launch when ClickThrottle reports a
 * rapid click.
 */
package elvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lww.wecircle.activity.NewsDetailActivity;
import lww.wecircle.datamodel.NewDiscoverResult;
import lww.wecircle.fragment.findact.FindVoteAndQuesActivity;
import lww.wecircle.utils.ClickThrottle;

public class QuestionAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List<NewDiscoverResult.Question> questions;
    /**
     * The pattern comes from the dateformat7 resource and is fixed at construction, using the
     * default locale.
     */
    private final SimpleDateFormat dateFormat;

    public QuestionAdapter(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat(context.getString(R.string.dateformat7));
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, so 5 questions give 6 rows. A null list shows no rows at
        // all, not even the footer.
        return questions == null ? 0 : questions.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int pos) {
        // The cast holds because createHolder only ever makes a QuestionHolder.
        bindHolder((QuestionHolder) _holder, pos);
    }

    public void setQuestions(List<NewDiscoverResult.Question> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    public void bindHolder(QuestionHolder holder, int pos) {
        // The position just past the last question is the footer. Both layouts are toggled in each
        // branch because holders are reused between footer and question rows.
        if (pos == questions.size()) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isRapidClick()) {
                        Intent intent = new Intent(context, FindVoteAndQuesActivity.class);
                        intent.putExtra("type", 2);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            final NewDiscoverResult.Question question = questions.get(pos);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.moreLayout.setVisibility(View.GONE);
            holder.titleText.setText(question.ques_title);
            // ques_endtime is treated as seconds and multiplied by 1000L into the milliseconds
            // that Date expects, using long arithmetic. For example, 1500 becomes 1,500,000 ms.
            holder.endTimeText.setText(String.format(context.getString(R.string.vote_end_time), dateFormat.format(new Date(question.ques_endtime * 1000L))));
            // A new listener is made on each bind so that it captures this question. It replaces
            // whatever listener a reused holder had.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isRapidClick()) {
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("news_id", question.news_id);
                        intent.putExtra("model", 1);
                        intent.putExtra("tag", 1);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * The type argument is ignored, because the footer and question rows share item_find_question.
     * Inflating with attachToRoot false uses the parent's layout params and leaves attaching the
     * view to RecyclerView.
     */
    public QuestionHolder createHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_find_question, parent, false);
        return new QuestionHolder(view);
    }

    public final class QuestionHolder extends RecyclerView.ViewHolder {
        private final View itemLayout;
        private final TextView titleText;
        private final TextView endTimeText;
        private final View moreLayout;

        /**
         * Looks up the four children once. rl_bg1 holds the question body and rl_bg2 the footer.
         */
        public QuestionHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_bg1);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            endTimeText = (TextView) itemView.findViewById(R.id.tv_endtime);
            moreLayout = itemView.findViewById(R.id.rl_bg2);
        }
    }
}
