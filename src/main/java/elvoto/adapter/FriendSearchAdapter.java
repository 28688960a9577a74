/*
 * Backs a list of friend-search results in which each row shows an avatar, a nickname and an
 * action label. The label's text, colour, background and enabled state come from the item's status
 * and tag. The status also serves as the view type, so a recycled row is only handed back for an
 * item with the same status. Every label shares one click listener, which finds its friend through
 * the label's tag. setFriends replaces the list and redraws it.
 */
package elvoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.utils.WquanImageLoader;

public class FriendSearchAdapter extends BaseAdapter {
    /**
     * Covers the status values 0 to 3 handled in getView; Android requires every getItemViewType
     * result to lie in 0..VIEW_TYPE_COUNT-1.
     */
    private static final int VIEW_TYPE_COUNT = 4;

    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    private List<FrienddataItem> friends;

    public FriendSearchAdapter(Context context,
            List<FrienddataItem> values,
            View.OnClickListener clickListener) {
        this.friends = values;
        this.context = context;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    public FrienddataItem getFriend(int position) {
        return friends.get(position);
    }

    public void setFriends(List<FrienddataItem> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The status is returned unchanged as the view type, so it must stay within 0..3.
        return friends.get(position).status;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        FriendViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_account_listitem,
                    null);
            holder = new FriendViewHolder();
            holder.headView = (ImageView) convertView.findViewById(R.id.head);
            holder.usernameView = (TextView) convertView
                    .findViewById(R.id.tv_username);
            holder.nicknameView = (TextView) convertView
                    .findViewById(R.id.tv_nickname);
            holder.addView = (TextView) convertView.findViewById(R.id.tv_add);

            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        FrienddataItem friend = friends.get(position);

        String avatarpath = friend.avatar;
        holder.nicknameView
                .setText(friend.nick_name != null ? friend.nick_name : "");

        // The shared clickListener reads this tag to learn which FrienddataItem was tapped.
        holder.addView.setTag(friend);
        holder.addView.setOnClickListener(clickListener);
        // Resets the label to its defaults first, because a recycled row keeps earlier settings.
        // For example, a status-2 row with tag 1 (white text on a drawable) reused for a status-2
        // item with tag 2 would otherwise stay white on that background.
        holder.addView.setEnabled(true);
        holder.addView.setTextColor(context.getResources().getColor(
                R.color.color_8092a0));
        holder.addView.setBackgroundColor(0);
        switch (type) {
            case 0: {
                break;
            }
            case 1: {
                holder.addView.setText(context.getString(R.string.befriend));
                holder.addView.setEnabled(false);
                break;
            }
            case 2: {
                // Only tags 1 and 2 are handled: tag 1 turns the label into a white "add" button
                // on a drawable, and tag 2 shows the waiting text in the default style.
                if (friends.get(position).tag == 1) {
                    holder.addView.setText(context.getString(R.string.add));
                    holder.addView.setTextColor(Color.WHITE);
                    holder.addView
                            .setBackgroundResource(R.drawable.bg_relevance_circle);
                }
                if (friends.get(position).tag == 2) {

                    holder.addView
                            .setText(context.getString(R.string.wait_for_confirm));

                }

                break;
            }
            case 3: {
                holder.addView.setText(context.getString(R.string.me));
                holder.addView.setEnabled(false);
                break;
            }
            default:
                break;
        }
        // Loads the avatar into the head view, with a placeholder drawable until the image
        // arrives.
        WquanImageLoader.getInstance().displayImage(holder.headView,
                avatarpath, R.drawable.user60_60, true, null);
        return convertView;
    }

    public final class FriendViewHolder {
        public ImageView headView;
        public TextView nicknameView;
        public TextView usernameView;
        public TextView addView;
    }
}
