/*
 * Holds the data for one row of a circle feed, such as a post with pictures, comments and praises,
 * a shared video or article, a circle header, a recommended-circles row, and red packet, vote and
 * question details. Each constructor fills only the fields its kind of row needs and leaves the
 * rest at their declared defaults. writeToParcel and the private Parcel constructor must write and
 * read the same values in the same order, and CREATOR always rebuilds through that constructor.
 * equals identifies a row by pk or by nid. start and stop manage one MessageTimer per item and
 * cancel an animator held in a view's tag.
 */
package lww.wecircle.datamodel;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.utils.AnimationHelper;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.MessageTimer;
import lww.wecircle.utils.SensitiveWords;

/**
 * Most fields are public and mutable, and callers read and write them directly. Only the
 * from_is_in_circle, from_circle_permission, is_ani_palying, packet and question fields are
 * private, and they are reached through the getters and setters further down.
 */
public class AllNewsItem extends BaseNewsItem {
    /**
     * Unparcelling always yields an AllNewsItem, whatever BaseNewsItem subtype was written.
     */
    public static final Parcelable.Creator<BaseNewsItem> CREATOR = new Creator<BaseNewsItem>() {

        @Override
        public BaseNewsItem createFromParcel(Parcel source) {
            // All reading happens in the private constructor, which takes values off the parcel in
            // the order writeToParcel wrote them.
            return new AllNewsItem(source);
        }

        @Override
        public BaseNewsItem[] newArray(int size) {
            // The array's element type is BaseNewsItem, which matches the Creator's declared type,
            // not AllNewsItem.
            return new BaseNewsItem[size];
        }
    };
    public String avatar;
    /**
     * With the empty default, circle_id is non-null unless a constructor stores null or a null
     * string comes back from a parcel.
     */
    public String circle_id = "";
    public String circle_name;
    public String circle_key;
    public int circle_permission = 2;
    public String permission = "1";
    public int isAllowModCover;
    public int islink;
    public String link;
    public String content;
    public String is_firend;
    public String localtion;
    /**
     * distance is neither written to nor read from a Parcel, so it is null after a round trip.
     */
    public String distance;
    public String new_pic;
    public String nick_name;
    public String author_name; //视频或者资讯来源
    public String circle_auth;
    /**
     * For every type except 3 and 8, equals compares nid. With the empty default, two type-1 items
     * built with the no-arg constructor compare equal.
     */
    public String nid = "";
    public String user_id;
    public String gender;  //性别
    /**
     * The full post constructor stores the caller's list itself, not a copy, so later changes to
     * that list show up in this item.
     */
    public ArrayList<NewsPicData> pic;
    public ArrayList<ReviewListItem> rlist;
    public int rlist_H = 0;
    /**
     * equals uses pk for types 3 and 8. The empty default keeps pk.equals from throwing on items
     * that never set it.
     */
    public String pk = "";   //视频或资讯id
    public ArrayList<PraiseItem> praise_list;
    public int comment_count;
    public String do_noticed;
    public String circle_member_count;
    public String notice_reply;
    public String notice_reply_count;
    public String feedback;
    public String news_type;
    public String title;  //视频或资讯的标题
    public String url;    //视频或资讯的url
    public String thumbnail_pic;
    public int thumbnail_pic_h;   //高度
    public int thumbnail_pic_w;    //宽度
    public String category;
    public String pk_content;
    public String date;
    public String flower_id;
    public String is_top;
    public int set_top = 2;
    public int can_del = 2;
    public String ad_pic;
    public String ad_flag;
    public int renmainotice_num = 0;
    /**
     * last_notice is set only by the header-row constructor and is not parcelled, so it is null
     * after a round trip.
     */
    public String last_notice;
    /**
     * 是否领取云朵
     */
    public String is_recieveflower = "2";
    public ArrayList<FindCircleData> recommendcircle;
    public String circle_card_avatar;
    public String circle_card_name;
    public int praise_mun;    //点赞数量
    /**
     * 判断点赞列表中当前用户有没有点赞
     * 0为没有，1为有
     */
    public int is_praise;

    //圈子元素 转发新闻
    public String from_user_id;
    public String from_user_nick_name;
    public String from_user_avatar;
    public String from_circle_id;
    public String from_circle_name;
    private int from_is_in_circle = 2;
    private String from_circle_permission = "1";
    public String from_nid;
    public int can_zhuan;

    public int is_circle_in_circle = 2;
    /**
     * Defaults like these (2, 1, "1", "2") remain only when neither a constructor nor unparcelling
     * overwrites them.
     */
    public int is_relate_circle = 1;
    public String member_count;//成员数量
    public int is_show_hotnews = 2;
    public int is_in_circle = 1;
    /**
     * Starts at -1 so an identity that was never set is distinguishable from 0, 1 or 2.
     */
    public int identity = -1;    //用户的身份  0代表普通用户,1代表圈管理员;2代表圈创建人

    public String web_title;    //发布网址的标题
    public String web_pic;    //发布网址的图片
    public String web_url;    //发布网址的url
    public int can_chat = 1;
    private int is_ani_palying = 2;

    /**
     * Stops any running timer and animation first, so at most one timer runs per item. The
     * MessageTimer is created only once; after that, later calls reuse it and their handler, what,
     * delay and obj are ignored.
     */
    public void start(View tv_timer, Handler handler, int what, long delay, Object obj) {
        // The view passed here lets stop cancel whatever animator is stored in its R.id.tag_second
        // tag before the timer is started again.
        stop(tv_timer);
        if (task == null) {
            task = new MessageTimer(handler, what, delay, obj);
        }
        task.start();
        ValueAnimator objectAnimation = AnimationHelper.createRotateAnimator(tv_timer);
        AnimationHelper.cancelAnimator(objectAnimation);
    }

    /**
     * The animator is looked up from the view's R.id.tag_second tag, so it can only be cancelled
     * if that tag was set on this view.
     */
    public void stop(View tv_timer) {
        // task stays null until start has run once, so calling stop before any start only cancels
        // the animator.
        if (task != null) {
            task.cancel();
        }
        // getTag returns null when no tag was set, and a null casts without error. A tag holding
        // anything other than a ValueAnimator makes this cast throw ClassCastException.
        ValueAnimator objectAnimation = (ValueAnimator) tv_timer.getTag(R.id.tag_second);
        AnimationHelper.cancelAnimator(objectAnimation);
    }

    /**
     * Created lazily by start and kept for the item's lifetime, so repeated start and stop calls
     * share it.
     */
    public MessageTimer task;

    /**
     * Rebuilds the item in exactly the order and types that writeToParcel writes, including the
     * fields written by super.writeToParcel. Any field added, removed or reordered on one side
     * must change on the other too, or every later read shifts onto the wrong field.
     */
    private AllNewsItem(Parcel source) {
        // These first five reads are the base fields type, signnature_image_url, head_image_url,
        // name and add_time. They must match what super.writeToParcel writes before avatar.
        type = source.readInt();
        signnature_image_url = source.readString();
        head_image_url = source.readString();
        name = source.readString();
        add_time = source.readString();
        avatar = source.readString();
        circle_id = source.readString();
        circle_name = source.readString();
        circle_key = source.readString();
        circle_permission = source.readInt();
        permission = source.readString();
        isAllowModCover = source.readInt();
        islink = source.readInt();
        link = source.readString();
        content = source.readString();
        is_firend = source.readString();
        localtion = source.readString();
        new_pic = source.readString();
        nick_name = source.readString();
        circle_auth = source.readString();
        nid = source.readString();
        user_id = source.readString();
        // The lists are always replaced with the parcel's contents, so an unparcelled item never
        // has a null pic, rlist or praise_list.
        if (pic != null) {
            pic.clear();
        } else {
            pic = new ArrayList<NewsPicData>();
        }
        // readParcelableArray returns the elements in the order they were written. Each element is
        // cast back to NewsPicData, so this array must be the one written from pic.
        for (Parcelable p : source
                .readParcelableArray(NewsPicData.class.getClassLoader())) {
            pic.add((NewsPicData) p);
        }
        if (rlist != null) {
            rlist.clear();
        } else {
            rlist = new ArrayList<ReviewListItem>();
        }
        for (Parcelable p : source
                .readParcelableArray(ReviewListItem.class.getClassLoader())) {
            rlist.add((ReviewListItem) p);
        }
        if (praise_list != null) {
            praise_list.clear();
        } else {
            praise_list = new ArrayList<>();
        }
        Parcelable[] fls = source
                .readParcelableArray(PraiseItem.class.getClassLoader());
        for (Parcelable p : fls) {
            praise_list.add((PraiseItem) p);
        }
        // From here on, the scalar fields resume in writeToParcel order. For example,
        // comment_count is the first int after the three arrays.
        comment_count = source.readInt();
        do_noticed = source.readString();
        circle_member_count = source.readString();
        notice_reply = source.readString();
        notice_reply_count = source.readString();
        feedback = source.readString();
        news_type = source.readString();
        // pk is read here, after news_type, and not where it is declared. The parcel follows
        // writeToParcel's order, not the order of the field list.
        pk = source.readString();
        title = source.readString();
        url = source.readString();
        thumbnail_pic = source.readString();
        thumbnail_pic_h = source.readInt();
        thumbnail_pic_w = source.readInt();
        author_name = source.readString();
        category = source.readString();
        pk_content = source.readString();
        date = source.readString();
        flower_id = source.readString();
        is_top = source.readString();
        ad_pic = source.readString();
        ad_flag = source.readString();
        renmainotice_num = source.readInt();
        is_recieveflower = source.readString();
        rlist_H = source.readInt();
        circle_card_avatar = source.readString();
        circle_card_name = source.readString();
        praise_mun = source.readInt();
        is_praise = source.readInt();
        from_user_id = source.readString();
        from_user_nick_name = source.readString();
        from_user_avatar = source.readString();
        from_circle_id = source.readString();
        from_circle_name = source.readString();
        // This constructor is inside the class, so private fields such as from_is_in_circle are
        // restored directly and the setters are bypassed.
        from_is_in_circle = source.readInt();
        from_circle_permission = source.readString();
        from_nid = source.readString();
        can_zhuan = source.readInt();
        is_circle_in_circle = source.readInt();
        is_relate_circle = source.readInt();
        member_count = source.readString();
        is_show_hotnews = source.readInt();
        is_in_circle = source.readInt();
        web_title = source.readString();
        web_pic = source.readString();
        web_url = source.readString();
        gender = source.readString();
        identity = source.readInt();
        // circle_level is declared near the end of the class but sits here in the parcel, between
        // identity and set_top.
        circle_level = source.readString();
        set_top = source.readInt();
        can_del = source.readInt();
        can_chat = source.readInt();
        packet_id = source.readString();
        // packet_cost and packet_unionfee are doubles. Reading either one with readInt would shift
        // every later read onto the wrong bytes.
        packet_cost = source.readDouble();
        packet_num = source.readInt();
        packet_status = source.readString();
        packet_type = source.readString();
        packet_unionfee = source.readDouble();
        packet_flag = source.readInt();
        is_ani_palying = source.readInt();
        is_anonymous = source.readString();
        vote_type = source.readInt();
        // vote_endtime and ques_endtime travel as longs and must be read with readLong to stay
        // aligned.
        vote_endtime = source.readLong();
        vote_remark = source.readString();
        vote_expired = source.readInt();
        ques_title = source.readString();
        ques_remark = source.readString();
        ques_done = source.readInt();
        ques_endtime = source.readLong();
        ques_expired = source.readInt();
        // circle_group_name is the last value read. Anything appended to writeToParcel must be
        // read after it.
        circle_group_name = source.readString();
    }

    /**
     * This constructor leaves every field at its declared default, so pic, rlist and praise_list
     * stay null.
     */
    public AllNewsItem() {
    }

    public AllNewsItem(int type) {
        this.type = type;
    }

    /**
     * For a recommended-circles row, the list is kept by reference and not parcelled, so it is
     * lost across a Parcel round trip.
     */
    public AllNewsItem(int type, String circle_id, ArrayList<FindCircleData> recommendcircle) {
        this.type = type;
        this.circle_id = circle_id;
        this.recommendcircle = recommendcircle;
    }

    public AllNewsItem(int type, ArrayList<FindCircleData> recommendcircle) {
        this.type = type;
        this.recommendcircle = recommendcircle;
    }

    public AllNewsItem(int type, String circle_id) {
        this.type = type;
        // circle_id is stored as given, so a null argument replaces the empty default.
        this.circle_id = circle_id;
    }

    /**
     * h and w must be decimal integer strings. Integer.parseInt throws NumberFormatException on
     * null, empty or non-numeric input, for example "12.5".
     */
    public AllNewsItem(int type, String pk, String title, String url,
                       String thumbnail_pic, String h, String w,
                       String author_name, String category, String pk_content,
                       String date) {
        this.type = type;
        // equals compares types 3 and 8 by pk, so rows built here with those types are identified
        // by this argument.
        this.pk = pk;
        this.title = title;
        this.url = url;
        this.thumbnail_pic = thumbnail_pic;
        // For example, "480" parses to 480, while " 480" throws because parseInt does not trim
        // whitespace.
        this.thumbnail_pic_h = Integer.parseInt(h);
        this.thumbnail_pic_w = Integer.parseInt(w);
        this.author_name = author_name;
        this.category = category;
        this.pk_content = pk_content;
        this.date = date;
    }

    /**
     * Header row. nid is fixed to "HEAD_TOP" so equals can find it among ordinary items, and
     * add_time is the creation time in milliseconds as a string.
     */
    public AllNewsItem(int type, String icon_url, String head_image_url, String name,
                       String circle_name, String circle_id, String circle_key,
                       int circle_permission,
                       int isAllowModCover, int islink, String link, String circle_auth,
                       String ad_pic, String ad_flag, int renmainotice_num, int is_circle_in_circle,
                       int is_relate_circle, String member_count, int is_show_hotnews, String last_notice) {
        super(type, icon_url, head_image_url, name, String.valueOf(System.currentTimeMillis()));
        // Every header row carries this same nid, so two header rows of a type other than 3 or 8
        // compare equal under equals.
        this.nid = "HEAD_TOP";
        this.circle_name = circle_name;
        this.circle_id = circle_id;
        this.circle_key = circle_key;
        this.circle_permission = circle_permission;
        this.isAllowModCover = isAllowModCover;
        this.islink = islink;
        this.link = link;
        this.circle_auth = circle_auth;
        this.ad_pic = ad_pic;
        this.ad_flag = ad_flag;
        this.renmainotice_num = renmainotice_num;
        this.is_circle_in_circle = is_circle_in_circle;
        this.is_relate_circle = is_relate_circle;
        this.member_count = member_count;
        this.is_show_hotnews = is_show_hotnews;
        this.last_notice = last_notice;
    }

    /**
     * pic must be non-null, because its size picks the row type: 1 when there is at least one
     * picture, 7 otherwise. rlist and praise_list must also be non-null before writeToParcel is
     * called.
     */
    public AllNewsItem(String add_time, String avatar, String circle_id,
                       String circle_name, String content, String is_firend,
                       String localtion, String new_pic,
                       String nick_name, String gender, String nid, String user_id,
                       ArrayList<NewsPicData> pic, ArrayList<ReviewListItem> rlist,
                       ArrayList<PraiseItem> praise_list, String do_noticed,
                       String feedback, String circle_member_count, String notice_reply,
                       String notice_reply_count, String news_type, int comment_count,
                       int circle_permission, String permission, String flower_id, String is_top, String is_recieveflower,
                       String circle_card_name, String circle_card_avatar, int praise_mun, int is_praise,
                       String from_user_id, String from_user_nick_name, String from_user_avatar,
                       String from_circle_id, String from_circle_name,
                       String from_nid, int can_zhuan, int is_in_circle,
                       String web_title, String web_pic, String web_url,
                       int identity, int set_top, int can_del, int can_chat, int vote_type,
                       long vote_endtime, String vote_remark, int vote_expired
    ) {
        super();
        this.add_time = add_time;
        this.avatar = avatar;
        this.circle_id = circle_id;
        this.circle_name = circle_name;
        // Only the filtered text is stored, so the raw content is neither kept in this item nor
        // parcelled.
        this.content = SensitiveWords.INSTANCE.replaceSensitiveWord(content, 2, "*");
        this.is_firend = is_firend;
        this.localtion = localtion;
        this.new_pic = new_pic;
        this.nick_name = nick_name;
        this.gender = gender;
        this.nid = nid;
        this.user_id = user_id;
        this.pic = pic;
        this.rlist = rlist;
        this.praise_list = praise_list;
        // For example, a post with two pictures becomes type 1, and a text-only post with an empty
        // list becomes type 7.
        if (this.pic.size() > 0) {
            this.type = 1;
        } else {
            this.type = 7;
        }
        this.do_noticed = do_noticed;
        this.feedback = feedback;
        this.circle_member_count = circle_member_count;
        this.notice_reply = notice_reply;
        this.notice_reply_count = notice_reply_count;
        this.news_type = news_type;
        this.comment_count = comment_count;
        this.circle_permission = circle_permission;
        this.permission = permission;
        this.flower_id = flower_id;
        this.is_top = is_top;
        this.is_recieveflower = is_recieveflower;
        this.circle_card_avatar = circle_card_avatar;
        this.circle_card_name = circle_card_name;
        this.praise_mun = praise_mun;
        this.is_praise = is_praise;
        this.from_user_id = from_user_id;
        this.from_user_nick_name = from_user_nick_name;
        this.from_user_avatar = from_user_avatar;
        this.from_circle_id = from_circle_id;
        this.from_circle_name = from_circle_name;
        this.from_nid = from_nid;
        this.can_zhuan = can_zhuan;
        this.is_in_circle = is_in_circle;
        this.web_title = web_title;
        this.web_pic = web_pic;
        this.web_url = web_url;
        this.identity = identity;
        this.set_top = set_top;
        this.can_del = can_del;
        this.can_chat = can_chat;
        // Only these four vote fields are set here. The other vote fields keep their defaults.
        this.vote_type = vote_type;
        this.vote_endtime = vote_endtime;
        this.vote_remark = vote_remark;
        this.vote_expired = vote_expired;
    }


    @Override
    public int describeContents() {
        // Returning 0 reports that the parcelled content carries no file descriptors.
        return 0;
    }

    /**
     * pic, rlist and praise_list are dereferenced here, so all three must be non-null. Items built
     * without them throw a NullPointerException when parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call must come first, because the private constructor reads the base fields before
        // avatar.
        super.writeToParcel(dest, flags);
        dest.writeString(avatar);
        dest.writeString(circle_id);
        dest.writeString(circle_name);
        dest.writeString(circle_key);
        dest.writeInt(circle_permission);
        dest.writeString(permission);
        dest.writeInt(isAllowModCover);
        dest.writeInt(islink);
        dest.writeString(link);
        dest.writeString(content);
        dest.writeString(is_firend);
        dest.writeString(localtion);
        dest.writeString(new_pic);
        dest.writeString(nick_name);
        dest.writeString(circle_auth);
        dest.writeString(nid);
        dest.writeString(user_id);
        // Each list is written as a typed array and read back with readParcelableArray, which
        // keeps the element order.
        dest.writeParcelableArray(pic.toArray(new NewsPicData[pic.size()]), flags);
        dest.writeParcelableArray(rlist.toArray(new ReviewListItem[rlist.size()]), flags);
        dest.writeParcelableArray(praise_list.toArray(new PraiseItem[praise_list.size()]), flags);
        dest.writeInt(comment_count);
        dest.writeString(do_noticed);
        dest.writeString(circle_member_count);
        dest.writeString(notice_reply);
        dest.writeString(notice_reply_count);
        dest.writeString(feedback);
        dest.writeString(news_type);
        dest.writeString(pk);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(thumbnail_pic);
        dest.writeInt(thumbnail_pic_h);
        dest.writeInt(thumbnail_pic_w);
        dest.writeString(author_name);
        dest.writeString(category);
        dest.writeString(pk_content);
        dest.writeString(date);
        dest.writeString(flower_id);
        dest.writeString(is_top);
        dest.writeString(ad_pic);
        dest.writeString(ad_flag);
        dest.writeInt(renmainotice_num);
        dest.writeString(is_recieveflower);
        dest.writeInt(rlist_H);
        dest.writeString(circle_card_avatar);
        dest.writeString(circle_card_name);
        dest.writeInt(praise_mun);
        dest.writeInt(is_praise);
        dest.writeString(from_user_id);
        dest.writeString(from_user_nick_name);
        dest.writeString(from_user_avatar);
        dest.writeString(from_circle_id);
        dest.writeString(from_circle_name);
        dest.writeInt(from_is_in_circle);
        dest.writeString(from_circle_permission);
        dest.writeString(from_nid);
        dest.writeInt(can_zhuan);
        dest.writeInt(is_circle_in_circle);
        dest.writeInt(is_relate_circle);
        dest.writeString(member_count);
        dest.writeInt(is_show_hotnews);
        dest.writeInt(is_in_circle);
        dest.writeString(web_title);
        dest.writeString(web_pic);
        dest.writeString(web_url);
        dest.writeString(gender);
        dest.writeInt(identity);
        dest.writeString(circle_level);
        dest.writeInt(set_top);
        dest.writeInt(can_del);
        dest.writeInt(can_chat);
        dest.writeString(packet_id);
        dest.writeDouble(packet_cost);
        dest.writeInt(packet_num);
        // The raw stored string is written here, not the formatted value from getPacket_status, so
        // an unparcelled item keeps the raw text.
        dest.writeString(packet_status);
        dest.writeString(packet_type);
        dest.writeDouble(packet_unionfee);
        dest.writeInt(packet_flag);
        dest.writeInt(is_ani_palying);
        dest.writeString(is_anonymous);
        dest.writeInt(vote_type);
        dest.writeLong(vote_endtime);
        dest.writeString(vote_remark);
        dest.writeInt(vote_expired);
        dest.writeString(ques_title);
        dest.writeString(ques_remark);
        dest.writeInt(ques_done);
        dest.writeLong(ques_endtime);
        dest.writeInt(ques_expired);
        // This is the last value written. Keep it last, or move the matching read in the private
        // constructor as well.
        dest.writeString(circle_group_name);
    }

    /**
     * Types 3 and 8 match on pk; every other type matches on nid. o must be an AllNewsItem,
     * otherwise the cast throws ClassCastException, and pk or nid on this item must not be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this.type == 3 || this.type == 8)
            return this.pk.equals(((AllNewsItem) o).pk);
        else {
            // the circle_id comparison does not affect the result; only nid decides
            this.circle_id.equals(((AllNewsItem) o).circle_id);
            // For example, two type-1 posts with the same nid match even when their content or
            // comments differ.
            return this.nid.equals(((AllNewsItem) o).nid);
        }
    }

    public String getFrom_circle_permission() {
        return from_circle_permission;
    }

    public void setFrom_circle_permission(String from_circle_permission) {
        this.from_circle_permission = from_circle_permission;
    }

    public int getFrom_is_in_circle() {
        return from_is_in_circle;
    }

    public void setFrom_is_in_circle(int from_is_in_circle) {
        this.from_is_in_circle = from_is_in_circle;
    }

    public int getIs_ani_palying() {
        return is_ani_palying;
    }

    public void setIs_ani_palying(int is_ani_palying) {
        this.is_ani_palying = is_ani_palying;
    }


    public String getCircle_level() {
        return circle_level;
    }

    public void setCircle_level(String circle_level) {
        this.circle_level = circle_level;
    }

    public String getCircle_group_name() {
        return circle_group_name;
    }

    public void setCircle_group_name(String circle_group_name) {
        this.circle_group_name = circle_group_name;
    }

    /**
     * These two are declared here but are parcelled at different points: circle_level between
     * identity and set_top, and circle_group_name as the very last value.
     */
    public String circle_level;
    public String circle_group_name;

    /**
     * The packet fields are parcelled right after can_chat, in the order id, cost, num, status,
     * type, unionfee, flag.
     */
    private String packet_id;

    private double packet_cost;

    private int packet_num;

    private String packet_status;

    private String packet_type;

    private double packet_unionfee;

    private int packet_flag;

    public String is_anonymous;

    public int vote_type;
    public long vote_endtime;
    public String vote_remark;
    /**
     * vote_options, vote_title, vote_choose_type, vote_count and vote_visits are not set by any
     * constructor here and are not parcelled. Callers assign them directly, and after a round trip
     * they are null or 0.
     */
    public ArrayList<VoteOption> vote_options;
    public String vote_title;
    public int vote_expired;
    public int vote_choose_type;
    public int vote_count;
    public int vote_visits;

    /**
     * The question fields are parcelled just before circle_group_name, with ques_endtime written
     * as a long.
     */
    private String ques_title;
    private String ques_remark;
    private int ques_done;
    private long ques_endtime;
    private int ques_expired;

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getQues_title() {
        return ques_title;
    }

    public void setQues_title(String ques_title) {
        this.ques_title = ques_title;
    }

    public String getQues_remark() {
        return ques_remark;
    }

    public void setQues_remark(String ques_remark) {
        this.ques_remark = ques_remark;
    }

    public int getQues_done() {
        return ques_done;
    }

    public void setQues_done(int ques_done) {
        this.ques_done = ques_done;
    }

    public long getQues_endtime() {
        return ques_endtime;
    }

    public void setQues_endtime(long ques_endtime) {
        this.ques_endtime = ques_endtime;
    }

    public int getQues_expired() {
        return ques_expired;
    }

    public void setQues_expired(int ques_expired) {
        this.ques_expired = ques_expired;
    }

    public String getPacket_type() {
        return packet_type;
    }

    public void setPacket_type(String packet_type) {
        this.packet_type = packet_type;
    }

    public double getPacket_unionfee() {
        return packet_unionfee;
    }

    public void setPacket_unionfee(double packet_unionfee) {
        this.packet_unionfee = packet_unionfee;
    }

    public int getPacket_flag() {
        return packet_flag;
    }

    public void setPacket_flag(int packet_flag) {
        this.packet_flag = packet_flag;
    }

    /**
     * Numeric values are reformatted through ImageViewUtils.formatDouble, and any other text is
     * returned unchanged. The setter stores the raw string.
     */
    public String getPacket_status() {
        // The formatting runs on every call and never changes the stored string.
        if (ImageViewUtils.isNumeric(packet_status)) {
            return ImageViewUtils.formatDouble(Double.parseDouble(packet_status));
        } else {
            return this.packet_status;
        }
    }

    public void setPacket_status(String packet_status) {
        this.packet_status = packet_status;
    }

    public int getPacket_num() {
        return packet_num;
    }

    public void setPacket_num(int packet_num) {
        this.packet_num = packet_num;
    }

    public double getPacket_cost() {
        return packet_cost;
    }

    public void setPacket_cost(double packet_cost) {
        this.packet_cost = packet_cost;
    }

    public String getPacket_id() {
        return packet_id;
    }

    public void setPacket_id(String packet_id) {
        this.packet_id = packet_id;
    }

}
