/*
 * Feeds a RecyclerView with a circle's level ranking, each row showing rank number, avatar,
 * nickname, role badge, level and join time. setRankList swaps the data. onCreateViewHolder routes
 * to inflateViewHolder and onBindViewHolder routes to bindItem. Tapping a row reads the bound
 * entry from the time view's tag and starts CircleMemberInfoActivity for that user, passing the
 * circle id and name given to the constructor.
 */
package elvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.CircleMemberInfoActivity;
import lww.wecircle.datamodel.LevelRankListBean;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;

public class LevelRankAdapter extends RecyclerView.Adapter {
	private List<LevelRankListBean> rankList;
	private Context context;
	private OnRankItemListener itemListener;

	protected String circleId;
	protected String circleName;
	private SimpleDateFormat dateFormat;
	private final int rankLimit = 20;
	/**
	 * Sizes its row when built, reading itemHeight and context from the adapter, so holders must
	 * be created after the adapter's constructor has set both.
	 */
	public final class LevelRankViewHolder extends RecyclerView.ViewHolder {
		private ImageView avatarView;
		private TextView rankNumView, nickNameView,managerTagView;
		
		private TextView timeView;
		private TextView levelView;
		public LevelRankViewHolder(View row) {
			super(row);
			avatarView = (ImageView) row.findViewById(R.id.head_riv);
			rankNumView = (TextView) row.findViewById(R.id.ranknum);
			nickNameView = (TextView) row.findViewById(R.id.nickname);
			managerTagView = (TextView) row.findViewById(R.id.tv_manager);
			timeView = (TextView) row.findViewById(R.id.time);
			levelView = (TextView) row.findViewById(R.id.level);
			{
				View parent = (View) rankNumView.getParent();
				// The rank number's parent must be the row root attached to the RecyclerView, or
				// this cast fails; its width becomes the shorter screen side.
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) parent.getLayoutParams();
				layoutParams.width = App.getInstance().getMinScreenSide();
				layoutParams.height = itemHeight;
				nickNameView.setMaxWidth(App.getInstance().getMinScreenSide()/3 - CommonUtils2.dpToPx(context, 16));
			}
		}
	}
	private int itemHeight;
	public LevelRankAdapter(Context context,String circleId,String circleName){
		this.context = context;	
		this.circleId = circleId;
		this.circleName = circleName;
		// Row height in pixels; 70dp is 140px at density 2.
		itemHeight = CommonUtils2.dpToPx(context,70);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	@Override
	public int getItemCount() {
		return rankList == null ? 0 : rankList.size();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return inflateViewHolder(viewGroup, i);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
		bindItem((LevelRankViewHolder)viewholder, position);
	}
	
	public void setRankList(List<LevelRankListBean> rankList) {
		this.rankList = rankList;
		notifyDataSetChanged();
	}

	public void bindItem(LevelRankViewHolder holder, final int position) {
		// Badge text colour defaults to gold and stays gold for identity 1; identities 2 and 4
		// override it.
		int titleHighlightColor =0xFFDAB967;
		LevelRankListBean levelRank = rankList.get(position);
		// Sort 21 or higher shows an empty, smaller grey number, while sort 1 to 20 shows the
		// number in black at 16sp. Both branches set colour and size so recycled rows don't keep
		// the other style.
		if(levelRank.getSort() > rankLimit){
			holder.rankNumView.setText("");
			holder.rankNumView.setTextColor(context.getResources().getColor(R.color.color_8092a0));
			holder.rankNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		}else{
			holder.rankNumView.setText(String.valueOf(levelRank.getSort()));
			holder.rankNumView.setTextColor(context.getResources().getColor(R.color.Black));
			holder.rankNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		
		String managerTag = "";
		int background =R.drawable.lightyellow_round_backgroud;
		// The badge is made visible first so a recycled row that was hidden for a plain member
		// shows again; identity values other than 1, 2 and 4 hide it.
		holder.managerTagView.setVisibility(View.VISIBLE);
		if(levelRank.getIdentity() == 1){
			background = R.drawable.bg_quanzhu;
			managerTag = context.getString(R.string.cquanzhu);
		}else if(levelRank.getIdentity() == 2) {
			titleHighlightColor =0xFF5DB3FD;
			background = R.drawable.bg_manager;
			managerTag = context.getString(R.string.manager);
		}else if(levelRank.getIdentity() == 4)	{
			titleHighlightColor =0xFF8EC27A;
			background = R.drawable.bg_supermanager;
			managerTag = context.getString(R.string.supermanager);
		}else{
			holder.managerTagView.setVisibility(View.GONE);
		}
		holder.managerTagView.setText(managerTag);
		holder.managerTagView.setTextColor(titleHighlightColor);
		holder.managerTagView.setBackgroundResource(background);
		holder.nickNameView.setText(levelRank.getNick_name());
		holder.levelView.setText(levelRank.getLevel());
		holder.timeView.setText(String.format(context.getResources()
				.getString(R.string.come_circle_time_s),dateFormat.format(new Date(levelRank.getAddtime()*1000L))));
		WquanImageLoader.getInstance().loadGlideImage(holder.avatarView, levelRank.getAvatar(), R.drawable.user60_60, true);
		// The entry is stored on the time view because itemClickListener looks for it there.
		holder.timeView.setTag(levelRank);
		holder.itemView.setOnClickListener(itemClickListener);
		// The first row gets a 15dp top padding and a height of itemHeight plus twice that
		// padding: at density 2, 30px padding on 140px gives 200px. Other rows reset padding and
		// height because holders are recycled across positions.
		if(position == 0){
			int padding = CommonUtils2.dpToPx(context, 15);
			holder.itemView.setPadding(0,padding,0,0);
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
			layoutParams.width = App.getInstance().getMinScreenSide();
			layoutParams.height = padding*2 + itemHeight;
		}else{
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
			layoutParams.width = App.getInstance().getMinScreenSide();
			layoutParams.height = itemHeight;
			holder.itemView.setPadding(0,0,0,0);
		}
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// v is the row's itemView, so the time view is found inside it to recover the bound
			// entry.
			LevelRankListBean item = (LevelRankListBean) v.findViewById(R.id.time).getTag();
			Intent intent = new Intent(context,CircleMemberInfoActivity.class);
			intent.putExtra("circle_id",circleId);
			intent.putExtra("circle_name", circleName);
			intent.putExtra("user_id", item.getUser_id());
			context.startActivity(intent);
		}
	};
	public void setItemListener(OnRankItemListener itemListener) {
		this.itemListener = itemListener;
	}
	public LevelRankViewHolder inflateViewHolder(ViewGroup parent, int viewType){
		return new LevelRankViewHolder(LayoutInflater.from(context).inflate(R.layout.levelranklistitem, parent, false));
	}
	
	public interface OnRankItemListener{
		public void onItemClick(View view, int position, Object other);
		public void onItemAction(View view, int position, Object other);
	}
}
