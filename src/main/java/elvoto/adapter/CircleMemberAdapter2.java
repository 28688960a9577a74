/*
 * Binds a list of circle member records to list rows, reusing row views through a holder cached in
 * each view's tag. Each row shows the avatar, the name, a role badge picked by the member's level,
 * an optional circle level, a job/company line and the join time. setMembers swaps the whole list
 * and redraws. setViewerLevel changes how the signed-in user's own job line is shown on the next
 * bind.
 */
package elvoto.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lww.wecircle.datamodel.CircleMemberData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.WquanImageLoader;

public class CircleMemberAdapter2 extends BaseAdapter {

    private List<CircleMemberData> members;
    private Context context;
    private LayoutInflater inflater;
    /**
     * One pattern instance is reused to format the join time in every row.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Stays 0 until setViewerLevel is called; only the value 2 changes rendering, in getView.
     */
    private int viewerLevel;

    public CircleMemberAdapter2(Context context, List<CircleMemberData> members) {
        this.members = members;
        this.context = context;
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    public void setViewerLevel(int level){
        this.viewerLevel=level;
    }

    /**
     * Replaces the backing list and redraws; a null list makes getCount return 0, so the list
     * shows empty.
     */
    public void setMembers(List<CircleMemberData> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored in their tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_item_circlemember, null);
            holder = new ViewHolder();
            holder.headView = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.managerView = (TextView) convertView.findViewById(R.id.tv_manager);
            holder.shieldView = (ImageView) convertView.findViewById(R.id.iv_shield);
            holder.jobView = (TextView) convertView.findViewById(R.id.tv_job);
            holder.levelView = (TextView) convertView.findViewById(R.id.circle_level);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CircleMemberData member = members.get(position);
        // The shield icon shows only when is_shield is exactly 1.
        holder.shieldView.setVisibility(member.is_shield == 1 ? View.VISIBLE : View.GONE);
        String headUrl = member.headimg;
        holder.nicknameView.setText(member.name);
        String manager = "";
        int textColor = 0xffdab967;
        int bg = R.drawable.lightyellow_round_backgroud;
        // Visibility is reset on every bind because a recycled row may have hidden the badge for
        // an earlier member.
        holder.managerView.setVisibility(View.VISIBLE);
        // Levels 1, 2 and 4 each get their own colour, background and label; any other level hides
        // the badge, though the default colour and background are still applied below.
        if (member.level == 1) {
            textColor = 0xffdab967;
            bg = R.drawable.bg_quanzhu;
            manager = context.getString(R.string.cquanzhu);
        } else if (member.level == 2) {
            textColor = 0xff5db3fd;
            bg = R.drawable.bg_manager;
            manager = context.getString(R.string.manager);
        } else if (member.level == 4) {
            textColor = 0xff8ec27a;
            bg = R.drawable.bg_supermanager;
            manager = context.getString(R.string.supermanager);
        }else {
            holder.managerView.setVisibility(View.GONE);
        }
        holder.managerView.setText(manager);
        holder.managerView.setTextColor(textColor);
        holder.managerView.setBackgroundResource(bg);

        holder.levelView.setText(member.getCircle_level());
        holder.levelView.setVisibility(StringUtils.isEmpty(member.getCircle_level()) ? View.GONE : View.VISIBLE);

        String job = member.job;
        String company = member.company;
        // For the signed-in user's own row, the job and company held in UserInfo replace the
        // values in the member record.
        if (UserInfo.getInstance().user_id.equals(member.user_id)) {
            job = UserInfo.getInstance().job;
            company = UserInfo.getInstance().company;
        }
        // Job and company are joined with a slash, so job Engineer and company Acme give
        // Engineer/Acme; if only one is non-empty it is shown alone, and with neither the text is
        // cleared.
        if (job != null && job.length() > 0 && company != null && company.length() > 0) {
            holder.jobView.setText(new StringBuilder(job).append("/").append(company).toString());
        } else if (job != null && job.length() > 0) {
            holder.jobView.setText(new StringBuilder(job).toString());
        } else if (company != null && company.length() > 0) {
            holder.jobView.setText(new StringBuilder(company).toString());
        } else
            holder.jobView.setText("");
        // Text made only of spaces counts as empty here, so the row is hidden.
        boolean empty=holder.jobView.getText().toString().trim().length() == 0;
        holder.jobView.setVisibility(empty? View.GONE : View.VISIBLE);
        // When the viewer level is 2, the user's own row always shows the no_open text, overriding
        // the visibility chosen above.
        if (UserInfo.getInstance().user_id.equals(member.user_id)&&this.viewerLevel==2){
            holder.jobView.setVisibility(View.VISIBLE);
            holder.jobView.setText(Html.fromHtml(context.getString(R.string.no_open)));
        }

        // joinTime is in seconds; multiplying by 1000L keeps the arithmetic in long, so 3,000,000
        // seconds gives 3,000,000,000 ms instead of wrapping past the int maximum.
        holder.timeView.setText(String.format(context.getResources().getString(R.string.come_circle_time_s), dateFormat.format(new Date(member.joinTime * 1000L))));

        WquanImageLoader.getInstance().loadGlideImage(holder.headView,headUrl
                ,R.drawable.user60_60,true);
        return convertView;
    }

    /**
     * Holds one row's child views so later binds skip findViewById.
     */
    private final class ViewHolder {
        private ImageView headView;
        private TextView nicknameView;
        private TextView managerView;
        private ImageView shieldView;
        private TextView jobView;
        private TextView levelView;
        private TextView timeView;
    }
}
