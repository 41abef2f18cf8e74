/*
 * Holds one set of ride search results together with the state around them. Besides the rides, it
 * keeps the search id and the alert settings tied to the search. It also keeps the total result
 * count, the applied-filter count and filter sections, a nextPage string, and the searched source
 * and destination places. It has no behaviour of its own: values are set one by one and read back
 * unchanged, with unset objects null and counts zero.
 */
package com.draveto.grabride;

import com.draveto.grabride.filter.FilterSection;
import com.draveto.ridedetail.RideLeg;

import java.util.ArrayList;
import java.util.List;

public class SearchRideData {
    private String searchId;
    private String alertText;
    private boolean isAlertEnabled;
    private String alertId;
    /**
     * Kept apart from ridesList; nothing in this class ties it to that list's size.
     */
    private int totalResults;
    private int filterAppliedCount;
    /**
     * Paging value kept as a string; null when unset.
     */
    private String nextPage;
    private List<RideData> ridesList;
    /**
     * Declared as a concrete ArrayList rather than List, so callers get and must pass that type.
     */
    private ArrayList<FilterSection> filterSectionList;

    private RideLeg.SourcePlace searchSourcePlace;
    private RideLeg.DestinationPlace destinationPlace;

    public RideLeg.SourcePlace getSearchSourcePlace() {
        return searchSourcePlace;
    }

    public void setSearchSourcePlace(RideLeg.SourcePlace searchSourcePlace) {
        this.searchSourcePlace = searchSourcePlace;
    }

    public RideLeg.DestinationPlace getDestinationPlace() {
        return destinationPlace;
    }

    public void setDestinationPlace(RideLeg.DestinationPlace destinationPlace) {
        this.destinationPlace = destinationPlace;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public boolean isAlertEnabled() {
        return isAlertEnabled;
    }

    /**
     * The setter keeps the field's "is" prefix in its name, while the getter is isAlertEnabled.
     */
    public void setIsAlertEnabled(boolean isAlertEnabled) {
        this.isAlertEnabled = isAlertEnabled;
    }

    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public int getTotalResults() {
        return totalResults;
    }

    public void setTotalResults(int totalResults) {
        this.totalResults = totalResults;
    }

    public int getFilterAppliedCount() {
        return filterAppliedCount;
    }

    public void setFilterAppliedCount(int filterAppliedCount) {
        this.filterAppliedCount = filterAppliedCount;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public List<RideData> getRidesList() {
        return ridesList;
    }

    public void setRidesList(List<RideData> ridesList) {
        this.ridesList = ridesList;
    }

    public ArrayList<FilterSection> getFilterSectionList() {
        return filterSectionList;
    }

    public void setFilterSectionList(ArrayList<FilterSection> filterSectionList) {
        this.filterSectionList = filterSectionList;
    }

    /**
     * Lists every field except alertId and the two places.
     */
    @Override
    public String toString() {
        return "SearchRideData{" +
                "searchId='" + searchId + '\'' +
                ", alertText='" + alertText + '\'' +
                ", isAlertEnabled=" + isAlertEnabled +
                ", totalResults=" + totalResults +
                ", filterAppliedCount=" + filterAppliedCount +
                ", nextPage='" + nextPage + '\'' +
                ", ridesList=" + ridesList +
                ", filterSectionList=" + filterSectionList +
                '}';
    }
}
