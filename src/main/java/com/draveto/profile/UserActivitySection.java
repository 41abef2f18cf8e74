/*
 * Carries a section title and a list of RidePreference entries, built empty and then filled
 * through setters. It matches UserScoreSection field for field, and its entry type is what
 * ScoreListAdapter renders row by row according to each entry's key.
 */
package com.draveto.profile;

import com.draveto.offerride.RidePreferenceSection.RidePreference;

import java.util.List;

/**
 * A titled list of profile entries. The list is kept by reference.
 */
public class UserActivitySection {

  private String title;
  private List<RidePreference> preferenceList;

  public UserActivitySection(){}

  public String getTitle() {
    return title;
  }

  public List<RidePreference> getPreferenceList() {
    return preferenceList;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setPreferenceList(List<RidePreference> preferenceList) {
    this.preferenceList = preferenceList;
  }

  /**
   * Prints the list through each RidePreference's own toString, and prints "null" for an unset
   * field.
   */
  @Override
  public String toString() {
    return "UserActivitySection{" +
            "title='" + title + '\'' +
            ", preferenceList=" + preferenceList +
            '}';
  }
}
