/*
 * One choice in the seat picker: a seat number, its label, and a selection flag that starts false.
 */
package com.draveto.grabride;

public class SeatItem {
    int seat;
    String seatLabel;
    boolean whetherSelected = false;

    public boolean isWhetherSelected() {
        return whetherSelected;
    }

    public void setWhetherSelected(boolean whetherSelected) {
        this.whetherSelected = whetherSelected;
    }

    public int getSeat() {
        return seat;
    }

    public String getSeatLabel() {
        return seatLabel;
    }

}
