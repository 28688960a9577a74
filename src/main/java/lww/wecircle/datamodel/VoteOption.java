/*
 * Plain public-field holder for a vote option; no logic or checks.
 */
package lww.wecircle.datamodel;

public class VoteOption {
    public int option_id;
    public String option;
    public int is_voted;
    public int voted_num;
}
