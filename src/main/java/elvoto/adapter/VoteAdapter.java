/*
 * Lists discovery votes in a RecyclerView, followed by one footer row that leads to the full list.
 * setVotes supplies the data and refreshes, and getItemCount counts one more row than there are
 * votes. bindHolder decides per position whether the shared holder shows a vote or the footer. A
 * vote row opens NewsDetailActivity with the vote's news_id, and the footer opens
 * FindVoteAndQuesActivity with type 1. ClickThrottle gates both launches.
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

public class VoteAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List<NewDiscoverResult.Vote> votes;
    /**
     * Built once from the dateformat6 resource with the default locale.
     */
    private final SimpleDateFormat dateFormat;

    public VoteAdapter(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat(context.getString(R.string.dateformat6));
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so 3 votes give 4 rows. A null list gives 0 rows and no
        // footer.
        return votes == null ? 0 : votes.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int pos) {
        // Safe to cast because createHolder returns only VoteHolder instances.
        bindHolder((VoteHolder) _holder, pos);
    }

    public void setVotes(List<NewDiscoverResult.Vote> votes) {
        this.votes = votes;
        notifyDataSetChanged();
    }

    public void bindHolder(VoteHolder holder, int pos) {
        // Index votes.size() is the footer. Each branch sets the visibility of both layouts, so a
        // holder that was last a vote row shows correctly as the footer, and the reverse.
        if (pos == votes.size()) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isRapidClick()) {
                        Intent intent = new Intent(context, FindVoteAndQuesActivity.class);
                        intent.putExtra("type", 1);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            final NewDiscoverResult.Vote vote = votes.get(pos);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.moreLayout.setVisibility(View.GONE);
            holder.titleText.setText(vote.vote_title);
            // vote_endtime is read as seconds and scaled to milliseconds for Date. The long
            // literal keeps the product in long range, so 2000 gives 2,000,000 ms.
            holder.endTimeText.setText(String.format(context.getString(R.string.vote_end_time), dateFormat.format(new Date(vote.vote_endtime * 1000L))));
            // The listener is rebuilt per bind so it refers to this vote rather than one bound
            // earlier to the same holder.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isRapidClick()) {
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("news_id", vote.news_id);
                        intent.putExtra("model", 1);
                        intent.putExtra("tag", 1);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Both row kinds use item_find_vote, so the view type is not consulted. attachToRoot is false
     * because RecyclerView attaches the view itself.
     */
    public VoteHolder createHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_find_vote, parent, false);
        return new VoteHolder(view);
    }

    public final class VoteHolder extends RecyclerView.ViewHolder {
        private final View itemLayout;
        private final TextView titleText;
        private final TextView endTimeText;
        private final View moreLayout;

        /**
         * Finds the children once per holder. rl_bg1 is the vote body and rl_bg2 is the footer.
         */
        public VoteHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_bg1);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            endTimeText = (TextView) itemView.findViewById(R.id.tv_endtime);
            moreLayout = itemView.findViewById(R.id.rl_bg2);
        }
    }
}
