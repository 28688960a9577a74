/*
 * Feeds a parent list exactly three fixed rows, one each for circle, user and news search results,
 * and each row holds a nested list run by its own child adapter. The setters clear and refill this
 * adapter's own collections in place. The child adapters are built lazily in getView around those
 * same collection objects, so refilling a collection and notifying its child adapter updates the
 * nested list without rebuilding the row. The keyword is handed to each child adapter only when
 * that child is created.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.FindCircleData;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.SimpleNewsBean;
import lww.wecircle.view.MAXAnimatedExpandableListView;
import lww.wecircle.view.MAXListview;

public class AllSearchAdapter extends BaseAdapter{

	private Context context;
    private String keyword;

    //circle
	private Map<String, String> groupNames = new HashMap<String, String>();
	/**
	 * These collections are passed by reference to the circle child adapter, so they must be
	 * cleared and refilled, never reassigned.
	 */
	private List<String> groupKeys = new ArrayList<String>();
	private Map<String, List<FindCircleData>> groupCircles = new HashMap<String, List<FindCircleData>>();
	private SearchResultAdapter circleAdapter;

	//users
    private List<FrienddataItem> users = new ArrayList<FrienddataItem>();
    private SearchUserAdapter userAdapter;

    //news
    private List<SimpleNewsBean> news = new ArrayList<SimpleNewsBean>();
	private NewsListAdapter newsAdapter;

    private int itemWidth;
    private LayoutInflater inflater;

	public AllSearchAdapter(Context context){
		this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Width for three items after three dem12 gaps; with a minimum screen side of 1080 px and
        // dem12 of 36 px this is (1080 - 108) / 3 = 324 px.
        this.itemWidth = (App.instance.getMinScreenSide()-context.getResources().getDimensionPixelSize(R.dimen.dem12)*3)/3;

	}

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Copies into the existing list instead of storing the argument, because the user child
     * adapter holds this list object; the notify is skipped until getView has created that
     * adapter.
     */
    public void setUsers(List<FrienddataItem> users){
        this.users.clear();
        this.users.addAll(users);
        if(userAdapter != null)
            userAdapter.notifyDataSetChanged();
    }

	public void setGroupData(Map<String, String> groupNames, List<String> groupKeys, Map<String, List<FindCircleData>> groupCircles){
		this.groupNames.clear();
		this.groupKeys.clear();
		this.groupCircles.clear();
		this.groupNames.putAll(groupNames);
		this.groupKeys.addAll(groupKeys);
		this.groupCircles.putAll(groupCircles);
        if(circleAdapter != null)
    		circleAdapter.notifyDataSetChanged();
	}

    public void setNews(List<SimpleNewsBean> news) {
        this.news.clear();
        this.news.addAll(news);
        if(newsAdapter != null)
            newsAdapter.notifyDataSetChanged();
    }

	/**
	 * Rows are only containers; taps on items are left to the nested lists.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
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
	public int getCount() {
		return 3;
	}

	/**
	 * Each position is its own view type, so a recycled view handed back to getView always belongs
	 * to the same kind of row and can be returned untouched.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		int type = getItemViewType(position);
		View v = arg1;
		// A reused view is returned as is, because its nested list is still attached to the shared
		// child adapter; setup happens only when the row is first inflated.
		if(type == 0) {//Circle
			if (v == null) {
				v = inflater.inflate(R.layout.allsearch_result, null);
				MAXAnimatedExpandableListView listview_c = (MAXAnimatedExpandableListView) v.findViewById(R.id.allsearch_cirlist);
				// The child adapter outlives later re-inflations of the row and is reattached to
				// the new list view instead of being rebuilt.
				if (circleAdapter == null) {
					circleAdapter = new SearchResultAdapter(context, listview_c, groupNames, groupKeys, groupCircles);
					circleAdapter.setKeyword(keyword);
				}
				listview_c.setAdapter(circleAdapter);
			}
		} else if(type == 1){//Users
			if(v == null){
				v = inflater.inflate(R.layout.allsearch_user_item, null);
				MAXListview listview_u = (MAXListview) v.findViewById(R.id.allsearch_userlist);
				if (userAdapter == null){
					userAdapter = new SearchUserAdapter(context, listview_u, users);
					userAdapter.setKeyword(keyword);
				}
				listview_u.setAdapter(userAdapter);
			}
		} else {//News
			if(v == null){
				v = inflater.inflate(R.layout.allsearch_news_item, null);
				MAXListview listview_n = (MAXListview) v.findViewById(R.id.allsearch_news_list);
				if (newsAdapter == null) {
					newsAdapter = new NewsListAdapter(context, news);
					newsAdapter.setKeyword(keyword);
				}
				listview_n.setAdapter(newsAdapter);
			}
		}

		return v;
	}

}
