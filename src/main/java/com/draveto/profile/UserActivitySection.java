package com.draveto.profile;

import com.draveto.offerride.RidePreferenceSection.RidePreference;

import java.util.List;

/**
 * No getters: title and preferenceList can be set but are read back only through toString. The
 * list is kept by reference.
 */
public class UserActivitySection {

  private String title;
  private List<RidePreference> preferenceList;

  public UserActivitySection(){}

  public void setTitle(String title) {
    this.title = title;
  }

  public void setPreferenceList(List<RidePreference> preferenceList) {
    this.preferenceList = preferenceList;
  }

  @Override
  public String toString() {
    return "UserActivitySection{" +
            "title='" + title + '\'' +
            ", preferenceList=" + preferenceList +
            '}';
  }
}
