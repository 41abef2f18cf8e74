/*
 * Holds a title and a list of co-passenger UserData in package-private fields, with a toString
 * that prints both.
 */
package com.draveto.ridedetail;

import com.draveto.launch.UserData;

import java.util.ArrayList;

public class CoPassengersSection {

    String title;
    ArrayList<UserData> coPassengerList;

    @Override
    public String toString() {
        return "CoPassengersSection{" +
                "title='" + title + '\'' +
                ", coPassengerList=" + coPassengerList +
                '}';
    }
}
