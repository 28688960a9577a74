/*
 * Shows a friend list in which rows with is_important 1 form a group under one shared header, and
 * every other row can carry a letter header on the first row of its pinyin initial. The
 * constructor and setFriends both rebuild importantFriends from the list. getItemViewType uses
 * that subset to choose the important or the normal branch in getView. positionForGroup and
 * positionForSection find the first row of a group or letter, and getView shows a header only on
 * the row they return. setSearchKeyword stores a string that getView highlights in names on the
 * next bind.
 */
package elvoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.AppConfig;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.WquanImageLoader;

public class FriendListAdapter extends BaseAdapter {

    /**
     * Full list in display order. A header appears only on the first row found for its group or
     * initial, so rows of one initial that are not adjacent show under another letter's header.
     */
    private List<FrienddataItem> friends;
    /**
     * Subset of friends with is_important 1, rebuilt on every collectImportant call. Its size also
     * sets the lowest index at which a letter header may appear.
     */
    private List<FrienddataItem> importantFriends;
    private Context context;
    private LayoutInflater inflater;
    private OnClickListener itemClickListener;
    private OnLongClickListener itemLongClickListener;
    /**
     * A null value means no highlighting. setFriends does not reset it.
     */
    private String searchKeyword;

    public FriendListAdapter(final Context context, final List<FrienddataItem> friends,
                             final OnClickListener itemClickListener, OnLongClickListener itemLongClickListener) {
        this.friends = friends;
        importantFriends = new ArrayList<>();
        collectImportant(friends);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Returns the char code of the pinyin's first character after upper-casing, so "zhang" gives
     * 'Z' (90). A null or empty pinyin throws.
     */
    public int getPinyinInitial(final int position) {
        return friends.get(position).pinyin.toUpperCase().charAt(0);
    }

    public void setSearchKeyword(final String keyword) {
        searchKeyword = keyword;
    }

    /**
     * Clears and refills importantFriends from entries whose is_important is 1, so repeated calls
     * with the same list produce no duplicates. The friends argument must not be null.
     */
    public void collectImportant(final List<FrienddataItem> friends) {
        if (importantFriends == null) {
            importantFriends = new ArrayList<>();
        }
        importantFriends.clear();
        for (FrienddataItem friend : friends) {
            if (friend.is_important == 1) {
                importantFriends.add(friend);
            }
        }
    }

    public int getImportant(final int position) {
        return friends.get(position).is_important;
    }

    /**
     * The important subset is recomputed before notifying, so getItemViewType sees the new subset
     * on the next layout.
     */
    public void setFriends(List<FrienddataItem> friends) {
        this.friends = friends;
        collectImportant(friends);
        notifyDataSetChanged();
    }

    /**
     * Returns the first index for a section char, or -1 if there is none. A pinyin that is exactly
     * "↑" or "☆" matches by that character. Any other pinyin matches by its upper-cased first
     * char, but only at an index of at least importantFriends.size(). With 3 important friends and
     * section 'A', a row at index 1 with pinyin "an" is skipped and a row at index 5 with "ai"
     * returns 5.
     */
    public int positionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String pinyin = friends.get(i).pinyin;
            if (pinyin.matches("[↑☆]")) {
                if (pinyin.charAt(0) == section) {
                    return i;
                }
            } else if (pinyin.toUpperCase().charAt(0) == section && i > importantFriends.size()
                    - 1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first index whose is_important equals the given value, or -1. getView uses it so
     * only the first row of a group shows the group header.
     */
    public int positionForGroup(final int section) {
        for (int i = 0; i < getCount(); i++) {
            if (friends.get(i).is_important == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static final int TYPE_IMPORTANT = 0;
    private static final int TYPE_NORMAL = 1;

    @Override
    public int getItemViewType(final int position) {
        FrienddataItem item = friends.get(position);
        return importantFriends.contains(item) ? TYPE_IMPORTANT : TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // The two types are TYPE_IMPORTANT and TYPE_NORMAL, which lets the ListView recycle a row
        // into a view of the same branch.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        FriendHolder holder;

        // A row is inflated only when there is no recycled view. Its holder caches the children so
        // later binds reuse it from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friendlistitem, null);

            holder = new FriendHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.head);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.remarkName = (TextView) convertView.findViewById(R.id.remark_name);
            holder.importantTag = (TextView) convertView.findViewById(R.id.tv_importent);
            holder.importantLayout = convertView.findViewById(R.id.rl_importent);
            holder.signatureText = (TextView) convertView.findViewById(R.id.signnature);
            holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
            holder.catalogLayout = convertView.findViewById(R.id.rl_catalog);
            holder.shieldIcon = (ImageView) convertView.findViewById(R.id.shield_iv);
            holder.itemLayout = convertView.findViewById(R.id.rl_friend_item);

            convertView.setTag(holder);
        } else {
            holder = (FriendHolder) convertView.getTag();
        }

        final int viewType = getItemViewType(position);
        FrienddataItem frienddataItem = friends.get(position);
        // The row carries its data item in the tag so the shared click and long-click listeners
        // can tell which friend was touched.
        holder.itemLayout.setTag(frienddataItem);
        holder.itemLayout.setOnClickListener(itemClickListener);
        holder.itemLayout.setOnLongClickListener(itemLongClickListener);

        // 屏蔽
        if (frienddataItem.is_shield == 1) {
            holder.shieldIcon.setVisibility(View.VISIBLE);
        } else if (frienddataItem.is_shield == 2) {
            holder.shieldIcon.setVisibility(View.GONE);
        } else {
            holder.shieldIcon.setVisibility(View.GONE);
        }

        // 昵称
        if (frienddataItem.alias != null && frienddataItem.alias.length() > 0) {
            holder.remarkName.setText("[" + frienddataItem.nick_name + "]");
            holder.nameText.setText(frienddataItem.alias);
            holder.nameText.setTextColor(Color.parseColor("#34A0FB"));
        } else {
            holder.remarkName.setText("");
            holder.nameText.setTextColor(Color.parseColor("#8092a0"));
            holder.nameText.setText(frienddataItem.nick_name);
        }

        // 签名
        String signature = frienddataItem.signa_ture;
        // A null, empty or blank signature falls back to the signature_empty string before
        // formatting.
        if (signature == null || "".equals(signature.trim())) {
            signature = context.getString(R.string.signature_empty);
        }
        holder.signatureText.setText(
                TextFormatter.getInstance().format(context, signature, 2));

        // 搜索的关键字
        if (searchKeyword != null && searchKeyword.length() <= holder.nameText.getText().toString().length()) {
            CommonUtils2.highlightText(context, holder.nameText, searchKeyword, 0xFFFF0000, 15, 0, false, null);
        }

        // 加载头像
        String headImgUrl = frienddataItem.avatar;

        // The avatar loads only when isImageSet reports false for this view and URL. The tag is
        // updated afterwards, so during the check it still holds the row's previous URL.
        if (!ImageViewUtils.isImageSet(holder.headImage, headImgUrl)) {
            WquanImageLoader.getInstance().displayUniversalImage(
                    headImgUrl, holder.headImage, R.drawable.user60_60, true, null);
        }
        holder.headImage.setTag(headImgUrl);

        // Each branch sizes its own header and hides the other one, so a recycled row never shows
        // both headers.
        if (viewType == TYPE_IMPORTANT) {
            // 处理重要好友布局
            if (!AppConfig.guideShown && position == 0) {
                holder.importantLayout.getLayoutParams().height = CommonUtils2.dpToPx(context, 28.0);
            } else {
                holder.importantLayout.getLayoutParams().height = CommonUtils2.dpToPx(context, 38.0);
            }
            holder.catalogLayout.setVisibility(View.GONE);
            // Only the first row with this is_important value shows the important-friends header.
            if (position == positionForGroup(getImportant(position))) {
                holder.importantLayout.setVisibility(View.VISIBLE);
                holder.importantTag.setText(context.getResources().getString(
                        R.string.importent_friend));
            } else {
                holder.importantLayout.setVisibility(View.GONE);
            }
        } else {
            // 处理普通好友布局
            if (!AppConfig.guideShown && position == 0) {
                holder.catalogLayout.getLayoutParams().height = CommonUtils2.dpToPx(context, 28.0);
            } else {
                holder.catalogLayout.getLayoutParams().height = CommonUtils2.dpToPx(context, 38.0);
            }
            holder.importantLayout.setVisibility(View.GONE);
            // Only the row that positionForSection returns for this initial shows the letter
            // header.
            if (position == positionForSection(getPinyinInitial(position))) {
                holder.catalogLayout.setVisibility(View.VISIBLE);
                // Shows the upper-cased first pinyin character when it is A to Z, and "#"
                // otherwise, so "☆" displays as "#".
                String text = frienddataItem.pinyin.toString().toUpperCase().substring(0, 1);
                holder.catalogText.setText(text.matches("[A-Z]") ? text : "#");
            } else {
                holder.catalogLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * 好友列表
     */
    public final class FriendHolder {
        public ImageView headImage;// 头像
        public TextView nameText;// 名字
        public TextView remarkName;// 备注名字
        public TextView importantTag;// 重要好友
        public View importantLayout;// 重要好友布局
        public TextView signatureText;// 签名
        public TextView catalogText;// 类别
        /**
         * Container of the letter header, shown or hidden on every bind.
         */
        public View catalogLayout;
        public ImageView shieldIcon;// 已屏蔽小图标
        public View itemLayout;// 整个item
    }

}
