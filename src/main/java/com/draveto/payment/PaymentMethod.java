/*
 * Models one payment option and the data it needs, and carries it between components as a
 * Parcelable tree. PaymentMethod holds its own strings plus lists and sub-objects of
 * PaymentMethodValueData, PopularBanks and SavedCardDataSection, and each of these writes itself
 * in turn. Every class reads and writes in one fixed order, so writeToParcel and the parcel
 * constructor of each type must be changed together. Nested objects go through writeParcelable and
 * are read back with their own class loader, while value lists use the typed-list calls with each
 * element type's CREATOR.
 */
package com.draveto.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One payment method of the payment-options response (card, net banking, saved card, cash,
 * PayUmoney, or the wallet debit built by WalletOptionListAdapter). Parcelled into the options
 * data, the result handed back to the ride detail and the bundles of the card and bank views.
 */
public class PaymentMethod implements Parcelable {

    /**
     * Starts as an empty string rather than null for objects built with the no-arg constructor, so
     * a method check on a fresh instance does not meet null; a parcel restores whatever value was
     * written.
     */
    private String method = "";
    private String message;
    private String name;
    private String id;
    private String paymentGatewayId;
    private String paymentGatewayName;
    private String balanceUrl;
    private String iconUrl;
    private String disablePromoMsg;
    private String zeroPGUrl;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false.
     */
    private boolean enablePromoCode;
    /**
     * Bank or value entries of this method; written with writeTypedList, so null stays null after
     * a round trip.
     */
    private List<PaymentMethodValueData> values;
    private PopularBanks popularBanks;
    private PaymentMethodValueData lastBankSelectedDetail;
    private SavedCardDataSection savedCardData;

    public PaymentMethod() {
    }

    /**
     * Reads ten strings, the promo byte, the value list and three nested parcelables, in the order
     * writeToParcel writes them; it is protected, so outside code rebuilds through CREATOR.
     */
    protected PaymentMethod(Parcel in) {
        method = in.readString();
        message = in.readString();
        name = in.readString();
        id = in.readString();
        paymentGatewayId = in.readString();
        paymentGatewayName = in.readString();
        balanceUrl = in.readString();
        iconUrl = in.readString();
        disablePromoMsg = in.readString();
        zeroPGUrl = in.readString();
        enablePromoCode = in.readByte() != 0;
        values = in.createTypedArrayList(PaymentMethodValueData.CREATOR);
        // readParcelable needs a class loader that can see PopularBanks to find its CREATOR; a
        // null written by writeParcelable reads back as null.
        popularBanks = in.readParcelable(PopularBanks.class.getClassLoader());
        lastBankSelectedDetail = in.readParcelable(PaymentMethodValueData.class.getClassLoader());
        savedCardData = in.readParcelable(SavedCardDataSection.class.getClassLoader());
    }

    /**
     * Lets Parcel and Intent extras rebuild a PaymentMethod; newArray serves typed array reads.
     */
    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire order: a field inserted or moved here without the same change in the
     * parcel constructor shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(method);
        dest.writeString(message);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(paymentGatewayId);
        dest.writeString(paymentGatewayName);
        dest.writeString(balanceUrl);
        dest.writeString(iconUrl);
        dest.writeString(disablePromoMsg);
        dest.writeString(zeroPGUrl);
        dest.writeByte((byte) (enablePromoCode ? 1 : 0));
        dest.writeTypedList(values);
        // Each nested object is written with its class name and then its own writeToParcel, with
        // the same flags passed down.
        dest.writeParcelable(popularBanks, flags);
        dest.writeParcelable(lastBankSelectedDetail, flags);
        dest.writeParcelable(savedCardData, flags);
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaymentGatewayId() {
        return paymentGatewayId;
    }

    public void setPaymentGatewayId(String paymentGatewayId) {
        this.paymentGatewayId = paymentGatewayId;
    }

    public String getPaymentGatewayName() {
        return paymentGatewayName;
    }

    public void setPaymentGatewayName(String paymentGatewayName) {
        this.paymentGatewayName = paymentGatewayName;
    }

    public void setBalanceUrl(String balanceUrl) {
        this.balanceUrl = balanceUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDisablePromoMsg() {
        return disablePromoMsg;
    }

    public void setDisablePromoMsg(String disablePromoMsg) {
        this.disablePromoMsg = disablePromoMsg;
    }

    public void setZeroPGUrl(String zeroPGUrl) {
        this.zeroPGUrl = zeroPGUrl;
    }

    public boolean isEnablePromoCode() {
        return enablePromoCode;
    }

    public void setEnablePromoCode(boolean enablePromoCode) {
        this.enablePromoCode = enablePromoCode;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<PaymentMethodValueData> getValues() {
        return values;
    }

    public void setValues(List<PaymentMethodValueData> values) {
        this.values = values;
    }

    public PopularBanks getPopularBanks() {
        return popularBanks;
    }

    public void setPopularBanks(PopularBanks popularBanks) {
        this.popularBanks = popularBanks;
    }

    /**
     * One bank entry, parcelled as a nested parcelable right after popularBanks.
     */
    public PaymentMethodValueData getLastBankSelectedDetail() {
        return lastBankSelectedDetail;
    }

    public void setLastBankSelectedDetail(PaymentMethodValueData lastBankSelectedDetail) {
        this.lastBankSelectedDetail = lastBankSelectedDetail;
    }

    /**
     * Saved cards of this method, written last in the parcel.
     */
    public SavedCardDataSection getSavedCardData() {
        return savedCardData;
    }

    public void setSavedCardData(SavedCardDataSection savedCardData) {
        this.savedCardData = savedCardData;
    }

    @Override
    public String toString() {
        // Logs method, name, id, gateway id and the values; each value's own toString prints its
        // name, bank id and selection.
        return "PaymentMethod{" +
                "method='" + method + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", paymentGatewayId='" + paymentGatewayId + '\'' +
                ", values=" + values +
                '}';
    }

    /**
     * A bank (or wallet value) of a method: name, bank code and logo. Gson also maps it from
     * {"name","bank_id","image"} in the wallet payment options.
     */
    public static class PaymentMethodValueData implements Parcelable {
        @SerializedName("name")
        private String name;
        @SerializedName("bank_id")
        private String bankId;
        @SerializedName("image")
        private String image;
        private boolean isSelected;

        public PaymentMethodValueData() {
        }

        /**
         * Reads name, bank id, image and then the selection byte, matching writeToParcel.
         */
        protected PaymentMethodValueData(Parcel in) {
            name = in.readString();
            bankId = in.readString();
            image = in.readString();
            isSelected = in.readByte() != 0;
        }

        public static final Creator<PaymentMethodValueData> CREATOR = new Creator<PaymentMethodValueData>() {
            @Override
            public PaymentMethodValueData createFromParcel(Parcel in) {
                return new PaymentMethodValueData(in);
            }

            @Override
            public PaymentMethodValueData[] newArray(int size) {
                return new PaymentMethodValueData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(bankId);
            dest.writeString(image);
            dest.writeByte((byte) (isSelected ? 1 : 0));
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBankId() {
            return bankId;
        }

        public void setBankId(String bankId) {
            this.bankId = bankId;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        @Override
        public String toString() {
            return "PaymentMethodValueData{" +
                    "name='" + name + '\'' +
                    ", bankId='" + bankId + '\'' +
                    ", isSelected=" + isSelected +
                    '}';
        }
    }

    /**
     * The banks shown as a grid above the bank list, with their title.
     */
    public static class PopularBanks implements Parcelable {
        private String title;
        /**
         * Starts as an empty list for objects made with the no-arg constructor, but the parcel
         * constructor replaces it with whatever was written, so a list set to null reads back as
         * null.
         */
        private List<PaymentMethodValueData> popularBankList = new ArrayList<>();

        public PopularBanks() {
        }

        /**
         * Reads the title and then the bank list with the PaymentMethodValueData CREATOR, matching
         * writeToParcel.
         */
        protected PopularBanks(Parcel in) {
            title = in.readString();
            popularBankList = in.createTypedArrayList(PaymentMethodValueData.CREATOR);
        }

        public static final Creator<PopularBanks> CREATOR = new Creator<PopularBanks>() {
            @Override
            public PopularBanks createFromParcel(Parcel in) {
                return new PopularBanks(in);
            }

            @Override
            public PopularBanks[] newArray(int size) {
                return new PopularBanks[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeTypedList(popularBankList);
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the stored list, so callers that add or remove banks change this object.
         */
        public List<PaymentMethodValueData> getPopularBankList() {
            return popularBankList;
        }

        public void setPopularBankList(List<PaymentMethodValueData> popularBankList) {
            this.popularBankList = popularBankList;
        }
    }
}
