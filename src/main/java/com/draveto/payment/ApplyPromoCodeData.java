/*
 * Bundles a promo-code popup and payment-method options into one Parcelable so they can be passed
 * between Android components. The Parcel constructor must read the two nested objects in the same
 * order that writeToParcel writes them: popupInfo first, then paymentMethodOptionData.
 */
package com.draveto.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplyPromoCodeData implements Parcelable {
    public static final Creator<ApplyPromoCodeData> CREATOR = new Creator<ApplyPromoCodeData>() {
        @Override
        public ApplyPromoCodeData createFromParcel(Parcel in) {

            return new ApplyPromoCodeData(in);
        }

        @Override
        public ApplyPromoCodeData[] newArray(int size) {
            return new ApplyPromoCodeData[size];
        }
    };
    private CreatePromoCodeData.PopupInfo popupInfo;
    private PaymentMethodOptionData paymentMethodOptionData;

    public ApplyPromoCodeData(Parcel in) {
        // Each nested read gets that type's class loader so the Parcel can find its CREATOR, and a
        // null written by writeToParcel comes back as null.
        popupInfo = (CreatePromoCodeData.PopupInfo) in.readParcelable(CreatePromoCodeData.PopupInfo.class.getClassLoader());
        paymentMethodOptionData = (PaymentMethodOptionData) in.readParcelable(PaymentMethodOptionData.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(popupInfo, 1);
        dest.writeParcelable(paymentMethodOptionData, 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves both fields null, and the class has no setters, so only an instance built from a
     * Parcel carries data.
     */
    public ApplyPromoCodeData() {
    }

    public PaymentMethodOptionData getPaymentMethodOptionData() {
        return paymentMethodOptionData;
    }

    @Override
    public String toString() {
        return "ApplyPromoCodeData{" +
                ", paymentMethodOptionData=" + paymentMethodOptionData +
                '}';
    }
}
