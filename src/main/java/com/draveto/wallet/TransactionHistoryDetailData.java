/*
 * Gson models for the earning breakdown of one transaction. A response holds a title, a list of
 * header lines, results, and paging fields. Each result pairs a ride summary with titled sections,
 * and each section holds a list of earning values. Locations and start time reuse types from
 * RideLeg. EarningDisputeWithRideSummary and EarningBreakDownListData have no @SerializedName
 * fields and expose setters, so they are filled in code rather than by Gson.
 * EarningBreakDownListData has a key string plus slots for a header list, one result, and a
 * dispute-with-summary pair.
 */
package com.draveto.wallet;

import com.google.gson.annotations.SerializedName;
import com.draveto.ridedetail.RideLeg;

import java.util.ArrayList;

/**
 * Transaction History Detail Data
 *
 */
public class TransactionHistoryDetailData {
    /**
     * Has no getter and is read only by toString.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("headers")
    private ArrayList<TransactionDetailHeader> transactionDetailHeaders;
    @SerializedName("results")
    private ArrayList<TransactionDetailResult> transactionDetailResults;
    /**
     * Mapped from "current_page". It has no getter, so outside toString only nextPageUrl carries
     * paging state.
     */
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("next_page_url")
    private String nextPageUrl;

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    /**
     * Despite its singular name, this returns the whole header list from JSON "headers".
     */
    public ArrayList<TransactionDetailHeader> getTransactionDetailHeader() {
        return transactionDetailHeaders;
    }

    public ArrayList<TransactionDetailResult> getTransactionDetailResultArrayList() {
        return transactionDetailResults;
    }

    @Override
    public String toString() {
        return "TransactionHistoryDetailData{" +
                "title='" + title + '\'' +
                ", transactionDetailHeader=" + transactionDetailHeaders +
                ", transactionDetailResultArrayList=" + transactionDetailResults +
                ", currentPage=" + currentPage +
                ", nextPageUrl='" + nextPageUrl + '\'' +
                '}';
    }


    /**
     * One entry of the "results" array: a ride summary and its earning sections.
     */
    public static class TransactionDetailResult {
        @SerializedName("ride_summary")
        private RideSummary rideSummary;
        /**
         * Filled from JSON "sections". Each Earning is a titled group of EarningValue lines.
         */
        @SerializedName("sections")
        private ArrayList<Earning> sections;

        public RideSummary getRideSummary() {
            return rideSummary;
        }

        public ArrayList<Earning> getSectionArrayList() {
            return sections;
        }

        @Override
        public String toString() {
            return "TransactionDetailResult{" +
                    "rideSummary=" + rideSummary +
                    ", sectionArrayList=" + sections +
                    '}';
        }
    }

    /**
     * One line inside an earning section. It can carry ride endpoints, passenger details, an
     * amount with its colour, an info text with its own colour, a status string and a klass value.
     */
    public static class EarningValue {
        private String title;
        /**
         * Filled from "source_variant". The destination below comes from "destination_variant".
         */
        @SerializedName("source_variant")
        private RideLeg.SourceDestinationLocation sourceLocation;
        @SerializedName("destination_variant")
        private RideLeg.SourceDestinationLocation destinationLocation;
        @SerializedName("passenger_name")
        private String passengerName;
        @SerializedName("passenger_image")
        private String passengerImage;
        @SerializedName("color")
        private String color;
        /**
         * Parsed as an int, so a fractional JSON amount would fail to parse rather than be
         * rounded.
         */
        @SerializedName("amount")
        private int amount;
        @SerializedName("info_text")
        private String infoText;
        @SerializedName("info_text_color")
        private String infoTextColor;
        @SerializedName("status_string")
        private String statusString;
        @SerializedName("klass")
        private String klass;

        public String getTitle() {
            return title;
        }

        /**
         * Lets code replace the title after parsing. No other field of this class can be changed
         * this way.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public String getKlass() {
            return klass;
        }

        public String getStatusString() {
            return statusString;
        }

        public RideLeg.SourceDestinationLocation getSourceLocation() {
            return sourceLocation;
        }

        public RideLeg.SourceDestinationLocation getDestinationLocation() {
            return destinationLocation;
        }

        public String getPassengerName() {
            return passengerName;
        }

        public String getPassengerImage() {
            return passengerImage;
        }

        public String getColor() {
            return color;
        }

        public int getAmount() {
            return amount;
        }

        public String getInfoText() {
            return infoText;
        }

        public String getInfoTextColor() {
            return infoTextColor;
        }

        @Override
        public String toString() {
            return "EarningValue{" +
                    "title='" + title + '\'' +
                    ", sourceLocation=" + sourceLocation +
                    ", destinationLocation=" + destinationLocation +
                    ", passengerName='" + passengerName + '\'' +
                    ", passengerImage='" + passengerImage + '\'' +
                    ", color='" + color + '\'' +
                    ", amount=" + amount +
                    ", infoText='" + infoText + '\'' +
                    ", infoTextColor='" + infoTextColor + '\'' +
                    ", statusString='" + statusString + '\'' +
                    ", klass='" + klass + '\'' +
                    '}';
        }
    }

    /**
     * A titled group of earning lines, filled from one element of "sections".
     */
    public static class Earning {
        @SerializedName("title")
        private String title;

        @SerializedName("values")
        private ArrayList<EarningValue> earningValues;

        public String getTitle() {
            return title;
        }

        public ArrayList<EarningValue> getEarningValueArrayList() {
            return earningValues;
        }

        @Override
        public String toString() {
            return "Earning{" +
                    "title='" + title + '\'' +
                    ", earningValueArrayList=" + earningValues +
                    '}';
        }
    }

    /**
     * Ride details shown with a result: id, source and destination variants, and start time.
     */
    public static class RideSummary {

        /**
         * Read only by toString, because no getter exposes it.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("source_variant")
        private RideLeg.SourceDestinationLocation sourceLocation;
        @SerializedName("destination_variant")
        private RideLeg.SourceDestinationLocation destinationLocation;
        /**
         * Filled from "start_time" as a RideLeg.RideTime object, not a plain string.
         */
        @SerializedName("start_time")
        private RideLeg.RideTime startTime;

        public RideLeg.SourceDestinationLocation getSourceLocation() {
            return sourceLocation;
        }

        public RideLeg.SourceDestinationLocation getDestinationLocation() {
            return destinationLocation;
        }

        public RideLeg.RideTime getStartTime() {
            return startTime;
        }

        @Override
        public String toString() {
            return "RideSummary{" +
                    "id='" + id + '\'' +
                    ", sourceLocation=" + sourceLocation +
                    ", destinationLocation=" + destinationLocation +
                    ", startTime=" + startTime +
                    '}';
        }
    }

    /**
     * Pairs a ride summary with a list of earning values. Its fields are public and also have
     * setters, so either way of writing them has the same effect.
     */
    public static class EarningDisputeWithRideSummary{
        public RideSummary rideSummary;
        public ArrayList<EarningValue> earningValues;

        public ArrayList<EarningValue> getEarningValueArrayList() {
            return earningValues;
        }

        public void setEarningValueArrayList(ArrayList<EarningValue> earningValues) {
            this.earningValues = earningValues;
        }

        public RideSummary getRideSummary() {
            return rideSummary;
        }

        public void setRideSummary(RideSummary rideSummary) {
            this.rideSummary = rideSummary;
        }

        @Override
        public String toString() {
            return "EarningDisputeWithRideSummary{" +
                    "rideSummary=" + rideSummary +
                    ", earningValueArrayList=" + earningValues +
                    '}';
        }
    }
    /**
     * EarningBreakDownListData model
     */
    public static class EarningBreakDownListData {
        /**
         * A string tag stored with the row; each setter fills one of the slots below
         * independently.
         */
        private String key;

        /**
         * Despite its name, this holds the TransactionDetailHeader list, not a
         * TransactionHistoryDetailData object.
         */
        private ArrayList<TransactionDetailHeader> transactionHistoryDetailData;

        private TransactionDetailResult transactionDetailResult;

        private EarningDisputeWithRideSummary earningDisputeWithRideSummary;

        public EarningDisputeWithRideSummary getEarningDisputeWithRideSummary() {
            return earningDisputeWithRideSummary;
        }

        public void setEarningDisputeWithRideSummary(EarningDisputeWithRideSummary earningDisputeWithRideSummary) {
            this.earningDisputeWithRideSummary = earningDisputeWithRideSummary;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public ArrayList<TransactionDetailHeader> getTransactionHistoryDetailData() {
            return transactionHistoryDetailData;
        }

        public void setTransactionHistoryDetailData(ArrayList<TransactionDetailHeader> transactionHistoryDetailData) {
            this.transactionHistoryDetailData = transactionHistoryDetailData;
        }

        public TransactionDetailResult getTransactionDetailResult() {
            return transactionDetailResult;
        }

        public void setTransactionDetailResult(TransactionDetailResult transactionDetailResult) {
            this.transactionDetailResult = transactionDetailResult;
        }

        @Override
        public String toString() {
            return "EarningBreakDownListData{" +
                    "key='" + key + '\'' +
                    ", transactionHistoryDetailData=" + transactionHistoryDetailData +
                    ", transactionDetailResult=" + transactionDetailResult +
                    ", earningDisputeWithRideSummary=" + earningDisputeWithRideSummary +
                    '}';
        }
    }

    /**
     * One header line of the breakdown: klass, title, subtitle, value and colour, all kept as
     * strings.
     */
    public static class TransactionDetailHeader {
        @SerializedName("klass")
        private String klass;
        @SerializedName("title")
        private String title;
        @SerializedName("subtitle")
        private String subtitle;
        /**
         * Filled from JSON "value" and kept as a String, unlike the int amounts elsewhere, so no
         * numeric conversion happens at parse time.
         */
        @SerializedName("value")
        private String amount;
        @SerializedName("color")
        private String color;

        public String getKlass() {
            return klass;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subtitle;
        }

        public String getAmount() {
            return amount;
        }

        public String getColor() {
            return color;
        }

        @Override
        public String toString() {
            return "TransactionDetailHeader{" +
                    "klass='" + klass + '\'' +
                    ", title='" + title + '\'' +
                    ", subTitle='" + subtitle + '\'' +
                    ", amount='" + amount + '\'' +
                    ", color='" + color + '\'' +
                    '}';
        }
    }
}
