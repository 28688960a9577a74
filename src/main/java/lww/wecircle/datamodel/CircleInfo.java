/*
 * Holds the full detail record of one circle as public fields: identity, description, pictures,
 * tags, location, membership and permission flags, related circles, member entries, and order
 * fields such as price, begin and end time. It is Serializable, so every value it holds, including
 * the lists and maps, must itself be serializable when an instance is written.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CircleInfo implements Serializable {

    public String circle_id;

    public String root_circle_id;

    public String circle_key;

    public String circle_name;

    public String circle_description;

    public String circle_pic;

    public String authname;

    public String circle_remind;

    public String circle_level;

    public String letter;

    /**
     * Starts at 2 rather than 0; the other int fields start at 0 until assigned.
     */
    public int hyhh_index=2;

    public String circle_anhao;

    public int circle_permission;

    public String tag_business_name;

    public String tag_interest_name;

    public String root_circle_name;

    public String auth;

    public int member_count;

    public int popularity;

    public String ad_pic;

    public int relate_circle_num;

    public int can_join;

    public String pic;

    public String ad_flag;

    public String latitude;

    public String longitude;

    public String location;

    public int root_manager;

    public int can_modify;

    public String refuse_reason;

    public int can_transfer;

    public String my_card_avatar;

    public String my_card_name;

    public String my_card_user_id;

    public int is_show_share_to_wechat;

    public int is_show_share_to_elvoto;

    public int is_showdynm_index;

    public List<Map<String,String>> relate_circles;

    public List<Map<String,String>> five_member_info;

    public int can_see;

    public int show_joinroot_tips;

    public int circle_group_verify;

    public long add_time;

    public long deal_time;

    public int id;

    public int state;

    public String identity;

    public String begintime;

    public String orderno;

    public String year;

    /**
     * Boxed Double, so it is null until assigned, unlike the primitive fields.
     */
    public Double price;

    public String endtime;

    public int is_in_circle;

    public String tag_business;
    
    public String tag_interest;

    public String link;

    public String water_mark;

    public int show_membercount;

	public String send_news;

	public String expired;

	public String last_news;
	
	/**
	 * The only private field, reached through the two accessors below.
	 */
	private List<String> rank_users;

	public List<String> getRank_users() {
		return rank_users;
	}

	public void setRank_users(List<String> rank_users) {
		this.rank_users = rank_users;
	}

}
