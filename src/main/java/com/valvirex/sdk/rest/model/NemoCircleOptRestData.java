/*
 * Plain carrier of a device id, a member id and type, and an array of CommunityRules, with no
 * validation or persistence.
 */
package com.valvirex.sdk.rest.model;

public class NemoCircleOptRestData {

    private long nemoId;
    private long memberId;
    private String memberType;
    private CommunityRules[] rules;

    public long getMemberId() {
        return memberId;
    }

    public String getMemberType() {
        return memberType;
    }

    public long getNemoId() {
        return nemoId;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to its elements show up in this
     * object.
     */
    public CommunityRules[] getRules() {
        return rules;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;
    }

    public void setRules(CommunityRules[] rules) {
        this.rules = rules;
    }



}
