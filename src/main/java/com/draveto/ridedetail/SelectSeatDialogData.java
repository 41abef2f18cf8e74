/*
 * Holds one seat layout response: the seats the dialog shows in its grid, a separate linear seat
 * list, and the count of available seats. The count is 0 until it is set.
 */
package com.draveto.ridedetail;

import java.util.ArrayList;
import java.util.List;

public class SelectSeatDialogData {
    private List<Seat> seatList;
    private ArrayList<Seat> linearSeatList;
    private int availableSeats;

    public List<Seat> getSeatList() {
        return seatList;
    }

    public void setSeatList(List<Seat> seatList) {
        this.seatList = seatList;
    }

    /**
     * Kept as an ArrayList so the dialog can put it straight into a result intent as a parcelable
     * list.
     */
    public ArrayList<Seat> getLinearSeatList() {
        return linearSeatList;
    }

    public void setLinearSeatList(ArrayList<Seat> linearSeatList) {
        this.linearSeatList = linearSeatList;
    }

    public int getAvailableSeats() {
        return availableSeats;
    }

    public void setAvailableSeats(int availableSeats) {
        this.availableSeats = availableSeats;
    }

    @Override
    public String toString() {
        return "SelectSeatDialogData{" +
                "seatList=" + seatList +
                ", linearSeatList=" + linearSeatList +
                ", availableSeats=" + availableSeats +
                '}';
    }
}
