/*
 * Binds circle members to list rows showing an avatar, a name with optional keyword highlight, a
 * selection mark, a manager label and an alphabetical section header. Members are expected in
 * pinyin order. For each row, getView asks getPositionForSection for the first index that shares
 * the row's initial, and shows the letter header only on that row. setMembers and setKeyword
 * replace state that getView reads. The constructor registers the adapter as the list's scroll
 * listener, and its callbacks do nothing.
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

import lww.wecircle.datamodel.CircleMemberData;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;

public class CircleMemberAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private LayoutInflater inflater;
	private ArrayList<CircleMemberData> members;
	private Context context;
	private XListView listView;
	private View.OnClickListener clickListener;
	private String keyword;
	public CircleMemberAdapter(Context context,  XListView listView,ArrayList<CircleMemberData> members,View.OnClickListener clickListener) {
		this.members = members;
        this.context = context;
        this.listView = listView;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
        this.listView.setOnScrollListener(this);
	}
	
    /**
     * 获得sections所依照的字母
     * */
    public int getSectionChar(final int position)
    {
    	// Returns the upper-cased first pinyin character as an int, so "bai" yields 66 ('B');
    	// pinyin must be non-null and non-empty or this throws.
    	CircleMemberData member = members.get(position);
    	return member.pinyin.toUpperCase().charAt(0);
    }
    
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setMembers(ArrayList<CircleMemberData> members) {
		this.members = members;
		notifyDataSetChanged();
	}

	/**
	 * Linear scan that returns the first index whose upper-cased pinyin initial equals section, or
	 * -1 when none matches; for pinyins "an","bo","bai" and section 'B' it returns 1. getView
	 * calls it once per bound row.
	 */
	public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
        	CircleMemberData member = members.get(i);
        	if(member.pinyin.toUpperCase().charAt(0)==section)
        	{
        		return i;
        	}
        }
        return -1;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return members == null ? 0 : members.size();
	}
	@Override
	public Object getItem(final int position) {
		return null;
	}
	@Override
	public long getItemId(final int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.makeovercircleitem, null);
			holder = new ViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.head);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.identityView = (TextView) convertView.findViewById(R.id.circle_identity);
			holder.selectImage = (ImageView) convertView.findViewById(R.id.select_img);
			holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String headimg = members.get(position).headimg;
		if (holder != null) {			
			holder.nameView.setText(members.get(position).name!=null ? members.get(position).name : "");
			// Highlighting runs only when the keyword is no longer than the displayed name; a null
			// keyword leaves plain text.
			if(keyword !=null && keyword.length()<= holder.nameView.getText().toString().length())
				CommonUtils2.highlightText(context, holder.nameView, keyword, 0xFFff0000, 15, 0, false, null);
		}
		// seltag 0 means unselected; any other value shows the selected icon.
		if (members.get(position).seltag == 0) {
			holder.selectImage.setImageResource(R.drawable.upcir_notsel);
		} else {
			holder.selectImage.setImageResource(R.drawable.upcir_sel);
		}
		if(members.get(position).level==2){
			holder.identityView.setVisibility(View.VISIBLE);
			holder.identityView.setText(context.getString(R.string.manager));
		}else{
			holder.identityView.setVisibility(View.GONE);
		}
		// The member itself is stored on the selection image so a click handler can recover which
		// member was tapped.
		holder.selectImage.setTag(members.get(position));
		// Relative avatar names get the cache directory prepended; URLs and paths already inside
		// the cache are kept. headimg must be non-null here.
		if(!headimg.startsWith("http") && !headimg.contains(MediaHelper.imageCacheDir))
			headimg = MediaHelper.imageCacheDir + headimg;
		// Loading is skipped when the view already shows this path; the path is then stored as the
		// avatar tag.
		if(!ImageViewUtils.isShowingImage(holder.avatarView, headimg)){
			WquanImageLoader.getInstance().displayUniversalImage(headimg, holder.avatarView, R.drawable.user60_60, true, null);
		}
		holder.avatarView.setTag(headimg);
		// The header appears only on the first member of its letter group: with "an","bo","bai",
		// rows 0 and 1 show A and B and row 2 hides it. Both branches set visibility because
		// recycled rows keep their old state.
		if(position == getPositionForSection(getSectionChar(position)))
		{
			holder.catalogView.setVisibility(View.VISIBLE);
			String currentStr = members.get(position).pinyin.toString().toUpperCase().substring(0, 1);
			// Initials outside A-Z, such as digits, are grouped under "#".
			holder.catalogView.setText(!currentStr.matches("[A-Z]") ? "#" : currentStr);
		}
		else
		{
		    holder.catalogView.setVisibility(View.GONE);
		}		
		return convertView;
	}
	public final class ViewHolder {
		public ImageView avatarView;
		public TextView nameView;
		public TextView identityView;
		public ImageView selectImage;
        public TextView catalogView;
	}
    
  @Override
  public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount,final int totalItemCount) {
  }

  @Override
  public void onScrollStateChanged(AbsListView view, final int scrollState) {
  }
}
