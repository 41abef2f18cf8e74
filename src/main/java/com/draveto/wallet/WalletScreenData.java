/*
 * Plain data holders for the wallet screen response. WalletScreenData holds the earning text, the
 * pending payout balance and the list of section rows. Each WalletScreenSectionItem describes one
 * row: its texts and icon, a klass value that picks the row's action, a tappable flag, a message
 * for locked rows and optional balance details. WalletBalanceDetail carries the url, key and
 * colour used to fetch and colour a balance, and can be written to and read from a Parcel. Wallet
 * is a Gson-mapped record with its own nested balance details.
 */
package com.draveto.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletScreenData {
    private String earningText;
    /**
     * When this is null the activity hides the balance header and may show earningText instead.
     */
    private AddWalletScreenData.PendingPayoutBalance pendingPayoutBalance;
    /**
     * May be null; the activity builds rows only when it is set, and finds items by their position
     * in this list.
     */
    private List<WalletScreenSectionItem> sectionItemList;

    public AddWalletScreenData.PendingPayoutBalance getPendingPayoutBalance() {
        return pendingPayoutBalance;
    }

    public void setPendingPayoutBalance(AddWalletScreenData.PendingPayoutBalance pendingPayoutBalance) {
        this.pendingPayoutBalance = pendingPayoutBalance;
    }

    public List<WalletScreenSectionItem> getSectionItemList() {
        return sectionItemList;
    }

    public void setSectionItemList(List<WalletScreenSectionItem> sectionItemList) {
        this.sectionItemList = sectionItemList;
    }

    public String getEarningText() {
        return earningText;
    }

    public void setEarningText(String earningText) {
        this.earningText = earningText;
    }

    @Override
    public String toString() {
        return "WalletScreenData{" +
                "earningText='" + earningText + '\'' +
                ", pendingPayoutBalance=" + pendingPayoutBalance +
                ", sectionItemList=" + sectionItemList +
                '}';
    }

    public static class WalletScreenSectionItem {
        private String title;
        private String text;
        /**
         * Text set on a RydeTextView as an icon glyph, not a URL.
         */
        private String fontIcon;
        /**
         * WalletActivity acts on "add_money", "checkout_to_bank" and "transaction_history". Only
         * add_money rows with balance details show a balance.
         */
        private String klass;
        private WalletBalanceDetail walletBalanceDetail;
        /**
         * When false the row is drawn locked, and a tap shows disableToastMessage instead of
         * opening a screen.
         */
        private boolean tappable;
        /**
         * Shown when a locked row is tapped; when it is blank, a generic string resource is used
         * instead.
         */
        private String disableToastMessage;

        public String getDisableToastMessage() {
            return disableToastMessage;
        }

        public void setDisableToastMessage(String disableToastMessage) {
            this.disableToastMessage = disableToastMessage;
        }

        public WalletScreenSectionItem() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getFontIcon() {
            return fontIcon;
        }

        public void setFontIcon(String fontIcon) {
            this.fontIcon = fontIcon;
        }

        public String getKlass() {
            return klass;
        }

        public void setKlass(String klass) {
            this.klass = klass;
        }

        public WalletBalanceDetail getWalletBalanceDetail() {
            return walletBalanceDetail;
        }

        public void setWalletBalanceDetail(WalletBalanceDetail walletBalanceDetail) {
            this.walletBalanceDetail = walletBalanceDetail;
        }

        public boolean isTappable() {
            return tappable;
        }

        /**
         * Setter named setIsTappable for the field tappable; toString labels it isTappable.
         */
        public void setIsTappable(boolean tappable) {
            this.tappable = tappable;
        }

        @Override
        public String toString() {
            return "WalletScreenSectionItem{" +
                    "title='" + title + '\'' +
                    ", text='" + text + '\'' +
                    ", fontIcon='" + fontIcon + '\'' +
                    ", klass='" + klass + '\'' +
                    ", walletBalanceDetail=" + walletBalanceDetail +
                    ", isTappable=" + tappable +
                    ", disableToastMessage='" + disableToastMessage + '\'' +
                    '}';
        }
    }

    public static class WalletBalanceDetail implements Parcelable {

        /**
         * The SerializedName keys bind these fields to the JSON names when Gson reads the
         * response.
         */
        @SerializedName("url")
        private String url;

        @SerializedName("key")
        private String key;

        /**
         * A colour string that WalletActivity passes to Color.parseColor, so it has to be in a
         * format that method accepts.
         */
        @SerializedName("color")
        private String color;

        public WalletBalanceDetail() {
        }

        /**
         * Reads url, key, color in the same order writeToParcel writes them; changing one order
         * without the other mixes up the fields.
         */
        protected WalletBalanceDetail(Parcel in) {
            this.url = in.readString();
            this.key = in.readString();
            this.color = in.readString();
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Lets Android rebuild instances and arrays from a Parcel through the protected
         * constructor.
         */
        public static final Creator<WalletBalanceDetail> CREATOR = new Creator<WalletBalanceDetail>() {
            @Override
            public WalletBalanceDetail createFromParcel(final Parcel parcel) {
                return new WalletBalanceDetail(parcel);
            }

            @Override
            public WalletBalanceDetail[] newArray(final int size) {
                return new WalletBalanceDetail[size];
            }
        };

        @Override
        public String toString() {
            return "WalletBalanceDetail{" +
                    "url='" + url + '\'' +
                    ", key='" + key + '\'' +
                    ", color='" + color + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            // Returns 0 because only strings are written and no file descriptors are involved.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in WalletBalanceDetail(Parcel).
            dest.writeString(url);
            dest.writeString(key);
            dest.writeString(color);
        }
    }

    public static class Wallet {

        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        @SerializedName("icon_url")
        private String iconUrl;

        /**
         * The nested "wallet_balance" object maps to the same WalletBalanceDetail type that
         * section rows use.
         */
        @SerializedName("wallet_balance")
        private WalletBalanceDetail walletBalanceDetail;

        /**
         * JSON "is_active" maps to this field and is exposed through isActive().
         */
        @SerializedName("is_active")
        private boolean isActive;

        @SerializedName("klass")
        private String klass;

        public String getId() {
            return id;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public WalletBalanceDetail getWalletBalanceDetail() {
            return walletBalanceDetail;
        }

        public boolean isActive() {
            return isActive;
        }

        public String getKlass() {
            return klass;
        }

        @Override
        public String toString() {
            return "Wallet{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", walletBalanceDetail=" + walletBalanceDetail +
                    ", isActive=" + isActive +
                    ", klass='" + klass + '\'' +
                    '}';
        }
    }
}
