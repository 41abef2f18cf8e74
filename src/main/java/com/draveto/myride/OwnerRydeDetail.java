/*
 * Models the owner-side detail of one ride. It holds a ride block (status, ride leg, earnings,
 * cancellation reasons, background image and action button), a pending-request section, a
 * noCotravelerSection of the same type, and a confirmed-booking section that lists passengers.
 * Each passenger nests user data, order amounts as text, and source and destination variants. The
 * nested types bind JSON keys through @SerializedName, and Gson fills fields by reflection, so
 * they need no setters; a missing key leaves null, false or 0. OrderDetails and SeatInfo are also
 * used by PassengerRydeDetail.
 */
package com.draveto.myride;

import com.google.gson.annotations.SerializedName;
import com.draveto.common.ErrorData;
import com.draveto.home.HomePageData;
import com.draveto.launch.UserData;
import com.draveto.ridedetail.RideLeg;

import java.util.ArrayList;

public class OwnerRydeDetail {

    private RydeDetail rydeDetail;
    private PendingRequestSection pendingRequestSection;
    private ConfirmedBookingSection confirmedBookingSection;
    private ErrorData errorData;
    /**
     * Shares the PendingRequestSection type, so it carries the same key, title and subtitle
     * strings as the pending section.
     */
    private PendingRequestSection noCotravelerSection;

    public PendingRequestSection getNoCotravelerSection() {
        return noCotravelerSection;
    }

    public void setNoCotravelerSection(PendingRequestSection noCotravelerSection) {
        this.noCotravelerSection = noCotravelerSection;
    }

    public RydeDetail getRydeDetail() {
        return rydeDetail;
    }

    public void setRydeDetail(RydeDetail rydeDetail) {
        this.rydeDetail = rydeDetail;
    }

    public PendingRequestSection getPendingRequestSection() {
        return pendingRequestSection;
    }

    public void setPendingRequestSection(PendingRequestSection pendingRequestSection) {
        this.pendingRequestSection = pendingRequestSection;
    }

    public ConfirmedBookingSection getConfirmedBookingSection() {
        return confirmedBookingSection;
    }

    public void setConfirmedBookingSection(ConfirmedBookingSection confirmedBookingSection) {
        this.confirmedBookingSection = confirmedBookingSection;
    }

    /**
     * Delegates to each section's toString. A missing section prints as null, e.g.
     * "pendingRequestSection=null".
     */
    @Override
    public String toString() {
        return "OwnerRydeDetail{" +
                "rydeDetail=" + rydeDetail +
                ", pendingRequestSection=" + pendingRequestSection +
                ", confirmedBookingSection=" + confirmedBookingSection +
                ", errorData=" + errorData +
                '}';
    }

    /**
     * Per-order data bound from JSON: a status label, ride leg, driver, seat and amount info, two
     * cancellation flags, a background image URL and cancellation info. PassengerRydeDetail holds
     * one of these as its order block.
     */
    public static class OrderDetails {
        @SerializedName("order_status")
        OrderStatus orderStatus;
        @SerializedName("ride_leg")
        RideLeg rideLeg;
        @SerializedName("driver")
        UserData driver;
        @SerializedName("order_info")
        OrderInfo orderInfo;
        /**
         * The cancelable key binds to isCancelable, which getIsCancelable reads. A missing key
         * leaves false, so absence reads as not cancelable.
         */
        @SerializedName("cancelable")
        private boolean isCancelable;
        /**
         * Bound separately from the full-cancel flag; nothing here relates the two, so any pair of
         * values can arrive.
         */
        @SerializedName("is_partially_cancellable")
        private boolean isPartiallyCancelable;
        @SerializedName("background_image")
        private String backgroundImageUrl;
        /**
         * The cancellation payload type lives in PassengerRydeDetail and pairs cancelled seats
         * with refund data.
         */
        @SerializedName("order_cancellation_info")
        private PassengerRydeDetail.CancellationInfo cancellationInfo;

        public OrderStatus getOrderStatus() {
            return orderStatus;
        }

        public RideLeg getRideLeg() {
            return rideLeg;
        }

        /**
         * Only rideLeg and driver have setters. The other fields change only through the JSON
         * binding or, for the package-private ones, from code in com.draveto.myride.
         */
        public void setRideLeg(RideLeg rideLeg) {
            this.rideLeg = rideLeg;
        }

        public UserData getDriver() {
            return driver;
        }

        public void setDriver(UserData driver) {
            this.driver = driver;
        }

        public OrderInfo getOrderInfo() {
            return orderInfo;
        }

        public boolean getIsCancelable() {
            return isCancelable;
        }

        public boolean isPartiallyCancelable() {
            return isPartiallyCancelable;
        }

        public String getBackgroundImageUrl() {
            return backgroundImageUrl;
        }

        public PassengerRydeDetail.CancellationInfo getCancellationInfo() {
            return cancellationInfo;
        }

        @Override
        public String toString() {
            return "OrderDetails{" +
                    "orderStatus=" + orderStatus +
                    ", rideLeg=" + rideLeg +
                    ", driver=" + driver +
                    ", orderInfo=" + orderInfo +
                    ", isCancelable=" + isCancelable +
                    ", isPartiallyCancelable=" + isPartiallyCancelable +
                    ", backgroundImageUrl='" + backgroundImageUrl + '\'' +
                    ", cancellationInfo=" + cancellationInfo +
                    '}';
        }
    }

    /**
     * The ride-level block bound from JSON. rideStatus reuses OrderStatus, so the ride and order
     * views share one text-plus-color pair.
     */
    public static class RydeDetail {

        @SerializedName("ride_status")
        OrderStatus rideStatus;

        @SerializedName("ride")
        RideLeg rideLeg;

        /**
         * The ride_earned_details key is read into OrderInfo, the same seat-and-amount pair that
         * OrderDetails reads from order_info.
         */
        @SerializedName("ride_earned_details")
        OrderInfo orderInfo;

        /**
         * The cancellation_reasons key maps into PassengerRide's reason type, giving a title plus
         * a list of klass and text entries.
         */
        @SerializedName("cancellation_reasons")
        PassengerRide.CancellationReasonDetail cancellationReasonDetails;
        @SerializedName("background_image")
        String bgImage;
        @SerializedName("actionable")
        HomePageData.PopupInfo.ActionableButton actionableButton;

        public HomePageData.PopupInfo.ActionableButton getActionableButton() {
            return actionableButton;
        }

        public String getBgImage() {
            return bgImage;
        }

        public RideLeg getRideLeg() {
            return rideLeg;
        }

        public void setRideLeg(RideLeg rideLeg) {
            this.rideLeg = rideLeg;
        }

        public OrderInfo getOrderInfo() {
            return orderInfo;
        }

        public PassengerRide.CancellationReasonDetail getCancellationReasonDetails() {
            return cancellationReasonDetails;
        }

        public OrderStatus getRideStatus() {
            return rideStatus;
        }

        /**
         * For a missing background_image, the output ends with "bgImage='null'".
         */
        @Override
        public String toString() {
            return "RydeDetail{" +
                    "rideStatus=" + rideStatus +
                    ", rideLeg=" + rideLeg +
                    ", orderInfo=" + orderInfo +
                    ", cancellationReasonDetails=" + cancellationReasonDetails +
                    ", bgImage='" + bgImage + '\'' +
                    '}';
        }
    }

    /**
     * The JSON text key binds to title. backgroundColor is kept as the received string and is not
     * parsed or validated here.
     */
    public static class OrderStatus {
        @SerializedName("text")
        String title;
        @SerializedName("background_color")
        String backgroundColor;

        public String getTitle() {
            return title;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        /**
         * With text "Booked" and no background_color key, this prints OrderStatus{title='Booked',
         * backgroundColor='null'}.
         */
        @Override
        public String toString() {
            return "OrderStatus{" +
                    "title='" + title + '\'' +
                    ", backgroundColor='" + backgroundColor + '\'' +
                    '}';
        }
    }

    /**
     * Pairs seat and amount info. Each piece is a title plus a value, both as text.
     */
    public static class OrderInfo {
        @SerializedName("seat_info")
        SeatInfo seatInfo;

        @SerializedName("amount_info")
        AmountInfo amountInfo;

        public SeatInfo getSeatInfo() {
            return seatInfo;
        }

        public AmountInfo getAmountInfo() {
            return amountInfo;
        }

        @Override
        public String toString() {
            return "OrderInfo{" +
                    "seatInfo=" + seatInfo +
                    ", amountInfo=" + amountInfo +
                    '}';
        }
    }

    /**
     * Both parts are strings, so a value such as "120" must be parsed by the caller before any
     * arithmetic.
     */
    public static class AmountInfo {
        @SerializedName("title")
        String title;
        @SerializedName("value")
        String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Also used for cancelled seats inside PassengerRydeDetail.CancellationInfo, so changing its
     * keys affects both places.
     */
    public static class SeatInfo {
        @SerializedName("title")
        String title;
        @SerializedName("value")
        String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "SeatInfo{" +
                    "title='" + title + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * The order_info key here binds to UserOrderDetail, whereas the same key in OrderDetails binds
     * to OrderInfo. The parent type decides the shape.
     */
    public static class PassengerInfo {
        @SerializedName("passenger_user")
        UserData userData;
        @SerializedName("order_info")
        UserOrderDetail orderDetail;
        @SerializedName("source_destination_info")
        SourceDestinationInfo sourceDestinationInfo;

        public SourceDestinationInfo getSourceDestinationInfo() {
            return sourceDestinationInfo;
        }

        public UserData getUserData() {
            return userData;
        }

        public UserOrderDetail getOrderDetail() {
            return orderDetail;
        }

        @Override
        public String toString() {
            return "PassengerInfo{" +
                    "userData=" + userData +
                    ", orderDetail=" + orderDetail +
                    ", sourceDestinationInfo=" + sourceDestinationInfo +
                    '}';
        }
    }
    
    /**
     * Both variants use RideLeg.SourceDestinationLocation. Either may be null when its key is
     * absent.
     */
    public static class SourceDestinationInfo {
        @SerializedName("source_variant")
        RideLeg.SourceDestinationLocation sourceVariant;
        @SerializedName("destination_variant")
        RideLeg.SourceDestinationLocation destinationVariant;

        public RideLeg.SourceDestinationLocation getSourceVariant() {
            return sourceVariant;
        }

        public RideLeg.SourceDestinationLocation getDestinationVariant() {
            return destinationVariant;
        }

        @Override
        public String toString() {
            return "SourceDestinationInfo{" +
                    "sourceVariant=" + sourceVariant +
                    ", destinationVariant=" + destinationVariant +
                    '}';
        }
    }
    
    /**
     * This class has no accessors, so its package-private fields are reachable only from
     * com.draveto.myride.
     */
    public static class Line1Line2Object {
        @SerializedName("line_1")
        String line1;
        @SerializedName("line_2")
        String line2;

        /**
         * Both lines print quoted; a missing line_2 gives line2='null'.
         */
        @Override
        public String toString() {
            return "Line1Line2Object{" +
                    "line1='" + line1 + '\'' +
                    ", line2='" + line2 + '\'' +
                    '}';
        }
    }

    /**
     * Amount, seat count and payment mode are all strings as received, with no numeric typing
     * here.
     */
    public static class UserOrderDetail {
        @SerializedName("amount")
        String orderAmount;
        /**
         * The seat count is held as text, so code comparing or summing seats must parse it first.
         */
        @SerializedName("booked_seat_count")
        String numOfSeats;
        @SerializedName("payment_mode")
        String modeOfPayment;

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getNumOfSeats() {
            return numOfSeats;
        }

        public String getModeOfPayment() {
            return modeOfPayment;
        }

        @Override
        public String toString() {
            return "UserOrderDetail{" +
                    "orderAmount='" + orderAmount + '\'' +
                    ", numOfSeats='" + numOfSeats + '\'' +
                    ", modeOfPayment='" + modeOfPayment + '\'' +
                    '}';
        }
    }

    /**
     * A section header bound from the key, title and subtitle keys. getSubTitle returns the
     * subtitle field despite the different capitalization.
     */
    public static class PendingRequestSection {

        @SerializedName("key")
        String key;
        @SerializedName("title")
        String title;
        @SerializedName("subtitle")
        String subtitle;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subtitle;
        }

        @Override
        public String toString() {
            return "PendingRequestSection{" +
                    "klass='" + key + '\'' +
                    ", title='" + title + '\'' +
                    ", subTitle='" + subtitle + '\'' +
                    '}';
        }
    }

    /**
     * passengers binds to the passengers key. title has no annotation, so its JSON key comes from
     * the parser's naming policy, and its setter allows changes after parsing.
     */
    public static class ConfirmedBookingSection {

        @SerializedName("passengers")
        ArrayList<PassengerInfo> passengers;
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the stored ArrayList itself, so caller edits change this section. It is null
         * when the passengers key is missing, not empty.
         */
        public ArrayList<PassengerInfo> getPassengerInfos() {
            return passengers;
        }

        /**
         * An ArrayList prints as brackets, e.g. two passengers give "[PassengerInfo{...},
         * PassengerInfo{...}]", an empty list gives "[]", and a missing one gives "null".
         */
        @Override
        public String toString() {
            return "ConfirmedBookingSection{" +
                    "title='" + title + '\'' +
                    ", passengerInfo=" + passengers +
                    '}';
        }
    }
}
