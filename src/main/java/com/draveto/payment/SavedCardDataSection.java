/*
 * Wraps the user's saved cards in three nested Parcelable layers. SavedCardDataSection holds a
 * SaveCardData under the saved_cards key plus one separate last used card, SaveCardData holds a
 * title and the card list, and SavedCard holds the fields of one card. Each layer writes its
 * fields in a fixed order and its parcel constructor reads them back in that same order, so the
 * two must always change together. Nested objects go through writeParcelable and readParcelable,
 * and the card list goes through the typed-list calls with SavedCard.CREATOR.
 */
package com.draveto.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's saved cards as the server sends them (saved_cards{title, values[]}) and as
 * StorageManager caches them; Gson fills it, JsonSavedCardDataParser adds the last used card.
 */
public class SavedCardDataSection implements Parcelable {

    @SerializedName("saved_cards")
    private SaveCardData saveCardData;
    /**
     * Kept apart from the card list; setLastUsedCard is its only setter, and the parcel carries it
     * right after saveCardData.
     */
    private SaveCardData.SavedCard lastUsedCard;

    public SavedCardDataSection() {
    }

    /**
     * Reads saveCardData and then lastUsedCard, each with its own class loader so that
     * readParcelable can find the CREATOR; a null written earlier reads back as null.
     */
    protected SavedCardDataSection(Parcel in) {
        saveCardData = in.readParcelable(SaveCardData.class.getClassLoader());
        lastUsedCard = in.readParcelable(SaveCardData.SavedCard.class.getClassLoader());
    }

    /**
     * Lets Parcel and Intent extras rebuild the section; newArray serves typed array reads.
     */
    public static final Creator<SavedCardDataSection> CREATOR = new Creator<SavedCardDataSection>() {
        @Override
        public SavedCardDataSection createFromParcel(Parcel in) {
            return new SavedCardDataSection(in);
        }

        @Override
        public SavedCardDataSection[] newArray(int size) {
            return new SavedCardDataSection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object is written with its class name; null is allowed and is restored as
        // null.
        dest.writeParcelable(saveCardData, flags);
        dest.writeParcelable(lastUsedCard, flags);
    }

    /**
     * Returns the wrapped object itself, which stays null when the JSON has no saved_cards key.
     */
    public SaveCardData getSaveCardData() {
        return saveCardData;
    }

    public void setLastUsedCard(SaveCardData.SavedCard lastUsedCard) {
        this.lastUsedCard = lastUsedCard;
    }

    /**
     * Title and card list of the saved_cards object; it has getters only, so only Gson and the
     * parcel fill it.
     */
    public static class SaveCardData implements Parcelable {
        @SerializedName("title")
        private String title;
        @SerializedName("values")
        private List<SavedCard> values;

        public SaveCardData() {
        }

        protected SaveCardData(Parcel in) {
            title = in.readString();
            // A null card list written with writeTypedList reads back as null, not as an empty
            // list.
            values = in.createTypedArrayList(SavedCard.CREATOR);
        }

        public static final Creator<SaveCardData> CREATOR = new Creator<SaveCardData>() {
            @Override
            public SaveCardData createFromParcel(Parcel in) {
                return new SaveCardData(in);
            }

            @Override
            public SaveCardData[] newArray(int size) {
                return new SaveCardData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeTypedList(values);
        }

        public String getTitle() {
            return title;
        }

        public List<SavedCard> getValues() {
            return values;
        }

        /**
         * One saved card: masked number, holder, brand (VISA, MASTERCARD, RUPAY, AMEX, MAESTRO,
         * DINERS) and the gateway ids to pay with it.
         */
        public static class SavedCard implements Parcelable {
            @SerializedName("id")
            private String id;
            @SerializedName("number")
            private String number;
            @SerializedName("holder_name")
            private String holderName;
            @SerializedName("type")
            private String type;
            /**
             * Booleans travel in the parcel as single bytes, 1 or 0, and any non-zero byte reads
             * back as true.
             */
            @SerializedName("is_cvv_required")
            private boolean cvvRequired;
            @SerializedName("payment_gateway_id")
            private String paymentGatewayId;
            @SerializedName("payment_gateway_name")
            private String paymentGatewayName;
            @SerializedName("payment_method_id")
            private String paymentMethodId;
            @SerializedName("enable_promocode")
            private boolean enablePromoCode;

            public SavedCard() {
            }

            /**
             * Reads id, number, holder name, type, the CVV byte, three gateway strings and the
             * promo byte, in the order writeToParcel uses; a mismatch would read a byte where a
             * string sits.
             */
            protected SavedCard(Parcel in) {
                id = in.readString();
                number = in.readString();
                holderName = in.readString();
                type = in.readString();
                cvvRequired = in.readByte() != 0;
                paymentGatewayId = in.readString();
                paymentGatewayName = in.readString();
                paymentMethodId = in.readString();
                enablePromoCode = in.readByte() != 0;
            }

            public static final Creator<SavedCard> CREATOR = new Creator<SavedCard>() {
                @Override
                public SavedCard createFromParcel(Parcel in) {
                    return new SavedCard(in);
                }

                @Override
                public SavedCard[] newArray(int size) {
                    return new SavedCard[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(number);
                dest.writeString(holderName);
                dest.writeString(type);
                dest.writeByte((byte) (cvvRequired ? 1 : 0));
                dest.writeString(paymentGatewayId);
                dest.writeString(paymentGatewayName);
                dest.writeString(paymentMethodId);
                dest.writeByte((byte) (enablePromoCode ? 1 : 0));
            }

            /**
             * SavedCard has no setters, so its fields come either from Gson through the keys above
             * or from a parcel.
             */
            public String getId() {
                return id;
            }

            public String getNumber() {
                return number;
            }

            public String getHolderName() {
                return holderName;
            }

            public String getType() {
                return type;
            }

            public boolean isCvvRequired() {
                return cvvRequired;
            }

            public String getPaymentGatewayId() {
                return paymentGatewayId;
            }

            public String getPaymentGatewayName() {
                return paymentGatewayName;
            }

            public String getPaymentMethodId() {
                return paymentMethodId;
            }

            public boolean isEnablePromoCode() {
                return enablePromoCode;
            }

            @Override
            public String toString() {
                // Prints only id, number and type.
                return "SavedCard{" +
                        "id='" + id + '\'' +
                        ", number='" + number + '\'' +
                        ", type='" + type + '\'' +
                        '}';
            }
        }
    }
}
