/*
 * Holds a questionnaire's title, remark, done and expired flags, end time, visit and question
 * counts, and its questions. setQues_items stores the full list and also sorts each question into
 * single_ques_items when its type is 1, or into muti_ques_items otherwise. The two split lists are
 * filled only through that setter.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionDetailResult implements Serializable {
    private String ques_title;

    private String ques_remark;

    private List<QuestionBean> ques_items;

    /**
     * Both the done and expired flags default to 2 until set.
     */
    private int ques_done = 2;

    private int ques_expired = 2;

    private long ques_endtime;

    private int ques_visits;

    private int ques_count;
    
    private List<QuestionBean> single_ques_items;
    private List<QuestionBean> muti_ques_items;

    public List<QuestionBean> getMuti_ques_items() {
		return muti_ques_items;
	}

	public int getQues_count() {
        return ques_count;
    }

    public int getQues_done() {
        return ques_done;
    }

    public long getQues_endtime() {
        return ques_endtime;
    }

    public int getQues_expired() {
        return ques_expired;
    }

    public List<QuestionBean> getQues_items() {
        return ques_items;
    }

    public String getQues_remark() {
        return ques_remark;
    }

    public String getQues_title() {
        return ques_title;
    }

    public int getQues_visits() {
        return ques_visits;
    }

    public List<QuestionBean> getSingle_ques_items() {
        return single_ques_items;
    }

    public void setQues_count(int ques_count) {
        this.ques_count = ques_count;
    }

    public void setQues_done(int ques_done) {
        this.ques_done = ques_done;
    }

    public void setQues_endtime(long ques_endtime) {
        this.ques_endtime = ques_endtime;
    }

    public void setQues_expired(int ques_expired) {
        this.ques_expired = ques_expired;
    }

    public void setQues_items(List<QuestionBean> ques_items) {
        this.ques_items = ques_items;
        
        // The split lists are created once and then only appended to, never cleared, so a second
        // call to setQues_items adds its questions after those from the first call.
        if (null == single_ques_items) {
            single_ques_items = new ArrayList<QuestionBean>();
        }
        if (null == muti_ques_items) {
            muti_ques_items = new ArrayList<QuestionBean>();
        }
        for(QuestionBean qb : ques_items) {
            // Type 1 goes to the single list, and every other value, 0 included, goes to the multi
            // list.
            if (qb.getQues_item_type() == 1) {
                single_ques_items.add(qb);
            } else {
                muti_ques_items.add(qb);
            }
        }
    }

    public void setQues_remark(String ques_remark) {
        this.ques_remark = ques_remark;
    }

    public void setQues_title(String ques_title) {
        this.ques_title = ques_title;
    }

    public void setQues_visits(int ques_visits) {
        this.ques_visits = ques_visits;
    }
}
