/*
 * Holds the state of a payment-option screen and its nested value types, and moves all of them
 * between Android components as Parcelables. The outer class owns lists of payment methods,
 * offers, wallet payment methods and wallet details. It also holds single objects for the header
 * bar, the cart amounts, the ZeroPg settings and the wallet amount heading. Writing walks the
 * outer fields and hands each element or object to its own writeToParcel; the Parcel constructors
 * read back in the same sequence. The wallet and popup types carry @SerializedName keys for JSON
 * mapping, while the cart, header, ZeroPg and offer types are filled through setters.
 */
package com.draveto.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.draveto.wallet.AddWalletScreenData;

import java.util.ArrayList;

/**
 * Parcelable container for one payment-option screen. Fields left unset stay null, or false for
 * the promo flag, and still make the round trip, because typed lists, parcelables and strings can
 * each encode null.
 */
public class PaymentMethodOptionData implements Parcelable {

    private ArrayList<PaymentMethod> paymentMethods;

    private ArrayList<OffersData> offersDatas;

    /**
     * Elements are the nested WalletPaymentMethod type and are rebuilt through its CREATOR when
     * unparcelled.
     */
    private ArrayList<WalletPaymentMethod> walletPaymentMethodArrayList;
    private ArrayList<WalletDetail> walletDetailArrayList;
    /**
     * Typed as the Heading nested in AddWalletScreenData, so its Parcel form comes entirely from
     * that class's own writeToParcel and CREATOR.
     */
    private AddWalletScreenData.Heading walletAmount;

    /**
     * Stored in the Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean isDisplayPromoInput = false;
    private ZeroPg zeroPg;
    private HeaderBar headerBar;

    private CartAmountDetail cartAmountDetail;

    /**
     * No-argument constructor, so the object can be built empty and then filled through the
     * setters below.
     */
    public PaymentMethodOptionData() {
    }

    /**
     * Rebuilds the object from a Parcel. Reads must follow writeToParcel exactly in order and
     * type, because a Parcel has no field names and a shifted read would hand one field's bytes to
     * the next. The order is: payment methods, offers, promo flag, ZeroPg, header bar, cart
     * amounts, wallet heading, wallet payment methods, wallet details.
     */
    protected PaymentMethodOptionData(Parcel in) {
        // createTypedArrayList returns null when the writer stored a null list, so an absent list
        // stays null rather than becoming an empty one.
        paymentMethods = in.createTypedArrayList(PaymentMethod.CREATOR);
        offersDatas = in.createTypedArrayList(OffersData.CREATOR);
        isDisplayPromoInput = in.readByte() != 0;
        // readParcelable reads the class name that writeParcelable stored and loads that class
        // with the given class loader; an object written as null comes back as null.
        zeroPg = in.readParcelable(ZeroPg.class.getClassLoader());
        headerBar = in.readParcelable(HeaderBar.class.getClassLoader());
        cartAmountDetail = in.readParcelable(CartAmountDetail.class.getClassLoader());
        walletAmount = in.readParcelable(AddWalletScreenData.Heading.class.getClassLoader());
        walletPaymentMethodArrayList = in.createTypedArrayList(WalletPaymentMethod.CREATOR);
        walletDetailArrayList = in.createTypedArrayList(WalletDetail.CREATOR);
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel and to size arrays of them. It
     * is looked up by name, so it must stay a public static final field called CREATOR.
     */
    public static final Creator<PaymentMethodOptionData> CREATOR = new Creator<PaymentMethodOptionData>() {
        @Override
        public PaymentMethodOptionData createFromParcel(Parcel in) {
            return new PaymentMethodOptionData(in);
        }

        @Override
        public PaymentMethodOptionData[] newArray(int size) {
            return new PaymentMethodOptionData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field written here holds a file descriptor.
        return 0;
    }

    /**
     * Writes the fields in the sequence the Parcel constructor reads them. Adding a field means
     * inserting it at the same position on both sides. The flags are passed on to each nested
     * writeParcelable call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(paymentMethods);
        dest.writeTypedList(offersDatas);
        // The boolean becomes one byte, 1 or 0, which the constructor turns back with readByte()
        // != 0.
        dest.writeByte((byte) (isDisplayPromoInput ? 1 : 0));
        dest.writeParcelable(zeroPg, flags);
        dest.writeParcelable(headerBar, flags);
        dest.writeParcelable(cartAmountDetail, flags);
        dest.writeParcelable(walletAmount,flags);
        dest.writeTypedList(walletPaymentMethodArrayList);
        dest.writeTypedList(walletDetailArrayList);
    }

    /**
     * The accessors return and store the list references themselves, so a caller that changes a
     * returned list also changes this object.
     */
    public ArrayList<WalletPaymentMethod> getWalletPaymentMethodArrayList() {
        return walletPaymentMethodArrayList;
    }

    public void setWalletPaymentMethodArrayList(ArrayList<WalletPaymentMethod> walletPaymentMethodArrayList) {
        this.walletPaymentMethodArrayList = walletPaymentMethodArrayList;
    }

    public ArrayList<WalletDetail> getWalletDetailArrayList() {
        return walletDetailArrayList;
    }

    public void setWalletDetailArrayList(ArrayList<WalletDetail> walletDetailArrayList) {
        this.walletDetailArrayList = walletDetailArrayList;
    }

    public void setWalletAmount(AddWalletScreenData.Heading walletAmount) {
        this.walletAmount = walletAmount;
    }

    public void setCartAmountDetail(CartAmountDetail cartAmountDetail) {
        this.cartAmountDetail = cartAmountDetail;
    }

    public void setZeroPg(ZeroPg zeroPg) {
        this.zeroPg = zeroPg;
    }

    public void setHeaderBar(HeaderBar headerBar) {
        this.headerBar = headerBar;
    }

    public ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(ArrayList<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public ArrayList<OffersData> getOffersDatas() {
        return offersDatas;
    }

    public void setOffersDatas(ArrayList<OffersData> offersDatas) {
        this.offersDatas = offersDatas;
    }


    public void setIsDisplayPromoInput(boolean displayPromoInput) {
        isDisplayPromoInput = displayPromoInput;
    }

    /**
     * Prints only the payment methods, offers, promo flag, ZeroPg, header bar and cart amounts;
     * each nested value prints through its own toString.
     */
    @Override
    public String toString() {
        return "PaymentMethodOptionData{" +
            "paymentMethods=" + paymentMethods +
            ", offersDatas=" + offersDatas +
            ", isDisplayPromoInput=" + isDisplayPromoInput +
            ", zeroPg=" + zeroPg +
            ", headerBar=" + headerBar +
                ", cartAmountDetail=" + cartAmountDetail +
            '}';
    }

    /**
     * Popup text plus its bottom buttons. Unlike the outer class, it parcels the button list with
     * writeList and readArrayList rather than the typed-list calls.
     */
    public static class WalletActionPopup implements Parcelable {

        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("bottom_buttons")
        private ArrayList<PopupBottomButton> popupBottomButtons;


        public WalletActionPopup() {
        }

        protected WalletActionPopup(Parcel in) {
            title = in.readString();
            description = in.readString();
            // readArrayList rebuilds each element from the type tag and class name that writeList
            // stored, loading classes through PopupBottomButton's class loader; a list written as
            // null comes back as null.
            popupBottomButtons = in.readArrayList(PopupBottomButton.class.getClassLoader());
        }

        /**
         * WalletBalanceResponseData reaches this CREATOR through readParcelable, which finds it by
         * reflection from the stored class name.
         */
        public static final Creator<WalletActionPopup> CREATOR = new Creator<WalletActionPopup>() {
            @Override
            public WalletActionPopup createFromParcel(Parcel in) {
                return new WalletActionPopup(in);
            }

            @Override
            public WalletActionPopup[] newArray(int size) {
                return new WalletActionPopup[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public ArrayList<PopupBottomButton> getPopupBottomButtons() {
            return popupBottomButtons;
        }

        @Override
        public String toString() {
            return "WalletActionPopup{" +
                    "title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", popupBottomButtons=" + popupBottomButtons +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes title, description, then the button list, the same order the Parcel constructor
         * reads them.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(title);
            parcel.writeString(description);
            parcel.writeList(popupBottomButtons);
        }
    }

    /**
     * One button of a popup, made of a label and a url string. Both are plain strings, so either
     * may be null after parsing or unparcelling.
     */
    public static class PopupBottomButton implements Parcelable {

        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;

        public PopupBottomButton() {
        }

        /**
         * Public, unlike the protected Parcel constructors of the outer and popup classes; reads
         * title and then url, as writeToParcel writes them.
         */
        public PopupBottomButton(Parcel in) {
            title = in.readString();
            url = in.readString();
        }

        /**
         * While readArrayList in WalletActionPopup restores the list, it reaches this CREATOR by
         * reflection once for each stored button.
         */
        public static final Creator<PopupBottomButton> CREATOR = new Creator<PopupBottomButton>() {
            @Override
            public PopupBottomButton createFromParcel(Parcel in) {
                return new PopupBottomButton(in);
            }

            @Override
            public PopupBottomButton[] newArray(int size) {
                return new PopupBottomButton[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "PopupBottomButton{" +
                    "title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(title);
            parcel.writeString(url);
        }
    }


    public static class WalletBalanceResponseData implements Parcelable {
        @SerializedName("action")
        private String action;
        @SerializedName("popup")
        private WalletActionPopup walletActionPopup;
        /**
         * A primitive int, so it holds 0 until a value is set or parsed, never null.
         */
        @SerializedName("wallet_balance")
        private int walletBalance;
        @SerializedName("button_text")
        private String buttonText;
        @SerializedName("amount_color")
        private String amountColor;

        public String getButtonText() {
            return buttonText;
        }

        public String getAction() {
            return action;
        }

        /**
         * The only setter in this type; the action can be replaced after parsing while every other
         * field keeps the value it was read with.
         */
        public void setAction(String action) {
            this.action = action;
        }

        public WalletActionPopup getWalletActionPopup() {
            return walletActionPopup;
        }

        public int getWalletBalance() {
            return walletBalance;
        }

        public String getAmountColor() {
            return amountColor;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public WalletBalanceResponseData() {
        }

        /**
         * Reads in the written sequence: action, popup, balance, button text, amount colour. The
         * popup goes through readParcelable with WalletActionPopup's class loader, so a null popup
         * is restored as null.
         */
        public WalletBalanceResponseData(Parcel in) {
            action = in.readString();
            walletActionPopup = in.readParcelable(WalletActionPopup.class.getClassLoader());
            walletBalance = in.readInt();
            buttonText = in.readString();
            amountColor = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(action);
            // Passes the caller's flags on to the popup's own writeToParcel.
            parcel.writeParcelable(walletActionPopup, i);
            parcel.writeInt(walletBalance);
            parcel.writeString(buttonText);
            parcel.writeString(amountColor);
        }

        /**
         * WalletPaymentMethod's Parcel constructor reaches this CREATOR through readParcelable
         * when it restores its balance response.
         */
        public static final Creator<WalletBalanceResponseData> CREATOR = new Creator<WalletBalanceResponseData>() {
            @Override
            public WalletBalanceResponseData createFromParcel(Parcel in) {
                return new WalletBalanceResponseData(in);
            }

            @Override
            public WalletBalanceResponseData[] newArray(int size) {
                return new WalletBalanceResponseData[size];
            }
        };

        @Override
        public String toString() {
            return "WalletBalanceResponseData{" +
                    "action='" + action + '\'' +
                    ", walletActionPopup=" + walletActionPopup +
                    ", walletBalance=" + walletBalance +
                    ", buttonText='" + buttonText + '\'' +
                    ", amountColor='" + amountColor + '\'' +
                    '}';
        }
    }


    public static class WalletPaymentMethod implements Parcelable {
        @SerializedName("method")
        private String walletMethod;
        @SerializedName("name")
        private String walletName;
        @SerializedName("message")
        private String subtitle;
        @SerializedName("id")
        private String id;
        @SerializedName("payment_gateway_name")
        private String paymentGateWayName;
        @SerializedName("payment_gateway_id")
        private String paymentGateWayId;

        /**
         * Elements are PaymentMethod.PaymentMethodValueData, so parcelling this list relies on
         * that type's CREATOR and writeToParcel.
         */
        @SerializedName("values")
        private ArrayList<PaymentMethod.PaymentMethodValueData> values;
        @SerializedName("balance_url")
        private String walletBalanceUrl;
        @SerializedName("button_label")
        private String buttonLabel;
        @SerializedName("icon_url")
        private String iconUrl;
        @SerializedName("enable_promocode")
        private boolean enablePromoCode;

        /**
         * Null until setWalletBalanceResponseData is called or a Parcel supplies it;
         * readParcelable restores a null written value as null.
         */
        private WalletBalanceResponseData walletBalanceResponseData;

        public String getButtonLabel() {
            return buttonLabel;
        }

        public WalletPaymentMethod() {
        }

        /**
         * The field order here must mirror writeToParcel. The balance response sits after
         * walletBalanceUrl and before buttonLabel, not at the end where the field is declared.
         */
        public WalletPaymentMethod(Parcel in) {
            walletMethod = in.readString();
            walletName = in.readString();
            subtitle = in.readString();
            id = in.readString();
            paymentGateWayName = in.readString();
            paymentGateWayId = in.readString();
            values = in.createTypedArrayList(PaymentMethod.PaymentMethodValueData.CREATOR);
            walletBalanceUrl = in.readString();
            walletBalanceResponseData = in.readParcelable(WalletBalanceResponseData.class.getClassLoader());
            buttonLabel = in.readString();
            iconUrl = in.readString();
            // enablePromoCode is the last value and is stored as one byte.
            enablePromoCode = in.readByte() != 0;
        }

        public String getId() {
            return id;
        }

        public String getPaymentGateWayName() {
            return paymentGateWayName;
        }

        public String getPaymentGateWayId() {
            return paymentGateWayId;
        }

        public WalletBalanceResponseData getWalletBalanceResponseData() {
            return walletBalanceResponseData;
        }

        public void setWalletBalanceResponseData(WalletBalanceResponseData walletBalanceResponseData) {
            this.walletBalanceResponseData = walletBalanceResponseData;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public boolean isEnablePromoCode() {
            return enablePromoCode;
        }

        @Override
        public String toString() {
            return "WalletPaymentMethod{" +
                    "walletMethod='" + walletMethod + '\'' +
                    ", walletName='" + walletName + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", id='" + id + '\'' +
                    ", paymentGateWayName='" + paymentGateWayName + '\'' +
                    ", paymentGateWayId='" + paymentGateWayId + '\'' +
                    ", values=" + values +
                    ", walletBalanceUrl='" + walletBalanceUrl + '\'' +
                    ", buttonLabel='" + buttonLabel + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", walletBalanceResponseData=" + walletBalanceResponseData +
                    ", enablePromoCode=" + enablePromoCode +
                    '}';
        }

        public String getWalletBalanceUrl() {
            return walletBalanceUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes twelve values in a fixed order; inserting a field requires the same insertion in
         * the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(walletMethod);
            dest.writeString(walletName);
            dest.writeString(subtitle);
            dest.writeString(id);
            dest.writeString(paymentGateWayName);
            dest.writeString(paymentGateWayId);
            dest.writeTypedList(values);
            dest.writeString(walletBalanceUrl);
            dest.writeParcelable(walletBalanceResponseData, flags);
            dest.writeString(buttonLabel);
            dest.writeString(iconUrl);
            dest.writeByte((byte) (enablePromoCode ? 1 : 0));
        }

        /**
         * The outer Parcel constructor hands this CREATOR to createTypedArrayList to rebuild each
         * wallet payment method.
         */
        public static final Creator<WalletPaymentMethod> CREATOR = new Creator<WalletPaymentMethod>() {
            @Override
            public WalletPaymentMethod createFromParcel(Parcel in) {
                return new WalletPaymentMethod(in);
            }

            @Override
            public WalletPaymentMethod[] newArray(int size) {
                return new WalletPaymentMethod[size];
            }
        };
    }


    /**
     * Four display strings for one wallet entry, the action, name, message and offer message,
     * parcelled as four strings in declaration order.
     */
    public static class WalletDetail implements Parcelable {
        @SerializedName("action")
        private String action;
        @SerializedName("name")
        private String name;
        @SerializedName("message")
        private String message;
        @SerializedName("offer_message")
        private String offerMessage;

        public WalletDetail() {
        }

        /**
         * Protected, so code outside the package and subclasses gets instances from a Parcel only
         * through CREATOR.
         */
        protected WalletDetail(Parcel in) {
            action = in.readString();
            name = in.readString();
            message = in.readString();
            offerMessage = in.readString();
        }

        /**
         * The outer Parcel constructor passes this CREATOR to createTypedArrayList to rebuild each
         * wallet detail.
         */
        public static final Creator<WalletDetail> CREATOR = new Creator<WalletDetail>() {
            @Override
            public WalletDetail createFromParcel(Parcel in) {
                return new WalletDetail(in);
            }

            @Override
            public WalletDetail[] newArray(int size) {
                return new WalletDetail[size];
            }
        };

        public String getAction() {
            return action;
        }

        public String getName() {
            return name;
        }

        public String getMessage() {
            return message;
        }

        public String getOfferMessage() {
            return offerMessage;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(action);
            dest.writeString(name);
            dest.writeString(message);
            dest.writeString(offerMessage);
        }
    }


    /**
     * Cart figures held as ints with an active flag. Nothing here derives payableAmount from
     * totalAmount and offerAmount; each is set on its own through its setter.
     */
    public static class CartAmountDetail implements Parcelable {
        private int totalAmount;
        private int offerAmount;
        private int payableAmount;
        private boolean active;

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setTotalAmount(int totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setOfferAmount(int offerAmount) {
            this.offerAmount = offerAmount;
        }

        public void setPayableAmount(int payableAmount) {
            this.payableAmount = payableAmount;
        }

        @Override
        public String toString() {
            return "CartAmountDetail{" +
                "totalAmount=" + totalAmount +
                ", offerAmount=" + offerAmount +
                ", payableAmount=" + payableAmount +
                ", active=" + active +
                '}';
        }

        public CartAmountDetail() {
        }

        /**
         * Reads the total, offer and payable amounts as ints, then the active flag.
         */
        public CartAmountDetail(Parcel in) {
            totalAmount = in.readInt();
            offerAmount = in.readInt();
            payableAmount = in.readInt();
            active = in.readByte() != 0;
        }

        /**
         * readParcelable in the outer constructor finds this CREATOR by reflection from the class
         * name stored with the object, so the field name must stay CREATOR.
         */
        public static final Creator<CartAmountDetail> CREATOR = new Creator<CartAmountDetail>() {
            @Override
            public CartAmountDetail createFromParcel(Parcel in) {
                return new CartAmountDetail(in);
            }

            @Override
            public CartAmountDetail[] newArray(int size) {
                return new CartAmountDetail[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(totalAmount);
            dest.writeInt(offerAmount);
            dest.writeInt(payableAmount);
            dest.writeInt((byte) (active ? 1 : 0));
        }
    }

    /**
     * Header bar state made of an active flag and a title message, both filled through setters and
     * parcelled by the outer class with writeParcelable.
     */
    public static class HeaderBar implements Parcelable {
        private boolean active;
        private String titleMessage;

        public void setTitleMessage(String titleMessage) {
            this.titleMessage = titleMessage;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        @Override
        public String toString() {
            return "HeaderBar{" +
                "titleMessage='" + titleMessage + '\'' +
                ", active=" + active +
                '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt((byte) (active ? 1 : 0));
            dest.writeString(titleMessage);
        }

        public HeaderBar(Parcel in) {
            active = in.readByte() != 0;
            titleMessage = in.readString();
        }

        public HeaderBar() {
        }

        public static final Creator<HeaderBar> CREATOR = new Creator<HeaderBar>() {
            @Override
            public HeaderBar createFromParcel(Parcel in) {
                return new HeaderBar(in);
            }

            @Override
            public HeaderBar[] newArray(int size) {
                return new HeaderBar[size];
            }
        };
    }

    /**
     * Holds a required flag and a url string under the name ZeroPg; both come from setters and
     * travel inside the outer Parcel through writeParcelable.
     */
    public static class ZeroPg implements Parcelable {
        private boolean required;
        private String zeroPgUrl;

        public void setRequired(boolean required) {
            this.required = required;
        }

        public void setZeroPgUrl(String zeroPgUrl) {
            this.zeroPgUrl = zeroPgUrl;
        }

        public ZeroPg(Parcel in) {
            required = in.readByte() != 0;
            zeroPgUrl = in.readString();
        }

        /**
         * Reached by reflection when the outer constructor calls readParcelable with ZeroPg's
         * class loader.
         */
        public static final Creator<ZeroPg> CREATOR = new Creator<ZeroPg>() {
            @Override
            public ZeroPg createFromParcel(Parcel in) {
                return new ZeroPg(in);
            }

            @Override
            public ZeroPg[] newArray(int size) {
                return new ZeroPg[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt((byte) (required ? 1 : 0));
            dest.writeString(zeroPgUrl);
        }

        @Override
        public String toString() {
            return "ZeroPg{" +
                "required=" + required +
                ", zeroPgUrl='" + zeroPgUrl + '\'' +
                '}';
        }

        public ZeroPg() {
        }
    }

    /**
     * One offer summary: a method string, a name, a message and an offer count, each filled by its
     * setter.
     */
    public static class OffersData implements Parcelable {

        private String method;
        private String name;
        private String message;
        /**
         * A primitive int, so an unset count reads as 0.
         */
        private int noOfOffers;


        public void setMethod(String method) {
            this.method = method;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getNoOfOffers() {
            return noOfOffers;
        }

        public void setNoOfOffers(int noOfOffers) {
            this.noOfOffers = noOfOffers;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes method, name, message, then the count; the Parcel constructor reads them in that
         * same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(method);
            dest.writeString(name);
            dest.writeString(message);
            dest.writeInt(noOfOffers);
        }

        public OffersData(Parcel in) {
            method = in.readString();
            name = in.readString();
            message = in.readString();
            noOfOffers = in.readInt();
        }

        public OffersData() {
        }

        /**
         * The outer Parcel constructor passes this CREATOR to createTypedArrayList to rebuild each
         * offer.
         */
        public static final Creator<OffersData> CREATOR = new Creator<OffersData>() {
            @Override
            public OffersData createFromParcel(Parcel in) {
                return new OffersData(in);
            }

            @Override
            public OffersData[] newArray(int size) {
                return new OffersData[size];
            }
        };

        /**
         * Prints all four fields, with the strings in single quotes, so a null string shows as the
         * word null inside them.
         */
        @Override
        public String toString() {
            return "OffersData{" +
                "method='" + method + '\'' +
                ", name='" + name + '\'' +
                ", message='" + message + '\'' +
                ", noOfOffers=" + noOfOffers +
                '}';
        }
    }
}
