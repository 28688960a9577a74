/*
 * Lists the users a notice was sent to in a RecyclerView, and each cell shows an avatar and a
 * nickname. Avatar size is an eighth of the smallest screen side and cell height is a fixed 86 dp,
 * both applied when a holder is created. One shared click listener serves every avatar. The cell's
 * user is stored as a tag on both the avatar and the name view, so that listener can tell which
 * user was tapped.
 */
package elvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.GetMsgSentInfoResult;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.HeadImageViewWithBg;

public class SMSReceiverUserAdapter extends RecyclerView.Adapter {

    private int headSize = 0;
    private List<GetMsgSentInfoResult.SMSNoticeUser> users;
    private View.OnClickListener headClickListener;
    private Context context;
    private LayoutInflater inflater;

    private RecyclerView recyclerView;

    public SMSReceiverUserAdapter(Context context, RecyclerView recyclerView, List<GetMsgSentInfoResult.SMSNoticeUser> users, View.OnClickListener headClickListener){
        this.users = users;
        this.recyclerView = recyclerView;
        this.context = context;
        this.headClickListener = headClickListener;
        inflater = LayoutInflater.from(context);
        // For example, a 1080 px minimum side gives 135 px avatars.
        headSize = App.getInstance().getMinScreenSide()/8;

    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        return createItemHolder(parent, layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((MyViewHolder) holder, position);
    }


    /**
     * Stores the list by reference and redraws every cell.
     */
    public void setUsers(List<GetMsgSentInfoResult.SMSNoticeUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void bindUser(final MyViewHolder holder, final int position) {
        final GetMsgSentInfoResult.SMSNoticeUser user = users.get(position);
        holder.name.setTag(user);
        holder.name.setText(user.getNick_name());
        holder.head.setOnClickListener(headClickListener);
        String str = user.getAvatar();
        // The avatar address is loaded into the inner head_riv image, not the wrapper view.
        WquanImageLoader
                .getInstance().displayImage((ImageView) holder.head.findViewById(R.id.head_riv),
                str,R.drawable.user60_60, true,null);
        // Overwritten on each bind, so a reused holder always carries the user of its current
        // position for the shared listener.
        holder.head.setTag(user);

    }


    public MyViewHolder createItemHolder(ViewGroup parent, int layout) {
        View v = LayoutInflater.from(context).inflate(R.layout.notice_member_lay, parent, false);
        return new MyViewHolder(v);
    }


    final class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.head)
        HeadImageViewWithBg head;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.time)
        TextView time;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // head_riv's parent must be a RelativeLayout for this cast; width and height both get
            // headSize, and the same size goes to setRound_size.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) head.findViewById(R.id.head_riv).getLayoutParams();
            lp.width = lp.height = headSize;
            head.setRound_size(headSize);
            // 10 + 70 + 6 = 86 dp, set on head's parent, which must be the item root because its
            // params are cast to RecyclerView.LayoutParams.
            int height = CommonUtils2.dpToPx(context,10 + 70 + 6) ;
            ((RecyclerView.LayoutParams)((View)head.getParent()).getLayoutParams()).height = height;
        }
    }
}
