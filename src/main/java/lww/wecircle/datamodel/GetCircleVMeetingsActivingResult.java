/*
 * Holds a flag for whether a meeting may be created and a list of video meetings, as a
 * Serializable property bag.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.List;

public class GetCircleVMeetingsActivingResult implements Serializable{

    /**
     * Starts at 1, so it reads 1 until set.
     */
    private int can_createmeeting = 1;
    private List<VideoMeetingBean> meetings;

    public int getCan_createmeeting() {
        return can_createmeeting;
    }

    public List<VideoMeetingBean> getMeetings() {
        return meetings;
    }

    public void setCan_createmeeting(int can_createmeeting) {
        this.can_createmeeting = can_createmeeting;
    }

    public void setMeetings(List<VideoMeetingBean> meetings) {
        this.meetings = meetings;
    }
}
