/*
 * Process-wide holder of the signed-in user's profile, session values, settings and unread
 * counters, as public mutable fields on a single enum constant. Every caller reaches the same
 * object through INSTANCE or getInstance, so a write anywhere is seen everywhere. Nothing
 * synchronizes access. Java serializes an enum constant by name only, so none of these field
 * values are written when it is serialized.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;

public enum UserInfo implements Serializable {
    /**
     * The enum has exactly one constant, so the JVM creates one instance.
     */
    INSTANCE;

    public String tel;
    /**
     * 用户Id
     */
    public String user_id;
    /**
     * 用户名称
     */
    public String nick_name;
    /**
     * 用户头像
     */
    public String avatar;
    /**
     * 用户校区
     */
    public String schoolname;
    /**
     * 密码令牌
     */
    public String sid;
    /**
     * 增值key
     */
    public String local_token;
    /**
     * token有效时间
     */
    public long login_valitime;
    /**
     * 用户邮箱
     */
    public String email;
    /**
     * 用户id
     */
    public String id;
    /**
     * 用户昵称
     */
    public String user_name;
    public String card_name;
    public String sex;
    public String UUID;
    public String signa_ture;

    public String school_id;

    public String persion_bg_url;

    public String persion_voice_url;

    public String country_code;

    public String school_cover;

    public String company;

    public String company_cover;

    public String job;

    public String job_cover;

    public String industry_cover;

    public String live_cover;

    public String is_open;

    /**
     * Starts at 0 while the other school info ids below start at -1.
     */
    public int school_info_grade=0;

    public String school_info_classN;

    /**
     * Starts at -1, like school_info_major_id, school_info_grade_id and school_info_classid.
     */
    public int school_info_dept_id=-1;

    public int school_info_major_id=-1;
    public String school_info_dept_name;

    public String school_info_major_name;

    public String idcard_no;

    /**
     * An int counter, like the un_read_* fields below, starting at 0.
     */
    public int un_read_apply_num;

    public int school_info_grade_id=-1;

    public int school_info_classid=-1;

    public int stanger_chat; // 0:不接收临时会话, 1:接收临时会话

    public int allow_push;          //0不允许，1允许推送会话、提醒
    /**
     * 圈聊白板背景
     */
    public String background;
    /**
     *兴趣圈id
     */
    public String interest_id;
    /**
     *兴趣圈名称
     */
    public String interest_name;

    /**业务圈id*/
    public String business_id;
    /**业务圈名称*/
    public String business_name;
    /**
     * 未读取项目圈好友消息数
     */
    public int un_read_circhat_num;
    /**
     * 未读取兴趣圈好友数
     */
    public int un_read_remai_num;
    /**
     * 未读取校友圈与业务圈好友动态评论和提到我的数目
     */
    public int un_read_dynmreply_num;
    /**
     * 未读取项目圈邀请数
     */
    public int un_read_circleinvite_num;
    /**
     * 未读取项目圈通知数
     */
    public int un_read_circlenotice_num;
    /**
     * 未读取对话框消息数
     */
    public int un_read_chatdialog_num;



    /**
     * Returns the same object as INSTANCE.
     */
    public static UserInfo getInstance() {
        return INSTANCE;
    }

}
