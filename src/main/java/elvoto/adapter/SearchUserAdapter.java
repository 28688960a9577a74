/*
 * Shows user search results as rows with an avatar, a nickname highlighted with the current
 * keyword, and a username shown only when it is all digits. The constructor installs a click
 * listener on the list view that opens FriendInfoActivity for the tapped user and marks the
 * request as coming from search. Unlike the other adapters, getItem returns the real item, which
 * the listener relies on through parent.getItemAtPosition. Each item's status serves as its view
 * type, and four types are declared.
 */
package elvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.activity.FriendInfoActivity;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.net.NetConstants;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;

public class SearchUserAdapter extends BaseAdapter {
    private Context context;
    private List<FrienddataItem> items;
    private LayoutInflater inflater;
    private ListView listView;
    private String keyword;
    /**
     * getItemViewType returns the item status directly, and Android requires view types to lie in
     * 0 to getViewTypeCount() - 1, so every status must be 0 to 3 or recycling fails.
     */
    private final static int viewTypeCount = 4;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Negative positions and null items are ignored, so such taps open nothing.
            if (position >= 0) {
                FrienddataItem item = (FrienddataItem)parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(context,FriendInfoActivity.class);
                    intent.putExtra("user_id",item.user_id);
                    intent.putExtra("from_circle_id", NetConstants.AddFriend.AddFri_From_Search.getValue());
                    context.startActivity(intent);
                }
            }
        }
    };

    public SearchUserAdapter(Context context,ListView listView,List<FrienddataItem> items) {
        this.items = items;
        this.context = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        // A null list view is accepted, but then taps on rows open nothing.
        if (this.listView != null) {
            this.listView.setOnItemClickListener(itemClickListener);
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public FrienddataItem getItemAt(int position) {
        // Throws IndexOutOfBoundsException outside 0 to getCount() - 1.
        return items.get(position);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setItems(List<FrienddataItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across calls to setItems.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        SearchUserViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_user_item, null);
            holder = new SearchUserViewHolder();
            holder.avatarView = (ImageView)convertView.findViewById(R.id.head);
            holder.usernameView = (TextView)convertView.findViewById(R.id.tv_username);
            holder.nicknameView = (TextView)convertView.findViewById(R.id.tv_nickname);
            convertView.setTag(holder);
        }
        else {
            holder = (SearchUserViewHolder) convertView.getTag();
        }

        FrienddataItem item = items.get(position);
        String avataUrl = item.avatar;

        // A null nickname becomes empty text before highlighting.
        String nikeName = "";
        if (item.nick_name != null)
            nikeName = item.nick_name;
        holder.nicknameView.setText(nikeName);
        // Highlights the current keyword in the blue1 color. Because the keyword is read during
        // binding, setKeyword takes effect on the next redraw.
        CommonUtils2.highlightText(context, holder.nicknameView,keyword,context.getResources().getColor(R.color.blue1), -1, -1, false, null);

        String userName = "";
        // Usernames that are not all digits show as empty. The text is set on every bind so that a
        // recycled row never keeps a previous user's name.
        if (ImageViewUtils.isAllDigits(item.user_name))
            userName = item.user_name;
        holder.usernameView.setText(userName);
        WquanImageLoader.getInstance()
                .displayImage(holder.avatarView, avataUrl, R.drawable.user60_60, true, null);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    public final class SearchUserViewHolder {
        public ImageView avatarView;
        public TextView nicknameView;
        public TextView usernameView;
    }
}
