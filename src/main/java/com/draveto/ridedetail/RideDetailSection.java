/*
 * Data model for a ride-detail screen. RideDetailSection groups a top list, the bottom booking
 * section and other ride parts. SectionBottom, with its nested PriceDetail, FareBreakup and
 * PromoCode, can be written to and rebuilt from an Android Parcel. Each of these Parcelable
 * classes writes its fields in a fixed order in writeToParcel, and its Parcel constructor reads
 * them back in exactly that order when called through the separate creator class held in CREATOR.
 * PricePerSeat, Vehicle and Remarks are plain holders without Parcel support.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.draveto.common.ErrorData;
import com.draveto.offerride.RideVehicleSection;
import com.draveto.payment.CreatePromoCodeData;
import com.draveto.payment.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for one ride-detail response; only some parts have accessors here, while toString
 * prints every field.
 */
public class RideDetailSection {

    /**
     * Elements are untyped Objects, so callers must check or cast each entry themselves.
     */
    private List<Object> sectionTop;
    /**
     * Bottom section holding booking options, cart, promo and payment data; it is the only part of
     * this class that can travel in a Parcel.
     */
    private SectionBottom sectionBottom;
    private RideLeg rideLeg;
    private UserDataSection userDataSection;
    private RideVehicleSection rideVehicleSection;
    private CoPassengersSection coPassengersSection;
    private PickAndDrop pickAndDrop;
    private Preferences preferences;
    private Remarks remarks;
    /**
     * Filled through setErrorData; within this class it is read only by toString.
     */
    private ErrorData errorData;
    /**
     * Reuses the title/value Remarks shape for the payment mode.
     */
    private Remarks paymentMode;


    public List<Object> getSectionTop() {
        return sectionTop;
    }

    public void setSectionTop(List<Object> sectionTop) {
        this.sectionTop = sectionTop;
    }

    public SectionBottom getSectionBottom() {
        return sectionBottom;
    }

    public void setSectionBottom(SectionBottom sectionBottom) {
        this.sectionBottom = sectionBottom;
    }

    public RideLeg getRideLeg() {
        return rideLeg;
    }

    public void setErrorData(ErrorData errorData) {
        this.errorData = errorData;
    }

    @Override
    public String toString() {
        return "RideDetailSection{" +
                "sectionTop=" + sectionTop +
                ", sectionBottom=" + sectionBottom +
                ", rideLeg=" + rideLeg +
                ", userDataSection=" + userDataSection +
                ", rideVehicleSection=" + rideVehicleSection +
                ", coPassengersSection=" + coPassengersSection +
                ", pickAndDrop=" + pickAndDrop +
                ", preferences=" + preferences +
                ", remarks=" + remarks +
                ", errorData=" + errorData +
                ", paymentMode=" + paymentMode +
                '}';
    }


    /**
     * Booking part of the ride detail. Its Parcel layout is popupInfo, promoCode,
     * defaultPaymentMethod, bookingOptions, cartDetails, errorMessage, errorPopup,
     * promoErrorPopup, which differs from the declaration order. A new field must go at the same
     * position in both writeToParcel and the Parcel constructor, or every later read lands on the
     * wrong value.
     */
    public static class SectionBottom implements Parcelable{
        /**
         * errorPopup and promoErrorPopup are the last two parcel entries and are left out of
         * toString.
         */
        private CreatePromoCodeData.PopupInfo errorPopup;
        private CreatePromoCodeData.PopupInfo promoErrorPopup;
        private CreatePromoCodeData.PopupInfo popupInfo;
        private PromoCode promoCode;
        private PaymentMethod defaultPaymentMethod;
        private ArrayList<BookSeatDataSection.BookingOption> bookingOptions;
        /**
         * Selected seats for this booking; a null cart or a null seat list makes the
         * modify-booking handler in RideDetailActivity$8 assume one seat.
         */
        private SelectedSeatMeta cartDetails;
        /**
         * Exposed through getError_message and setError_message, whose names differ from the
         * field's.
         */
        private String errorMessage;

        public CreatePromoCodeData.PopupInfo getErrorPopup() {
            return errorPopup;
        }

        public void setErrorPopup(CreatePromoCodeData.PopupInfo errorPopup) {
            this.errorPopup = errorPopup;
        }

        public CreatePromoCodeData.PopupInfo getPromoErrorPopup() {
            return promoErrorPopup;
        }

        public void setPromoErrorPopup(CreatePromoCodeData.PopupInfo promoErrorPopup) {
            this.promoErrorPopup = promoErrorPopup;
        }

        public String getError_message() {
            return errorMessage;
        }

        public void setError_message(String error_message) {
            this.errorMessage = error_message;
        }

        public CreatePromoCodeData.PopupInfo getPopupInfo() {
            return popupInfo;
        }

        public void setPopupInfo(CreatePromoCodeData.PopupInfo popupInfo) {
            this.popupInfo = popupInfo;
        }

        public PromoCode getPromoCode() {
            return promoCode;
        }

        public void setPromoCode(PromoCode promoCode) {
            this.promoCode = promoCode;
        }

        public SelectedSeatMeta getCartDetails() {
            return cartDetails;
        }

        public void setCartDetails(SelectedSeatMeta cartDetails) {
            this.cartDetails = cartDetails;
        }

        public PaymentMethod getDefaultPaymentMethod() {
            return defaultPaymentMethod;
        }

        public void setDefaultPaymentMethod(PaymentMethod defaultPaymentMethod) {
            this.defaultPaymentMethod = defaultPaymentMethod;
        }

        public ArrayList<BookSeatDataSection.BookingOption> getBookingOptions() {
            return bookingOptions;
        }

        public void setBookingOptions(ArrayList<BookSeatDataSection.BookingOption> bookingOptions) {
            this.bookingOptions = bookingOptions;
        }

        @Override
        public String toString() {
            return "SectionBottom{" +
                    "popupInfo=" + popupInfo +
                    ", promoCode=" + promoCode +
                    ", defaultPaymentMethod=" + defaultPaymentMethod +
                    ", bookingOptions=" + bookingOptions +
                    ", cartDetails=" + cartDetails +
                    ", error_message='" + errorMessage + '\'' +
                    '}';
        }

        /**
         * No-argument constructor leaves every field null.
         */
        public SectionBottom() {
        }

        /**
         * Protected, but RideDetailSection$SectionBottom$1 can call it because both are in the
         * same package; it reads the fields in the exact order writeToParcel writes them.
         */
        protected SectionBottom(Parcel in) {
            // Each readParcelable gets the class loader of the expected type so the parcel can
            // load that custom class while unmarshalling.
            popupInfo = in.readParcelable(CreatePromoCodeData.PopupInfo.class.getClassLoader());
            promoCode = in.readParcelable(PromoCode.class.getClassLoader());
            defaultPaymentMethod = in.readParcelable(PaymentMethod.class.getClassLoader());
            // createTypedArrayList returns null when writeTypedList was given null, so a missing
            // options list stays null after the round trip.
            bookingOptions = in.createTypedArrayList(BookSeatDataSection.BookingOption.CREATOR);
            cartDetails = in.readParcelable(SelectedSeatMeta.class.getClassLoader());
            errorMessage = in.readString();
            errorPopup = in.readParcelable(CreatePromoCodeData.PopupInfo.class.getClassLoader());
            promoErrorPopup = in.readParcelable(CreatePromoCodeData.PopupInfo.class.getClassLoader());
        }

        /**
         * Android looks up this public static final field named CREATOR to rebuild SectionBottom
         * instances, including when they are nested in other parcels.
         */
        public static final Parcelable.Creator<SectionBottom> CREATOR = new RideDetailSection$SectionBottom$1();

        /**
         * Returns 0 because none of the written fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(popupInfo, flags);
            dest.writeParcelable(promoCode, flags);
            dest.writeParcelable(defaultPaymentMethod, flags);
            // A typed list writes only each element's data, not its class name, so reading it back
            // needs BookingOption.CREATOR explicitly.
            dest.writeTypedList(bookingOptions);
            dest.writeParcelable(cartDetails, flags);
            dest.writeString(errorMessage);
            dest.writeParcelable(errorPopup, flags);
            dest.writeParcelable(promoErrorPopup, flags);
        }


        public static class PriceDetail implements Parcelable{
            @SerializedName("offer_amount")
            String offerAmount;

            @SerializedName("total_amount")
            String totalAmount;

            @SerializedName("seat_subtitle")
            String subTitle;

            @SerializedName("fare_breakup")
            FareBreakup fareBreakup;

            @SerializedName("seat_amount")
            String seatAmount;

            public PriceDetail() {
            }

            /**
             * Public so the separate creator class can call it; its read order must stay identical
             * to writeToParcel below.
             */
            public PriceDetail(Parcel in) {
                offerAmount = in.readString();
                totalAmount = in.readString();
                subTitle = in.readString();
                // A null fareBreakup is written by writeParcelable as a null marker and comes back
                // as null.
                fareBreakup = in.readParcelable(FareBreakup.class.getClassLoader());
                seatAmount = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(offerAmount);
                dest.writeString(totalAmount);
                dest.writeString(subTitle);
                dest.writeParcelable(fareBreakup, flags);
                dest.writeString(seatAmount);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Parcelable.Creator<PriceDetail> CREATOR = new RideDetailSection$SectionBottom$PriceDetail$1();

            public String getSeatAmount() {
                return seatAmount;
            }

            public String getOfferAmount() {
                return offerAmount;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public FareBreakup getFareBreakup() {
                return fareBreakup;
            }
        }

        /**
         * Titled list of fare lines, mapped from the JSON keys title and values.
         */
        public static class FareBreakup implements Parcelable {

            @SerializedName("title")
            String  title;

            @SerializedName("values")
            ArrayList<PriceBreakUpItem> priceBreakUpItems;

            @Override
            public String toString() {
                return "FareBreakup{" +
                        "title='" + title + '\'' +
                        ", priceBreakUpItemsList=" + priceBreakUpItems +
                        '}';
            }

            public FareBreakup() {
            }

            /**
             * The list is created before it is filled, so after a parcel round trip
             * priceBreakUpItems is not null. A null list, which writeTypedList writes as a count
             * of -1, reads back as an empty list.
             */
            public FareBreakup(Parcel in) {
                title = in.readString();
                priceBreakUpItems = new ArrayList<PriceBreakUpItem>();
                in.readTypedList(priceBreakUpItems, PriceBreakUpItem.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(title);
                dest.writeTypedList(priceBreakUpItems);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Parcelable.Creator<FareBreakup> CREATOR = new RideDetailSection$SectionBottom$FareBreakup$1();

            public String getTitle() {
                return title;
            }

            public ArrayList<PriceBreakUpItem> getPriceBreakUpItemsList() {
                return priceBreakUpItems;
            }
        }

        /**
         * Promo code state for the bottom section; the parcel order is title, subTitle, applied
         * flag, promoCodeId.
         */
        public static class PromoCode implements Parcelable{
            private String title;
            private String subTitle;
            /**
             * Stored in the parcel as a single byte, 1 when applied and 0 otherwise; the Parcel
             * constructor treats any non-zero byte as true.
             */
            private boolean promoCodeApplied;
            /**
             * Has a setter but no getter; it is still carried through parcels and printed by
             * toString.
             */
            private String promoCodeId;

            public PromoCode() {
            }

            protected PromoCode(Parcel in) {
                title = in.readString();
                subTitle = in.readString();
                promoCodeApplied = in.readByte() != 0;
                promoCodeId = in.readString();
            }

            public static final Parcelable.Creator<PromoCode> CREATOR = new RideDetailSection$SectionBottom$PromoCode$1();

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public boolean isPromoCodeApplied() {
                return promoCodeApplied;
            }

            public void setPromoCodeApplied(boolean promoCodeApplied) {
                this.promoCodeApplied = promoCodeApplied;
            }

            public void setPromoCodeId(String promoCodeId) {
                this.promoCodeId = promoCodeId;
            }

            @Override
            public String toString() {
                return "PromoCode{" +
                        "title='" + title + '\'' +
                        ", subTitle='" + subTitle + '\'' +
                        ", promoCodeApplied=" + promoCodeApplied +
                        ", promoCodeId='" + promoCodeId + '\'' +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(title);
                dest.writeString(subTitle);
                dest.writeByte((byte) (promoCodeApplied ? 1 : 0));
                dest.writeString(promoCodeId);
            }
        }
    }


    /**
     * Plain per-seat price holder without Parcel support; amount is a whole int, unlike the String
     * amounts in PriceDetail.
     */
    public static class PricePerSeat {
        private String title;
        private String icon;
        private int amount;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        /**
         * The int amount is printed inside single quotes, so an amount of 250 appears as
         * amount='250'.
         */
        @Override
        public String toString() {
            return "PricePerSeat{" +
                    "title='" + title + '\'' +
                    ", icon='" + icon + '\'' +
                    ", amount='" + amount + '\'' +
                    '}';
        }
    }


    /**
     * Plain holder for a vehicle's title, model and registration number, without Parcel support.
     */
    public static class Vehicle {
        private String title;
        private String model;
        private String registrationNumber;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getRegistrationNumber() {
            return registrationNumber;
        }

        public void setRegistrationNumber(String registrationNumber) {
            this.registrationNumber = registrationNumber;
        }

        @Override
        public String toString() {
            return "Vehicle{" +
                    "title='" + title + '\'' +
                    ", model='" + model + '\'' +
                    ", registrationNumber='" + registrationNumber + '\'' +
                    '}';
        }
    }


    /**
     * Generic title/value pair, used both for the remarks field and for paymentMode.
     */
    public static class Remarks {

        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "Remarks{" +
                    "title='" + title + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
