/*
 * Holds one member's profile as string and int fields, each with a plain getter and setter, and
 * tests whether the member fits a search query. match checks the nick name against one pattern and
 * the text that CommonUtils2.decodeText derives from the nick name against a second pattern, so a
 * caller builds both patterns before calling it. The isEmpty flag is written only by the boolean
 * constructor and setEmpty, and no other field depends on it.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import lww.wecircle.utils.CommonUtils2;

public class Member implements Serializable {

    /**
     * All text fields stay null until their setter runs, and setters store their argument
     * unchanged; nick_name also feeds both checks in match.
     */
    private String nick_name, avatar, user_id, is_friend,company,job, rank, sex, birth, email, constellation, circle_level,
            tel, card_name, signature, circleprivacy, remove,circle_score,voice, school,my_nick_name,my_avatar;
    /**
     * Numeric fields default to 0, so a 0 read back cannot be told apart from a value that was
     * never set.
     */
    private int level, can_chat, is_shield, has_namecard, age, show_more;
    private boolean isManagerGroup;
    private long add_time;

    public int getShow_more() {
        return show_more;
    }

    public void setShow_more(int show_more) {
        this.show_more = show_more;
    }

    private int setsupermanger, setmanger;

    /**
     * Only the boolean constructor and setEmpty write this flag; match ignores it, so an instance
     * flagged empty still matches on whatever nick_name it holds.
     */
    private boolean isEmpty;

    /**
     * Every field keeps its default: strings null, numbers 0, flags false, so isEmpty() returns
     * false.
     */
    public Member() {

    }

    /**
     * Sets only the empty flag; every other field keeps its default until a setter runs.
     */
    public Member(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    /**
     * Passes App.instance and nick_name to CommonUtils2.decodeText on each call, with no caching;
     * match replaces a null result with an empty string.
     */
    private String getPinyin() {
        return CommonUtils2.decodeText(App.instance, nick_name);
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirth() {
        return birth;
    }

    public int getCan_chat() {
        return can_chat;
    }

    public String getCard_name() {
        return card_name;
    }

    public String getCircle_level() {
        return circle_level;
    }

    public String getCompany() {
        return company;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getEmail() {
        return email;
    }

    public int getHas_namecard() {
        return has_namecard;
    }

    public String getIs_friend() {
        return is_friend;
    }

    public int getIs_shield() {
        return is_shield;
    }

    public String getJob() {
        return job;
    }

    public int getLevel() {
        return level;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getRank() {
        return rank;
    }

    public String getRemove() {
        return remove;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getTel() {
        return tel;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * searchPattern匹配昵称，pinyinPattern匹配拼音及其小写形式
     */
    public boolean match(Pattern searchPattern, Pattern pinyinPattern) {
        // A null nick name is matched as "", so a pattern like ".*" still finds a match while a
        // query such as "an" does not.
        Matcher m = searchPattern.matcher(nick_name == null ? "" : nick_name);
        boolean match = m.find();

        // getPinyin runs even when the nick name already matched; the || below skips only the
        // later find calls.
        String pinyin = getPinyin();
        if (pinyin == null) {
            pinyin = "";
        }
        Matcher m2 = pinyinPattern.matcher(pinyin);
        match = match || m2.find();

        // The lower-cased retry lets a lower-case pattern hit mixed-case text: with pinyinPattern
        // "zhang" and decoded text "ZhangSan", m2 fails but m3 finds a match in "zhangsan".
        Matcher m3 = pinyinPattern.matcher(pinyin.toLowerCase());
        match = match || m3.find();

        // True when any of the three finds succeeds; find searches anywhere in the text, so "an"
        // matches the nick name "Dan".
        return match;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setCan_chat(int can_chat) {
        this.can_chat = can_chat;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public void setCircle_level(String circle_level) {
        this.circle_level = circle_level;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public void setHas_namecard(int has_namecard) {
        this.has_namecard = has_namecard;
    }

    public void setIs_friend(String is_friend) {
        this.is_friend = is_friend;
    }

    public void setIs_shield(int is_shield) {
        this.is_shield = is_shield;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRemove(String remove) {
        this.remove = remove;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCircleprivacy() {
        return circleprivacy;
    }

    public void setCircleprivacy(String circleprivacy) {
        this.circleprivacy = circleprivacy;
    }

    public String getCircle_score() {
        return circle_score;
    }

    public void setCircle_score(String circle_score) {
        this.circle_score = circle_score;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getSetsupermanger() {
        return setsupermanger;
    }

    public void setSetsupermanger(int setsupermanger) {
        this.setsupermanger = setsupermanger;
    }

    public int getSetmanger() {
        return setmanger;
    }

    public void setSetmanger(int setmanger) {
        this.setmanger = setmanger;
    }

    public String getMy_nick_name() {
        return my_nick_name;
    }

    public void setMy_nick_name(String my_nick_name) {
        this.my_nick_name = my_nick_name;
    }

    public String getMy_avatar() {
        return my_avatar;
    }

    public void setMy_avatar(String my_avatar) {
        this.my_avatar = my_avatar;
    }

    public boolean isManagerGroup() {
        return isManagerGroup;
    }

    /**
     * The getter and setter pair isManagerGroup and setManagerGroup, so under JavaBeans naming the
     * property is managerGroup.
     */
    public void setManagerGroup(boolean managerGroup) {
        isManagerGroup = managerGroup;
    }
}
