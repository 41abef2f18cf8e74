/*
 * Wraps one page of passenger rides with the next-page URL. The list is stored and returned by
 * reference, and toString prints each ride's text and then the URL in quotes, showing null as
 * 'null'.
 */
package com.draveto.myride;

import java.util.List;

public class PassengerSection {
    private List<PassengerRide> passengerRideList;
    private String nextPageUrl;

    public List<PassengerRide> getPassengerRideList() {
        return passengerRideList;
    }

    public void setPassengerRideList(List<PassengerRide> passengerRideList) {
        this.passengerRideList = passengerRideList;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    @Override
    public String toString() {
        return "PassengerSection{" +
                "passengerRideList=" + passengerRideList +
                ", nextPageUrl='" + nextPageUrl + '\'' +
                '}';
    }
}
