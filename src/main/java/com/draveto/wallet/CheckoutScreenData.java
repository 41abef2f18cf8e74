/*
 * Gson-mapped model for a checkout screen that lists where money can go. It holds a header text, a
 * pending payout balance, wallet and bank account lists, a popup for switching accounts and an
 * add-account button. The @SerializedName values bind the snake_case JSON keys to these fields,
 * and keys missing from the JSON leave their fields null. BankAccount is also Parcelable, so a
 * single account can be flattened into a Parcel and rebuilt.
 */
package com.draveto.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.draveto.payment.CreatePromoCodeData;

import java.util.ArrayList;

public class CheckoutScreenData {

    /**
     * Reuses AddWalletScreenData.PendingPayoutBalance, so inside the "pending_payout_balance"
     * object its own "title" and "amount" keys apply.
     */
    @SerializedName("pending_payout_balance")
    private AddWalletScreenData.PendingPayoutBalance pendingPayoutBalance;
    @SerializedName("header_text")
    private String headerText;
    @SerializedName("wallets")
    private ArrayList<WalletScreenData.Wallet> walletList;
    @SerializedName("bank_accounts")
    private ArrayList<BankAccount> bankAccountList;
    @SerializedName("pop_up")
    private CreatePromoCodeData.PopupInfo switchAccountPopup;
    @SerializedName("add_bank_account")
    private AddAccountButton addAccountButton;

    public AddAccountButton getAddAccountButton() {
        return addAccountButton;
    }

    public AddWalletScreenData.PendingPayoutBalance getPendingPayoutBalance() {
        return pendingPayoutBalance;
    }

    public String getHeaderText() {
        return headerText;
    }

    public ArrayList<BankAccount> getBankAccountList() {
        return bankAccountList;
    }

    /**
     * Replaces the stored list reference; the getter returns that same reference.
     */
    public void setBankAccountList(ArrayList<BankAccount> bankAccountList) {
        this.bankAccountList = bankAccountList;
    }

    public ArrayList<WalletScreenData.Wallet> getWalletList() {
        return walletList;
    }

    public void setWalletList(ArrayList<WalletScreenData.Wallet> walletList) {
        this.walletList = walletList;
    }

    public CreatePromoCodeData.PopupInfo getSwitchAccountPopup() {
        return switchAccountPopup;
    }

    @Override
    public String toString() {
        return "CheckoutScreenData{" +
                "pendingPayoutBalance=" + pendingPayoutBalance +
                ", headerText='" + headerText + '\'' +
                ", walletList=" + walletList +
                ", bankAccountList=" + bankAccountList +
                ", switchAccountPopup=" + switchAccountPopup +
                ", addAccountButton=" + addAccountButton +
                '}';
    }

    /**
     * One entry of the "bank_accounts" JSON array, readable from JSON and transferable through a
     * Parcel.
     */
    public static class BankAccount implements Parcelable {
        @SerializedName("id")
        private String id;
        /**
         * Bound to the JSON key "is_active" and defaults to false when the key is absent.
         */
        @SerializedName("is_active")
        private boolean active;
        @SerializedName("bank_name")
        private String bankName;
        @SerializedName("branch_address")
        private String branchAddress;
        @SerializedName("account_holder_name")
        private String holderName;
        @SerializedName("ifsc_code")
        private String ifscCode;
        @SerializedName("account_number")
        private String number;
        @SerializedName("klass")
        private String klass;

        public String getHolderName() {
            return holderName;
        }

        public String getId() {
            return id;
        }

        public boolean isActive() {
            return active;
        }

        public String getBankName() {
            return bankName;
        }

        public String getIfscCode() {
            return ifscCode;
        }

        public String getNumber() {
            return number;
        }

        public String getKlass() {
            return klass;
        }

        @Override
        public String toString() {
            return "BankAccount{" +
                    "id='" + id + '\'' +
                    ", active=" + active +
                    ", bankName='" + bankName + '\'' +
                    ", branchAddress='" + branchAddress + '\'' +
                    ", holderName='" + holderName + '\'' +
                    ", ifscCode='" + ifscCode + '\'' +
                    ", number='" + number + '\'' +
                    ", klass='" + klass + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the order the Parcel constructor reads: id, active, bankName,
            // branchAddress, holderName, ifscCode, number, klass.
            dest.writeString(this.id);
            // The boolean travels as a byte: true is written as 1, and any non-zero byte reads
            // back as true.
            dest.writeByte(this.active ? (byte) 1 : (byte) 0);
            dest.writeString(this.bankName);
            dest.writeString(this.branchAddress);
            dest.writeString(this.holderName);
            dest.writeString(this.ifscCode);
            dest.writeString(this.number);
            dest.writeString(this.klass);
        }

        /**
         * No-argument constructor for building an empty account, for example while deserializing
         * from JSON.
         */
        public BankAccount() {
        }

        /**
         * Reads each field in the same order writeToParcel writes it.
         */
        public BankAccount(Parcel in) {
            this.id = in.readString();
            this.active = in.readByte() != 0;
            this.bankName = in.readString();
            this.branchAddress = in.readString();
            this.holderName = in.readString();
            this.ifscCode = in.readString();
            this.number = in.readString();
            this.klass = in.readString();
        }

        /**
         * Parcelable contract hook the framework uses to rebuild BankAccount objects and arrays
         * from a Parcel.
         */
        public static final Creator<BankAccount> CREATOR = new Creator<BankAccount>() {
            @Override
            public BankAccount createFromParcel(Parcel source) {
                return new BankAccount(source);
            }

            @Override
            public BankAccount[] newArray(int size) {
                return new BankAccount[size];
            }
        };
    }

    public static class AddAccountButton {
        /**
         * The JSON key "button_text" fills title; icon has no annotation, so its key follows the
         * field name.
         */
        @SerializedName("button_text")
        private String title;
        private String icon;

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "AddAccountButton{" +
                    "title='" + title + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }
}
