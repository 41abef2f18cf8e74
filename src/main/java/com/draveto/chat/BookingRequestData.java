/*
 * Holds one page of chat dialogs read from a server response: the ChatDetail list, a total count
 * and the link to the next page, each filled through its setter after construction.
 */
package com.draveto.chat;

import java.util.ArrayList;

public class BookingRequestData {
    private int totalResults;
    private String nextPage;
    /**
     * Stays null unless setRequestList is called, and the getter hands back this same list, so
     * changes a caller makes to it show up here.
     */
    private ArrayList<ChatDetail> requestList;

    public void setTotalResults(int totalResults) {
        this.totalResults = totalResults;
    }
    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }
    public ArrayList<ChatDetail> getRequestList() {
        return requestList;
    }

    public void setRequestList(ArrayList<ChatDetail> requestList) {
        this.requestList = requestList;
    }

    @Override
    public String toString() {
        return "BookingRequestData{" +
                "totalResults=" + totalResults +
                ", nextPage='" + nextPage + '\'' +
                ", requestList=" + requestList +
                '}';
    }
}
