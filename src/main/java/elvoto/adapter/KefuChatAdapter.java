/*
 * Shows chat messages in an XListView. Each row's layout holds both a right side and a left side,
 * and getView shows one side and hides the other, depending on the item's flag. Views are found
 * once per inflated row and kept in a ChatViewHolder tag. The constructor registers the adapter as
 * the list's scroll listener; both scroll callbacks are empty.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.datamodel.KefuChatItem;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;

/**
  * 描述：       客户聊天记录适配器
  */
public class KefuChatAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private ArrayList<KefuChatItem> items;
    private Context context;
    private LayoutInflater inflater;
    private XListView listView;


    public void setItems(ArrayList<KefuChatItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public KefuChatAdapter(Context context, XListView listView, ArrayList<KefuChatItem> items) {
        this.items = items;
        this.context = context;
        this.listView = listView;
        // The adapter becomes the list's scroll listener here; the two callbacks at the end of the
        // class do nothing.
        this.listView.setOnScrollListener(this);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_kefu_chat, null);
            holder = new ChatViewHolder();
            holder.meAvatar = (ImageView) convertView.findViewById(R.id.avartar_me);
            holder.meMsg = (TextView) convertView.findViewById(R.id.msg_me);
            holder.meTime = (TextView) convertView.findViewById(R.id.datetime_me);
            holder.kefuAvatar = (ImageView) convertView.findViewById(R.id.avartar_kefu);
            holder.kefuMsg = (TextView) convertView.findViewById(R.id.msg_kefu);
            holder.kefuTime = (TextView) convertView.findViewById(R.id.datetime_kefu);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        if (holder != null) {
            // Both halves are made visible first because a recycled row may have either one hidden
            // from its previous item.
            convertView.findViewById(R.id.msg_right).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.msg_left).setVisibility(View.VISIBLE);
            // flag 1 puts the message on the right (me) side with the current user's avatar; any
            // other value puts it on the left (kefu) side. The time is dtime turned into a string
            // and formatted as a relative time by TimeUtil.
            if (items.get(position).flag == 1) {
                holder.meMsg.setText(items.get(position).msg);
                holder.meTime.setText(TimeUtil.formatTimeAgo(context, String.valueOf(items.get(position).dtime)));

                // displayUniversalImage takes the URL first and the view second, the reverse of
                // displayImage. The avatar comes from the UserInfo singleton on every bind.
                WquanImageLoader.getInstance().displayUniversalImage(UserInfo.getInstance().avatar, holder.meAvatar, R.drawable.user60_60, false, null);
                convertView.findViewById(R.id.msg_left).setVisibility(View.GONE);
            } else {
                holder.kefuMsg.setText(items.get(position).msg);
                holder.kefuTime.setText(TimeUtil.formatTimeAgo(context, String.valueOf(items.get(position).dtime)));
                convertView.findViewById(R.id.msg_right).setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public final class ChatViewHolder {
        public ImageView meAvatar;
        public TextView meMsg;
        public TextView meTime;
        public ImageView kefuAvatar;
        public TextView kefuMsg;
        public TextView kefuTime;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
