/*
 * Fills a contact ListView from a list of FrienddataItem and adds a letter header above the first
 * contact of each pinyin initial. Friends whose is_important is 1 are copied into
 * importantFriends, and that list decides each row's view type and which rows may carry letter
 * headers. Important rows show a header label from a string resource instead of a letter. The
 * caller's click and long-click listeners are shared by all rows and read the tapped friend from
 * the row layout's tag. Call setFriends to replace the data, so the important list is rebuilt
 * before the views refresh.
 */
package elvoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;

/**
 * 联系人adapter
 */
public class FriendListAdapter2 extends BaseAdapter {

	private LayoutInflater inflater = null;

	private List<FrienddataItem> friends;
	/**
	 * The subset of friends with is_important == 1. It is rebuilt whenever the list is set, and
	 * the view type of each row is read from it.
	 */
	private List<FrienddataItem> importantFriends;

	private Context context;
	private int indexWidth;
	private View.OnClickListener clickListener;
	private View.OnLongClickListener longClickListener;
	private String keyword;
	private static final int TYPE_IMPORTANT = 0;
	private static final int TYPE_NORMAL = 1;

	public FriendListAdapter2(Context context, List<FrienddataItem> friendList,
							  View.OnClickListener clickListener,View.OnLongClickListener longClickListener) {
		this.friends = friendList;
		importantFriends = new ArrayList<>();
		// friendList must not be null here, because updateImportantFriends iterates it.
		updateImportantFriends(friendList);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
		this.longClickListener=longClickListener;
		this.indexWidth=CommonUtils2.dpToPx(context,20.0);
	}

	public int getCatalogLetter(int position) {
		// Returns the upper-cased first pinyin character as an int; an empty pinyin throws
		// StringIndexOutOfBoundsException.
		return friends.get(position).pinyin.toUpperCase().charAt(0);
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void updateImportantFriends(List<FrienddataItem> friendList) {
		if (importantFriends == null) {
			importantFriends = new ArrayList<>();
		}
		importantFriends.clear();
		for (FrienddataItem f : friendList) {
			// Only the exact value 1 counts as important.
			if (f.is_important == 1) {
				importantFriends.add(f);
			}
		}
	}

	public int getImportantFlag(int position) {
		return friends.get(position).is_important;
	}

	public void setFriends(List<FrienddataItem> friendList) {
		this.friends = friendList;
		// The important list is rebuilt before notifyDataSetChanged so the view types agree with
		// the new data.
		updateImportantFriends(friendList);
		this.notifyDataSetChanged();
	}

	/**
	 * 根据分类首字母获取该分类第一次出现的位置，没有则返回-1
	 */
	public int positionForLetter(int letter) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = friends.get(i).pinyin;
			// matches needs the whole string to equal a single ↑ or ☆; a longer pinyin such as
			// "☆ab" takes this branch.
			if (!sortStr.matches("[↑☆]")) {
				char firstChar = sortStr.toUpperCase().charAt(0);
				// Skips the first importantFriends.size() positions, so the important friends are
				// expected to sit at the top; e.g. with 3 important friends, an 'A' at index 1 is
				// passed over and the first 'A' at index 3 or later is returned.
				if (firstChar == letter && i > (importantFriends.size() - 1)) {
					return i;
				}
			} else {
				if (sortStr.matches("[↑☆]")) {
					char firstChar = sortStr.charAt(0);
					if (firstChar == letter) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * 获取第一个重要标记等于flag的联系人的位置，没有则返回-1
	 */
	public int positionForImportantFlag(int flag) {
		// A linear scan that returns the first match.
		for (int i = 0; i < getCount(); i++) {
			if (friends.get(i).is_important == flag) {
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
		// The position is used as the id, so ids are not stable when the list changes.
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		FrienddataItem item=friends.get(position);
		// Uses List.contains, so matching relies on FrienddataItem.equals.
		return importantFriends.contains(item) ? TYPE_IMPORTANT : TYPE_NORMAL;
	}
	@Override
	public int getViewTypeCount(){
		// Matches the two type constants, so ListView keeps a separate pool of recycled views for
		// important rows and normal rows.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chatafrienditem, null);
			holder = new FriendViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.remarkName = (TextView) convertView.findViewById(R.id.remark_name);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.catalogLayout = convertView.findViewById(R.id.rl_catalog);
			holder.itemLayout= convertView.findViewById(R.id.rl_friend_item);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}
		int type = getItemViewType(position);
		FrienddataItem item = friends.get(position);
		// Each bind tags the row layout with its friend, so the shared listeners can tell which
		// friend was tapped.
		holder.itemLayout.setTag(item);
		holder.itemLayout.setOnClickListener(clickListener);
		holder.itemLayout.setOnLongClickListener(longClickListener);

		// With an alias set, the alias is the main name and the nickname is shown in brackets.
		// Otherwise the remark is cleared, which a recycled view needs so it does not keep the
		// last row's text.
		if (item.alias!=null&&item.alias.length()>0){
			holder.remarkName.setText("["+item.nick_name+"]");
			holder.name.setTextColor(Color.parseColor("#34A0FB"));
			holder.name.setText(item.alias);
		}else {
			holder.remarkName.setText("");
			holder.name.setTextColor(Color.parseColor("#8092a0"));
			holder.name.setText(item.nick_name);
		}
		String url=item.avatar;
		WquanImageLoader.getInstance().loadGlideImage(holder.head,url,R.drawable.user60_60,true);

		//  当前位置和前一个位置不相同时需要显示索引，相同时不显示
		if (position == positionForLetter(getCatalogLetter(position))) {
			holder.catalogLayout.setVisibility(View.VISIBLE);
			String catalog = item.pinyin.toString().toUpperCase().substring(0, 1);
			// Initials outside A-Z are shown under "#".
			if (!catalog.matches("[A-Z]")) {
				catalog = "#";
			}
			holder.catalog.setText(catalog);

		} else {
			holder.catalogLayout.setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) holder.catalog.getLayoutParams();
		// The width is reset on every bind because a recycled view may still carry an important
		// row's WRAP_CONTENT width.
		layoutParams.width=indexWidth;
		// Important rows replace the catalog text with the important-friend label and let it size
		// to the text; whether the header shows is still decided by the letter test above.
		if ( type == TYPE_IMPORTANT) {
			layoutParams.width=ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.catalog.setText(context.getResources().getString(R.string.importent_friend));
		}

		return convertView;
	}

	/** 列表项的ViewHolder */
	public final class FriendViewHolder {
		public ImageView head;
		public TextView name;
		public TextView remarkName;
		public TextView catalog;
		public View catalogLayout;
		public View itemLayout;
	}

}
