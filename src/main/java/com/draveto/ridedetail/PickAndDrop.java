/*
 * Holds a title and value pair; its only behavior is a debug string showing both.
 */
package com.draveto.ridedetail;

public class PickAndDrop {

    private String title;
    private String value;

    @Override
    public String toString() {
        return "PickAndDrop{" +
                "title='" + title + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
