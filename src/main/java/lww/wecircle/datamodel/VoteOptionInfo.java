/*
 * Extends VoteOption with extra fields; proportion and maxProportion are never computed here.
 */
package lww.wecircle.datamodel;

public class VoteOptionInfo extends VoteOption {
    public double proportion;
    public boolean is_check;
    public boolean is_allvoted;
    public double maxProportion;
    public int expired;

}
