/*
 * Holds the Gson-mapped response for confirming a seat cancellation: a title and subtitle, the
 * seats to be cancelled, the refund details and the cancellation reasons. The seat block and the
 * refund block share one nested shape, SeatsCancelRefund, each with its own title, a seat count,
 * an amount and a fare breakup. Error data carries no SerializedName and is set only through
 * setErrorData. There is no getter for it, so within this class only toString reads it.
 */
package com.draveto.myride;

import com.google.gson.annotations.SerializedName;
import com.draveto.common.ErrorData;
import com.draveto.ridedetail.RideDetailSection;

public class SeatCancellationConfirmInfo {
    @SerializedName("title")
    String title;
    @SerializedName("subtitle")
    String subtitle;
    @SerializedName("seats_to_be_cancelled")
    SeatsCancelRefund seatsToBeCancelled;
    @SerializedName("refund_info")
    SeatsCancelRefund refundInfo;
    @SerializedName("cancellation_reasons")
    PassengerRide.CancellationReasonDetail cancellationReasons;
    private ErrorData errorData;

    public void setErrorData(ErrorData errorData) {
        this.errorData = errorData;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public SeatsCancelRefund getSeatsToBeCancelled() {
        return seatsToBeCancelled;
    }

    public SeatsCancelRefund getRefundInfo() {
        return refundInfo;
    }

    public PassengerRide.CancellationReasonDetail getCancellationReasonDetail() {
        return cancellationReasons;
    }

    @Override
    public String toString() {
        return "SeatCancellationConfirmInfo{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", seatsToBeCancelled=" + seatsToBeCancelled +
                ", refundInfo=" + refundInfo +
                ", cancellationReasonDetail=" + cancellationReasons +
                ", errorData=" + errorData +
                '}';
    }

    /**
     * One nested shape serves both the seats-to-cancel block and the refund block, so either may
     * leave some fields null when its JSON omits them.
     */
    static class SeatsCancelRefund{
        @SerializedName("title")
        String refundTitle;
        @SerializedName("num_seats")
        String numOfSeats;
        @SerializedName("refund_amount")
        String refundAmount;
        /**
         * The refund breakup reuses the fare breakup type from the ride detail section.
         */
        @SerializedName("refund_breakup")
        RideDetailSection.SectionBottom.FareBreakup refundBreakup;

        @Override
        public String toString() {
            return "SeatsCancelRefund{" +
                    "title='" + refundTitle + '\'' +
                    ", numOfSeats='" + numOfSeats + '\'' +
                    ", refundAmount='" + refundAmount + '\'' +
                    ", refundBreakup=" + refundBreakup +
                    '}';
        }

        public String getTitle() {
            return refundTitle;
        }

        public String getNumOfSeats() {
            return numOfSeats;
        }

        public String getRefundAmount() {
            return refundAmount;
        }

        public RideDetailSection.SectionBottom.FareBreakup getRefundBreakup() {
            return refundBreakup;
        }
    }
}
