package elvoto.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalia.circe.Global;
import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.ChatDialog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;

/** 聊天的adapter */
public class ChatDialogAdapter extends BaseAdapter {

	private List<ChatDialog> dialogs;
	private Context context;
	private XListView listView;
	private int dotSize;
	private String keyword;

	public ChatDialogAdapter(Context context, XListView xlist,
                             List<ChatDialog> dialogList) {
		this.dialogs = dialogList;
		this.context = context;
		this.listView = xlist;
		this.dotSize=CommonUtils2.dpToPx(context,3.0);
	}

	public void setKeyword(String keyword){
		this.keyword=keyword;
	}


	public void setDialogs(List<ChatDialog> dialogList) {
		this.dialogs = dialogList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dialogs == null ? 0 : dialogs.size();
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
		ChatDialogViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.chatdialogitem, null);
			holder = new ChatDialogViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.signature = (TextView) convertView.findViewById(R.id.signnature);
			holder.unreadBadge = (TextView) convertView.findViewById(R.id.news_msg_num);
			holder.time = (TextView) convertView.findViewById(R.id.record_chat_time_text);
			holder.fromCircle=(TextView)convertView.findViewById(R.id.record_from);
			convertView.setTag(holder);
		} else {
			holder = (ChatDialogViewHolder) convertView.getTag();
		}

		ChatDialog dialog = dialogs.get(position);
		long time=dialog.datetime;
		holder.time.setVisibility(View.VISIBLE);
		if (time != 0) {
			holder.time.setText(TimeUtil.formatDateTimeFromMillis(context,time));
		} else {
			holder.time.setVisibility(View.GONE);
		}
		if(dialog.circle_id!=null&&!dialog.circle_id.equals("1")){
			holder.fromCircle.setVisibility(View.VISIBLE);
			String from=String.format(context.getResources().getString(R.string.come_from_cir2),dialog.circle_name);
			holder.fromCircle.setText(Html.fromHtml(from));
			holder.fromCircle.setOnClickListener(clickListener);
			holder.fromCircle.setTag(dialog);
		}else{
			holder.fromCircle.setVisibility(View.GONE);
		}

		String avatar = dialog.avatar;
		String nickName=dialog.nick_name;
		if(nickName!=null&&nickName.equals(Global.CIRCLENOTICE)){
			holder.name.setText(context.getString(R.string.circle_message));
		}else{
			holder.name.setText(nickName);
		}
		holder.name.setTag(dialog);

		holder.signature.setText(TextFormatter.getInstance().formatText(context,dialog.msg!= null ? dialog.msg : "",2));


		if (keyword!=null&&keyword.length() <=holder.name.getText().toString().length()) {
			CommonUtils2.highlightText(context,holder.name,keyword , -65536,15,0,false,null);
		}
		int count = dialog.unread;// 查看未读消息数量

		FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) holder.unreadBadge.getLayoutParams();
		if (count<10){
			holder.unreadBadge.setBackgroundResource(R.drawable.unread_msg_oval);
			params.width=params.height=dotSize*6;
		}
		else{
			holder.unreadBadge.setBackgroundResource(R.drawable.unread_msg_rectangle);
			params.height=dotSize*6;
			params.width=dotSize*8;
		}
		String unread=(count < 100) ? ""+count:"99+";
		holder.unreadBadge.setText(unread);
		if (count > 0) {
			holder.unreadBadge.setVisibility(View.VISIBLE);
		} else {
			holder.unreadBadge.setVisibility(View.GONE);
		}

		if (avatar!=null) {
			if (!ImageViewUtils.isSameImage(holder.avatar,avatar)){
				WquanImageLoader.getInstance().displayUniversalImage(avatar,holder.avatar,R.drawable.user60_60,true,null);
			}
			holder.avatar.setTag(avatar);
		}
		return convertView;
	}

	/** 列表项的ViewHolder */
	public final class ChatDialogViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView signature;
		public TextView unreadBadge;
		public TextView time;
		public TextView fromCircle;
	}

	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ChatDialog dialog=(ChatDialog)view.getTag();
			new IntentRouter(context).toCircleNews(dialog.circle_id,dialog.circle_name,"0",2).start();
		}
	};
}
