package com.draveto.profile;

import com.draveto.offerride.RidePreferenceSection.RidePreference;

import java.util.List;

/**
 * No getters: title and preferenceList can be set but are read back only through toString. The
 * list is kept by reference.
 */
public class UserScoreSection {

  private String title;
  private List<RidePreference> preferenceList;

  public UserScoreSection(){}

  public void setTitle(String title) {
    this.title = title;
  }

  public void setPreferenceList(List<RidePreference> preferenceList) {
    this.preferenceList = preferenceList;
  }

  @Override
  public String toString() {
    return "UserScoreSection{" +
            "title='" + title + '\'' +
            ", preferenceList=" + preferenceList +
            '}';
  }
}
