/*
 * Pairs a UserProfile with a list of CommunityRules, the same rule type CommunityNemo holds; it is
 * a plain holder with no logic.
 */
package com.valvirex.sdk.rest.model;

import java.util.List;

public class CommunityUser {
  private UserProfile user;
  private List<CommunityRules> rules;

  public List<CommunityRules> getRules() {
    return rules;
  }

  public UserProfile getUser() {
    return user;
  }

  public void setRules(List<CommunityRules> rules) {
    this.rules = rules;
  }

  public void setUser(UserProfile user) {
    this.user = user;
  }
}
