/*
 * Pairs a title with a UserData record; the only method here is a toString that prints both.
 */
package com.draveto.ridedetail;

import com.draveto.launch.UserData;

public class UserDataSection {

    private String title;
    private UserData userData;



    @Override
    public String toString() {
        return "UserDataSection{" +
                "title='" + title + '\'' +
                ", userData=" + userData +
                '}';
    }
}
