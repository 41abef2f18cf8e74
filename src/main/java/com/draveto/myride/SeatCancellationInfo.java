/*
 * Carries the data for the seat-cancellation screen: a title, a subtitle and the seat list read
 * from the JSON key "value", plus a list of relevant seat ids. relevantSeats has no SerializedName
 * and can be set through setRelevantSeats. SeatCancellationFirstActivity treats those ids as the
 * only seats the user may select.
 */
package com.draveto.myride;

import com.google.gson.annotations.SerializedName;
import com.draveto.common.ErrorData;
import com.draveto.ridedetail.Seat;

import java.util.ArrayList;
import java.util.List;

public class SeatCancellationInfo {

    @SerializedName("title")
    String title;
    @SerializedName("subtitle")
    String subtitle;
    @SerializedName("value")
    List<Seat> seatsList;
    /**
     * Ride seat ids compared against Seat.getRideSeatId by the activity; when this is null, the
     * activity keeps its own empty list.
     */
    ArrayList<String> relevantSeats;

    public ArrayList<String> getRelevantSeats() {
        return relevantSeats;
    }

    public void setRelevantSeats(ArrayList<String> relevantSeats) {
        this.relevantSeats = relevantSeats;
    }

    /**
     * Set only through setErrorData and read only by toString, which leaves relevantSeats out.
     */
    private ErrorData errorData;

    public void setErrorData(ErrorData errorData) {
        this.errorData = errorData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<Seat> getSeatsList() {
        return seatsList;
    }

    public void setSeatsList(List<Seat> seatsList) {
        this.seatsList = seatsList;
    }

    @Override
    public String toString() {
        return "SeatCancellationInfo{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", seatsList=" + seatsList +
                ", errorData=" + errorData +
                '}';
    }
}
