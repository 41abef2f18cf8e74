/*
 * Holds one ride as a passenger sees it. It carries a ride leg, status text, driver, chat detail,
 * order id and booking status, cancellation flags, charges and reason options, integer order
 * amounts, a strike-through flag, payment mode, booked seat count and a background image. Fields
 * are written through setters and read through a smaller set of getters, and no method computes
 * anything from them. CancellationChargesDetail groups the money values of a cancellation.
 * CancellationReasonDetail, also used by OwnerRide and OwnerRydeDetail, holds reasons that each
 * pair a klass string with display text through @SerializedName.
 */
package com.draveto.myride;

import com.google.gson.annotations.SerializedName;
import com.draveto.chat.ChatDetail;
import com.draveto.home.HomePageData;
import com.draveto.launch.UserData;
import com.draveto.ridedetail.RideLeg;

import java.util.ArrayList;

public class PassengerRide {
    private RideLeg rideLeg;
    private String status;
    private UserData driver;
    private String actions;
    private String tense;
    private boolean cancelable;
    /**
     * Set independently of cancelable; nothing here ties the two flags together.
     */
    private boolean isOrderCancelled;
    private HomePageData.PopupInfo.ActionableButton actionableButton;
    private ChatDetail chatDetail;
    private String orderId;
    private String bookingStatus;
    private CancellationChargesDetail cancellationChargesDetail;
    private CancellationReasonDetail cancellationReasonDetail;
    /**
     * The amounts are plain ints with no unit stated here. They default to 0, so an unset amount
     * cannot be told apart from a real zero.
     */
    private int orderTotalAmount;
    private int orderPaidAmount;
    private int orderDiscountedAmount;
    /**
     * Stored as given by setIsStrikeThrough; nothing here derives it from the amount fields.
     */
    private boolean isStrikeThrough;
    private String paymentMode;
    /**
     * Defaults to 0 until setBookedSeatCount runs, so a reader cannot tell a zero-seat booking
     * from an unset one.
     */
    private int bookedSeatCount;
    private boolean isPartiallyCancellable;
    private String backgroundImage;

    /**
     * Same accessor spelling as OwnerRide: getBackground_image and setBackground_image work on
     * backgroundImage.
     */
    public String getBackground_image() {
        return backgroundImage;
    }

    public void setBackground_image(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setCancellationReasonDetail(CancellationReasonDetail cancellationReasonDetail) {
        this.cancellationReasonDetail = cancellationReasonDetail;
    }

    public void setOrderPaidAmount(int orderPaidAmount) {
        this.orderPaidAmount = orderPaidAmount;
    }

    public void setOrderDiscountedAmount(int orderDiscountedAmount) {
        this.orderDiscountedAmount = orderDiscountedAmount;
    }

    public void setOrderTotalAmount(int orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public void setIsStrikeThrough(boolean isStrikeThrough) {
        this.isStrikeThrough = isStrikeThrough;
    }

    public void setIsOrderCancelled(boolean isOrderCancelled) {
        this.isOrderCancelled = isOrderCancelled;
    }

    public void setCancellationChargesDetail(CancellationChargesDetail cancellationChargesDetail) {
        this.cancellationChargesDetail = cancellationChargesDetail;
    }

    public void setChatDetail(ChatDetail chatDetail) {
        this.chatDetail = chatDetail;
    }

    public RideLeg getRideLeg() {
        return rideLeg;
    }

    public void setRideLeg(RideLeg rideLeg) {
        this.rideLeg = rideLeg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public UserData getDriver() {
        return driver;
    }

    public void setDriver(UserData driver) {
        this.driver = driver;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public String getTense() {
        return tense;
    }

    public void setTense(String tense) {
        this.tense = tense;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public HomePageData.PopupInfo.ActionableButton getActionableButton() {
        return actionableButton;
    }

    public void setActionableButton(HomePageData.PopupInfo.ActionableButton actionableButton) {
        this.actionableButton = actionableButton;
    }

    public int getBookedSeatCount() {
        return bookedSeatCount;
    }

    public void setBookedSeatCount(int bookedSeatCount) {
        this.bookedSeatCount = bookedSeatCount;
    }

    public boolean isPartiallyCancellable() {
        return isPartiallyCancellable;
    }

    /**
     * Assigns without this because the parameter name partiallyCancellable differs from the field,
     * so it does not shadow it.
     */
    public void setPartiallyCancellable(boolean partiallyCancellable) {
        isPartiallyCancellable = partiallyCancellable;
    }

    /**
     * Unset ints print as 0 and unset strings as 'null', e.g. a fresh object shows
     * orderTotalAmount=0 and orderId='null'.
     */
    @Override
    public String toString() {
        return "PassengerRide{" +
                "rideLeg=" + rideLeg +
                ", status='" + status + '\'' +
                ", driver=" + driver +
                ", actions='" + actions + '\'' +
                ", tense='" + tense + '\'' +
                ", cancelable=" + cancelable +
                ", isOrderCancelled=" + isOrderCancelled +
                ", chatDetail=" + chatDetail +
                ", orderId='" + orderId + '\'' +
                ", bookingStatus='" + bookingStatus + '\'' +
                ", cancellationChargesDetail=" + cancellationChargesDetail +
                ", cancellationReasonDetail=" + cancellationReasonDetail +
                ", orderTotalAmount=" + orderTotalAmount +
                ", orderPaidAmount=" + orderPaidAmount +
                ", orderDiscountedAmount=" + orderDiscountedAmount +
                ", isStrikeThrough=" + isStrikeThrough +
                ", paymentMode='" + paymentMode + '\'' +
                ", actionableButton=" + actionableButton +
                ", bookedSeatCount=" + bookedSeatCount +
                ", isPartiallyCancellable=" + isPartiallyCancellable +
                '}';
    }

    /**
     * Five integer amounts and one text for a cancellation. Nothing here checks how they relate,
     * e.g. totalAmount 100, refundAmount 60 and cancellationAmount 30 are stored exactly as given.
     */
    public static class CancellationChargesDetail {
        private int totalAmount;
        private int paidAmount;
        private int promoCodeAmount;
        private int refundAmount;
        private int cancellationAmount;
        private String cancellationText;

        public void setPaidAmount(int paidAmount) {
            this.paidAmount = paidAmount;
        }

        public void setPromoCodeAmount(int promoCodeAmount) {
            this.promoCodeAmount = promoCodeAmount;
        }

        public void setCancellationText(String cancellationText) {
            this.cancellationText = cancellationText;
        }

        public void setRefundAmount(int refundAmount) {
            this.refundAmount = refundAmount;
        }

        public void setCancellationAmount(int cancellationAmount) {
            this.cancellationAmount = cancellationAmount;
        }

        public void setTotalAmount(int totalAmount) {
            this.totalAmount = totalAmount;
        }

        /**
         * Prints each amount in decimal and quotes the text, so an unset object shows
         * totalAmount=0 and cancellationText='null'.
         */
        @Override
        public String toString() {
            return "CancellationChargesDetail{" +
                    "totalAmount=" + totalAmount +
                    ", paidAmount=" + paidAmount +
                    ", promoCodeAmount=" + promoCodeAmount +
                    ", refundAmount=" + refundAmount +
                    ", cancellationAmount=" + cancellationAmount +
                    ", cancellationText='" + cancellationText + '\'' +
                    '}';
        }
    }

    public static class CancellationReasonDetail {
        @SerializedName("title")
        private String title;
        @SerializedName("reasons")
        private ArrayList<Reason> reasons;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ArrayList<Reason> getReasons() {
            return reasons;
        }

        /**
         * Stores the caller's list itself, so later changes to it show here.
         */
        public void setReasons(ArrayList<Reason> reasons) {
            this.reasons = reasons;
        }

        @Override
        public String toString() {
            return "CancellationReasonDetail{" +
                    "title='" + title + '\'' +
                    ", reasons=" + reasons +
                    '}';
        }

        /**
         * One selectable reason: the klass key binds to klass and the text key binds to
         * reasonText.
         */
        public static class Reason {
            @SerializedName("klass")
            private String klass;
            @SerializedName("text")
            private String reasonText;

            public String getKlass() {
                return klass;
            }

            public void setKlass(String klass) {
                this.klass = klass;
            }

            public String getReasonText() {
                return reasonText;
            }

            public void setReasonText(String reasonText) {
                this.reasonText = reasonText;
            }

            @Override
            public String toString() {
                return "Reason{" +
                        "Klass='" + klass + '\'' +
                        ", reasonText='" + reasonText + '\'' +
                        '}';
            }

        }
    }
}
