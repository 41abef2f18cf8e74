/*
 * Plain data holders for a titled block of past ride searches. A section carries its title, its
 * list of SearchHistory entries and a HomeWidget.AutoScroll setting. Each entry records a ride
 * time, its source and destination stations, and the same two endpoints as split locations. The
 * classes hold nothing beyond getters, setters and toString, so any field left unset reads back as
 * null.
 */
package com.draveto.grabride;

import com.draveto.home.HomeWidget;
import com.draveto.ridedetail.RideLeg;

import java.util.List;

public class SearchHistorySection {
    private String title;
    private List<SearchHistory> searchHistoryList;
    /**
     * Scrolling setting of type HomeWidget.AutoScroll; it is null until setAutoScroll is called.
     */
    private HomeWidget.AutoScroll autoScroll;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SearchHistory> getSearchHistoryList() {
        return searchHistoryList;
    }

    public void setSearchHistoryList(List<SearchHistory> searchHistoryList) {
        this.searchHistoryList = searchHistoryList;
    }

    public HomeWidget.AutoScroll getAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(HomeWidget.AutoScroll autoScroll) {
        this.autoScroll = autoScroll;
    }

    @Override
    public String toString() {
        return "SearchHistorySection{" +
                "title='" + title + '\'' +
                ", searchHistoryList=" + searchHistoryList +
                ", autoScroll=" + autoScroll +
                '}';
    }

    /**
     * One past search; the class is static, so it can be built without a section instance.
     */
    public static class SearchHistory {

        private String id;
        private RideLeg.RideTime rideDate;
        private RideLeg.Station source;
        private RideLeg.Station destination;

        /**
         * The endpoints as RideLeg.SourceDestinationLocation values, held alongside the Station
         * objects of the same search.
         */
        private RideLeg.SourceDestinationLocation splittedSource;
        private RideLeg.SourceDestinationLocation splittedDestination;

        public RideLeg.SourceDestinationLocation getSplittedSource() {
            return splittedSource;
        }

        public void setSplittedSource(RideLeg.SourceDestinationLocation splittedSource) {
            this.splittedSource = splittedSource;
        }

        public RideLeg.SourceDestinationLocation getSplittedDestination() {
            return splittedDestination;
        }

        public void setSplittedDestination(RideLeg.SourceDestinationLocation splittedDestination) {
            this.splittedDestination = splittedDestination;
        }

        public void setId(String id) {
            this.id = id;
        }

        public RideLeg.RideTime getRideDate() {
            return rideDate;
        }

        public void setRideDate(RideLeg.RideTime rideDate) {
            this.rideDate = rideDate;
        }

        public RideLeg.Station getSource() {
            return source;
        }

        public void setSource(RideLeg.Station source) {
            this.source = source;
        }

        public RideLeg.Station getDestination() {
            return destination;
        }

        public void setDestination(RideLeg.Station destination) {
            this.destination = destination;
        }

        /**
         * Reports the id, ride date and both stations; the split locations are not included.
         */
        @Override
        public String toString() {
            return "SearchHistory{" +
                    "id='" + id + '\'' +
                    ", rideDate='" + rideDate + '\'' +
                    ", source=" + source +
                    ", destination=" + destination +
                    '}';
        }
    }

}
