/*
 * Shows a read-only list of video meeting records in a RecyclerView. setMeetings hands over the
 * list; each row is then bound from the bean at its position with avatar, name, begin time, member
 * count and a finish note. A finish time above zero is formatted into the video_meeting_finishtime
 * text, while zero or below shows the meeting_ing text instead. Until a list is set the adapter
 * reports no items.
 */
package elvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import lww.wecircle.datamodel.VideoMeetingBean;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;

public class VideoMeetingRecordAdapter extends RecyclerView.Adapter {

    private Context context;
    private int avatarSize;
    private int rowHeight;
    private int[] dimensions;
    private List<VideoMeetingBean> meetings;
    private SimpleDateFormat dateFormat;
    private OnRecordActionListener listener;
    private View.OnClickListener itemClickListener;

    public VideoMeetingRecordAdapter(Context context) {
        this.context = context;
        this.avatarSize = CommonUtils2.dpToPx(context, 70.0);
        this.rowHeight = CommonUtils2.dpToPx(context, 42.0);
        this.dimensions = new int[] { App.getInstance().getMinScreenSide(), CommonUtils2.dpToPx(context, 36.0) };
        // Times arrive in seconds and are formatted to the minute in the device's default time
        // zone.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getItemCount() {
        // Stays empty until setMeetings supplies a list.
        return meetings == null ? 0 :meetings.size();
      
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindRecord((RecordViewHolder) viewHolder,position);
    }
    
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMeetings(final List<VideoMeetingBean> meetings) {
        this.meetings = meetings;
        notifyDataSetChanged();
    }

    public void bindRecord(RecordViewHolder holder, int position) {
        VideoMeetingBean meeting = meetings.get(position);
        WquanImageLoader.getInstance().loadGlideImage(holder.avatarView, meeting.getAvatar(), R.drawable.user60_60,
                true);

        holder.nameText.setText(meeting.getMeeting_name());
        
        // Begin time is scaled with 1000L so the millisecond value is a long.
        holder.beginTimeText.setText(String.format(context.getResources().getString(R.string.begintime),
                dateFormat.format (new Date(meeting.getBegin_time()*1000L))));
        holder.memberCountText.setText(String.format(context.getResources().getString(R.string.comeinnum),
                meeting.getMember_count()));
        // Starts from the meeting_ing text and only replaces it when finish_time is positive, e.g.
        // a finish time of 0 keeps meeting_ing.
        String finishMeetingNote = context.getResources().getString(R.string.meeting_ing);
        finishMeetingNote = meeting.getFinish_time() > 0 ? String.format(context.getResources().getString(R.string.video_meeting_finishtime),
                dateFormat.format(new Date(meeting.getFinish_time() * 1000))) : finishMeetingNote;
        holder.finishTimeText.setText(finishMeetingNote);
     
    }

    public void setListener(OnRecordActionListener listener) {
        this.listener = listener;
    }

    public RecordViewHolder createRecordHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply and RecyclerView attaches the
        // row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.videomeetingrecorditem, parent, false);
        return new RecordViewHolder(v);
    }

    public interface OnRecordActionListener {
        void onItemClick(View view, int position, Object record);

        void onItemLongClick(View view, int position, Object record);
    }

    public final class RecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameText;
        private TextView beginTimeText;
        private TextView memberCountText;
        private TextView finishTimeText;

        public RecordViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.head_riv);
            nameText = (TextView) itemView.findViewById(R.id.name);
            beginTimeText = (TextView) itemView.findViewById(R.id.begintime);
            memberCountText = (TextView) itemView.findViewById(R.id.comeinnum);
            finishTimeText = (TextView) itemView.findViewById(R.id.finishtime);
            // Caps the name at two thirds of the shorter screen side, e.g. 720 px for a 1080 px
            // side.
            nameText.setMaxWidth(App.getInstance().getMinScreenSide() * 2 / 3);
        }
    }

}
