/*
 * Holds a score string, an int can_see value and a list of LevelRankListBean entries, each with a
 * plain getter and setter.
 */
package lww.wecircle.net.data;

import java.io.Serializable;
import java.util.List;

import lww.wecircle.datamodel.LevelRankListBean;

public class GetCircleRankUsersByPageResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The score stays text while can_see is an int, so any numeric use of score needs a parse that
     * fails on null or non-numeric text.
     */
    private String score;
    private int can_see;
    private List<LevelRankListBean> members;

    public int getCan_see() {
        return can_see;
    }

    public List<LevelRankListBean> getMembers() {
        return members;
    }

    public String getScore() {
        return score;
    }

    public void setCan_see(int can_see) {
        this.can_see = can_see;
    }

    public void setMembers(List<LevelRankListBean> members) {
        this.members = members;
    }

    public void setScore(String score) {
        this.score = score;
    }

}
