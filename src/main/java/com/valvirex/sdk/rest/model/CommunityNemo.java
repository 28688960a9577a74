/*
 * Pairs a UserDevice with display strings (display name, nemo number, administrator display name)
 * and a list of CommunityRules. It is a plain holder, neither Parcelable nor database-mapped, and
 * getRules returns the stored list itself, so changes made to it show up in this object.
 */
package com.valvirex.sdk.rest.model;

import java.util.List;

public class CommunityNemo {

    private String displayName;
    private String nemoNumber;
    private String adminDisplayName;

  private  UserDevice nemo;
  private List<CommunityRules> rules;

  public List<CommunityRules> getRules() {
    return rules;
  }

  public void setRules(List<CommunityRules> rules) {
    this.rules = rules;
  }

    public String getAdminDisplayName() {
        return adminDisplayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public UserDevice getNemo() {
        return nemo;
    }

    public String getNemoNumber() {
        return nemoNumber;
    }

    public void setAdminDisplayName(String adminDisplayName) {
        this.adminDisplayName = adminDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setNemo(UserDevice nemo) {
        this.nemo = nemo;
    }

    public void setNemoNumber(String nemoNumber) {
        this.nemoNumber = nemoNumber;
    }

}
