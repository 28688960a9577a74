/*
 * Shows a list of video meetings in a RecyclerView and handles the row buttons. Each row is bound
 * from the VideoMeetingBean at its position, and that bean is also stored as the tag of the enter,
 * invite and finish buttons, which is how the click listeners find their meeting. Finishing asks
 * for confirmation in a YesNoDialog, then sends a meeting-over request; on code 0 it removes the
 * meeting and redraws. Entering sends a join request and, on code 0, starts the call through
 * MeetingHelper with the meeting's password and the name given to setUserName. Each server reply
 * is a SparseArray whose first key is the result code and whose value under that key is the
 * message shown on failure.
 */
package elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.sdk.callback.MakeCallMeetingCallback;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.Video_ConferencingActivity;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.VideoMeetingBean;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.MeetingHelper;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XRecyclerView.XRecyclerView;
import lww.wecircle.view.YesNoDialog;

public class VideoMeetingAdapter extends RecyclerView.Adapter {

    private Context context;
    private String userName;
    private XRecyclerView recyclerView;
    private int avatarSize;
    private int rowHeight;
    private int[] dimensions;
    private List<VideoMeetingBean> meetings;
    private View.OnClickListener inviteClickListener;
    private SimpleDateFormat dateFormat;
    private OnMeetingActionListener itemListener;

    public VideoMeetingAdapter(Context context, XRecyclerView recyclerView) {
        this.context = context;
        this.avatarSize = CommonUtils2.dpToPx(context, 70.0);
        this.rowHeight = CommonUtils2.dpToPx(context, 42.0);
        this.dimensions = new int[] { App.getInstance().getMinScreenSide(), CommonUtils2.dpToPx(context, 36.0) };
        // Begin times arrive in seconds and are formatted to the minute in the device's default
        // time zone.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.recyclerView = recyclerView;
    }

    /**
     * The meeting travels from the button tag to the dialog's tag and back in onConfirm, so the
     * dialog finishes the row that was clicked even though one listener object serves all rows.
     */
    View.OnClickListener finishMeetingClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final VideoMeetingBean meeting = (VideoMeetingBean)v.getTag();
            new YesNoDialog((Activity)context, context.getResources().getString(R.string.finish_meeting_notice),"",
                    new YesNoDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(YesNoDialog dialog, String value) {
                            VideoMeetingBean meeting = (VideoMeetingBean)dialog.getTag();
                            finishMeeting(meeting);
                            dialog.dismiss();
                        }
                    }).setMessageGravity(Gravity.CENTER).setBigTitle((context.getResources().getString(R.string.dialog_alert_title)))
                      .setTag(meeting).setMessageTextColor(context.getResources().getColor(R.color.black)).show();
        }
    };

    /**
     * On code 0 the bean is removed from the list by equals and the whole list is redrawn; when
     * hosted in Video_ConferencingActivity, that screen is also given updateCanCreate(1). A
     * non-zero code shows the message stored under it. A null map does nothing, and any exception
     * while reading it is only printed.
     */
    private void finishMeeting(final VideoMeetingBean meeting) {
        new HttpRequester(context, true, ApiParams.meetingOverParams(meeting.getMeeting_id()),
                new ResponseParser(new TypeReference<String>() {
                }.getType()), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> map, int backCode) {
                if (null != map) {
                    try {
                        int code = map.keyAt(0);
                        if (0 == code) {// 操作成功
                            meetings.remove(meeting);
                            notifyDataSetChanged();
                            if (context instanceof Video_ConferencingActivity) {
                                ((Video_ConferencingActivity) context).updateCanCreate(1);
                            }
                        } else {
                            ToastUtils.showTextToast(context,
                                            (String)map.get(code), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, null).request(null);
    }

    /**
     * A code of 0 from the join request starts the call with meetingId, password, userName and the
     * current user's id; userName stays null unless setUserName was called first.
     */
    private void joinMeeting(final String meetingId,final String password) {
        new HttpRequester(context, true, ApiParams.joinMeetingByNoParams(meetingId),
                new ResponseParser(new TypeReference<String>() {
                }.getType()), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> map, int backCode) {
                if (null != map) {
                    try {
                        int code = map.keyAt(0);
                        if (0 == code) {// 操作成功
                            MeetingHelper.makeCallMeeting(meetingId, password, userName, UserInfo.getInstance().user_id,
                                    new MakeCallMeetingCallback() {

                                        @Override
                                        public void onDone(Meeting meeting, Result result) {
                                            if (result.isSucceed()) {

                                            }
                                        }
                                    });
                        } else {
                            ToastUtils.showTextToast(context, (String) map.get(code), Toast.LENGTH_SHORT);
                        }
              
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, null).request(null);
    }

    /**
     * Joins with the meeting id and password of the bean tagged on the clicked enter button.
     */
    View.OnClickListener enterMeetingClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        
            final VideoMeetingBean meeting = (VideoMeetingBean)v.getTag();
            joinMeeting(meeting.getMeeting_id(),meeting.getPassword());
            
        }
    };

    @Override
    public int getItemCount() {
        // A null list, as before setMeetings, counts as empty.
        return meetings == null ? 0 :meetings.size();
      
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMeetingHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindMeeting((MeetingViewHolder) viewHolder,position);
    }

    public void setInviteClickListener(View.OnClickListener inviteClickListener) {
        this.inviteClickListener = inviteClickListener;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The list is kept by reference, so finishMeeting removes items from the caller's list as
     * well.
     */
    public void setMeetings(final List<VideoMeetingBean> meetings) {
        this.meetings = meetings;
        notifyDataSetChanged();
    }

    public void bindMeeting(MeetingViewHolder holder, int position) {
        VideoMeetingBean meeting = meetings.get(position);
        WquanImageLoader.getInstance().loadGlideImage(holder.avatarView, meeting.getAvatar(), R.drawable.user60_60,
                true);

        holder.nameText.setText(meeting.getMeeting_name());
        holder.beginTimeText.setText(String.format(context.getResources().getString(R.string.begintime),
                        dateFormat.format (new Date(meeting.getBegin_time()*1000L))));
        holder.memberCountText.setText(String.format(context.getResources().getString(R.string.comeinnum),
                meeting.getMember_count()));

        // Only can_invite equal to 1 shows invite, divider and finish together; any other value
        // hides all three, leaving just the enter button.
        if (meeting.getCan_invite() == 1) {
            holder.inviteButton.setVisibility(View.VISIBLE);
            holder.buttonDivider.setVisibility(View.VISIBLE);
            holder.finishButton.setVisibility(View.VISIBLE);
        } else {
            holder.inviteButton.setVisibility(View.GONE);
            holder.buttonDivider.setVisibility(View.GONE);
            holder.finishButton.setVisibility(View.GONE);
        }

        holder.enterButton.setTag(meeting);
        holder.enterButton.setOnClickListener(enterMeetingClickListener);
        holder.inviteButton.setTag(meeting);
        // Until setInviteClickListener runs this passes null, so the invite button carries its
        // bean as tag but has no listener.
        holder.inviteButton.setOnClickListener(inviteClickListener);
        holder.finishButton.setTag(meeting);
        holder.finishButton.setOnClickListener(finishMeetingClickListener);

    }

    public void setItemListener(OnMeetingActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Inflates against the parent with attachToRoot false, so the parent's layout params apply and
     * RecyclerView attaches the row itself.
     */
    public MeetingViewHolder createMeetingHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.videomeetingitem, parent, false);
        return new MeetingViewHolder(v);
    }

    public interface OnMeetingActionListener {
        void onItemClick(View view, int position, Object meeting);

        void onItemLongClick(View view, int position, Object meeting);
    }

    public final class MeetingViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameText;
        private TextView beginTimeText;
        private TextView memberCountText;
        private TextView enterButton;
        private TextView inviteButton;
        private TextView finishButton;
        private View buttonDivider;

        public MeetingViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.head_riv);
            nameText = (TextView) itemView.findViewById(R.id.name);
            beginTimeText = (TextView) itemView.findViewById(R.id.begintime);
            memberCountText = (TextView) itemView.findViewById(R.id.comeinnum);
            enterButton = (TextView) itemView.findViewById(R.id.comein);
            inviteButton = (TextView) itemView.findViewById(R.id.invite);
            finishButton = (TextView) itemView.findViewById(R.id.finish_meeting);
            buttonDivider = itemView.findViewById(R.id.btw);
            // Caps the name at two thirds of the shorter screen side, e.g. 720 px for a 1080 px
            // side.
            nameText.setMaxWidth(App.getInstance().getMinScreenSide() * 2 / 3);

        }
    }

}
