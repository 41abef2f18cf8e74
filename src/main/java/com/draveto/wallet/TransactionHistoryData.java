/*
 * Gson models for one page of transaction history: a header summary, the transaction rows, and the
 * next page URL. The scroll listener in TransactionHistoryFragment$1 asks for another page only
 * while that URL is non-null. TransactionHistoryListData is the flat row wrapper the list adapter
 * displays. Its key chooses the row kind, and it carries a Header for header rows or a
 * TransactionData for transaction rows.
 */
package com.draveto.wallet;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Transaction History Data
 *
 */
public class TransactionHistoryData {

    /**
     * Filled from the JSON field "heading", not "header".
     */
    @SerializedName("heading")
    private Header header;
    @SerializedName("results")
    private ArrayList<TransactionData> transactionDataArrayList;
    @SerializedName("next_page_url")
    private String nextPageUrl;

    public Header getHeader() {
        return header;
    }

    public ArrayList<TransactionData> getTransactionDataArrayList() {
        return transactionDataArrayList;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    @Override
    public String toString() {
        return "TransactionHistoryData{" +
                "header=" + header +
                ", transactionDataArrayList=" + transactionDataArrayList +
                ", nextPageUrl='" + nextPageUrl + '\'' +
                '}';
    }

    public static class Header {
        @SerializedName("title")
        private String title;
        /**
         * Whole number, which the list adapter shows as-is after a rupee icon.
         */
        @SerializedName("amount")
        private int amount;
        @SerializedName("text")
        private String text;

        public String getTitle() {
            return title;
        }

        public int getAmount() {
            return amount;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return "Header{" +
                    "title='" + title + '\'' +
                    ", amount=" + amount +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    public static class TransactionData {
        @SerializedName("title")
        private String title;

        private String key;
        @SerializedName("transaction_type")
        private String transactionType;
        @SerializedName("amount")
        private int amount;
        @SerializedName("reference_id")
        private String referenceId;

        /**
         * Mapped from "is_tappable". The adapter uses it to make a row clickable and show its
         * arrow icon.
         */
        @SerializedName("is_tappable")
        private boolean tappable;
        @SerializedName("transaction_id")
        private String transactionId;
        /**
         * The adapter passes a non-blank value to Color.parseColor, so it must be a colour string
         * Android can parse.
         */
        @SerializedName("color")
        private String color;
        @SerializedName("transaction_text")
        private String transactionDisplayText;
        /**
         * Shown as given, with no date parsing. A blank value hides the date view.
         */
        @SerializedName("created_at")
        private String createdAt;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getTitle() {
            return title;
        }

        public String getColor() {
            return color;
        }

        public int getAmount() {
            return amount;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public boolean isTappable() {
            return tappable;
        }

        @Override
        public String toString() {
            return "TransactionData{" +
                    "key='" + key + '\'' +
                    ", title='" + title + '\'' +
                    ", transactionType='" + transactionType + '\'' +
                    ", amount=" + amount +
                    ", referenceId='" + referenceId + '\'' +
                    ", tappable=" + tappable +
                    ", transactionId='" + transactionId + '\'' +
                    ", color='" + color + '\'' +
                    ", transactionDisplayText='" + transactionDisplayText + '\'' +
                    ", createdAt='" + createdAt + '\'' +
                    '}';
        }
    }

    /**
     * Transaction history list item data model
     *
     */
    public static class TransactionHistoryListData {
        /**
         * The adapter compares this case-insensitively with Constants.footerType and
         * Constants.headerType. A null key or any other value means a transaction row.
         */
        private String key;

        private Header header;

        /**
         * Must be non-null for transaction rows, because the adapter calls its getters without a
         * null check.
         */
        private TransactionData transactionData;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public Header getHeader() {
            return header;
        }

        public void setHeader(Header header) {
            this.header = header;
        }

        public TransactionData getTransactionData() {
            return transactionData;
        }

        public void setTransactionData(TransactionData transactionData) {
            this.transactionData = transactionData;
        }

        @Override
        public String toString() {
            return "TransactionHistoryListData{" +
                    "key='" + key + '\'' +
                    ", header=" + header +
                    ", transactionData=" + transactionData +
                    '}';
        }
    }
}
