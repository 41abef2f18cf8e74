/*
 * Wraps a Date and prints it through the Date's own toString.
 */
package com.draveto.common;

import java.util.Date;

public class RydeDate {

    Date date;


    public String toString(){

       return date.toString();
    }

}
