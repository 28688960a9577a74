/*
 * Plain public-field holder for a news item's vote and question details: titles, remarks, types,
 * counts, end times and expired/done flags.
 */
package lww.wecircle.datamodel;

public class VQNewsItem {
    public String nid;
    public String content;
    public String vote_title;
    public String vote_remark;
    public int vote_choose_type;
    public int vote_type;
    public long vote_endtime;
    public int vote_count;
    public int vote_visits;
    public int vote_expired;
    public String ques_title;
    public String ques_remark;
    public int ques_expired;
    public int ques_done;
    public long ques_endtime;
}
