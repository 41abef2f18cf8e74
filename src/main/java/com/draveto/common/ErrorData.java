/*
 * Gson model, each field filled from the key in its annotation; BaseDataParser also builds one by
 * hand for transport failures, setting message and statusCode.
 */
package com.draveto.common;

import com.google.gson.annotations.SerializedName;

/**
 * An error reported by the server ({"error": {...}} of a reply) or by the transport.
 */
public class ErrorData {
    @SerializedName("message")
    private String message;
    @SerializedName("code")
    private String code;
    /**
     * 0 means the server sent none; BaseDataParser then stores the HTTP status here.
     */
    @SerializedName("status_code")
    private int statusCode;
    @SerializedName("meta")
    private Meta meta;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    @Override
    public String toString() {
        // meta is left out of the text.
        return "ErrorData{message='" + message + "', code='" + code + "', statusCode=" + statusCode + '}';
    }

    /**
     * Extra data of an error; a popup to show instead of a plain message.
     */
    public static class Meta {
        /**
         * Null when the server sends no popup.
         */
        @SerializedName("popup")
        private Popup popup;

        public Popup getPopup() {
            return popup;
        }

        public void setPopup(Popup popup) {
            this.popup = popup;
        }
    }

    /**
     * Confirm and cancel labels have getters only, so they are filled only when Gson reads them
     * from JSON.
     */
    public static class Popup {
        @SerializedName("title")
        private String title;
        @SerializedName("message")
        private String message;
        @SerializedName("confirm_button_label")
        private String confirmButtonLabel;
        @SerializedName("cancel_button_label")
        private String cancelButtonLabel;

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

        public String getConfirmButtonLabel() {
            return confirmButtonLabel;
        }

        public String getCancelButtonLabel() {
            return cancelButtonLabel;
        }
    }
}
