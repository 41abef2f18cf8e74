/*
 * Groups owner rides under one header string and keeps the next-page URL beside them. The list is
 * stored and returned by reference, and toString prints the header, each ride's own text and the
 * URL, with nulls shown as 'null'.
 */
package com.draveto.myride;

import java.util.List;

public class OwnerRideSection {
    private String headerText;
    private List<OwnerRide> ownerRideList;
    private String nextPageUrl;

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public List<OwnerRide> getOwnerRideList() {
        return ownerRideList;
    }

    public void setOwnerRideList(List<OwnerRide> ownerRideList) {
        this.ownerRideList = ownerRideList;
    }
    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    @Override
    public String toString() {
        return "OwnerRideSection{" +
                "headerText='" + headerText + '\'' +
                ", ownerRideList=" + ownerRideList +
                ", nextPageUrl='" + nextPageUrl + '\'' +
                '}';
    }
}
