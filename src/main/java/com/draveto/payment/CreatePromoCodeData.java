/*
 * Holds a promo-code result: the popup text shown to the user and the matching promo codes.
 * CreatePromoCodeData itself is a plain holder with getters and setters. Its nested PopupInfo is
 * both a Gson target and a Parcelable, so it can be filled from JSON and then passed between
 * Android components, for example inside ApplyPromoCodeData.
 */
package com.draveto.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreatePromoCodeData {
    private PopupInfo popupInfo;
    private PromoCodeResponse.PromoCodes promoCodes;

    public PromoCodeResponse.PromoCodes getPromoCodes() {
        return promoCodes;
    }

    public void setPromoCodes(PromoCodeResponse.PromoCodes promoCodes) {
        this.promoCodes = promoCodes;
    }

    public PopupInfo getPopupInfo() {
        return popupInfo;
    }

    public void setPopupInfo(PopupInfo popupInfo) {
        this.popupInfo = popupInfo;
    }

    @Override
    public String toString() {
        return "CreatePromoCodeData{" +
                "promoCodes=" + promoCodes +
                ", popupInfo=" + popupInfo +
                '}';
    }

    public static class PopupInfo implements Parcelable {
        @SerializedName("title")
        private String title;
        @SerializedName("message")
        private String message;
        @SerializedName("confirm_button_label")
        private String buttonLabel;
        /**
         * promocode_id and activated_code are never written to or read from the Parcel, so after a
         * parcel round trip they are null.
         */
        private String promocode_id;
        private String activated_code;
        @SerializedName("cancel_button_label")
        private String cancelLabel;
        private String activePromoCode;

        public static final Creator<CreatePromoCodeData.PopupInfo> CREATOR = new Creator<CreatePromoCodeData.PopupInfo>() {
            @Override
            public PopupInfo createFromParcel(Parcel dest) {
                return new PopupInfo(dest);
            }

            @Override
            public PopupInfo[] newArray(int size) {
                return new PopupInfo[size];
            }
        };

        public PopupInfo() {
        }

        /**
         * Reads the five strings in exactly the order that writeToParcel writes them. Parcel
         * strings carry no names, so changing one order without the other moves values into the
         * wrong fields. For example, swapping the buttonLabel and cancelLabel reads would show
         * each label on the other button.
         */
        public PopupInfo(Parcel in) {
            title = in.readString();
            message = in.readString();
            activePromoCode = in.readString();
            buttonLabel = in.readString();
            cancelLabel = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(message);
            dest.writeString(activePromoCode);
            dest.writeString(buttonLabel);
            dest.writeString(cancelLabel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getPromocode_id() {
            return promocode_id;
        }

        public void setPromocode_id(String promocode_id) {
            this.promocode_id = promocode_id;
        }

        public String getActivated_code() {
            return activated_code;
        }

        public void setActivated_code(String activated_code) {
            this.activated_code = activated_code;
        }

        public String getButtonLabel() {
            return buttonLabel;
        }

        public void setButtonLabel(String buttonLabel) {
            this.buttonLabel = buttonLabel;
        }

        public String getActivePromoCode() {
            return activePromoCode;
        }

        public void setActivePromoCode(String activePromoCode) {
            this.activePromoCode = activePromoCode;
        }

        public String getCancelLabel() {
            return cancelLabel;
        }

        public void setCancelLabel(String cancelLabel) {
            this.cancelLabel = cancelLabel;
        }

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

        /**
         * Leaves out promocode_id and activated_code, so two instances that differ only in those
         * fields print the same.
         */
        @Override
        public String toString() {
            return "PopupInfo{" +
                    "title='" + title + '\'' +
                    ", message='" + message + '\'' +
                    ", buttonLabel='" + buttonLabel + '\'' +
                    ", cancelLabel='" + cancelLabel + '\'' +
                    ", activePromoCode='" + activePromoCode + '\'' +
                    '}';
        }
    }


}
