/*
 * Plain data holders for a route's price list: a RidePriceSection holds a title and an ordered
 * list of RidePrice entries, and each entry names its two ends twice, as Place and as
 * RideLeg.SourceDestinationLocation. All fields are set and read through accessors, with no
 * checks. Nothing enforces minPrice ≤ defaultPrice ≤ maxPrice or ties actualTotalPrice to
 * actualPrice, so whoever fills an entry must keep those consistent.
 */
package com.draveto.offerride;

import com.draveto.ridedetail.RideLeg;

import java.util.List;

/**
 * Indicative prices: one entry per leg between consecutive points of the route, then the whole
 * route as the last entry, which the screen shows as the total.
 */
public class RidePriceSection {

    private String title;
    /**
     * Position carries meaning, so sorting or filtering this list changes which entry counts as
     * the total.
     */
    private List<RidePrice> priceList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<RidePrice> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<RidePrice> priceList) {
        this.priceList = priceList;
    }

    @Override
    public String toString() {
        return "RidePriceSection{title='" + title + "', priceList=" + priceList + '}';
    }

    /**
     * Price of one leg for the whole car: bounds, default and step. actualPrice is the price per
     * seat the driver settles on, actualTotalPrice the same for all seats.
     */
    public static class RidePrice {
        private Place source;
        private Place destination;
        /**
         * A second form of the leg's start, held apart from source; setting one never updates the
         * other.
         */
        private RideLeg.SourceDestinationLocation splittedSource;
        private RideLeg.SourceDestinationLocation splittedDestination;
        /**
         * All price ints start at 0, so an unfilled entry has equal minimum, maximum and default.
         */
        private int minPrice;
        private int maxPrice;
        private int defaultPrice;
        /**
         * With minPrice 100, maxPrice 300 and changeBy 10, stepping up from the minimum gives 110,
         * 120 and so on to 300, 21 values in all.
         */
        private int changeBy;
        private int actualPrice;
        /**
         * Never computed from actualPrice here; 150 per seat over 3 seats reads 450 only if the
         * caller sets it so.
         */
        private int actualTotalPrice;

        public Place getSource() {
            return source;
        }

        public void setSource(Place source) {
            this.source = source;
        }

        public Place getDestination() {
            return destination;
        }

        public void setDestination(Place destination) {
            this.destination = destination;
        }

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

        public int getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(int minPrice) {
            this.minPrice = minPrice;
        }

        public int getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(int maxPrice) {
            this.maxPrice = maxPrice;
        }

        public int getDefaultPrice() {
            return defaultPrice;
        }

        public void setDefaultPrice(int defaultPrice) {
            this.defaultPrice = defaultPrice;
        }

        public int getChangeBy() {
            return changeBy;
        }

        public void setChangeBy(int changeBy) {
            this.changeBy = changeBy;
        }

        public int getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(int actualPrice) {
            this.actualPrice = actualPrice;
        }

        public int getActualTotalPrice() {
            return actualTotalPrice;
        }

        public void setActualTotalPrice(int actualTotalPrice) {
            this.actualTotalPrice = actualTotalPrice;
        }

        @Override
        public String toString() {
            // Leaves out the bounds, step, total and split ends; both Places print through
            // Place.toString.
            return "RidePrice{source=" + source + ", destination=" + destination + ", defaultPrice=" + defaultPrice
                    + ", actualPrice=" + actualPrice + '}';
        }
    }

    /**
     * An end of a leg: its place id, name and city.
     */
    public static class Place {
        /**
         * All three Strings are null until set.
         */
        private String placeId;
        private String name;
        private String city;

        public String getPlaceId() {
            return placeId;
        }

        public void setPlaceId(String placeId) {
            this.placeId = placeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        @Override
        public String toString() {
            // The name is left out, so two places with the same id and city print the same.
            return "Place{placeId='" + placeId + "', city='" + city + "'}";
        }
    }
}
