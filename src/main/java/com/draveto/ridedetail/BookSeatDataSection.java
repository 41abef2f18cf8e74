/*
 * Holds the seat-booking data for a ride: a ride leg, a seat layout section and a list of booking
 * options, each reached through plain getters and setters on the outer class. BookingOption and
 * the types it holds carry Gson @SerializedName keys and implement Parcelable, so an option can be
 * built from JSON and then written to and rebuilt from a Parcel together with its button info,
 * price detail and seat-count choices. SeatLayoutSection and SeatLayoutSectionPopup are plain
 * beans filled through setters and are not Parcelable. SeatSelectionArrayItem is shared:
 * RequestSeatSection parcels a list of it, and SeatLayoutSection keeps another list of it. Every
 * Parcelable here reads its fields back in exactly the order its writeToParcel wrote them.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.draveto.payment.CreatePromoCodeData;

import java.util.ArrayList;
import java.util.List;

public class BookSeatDataSection {

    private RideLeg rideLeg;
    private SeatLayoutSection seatLayoutSection;
    /**
     * Booking options in list order; each option can carry its own button, price and seat-count
     * data.
     */
    private ArrayList<BookingOption> bookingOptions;

    public RideLeg getRideLeg() {
        return rideLeg;
    }

    public void setRideLeg(RideLeg rideLeg) {
        this.rideLeg = rideLeg;
    }

    public SeatLayoutSection getSeatLayoutSection() {
        return seatLayoutSection;
    }

    public void setSeatLayoutSection(SeatLayoutSection seatLayoutSection) {
        this.seatLayoutSection = seatLayoutSection;
    }

    public ArrayList<BookingOption> getBookingOptions() {
        return bookingOptions;
    }

    public void setBookingOptions(ArrayList<BookingOption> bookingOptions) {
        this.bookingOptions = bookingOptions;
    }

    @Override
    public String toString() {
        return "BookSeatDataSection{" +
            "rideLeg=" + rideLeg +
            ", seatLayoutSection=" + seatLayoutSection +
            ", bookingOptions=" + bookingOptions +
            '}';
    }

    /**
     * One bookable choice for the ride, filled from JSON by Gson through the annotation keys below
     * and carried across a Parcel along with every nested object.
     */
    public static class BookingOption implements Parcelable {

        /**
         * Gson fills each field from the key in its annotation, not from the field name: klass
         * fills key, radio_text fills title, is_default fills isDefault and so on, so renaming a
         * field is harmless but changing an annotation string changes which JSON key is read.
         */
        @SerializedName("klass")
        private String key;
        @SerializedName("radio_text")
        private String title;
        @SerializedName("is_default")
        private boolean isDefault;
        @SerializedName("button_info")
        private ButtonInfo buttonInfo;
        @SerializedName("price_detail")
        private RideDetailSection.SectionBottom.PriceDetail priceDetail;
        @SerializedName("request_seat_section")
        private RequestSeatSection requestSeatSection;

        /**
         * Reads in the same order writeToParcel writes: key, title, isDefault, buttonInfo,
         * priceDetail, requestSeatSection. A new field has to go at the same position in both
         * methods, or every later field is read from the wrong bytes.
         */
        protected BookingOption(Parcel in) {
            key = in.readString();
            title = in.readString();
            // The flag travels as a single byte, and any nonzero byte reads back as true.
            isDefault = in.readByte() != 0;
            // readParcelable needs a ClassLoader that can find the nested class; a null written by
            // writeParcelable comes back as null, so an absent section survives the round trip.
            buttonInfo = in.readParcelable(ButtonInfo.class.getClassLoader());
            priceDetail = in.readParcelable(RideDetailSection.SectionBottom.PriceDetail.class.getClassLoader());
            requestSeatSection = in.readParcelable(RequestSeatSection.class.getClassLoader());
        }

        /**
         * Android looks up this public static CREATOR field by name when unparcelling;
         * createFromParcel hands the Parcel to the constructor above and newArray allocates an
         * array of the requested size.
         */
        public static final Creator<BookingOption> CREATOR = new Creator<BookingOption>() {
            @Override
            public BookingOption createFromParcel(Parcel in) {
                return new BookingOption(in);
            }

            @Override
            public BookingOption[] newArray(int size) {
                return new BookingOption[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means the written contents include no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(title);
            // Writes 1 for true and 0 for false, matching the != 0 test in the constructor.
            dest.writeByte((byte) (isDefault ? 1 : 0));
            // writeParcelable stores the object's class name before its data, and readParcelable
            // uses that name to find the matching CREATOR.
            dest.writeParcelable(buttonInfo, flags);
            dest.writeParcelable(priceDetail, flags);
            dest.writeParcelable(requestSeatSection, flags);
        }

        /**
         * Seat-count choices attached to a booking option: a title plus the entries from
         * seat_selection_array, parcelled as a typed list.
         */
        public static class RequestSeatSection implements Parcelable {

            @SerializedName("title")
            String title;
            @SerializedName("seat_selection_array")
            ArrayList<SeatSelectionArrayItem> seatSelectionArrayItems;

            protected RequestSeatSection(Parcel in) {
                title = in.readString();
                seatSelectionArrayItems = new ArrayList<>();
                // createTypedArrayList rebuilds each element with SeatSelectionArrayItem.CREATOR;
                // a list written as null reads back as null, so getSeatSelectionArrayItems can
                // return null.
                seatSelectionArrayItems = in.createTypedArrayList(SeatSelectionArrayItem.CREATOR);

            }

            public static final Creator<RequestSeatSection> CREATOR = new Creator<RequestSeatSection>() {
                @Override
                public RequestSeatSection createFromParcel(Parcel in) {
                    return new RequestSeatSection(in);
                }

                @Override
                public RequestSeatSection[] newArray(int size) {
                    return new RequestSeatSection[size];
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(title);
                // writeTypedList writes a count followed by each element's own writeToParcel
                // output, the layout createTypedArrayList expects when reading back.
                dest.writeTypedList(seatSelectionArrayItems);
            }

            @Override
            public int describeContents() {
                return 0;
            }


            public ArrayList<SeatSelectionArrayItem> getSeatSelectionArrayItems() {
                return seatSelectionArrayItems;
            }



        }

        /**
         * Label and price data for an option's button: both amounts are whole ints taken from
         * offer_amount and total_amount, with is_strikethrough kept as a separate flag.
         */
        public static class ButtonInfo implements Parcelable {

            @SerializedName("text")
            private String title;
            @SerializedName("offer_amount")
            private int seatPrice;
            @SerializedName("total_amount")
            private int strikeThroughAmount;
            @SerializedName("is_strikethrough")
            private boolean isStrikeThrough;
            @SerializedName("bottom_text")
            private String bottomText;
            @SerializedName("popup_info")
            private CreatePromoCodeData.PopupInfo popupInfo;

            /**
             * Order must match writeToParcel: title, seatPrice, strikeThroughAmount,
             * isStrikeThrough, bottomText, popupInfo. Both amounts are plain ints, so a value such
             * as 250 round-trips unchanged.
             */
            protected ButtonInfo(Parcel in) {
                title = in.readString();
                seatPrice = in.readInt();
                strikeThroughAmount = in.readInt();
                isStrikeThrough = in.readByte() != 0;
                bottomText = in.readString();
                // PopupInfo is written with writeParcelable, so it may be null here.
                popupInfo = in.readParcelable(CreatePromoCodeData.PopupInfo.class.getClassLoader());
            }

            public static final Creator<ButtonInfo> CREATOR = new Creator<ButtonInfo>() {
                @Override
                public ButtonInfo createFromParcel(Parcel in) {
                    return new ButtonInfo(in);
                }

                @Override
                public ButtonInfo[] newArray(int size) {
                    return new ButtonInfo[size];
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(title);
                dest.writeInt(seatPrice);
                dest.writeInt(strikeThroughAmount);
                // Same one-byte boolean encoding as BookingOption, 1 or 0.
                dest.writeByte((byte) (isStrikeThrough ? 1 : 0));
                dest.writeString(bottomText);
                dest.writeParcelable(popupInfo, flags);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public String getTitle() {
                return title;
            }

            public int getSeatPrice() {
                return seatPrice;
            }

            public int getStrikeThroughAmount() {
                return strikeThroughAmount;
            }

            public boolean isStrikeThrough() {
                return isStrikeThrough;
            }

            public CreatePromoCodeData.PopupInfo getPopupInfo() {
                return popupInfo;
            }

            public String getBottomText() {
                return bottomText;
            }

            @Override
            public String toString() {
                return "ButtonInfo{" +
                    "title='" + title + '\'' +
                    ", seatPrice=" + seatPrice +
                    ", strikeThroughAmount=" + strikeThroughAmount +
                    ", isStrikeThrough=" + isStrikeThrough +
                    ", bottomText='" + bottomText + '\'' +
                    ", popupInfo=" + popupInfo +
                    '}';
            }
        }

        public RequestSeatSection getRequestSeatSection() {
            return requestSeatSection;
        }

        public RideDetailSection.SectionBottom.PriceDetail getPriceDetail() {
            return priceDetail;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public ButtonInfo getButtonInfo() {
            return buttonInfo;
        }

        @Override
        public String toString() {
            return "BookingOption{" +
                "key='" + key + '\'' +
                ", title='" + title + '\'' +
                ", isDefault=" + isDefault +
                ", buttonInfo=" + buttonInfo +
                '}';
        }
    }


    /**
     * Seat map data filled through setters rather than Gson annotations; since it is not
     * Parcelable, it cannot be written into a Parcel next to BookingOption.
     */
    public static class SeatLayoutSection {

        private String title;
        private String subTitle;
        private String type;
        private List<Seat> seatList;
        private boolean seatLayoutDisabled;
        private String disabledReason;
        /**
         * Ids of the currently chosen seats, kept as strings.
         */
        private ArrayList<String> selectedSeatsIdsList;
        private int maxBookableSeats;
        private boolean seatCountSelectionDisabled;
        /**
         * A second list of the same SeatSelectionArrayItem type that RequestSeatSection parcels;
         * this one is set and read only through the accessors below.
         */
        private ArrayList<SeatSelectionArrayItem> seatSelectionArrayItemList;
        private String bookableWarningText;

        public String getBookableWarningText() {
            return bookableWarningText;
        }

        public void setBookableWarningText(String bookableWarningText) {
            this.bookableWarningText = bookableWarningText;
        }

        private SeatLayoutSectionPopup popup;

        public ArrayList<String> getSelectedSeatsIdsList() {
            return selectedSeatsIdsList;
        }

        public void setSelectedSeatsIdsList(ArrayList<String> selectedSeatsIdsList) {
            this.selectedSeatsIdsList = selectedSeatsIdsList;
        }

        public ArrayList<SeatSelectionArrayItem> getSeatSelectionArrayItemList() {
            return seatSelectionArrayItemList;
        }

        public void setSeatSelectionArrayItemList(ArrayList<SeatSelectionArrayItem> seatSelectionArrayItemList) {
            this.seatSelectionArrayItemList = seatSelectionArrayItemList;
        }

        public void setMaxBookableSeats(int maxBookableSeats) {
            this.maxBookableSeats = maxBookableSeats;
        }

        public boolean isSeatCountSelectionDisabled() {
            return seatCountSelectionDisabled;
        }

        public void setSeatCountSelectionDisabled(boolean seatCountSelectionDisabled) {
            this.seatCountSelectionDisabled = seatCountSelectionDisabled;
        }

        public SeatLayoutSectionPopup getPopup() {
            return popup;
        }

        public void setPopup(SeatLayoutSectionPopup popup) {
            this.popup = popup;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<Seat> getSeatList() {
            return seatList;
        }

        public void setSeatList(List<Seat> seatList) {
            this.seatList = seatList;
        }

        public boolean isSeatLayoutDisabled() {
            return seatLayoutDisabled;
        }

        public void setSeatLayoutDisabled(boolean seatLayoutDisabled) {
            this.seatLayoutDisabled = seatLayoutDisabled;
        }

        public String getDisabledReason() {
            return disabledReason;
        }

        public void setDisabledReason(String disabledReason) {
            this.disabledReason = disabledReason;
        }

        @Override
        public String toString() {
            return "SeatLayoutSection{" +
                    "title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", type='" + type + '\'' +
                    ", seatList=" + seatList +
                    ", isSeatLayoutDisabled=" + seatLayoutDisabled +
                    ", disabledReason='" + disabledReason + '\'' +
                    ", selectedSeatsIdsList=" + selectedSeatsIdsList +
                    ", maxBookableSeats=" + maxBookableSeats +
                    ", seatCountSelectionDisabled=" + seatCountSelectionDisabled +
                    ", seatSelectionArrayItemList=" + seatSelectionArrayItemList +
                    ", popup=" + popup +
                    '}';
        }
    }


    /**
     * One entry of a seat-count choice list: a title, an int value and a flag read from the JSON
     * key default.
     */
    public static class SeatSelectionArrayItem implements Parcelable {

        /**
         * The JSON key is default, a Java keyword, so the field needs another name and the
         * annotation maps the key to it.
         */
        @SerializedName("default")
        boolean defaultValue = false;

        @SerializedName("title")
        String title;

        @SerializedName("value")
        int value;

        /**
         * Reads title, value, then defaultValue: not the declaration order, but the order
         * writeToParcel uses, and the two must stay in step.
         */
        protected SeatSelectionArrayItem(Parcel in) {
            title = in.readString();
            value = in.readInt();
            defaultValue = in.readByte() != 0;
        }

        public boolean isDefaultValue() {
            return defaultValue;
        }

        public String getTitle() {
            return title;
        }

        public int getValue() {
            return value;
        }

        public static final Creator<SeatSelectionArrayItem> CREATOR = new Creator<SeatSelectionArrayItem>() {
            @Override
            public SeatSelectionArrayItem createFromParcel(Parcel in) {
                return new SeatSelectionArrayItem(in);
            }

            @Override
            public SeatSelectionArrayItem[] newArray(int size) {
                return new SeatSelectionArrayItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(value);
            // The flag goes last as one byte, 1 or 0.
            dest.writeByte((byte) (defaultValue ? 1 : 0));
        }
    }


    /**
     * Popup texts for the seat layout, held as four strings; the snake_case field names carry
     * straight into the accessor names.
     */
    public static class SeatLayoutSectionPopup {
        private String title;
        private String message;
        private String confirm_button_label;
        private String cancel_button_label;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getConfirm_button_label() {
            return confirm_button_label;
        }

        public void setConfirm_button_label(String confirm_button_label) {
            this.confirm_button_label = confirm_button_label;
        }

        public String getCancel_button_label() {
            return cancel_button_label;
        }

        public void setCancel_button_label(String cancel_button_label) {
            this.cancel_button_label = cancel_button_label;
        }


    }


}
