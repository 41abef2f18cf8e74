/*
 * Plain data holders for the add-wallet screen. The outer object groups a pending-payout balance,
 * a list of icon-and-text section rows and a footer with text, an icon image and a button label,
 * each filled through setters or by Gson field mapping. The nested types are independent of one
 * another except through the outer fields. Heading additionally implements Parcelable, so it can
 * be flattened into a Parcel and rebuilt with its nested wallet balance detail. The toString
 * overrides render every field, with nested objects printed through their own toString.
 */
package com.draveto.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddWalletScreenData {

    /**
     * Null until set; toString then prints "null" for it rather than failing.
     */
    private PendingPayoutBalance pendingPayoutBalance;
    /**
     * The getter and setter hand over the list reference itself, so changes a caller makes to the
     * returned list show up here.
     */
    private List<SectionsItem> sectionsItems;
    private FooterDetail footerDetail;

    public PendingPayoutBalance getPendingPayoutBalance() {
        return pendingPayoutBalance;
    }

    public void setPendingPayoutBalance(PendingPayoutBalance pendingPayoutBalance) {
        this.pendingPayoutBalance = pendingPayoutBalance;
    }

    public List<SectionsItem> getSectionsItems() {
        return sectionsItems;
    }

    public void setSectionsItems(List<SectionsItem> sectionsItems) {
        this.sectionsItems = sectionsItems;
    }

    public FooterDetail getFooterDetail() {
        return footerDetail;
    }

    public void setFooterDetail(FooterDetail footerDetail) {
        this.footerDetail = footerDetail;
    }

    @Override
    public String toString() {
        return "AddWalletScreenData{" +
                "pendingPayoutBalance=" + pendingPayoutBalance +
                ", sectionsItems=" + sectionsItems +
                ", footerDetail=" + footerDetail +
                '}';
    }

    /**
     * One section row pairing an icon string with its text; toString wraps both values in single
     * quotes.
     */
    public static class SectionsItem {

        private String fontIcon;
        private String text;

        public String getFontIcon() {
            return fontIcon;
        }

        public void setFontIcon(String fontIcon) {
            this.fontIcon = fontIcon;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "SectionsItem{" +
                    "fontIcon='" + fontIcon + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    /**
     * text2 is written only through its setter and read only by toString.
     */
    public static class FooterDetail {
        private String text;
        private String text2;
        private String walletIconImage;
        private String buttonLabel;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }

        public String getWalletIconImage() {
            return walletIconImage;
        }

        public void setWalletIconImage(String walletIconImage) {
            this.walletIconImage = walletIconImage;
        }

        public String getButtonLabel() {
            return buttonLabel;
        }

        public void setButtonLabel(String buttonLabel) {
            this.buttonLabel = buttonLabel;
        }

        @Override
        public String toString() {
            return "FooterDetail{" +
                    "text='" + text + '\'' +
                    ", text2='" + text2 + '\'' +
                    ", walletIconImage='" + walletIconImage + '\'' +
                    ", buttonLabel='" + buttonLabel + '\'' +
                    '}';
        }
    }

    public static class PendingPayoutBalance {
        @SerializedName("title")
        private String title;
        @SerializedName("amount")
        private String amount;
        private String title2;
        /**
         * Defaults to false and is changed only through setKnow_more_tappble.
         */
        private boolean knowMoreTappable;

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public void setKnow_more_tappble(boolean knowMoreTappable) {
            this.knowMoreTappable = knowMoreTappable;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    public static class Heading implements Parcelable {
        private String walletIconImage;
        private String text;
        private int balance;
        private WalletScreenData.WalletBalanceDetail walletBalanceDetail;

        /**
         * No-argument constructor for building a Heading through its setters.
         */
        public Heading(){}

        /**
         * Reads fields in exactly the order writeToParcel writes them (string, string, int,
         * parcelable); changing the order on one side only would misalign every later field.
         */
        protected Heading(Parcel in) {
            walletIconImage = in.readString();
            text = in.readString();
            balance = in.readInt();
            // The class loader of WalletBalanceDetail lets the Parcel instantiate the nested
            // object; a null detail written by writeParcelable comes back as null.
            walletBalanceDetail = in.readParcelable(WalletScreenData.WalletBalanceDetail.class.getClassLoader());
        }

        public String getWalletIconImage() {
            return walletIconImage;
        }

        public void setWalletIconImage(String walletIconImage) {
            this.walletIconImage = walletIconImage;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public WalletScreenData.WalletBalanceDetail getWalletBalanceDetail() {
            return walletBalanceDetail;
        }

        public void setWalletBalanceDetail(WalletScreenData.WalletBalanceDetail walletBalanceDetail) {
            this.walletBalanceDetail = walletBalanceDetail;
        }

        /**
         * Parcelable contract hook the framework uses to rebuild Heading objects and arrays from a
         * Parcel.
         */
        public static final Creator<Heading> CREATOR = new Creator<Heading>() {
            @Override
            public Heading createFromParcel(Parcel in) {
                return new Heading(in);
            }

            @Override
            public Heading[] newArray(int size) {
                return new Heading[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero declares that the flattened form holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(walletIconImage);
            dest.writeString(text);
            dest.writeInt(balance);
            // The flags received here are passed on unchanged to the nested object's own
            // writeToParcel.
            dest.writeParcelable(walletBalanceDetail, flags);
        }

        @Override
        public String toString() {
            return "Heading{" +
                    "walletIconImage='" + walletIconImage + '\'' +
                    ", text='" + text + '\'' +
                    ", balance=" + balance +
                    ", walletBalanceDetail=" + walletBalanceDetail +
                    '}';
        }
    }

    /**
     * Only toString reads title and text.
     */
    public static class InfoData {
        private String title;
        private String text;

        @Override
        public String toString() {
            return "InfoData{" +
                    "title='" + title + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

}
