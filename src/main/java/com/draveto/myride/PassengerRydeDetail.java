/*
 * Holds a passenger's order detail. It wraps an OwnerRydeDetail.OrderDetails block with order
 * status, reference number, refund title and refund amount strings, plus a fare breakup. The
 * nested CancellationInfo and RefundInfo bind JSON keys through @SerializedName and are reached
 * from the order_cancellation_info field of OrderDetails. Together they pair cancelled seat info
 * with refund data.
 */
package com.draveto.myride;

import com.google.gson.annotations.SerializedName;
import com.draveto.ridedetail.RideDetailSection;

public class PassengerRydeDetail {

    private OwnerRydeDetail.OrderDetails orderDetails;
    private String orderStatus;
    private String referenceNumber;
    private String refundTitle;
    /**
     * The refund amount is text here, while RefundInfo.refundAmount is an int. The two are stored
     * separately and never converted into each other.
     */
    private String refundAmount;
    private RideDetailSection.SectionBottom.FareBreakup fareBreakup;

    public OwnerRydeDetail.OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(OwnerRydeDetail.OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getRefrenceNumber() {
        return referenceNumber;
    }

    public void setRefrenceNumber(String refrenceNumber) {
        this.referenceNumber = refrenceNumber;
    }

    public String getRefundTitle() {
        return refundTitle;
    }

    public void setRefundTitle(String refundTitle) {
        this.refundTitle = refundTitle;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    /**
     * Returns the stored breakup object; it is null until setFareBreakup runs.
     */
    public RideDetailSection.SectionBottom.FareBreakup getFareBreakup() {
        return fareBreakup;
    }

    public void setFareBreakup(RideDetailSection.SectionBottom.FareBreakup fareBreakup) {
        this.fareBreakup = fareBreakup;
    }

    @Override
    public String toString() {
        return "PassengerRydeDetail{" +
                "orderDetails=" + orderDetails +
                ", orderStatus='" + orderStatus + '\'' +
                ", referenceNumber='" + referenceNumber + '\'' +
                ", refundTitle='" + refundTitle + '\'' +
                ", refundAmount='" + refundAmount + '\'' +
                ", fareBreakup=" + fareBreakup +
                '}';
    }

    /**
     * Reuses OwnerRydeDetail.SeatInfo for cancelled seats, so the seat title and value arrive as
     * text.
     */
    public static class CancellationInfo {
        @SerializedName("cancelled_seat_info")
        OwnerRydeDetail.SeatInfo cancelledSeatInfo;

        @SerializedName("refund_info")
        RefundInfo refundInfo;

        public OwnerRydeDetail.SeatInfo getCancelledSeatInfo() {
            return cancelledSeatInfo;
        }

        public RefundInfo getRefundInfo() {
            return refundInfo;
        }

        @Override
        public String toString() {
            return "cancellationInfo{" +
                    "cancelledSeatInfo=" + cancelledSeatInfo +
                    ", refundInfo=" + refundInfo +
                    '}';
        }
    }

    public static class RefundInfo {
        @SerializedName("title")
        private String title;

        /**
         * refund_amount binds to an int and reads 0 when the key is absent. refund_breakup reuses
         * the fare breakup type for the refund split.
         */
        @SerializedName("refund_amount")
        private int refundAmount;

        /**
         * is_cod defaults to false when missing, so an absent key reads the same as an explicit
         * false.
         */
        @SerializedName("is_cod")
        private boolean isCod;

        @SerializedName("refund_breakup")
        private RideDetailSection.SectionBottom.FareBreakup refundBreakup;

        @Override
        public String toString() {
            return "RefundInfo{" +
                    "title='" + title + '\'' +
                    ", refundAmount=" + refundAmount +
                    ", isCod=" + isCod +
                    ", refundBreakup=" + refundBreakup +
                    '}';
        }

        public String getTitle() {
            return title;
        }

        public int getRefundAmount() {
            return refundAmount;
        }

        public boolean isCod() {
            return isCod;
        }

        public RideDetailSection.SectionBottom.FareBreakup getRefundBreakup() {
            return refundBreakup;
        }
    }
}
