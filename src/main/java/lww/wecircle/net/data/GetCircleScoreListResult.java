/*
 * Pairs an onlinetimes string with a list of CirScoreRuleBean entries, each set and read directly.
 */
package lww.wecircle.net.data;

import java.io.Serializable;
import java.util.List;

import lww.wecircle.datamodel.CirScoreRuleBean;

public class GetCircleScoreListResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a string, so its content is neither checked nor converted here.
     */
    private String onlinetimes;
    private List<CirScoreRuleBean> rules;

    public String getOnlinetimes() {
        return onlinetimes;
    }

    public List<CirScoreRuleBean> getRules() {
        return rules;
    }

    public void setOnlinetimes(String onlinetimes) {
        this.onlinetimes = onlinetimes;
    }

    public void setRules(List<CirScoreRuleBean> rules) {
        this.rules = rules;
    }

}
