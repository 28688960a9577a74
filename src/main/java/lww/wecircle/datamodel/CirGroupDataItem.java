package lww.wecircle.datamodel;

import lww.wecircle.utils.ErrorHighlighter;

/**
 * One circle of a circle-group tree (a group and its sub-groups), with the viewer's rights in it.
 * Two items are equal when they stand for the same circle.
 */
public class CirGroupDataItem extends BaseCirGroup {

    private String id;
    private String parendId;
    private int type;
    private int state;
    private int sel_state;
    private int member_count;
    private int can_add;
    private int can_remove;
    private int can_agree;
    private int is_in_circle;
    private int is_manager;
    private String circle_permission;
    private int is_show_index;
    private int is_show_intro;
    private int is_showdynm_index;
    private String circle_description;
    private String bg_pic_url;
    private int color_tag;
    private int unread_new_count;
    private int needshake;
    private ErrorHighlighter shakeHelper;
    private Object tag;
    public boolean is_check;

    public CirGroupDataItem() {
    }

    public CirGroupDataItem(String circle_id, String parendId, int level, int type, int children, boolean expanded) {
        setCircle_id(circle_id);
        this.parendId = parendId;
        setLevel(level);
        this.type = type;
        setChildren(children);
        setExpanded(expanded);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParendId() {
        return parendId;
    }

    public void setParendId(String parendId) {
        this.parendId = parendId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSel_state() {
        return sel_state;
    }

    public void setSel_state(int sel_state) {
        this.sel_state = sel_state;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getCan_add() {
        return can_add;
    }

    public void setCan_add(int can_add) {
        this.can_add = can_add;
    }

    public int getCan_remove() {
        return can_remove;
    }

    public void setCan_remove(int can_remove) {
        this.can_remove = can_remove;
    }

    public int getCan_agree() {
        return can_agree;
    }

    public void setCan_agree(int can_agree) {
        this.can_agree = can_agree;
    }

    public int getIs_in_circle() {
        return is_in_circle;
    }

    public void setIs_in_circle(int is_in_circle) {
        this.is_in_circle = is_in_circle;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(int is_manager) {
        this.is_manager = is_manager;
    }

    public String getCircle_permission() {
        return circle_permission;
    }

    public void setCircle_permission(String circle_permission) {
        this.circle_permission = circle_permission;
    }

    public void setIs_show_index(int is_show_index) {
        this.is_show_index = is_show_index;
    }

    public void setIs_show_intro(int is_show_intro) {
        this.is_show_intro = is_show_intro;
    }

    public void setIs_showdynm_index(int is_showdynm_index) {
        this.is_showdynm_index = is_showdynm_index;
    }

    public void setCircle_description(String circle_description) {
        this.circle_description = circle_description;
    }

    public void setBg_pic_url(String bg_pic_url) {
        this.bg_pic_url = bg_pic_url;
    }

    public int getColor_tag() {
        return color_tag;
    }

    public void setColor_tag(int color_tag) {
        this.color_tag = color_tag;
    }

    public int getUnread_new_count() {
        return unread_new_count;
    }

    public void setUnread_new_count(int unread_new_count) {
        this.unread_new_count = unread_new_count;
    }

    public int getNeedshake() {
        return needshake;
    }

    public void setNeedshake(int needshake) {
        this.needshake = needshake;
    }

    public ErrorHighlighter getShakeHelper() {
        return shakeHelper;
    }

    public void setShakeHelper(ErrorHighlighter shakeHelper) {
        this.shakeHelper = shakeHelper;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CirGroupDataItem)) return false;
        String cid = getCircle_id();
        return cid != null && cid.equals(((CirGroupDataItem) o).getCircle_id());
    }

    @Override
    public int hashCode() {
        return getCircle_id() == null ? 0 : getCircle_id().hashCode();
    }
}
