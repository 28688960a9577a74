/*
 * Shows the members of a circle chat as a scrolling list. The member list arrives in the starting
 * Intent's extras under "membersList" and is read once in onCreate. The title shows the member
 * count, and the inner adapter binds each member's avatar, nickname and a combined job/company
 * line. The left title button closes the screen.
 */
package lww.wecircle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.datamodel.CircleChatDetails;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.view.RoundImageView;

public class CircleChatAllMemberActivity extends BaseActivity implements
		View.OnClickListener {

    private ListView listView;
    private MemberAdapter adapter;
    /**
     * Filled in onCreate before the adapter is attached, and read directly by the adapter for its
     * count and rows.
     */
    ArrayList<CircleChatDetails.Members> members;

	@Override
	protected void releaseResources() {

		unregisterActivity(this);
	}

	@Override
	public void onClick(View v) {
		// Only the left title button is handled; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.titleleft:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_allmember);
        // This must come before the title and adapter setup, since both read the list's size.
        members = getIntent().getExtras().getParcelableArrayList("membersList");
		setTitleLeftText(getString(R.string.goback), R.drawable.title_back,
				true, this);
        // The count is wrapped in parentheses before it goes into the format string, so five
        // members give "(5)".
        setTitleText(String.format(getResources().getString(R.string.circlechat_allmember), "(" + members.size() + ")"));
        listView = (ListView) findViewById(R.id.allmember_listview);
        adapter = new MemberAdapter();
        listView.setAdapter(adapter);
	}
    class MemberAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // A null list is treated as empty, so the ListView shows no rows.
            return members !=null ? members.size() : 0;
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

            ViewHolder holder;
            // New rows are inflated once and their child views cached in a ViewHolder kept as the
            // row's tag; recycled rows reuse that holder.
            if (convertView == null ) {
                convertView = View.inflate(CircleChatAllMemberActivity.this, R.layout.item_circlechat_allmember, null);
                holder = new ViewHolder();
                holder.icon = (RoundImageView) convertView.findViewById(R.id.item_circlechat_setup_riv_icon);
                holder.name= (TextView) convertView.findViewById(R.id.item_circlechat_setup_tv_name);
                holder.job= (TextView) convertView.findViewById(R.id.item_circlechat_setup_tv_job);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            CircleChatDetails.Members member = members.get(position);
            String imgurl = member.avatar;
            // The image load is skipped when the recycled icon already shows this URL, which
            // avoids reloading and flicker while scrolling.
            if (!ImageViewUtils.isSameImage(holder.icon, imgurl)) {
                WquanImageLoader.getInstance().displayUniversalImage(
                        imgurl, holder.icon, R.drawable.user60_60, true, null);
            }
            // The URL is stored on every bind so the next bind of this recycled view can compare
            // against it.
            holder.icon.setTag(imgurl);

            holder.name.setText(member.nick_name);

            // Both fields empty hides the line; one present shows it alone; both present joins
            // them with a slash, e.g. job "Teacher" and company "School" give "Teacher/School".
            boolean jobIsNull = TextUtils.isEmpty(member.job);
            boolean companyIsNull = TextUtils.isEmpty(member.company);
            if(jobIsNull && companyIsNull){
                holder.job.setVisibility(View.GONE);
            }else{
                holder.job.setVisibility(View.VISIBLE);
                if (jobIsNull && !companyIsNull){
                    holder.job.setText(member.company);
                }else if (!jobIsNull && companyIsNull){
                    holder.job.setText(member.job);
                }else{
                    holder.job.setText(member.job + "/" + member.company);
                }
            }
            return convertView;
        }

        /**
         * Holds a row's three child views so findViewById runs only when the row is inflated.
         */
        class ViewHolder{
            RoundImageView icon;
            TextView name ,job;
        }
    }
}
