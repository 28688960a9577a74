/*
 * Plain holder of a pushed notice's message, type, post, sender and circle details as public
 * strings, with no behavior of its own.
 */
package lww.wecircle.datamodel;

public class NoticePush {

    public String message;//提示类容
    public String news_id;//通知所在的帖子id
    public String dtime;//通知所在帖子发表时间
    public String type;//通知类型
    public String news_img, avatar, nick_name, user_id;//头像地址，昵称、用户id

    public String circle_name, circle_id, circle_pic;//圈子名称、id和图片

    public String import_circle_name, import_circle_id;//导入圈子名称和id

    public String news_content;//通知所在帖子的文字部分

}
