/*
 * Holds the parsed server response for the wallet setup screen: an optional message, a heading, a
 * list of input fields, and two flags. The activity uses verified to leave the screen and
 * verificationCodeSend to show the OTP card. Field describes one input row keyed by its name,
 * Heading carries the icon and two title lines, and VerificationSuccessData carries the outcome of
 * an OTP verify or resend. All of these are plain mutable holders with no checks, so anything not
 * set stays null or false.
 */
package com.draveto.wallet;

import java.util.List;

/**
 * This model class contains information needed to view screen
 */
public class SetUpWalletScreenData {

    /**
     * Message to be shown to user
     */
    private String displayMessage;

    /**
     * Fields to be displayed
     */
    private List<Field> fieldList;

    /**
     * Heading to display on top
     */
    private Heading headingData;

    /**
     * Indicates whether the wallet is already verified or not
     */
    private boolean verified;

    /**
     * Indicates OTP has been sent or not
     */
    private boolean verificationCodeSend;

    /**
     * The activity shows this as a message only when it is not blank.
     */
    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    /**
     * May be null. In that case the activity keeps whatever fields it already shows.
     */
    public List<Field> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<Field> fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * May be null. The activity then leaves the icon and titles unchanged.
     */
    public Heading getHeadingData() {
        return headingData;
    }

    public void setHeadingData(Heading headingData) {
        this.headingData = headingData;
    }

    /**
     * When true, the activity ignores the heading, fields and message, and leaves the screen.
     */
    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * When true, the activity shows the OTP card and starts the resend countdown. When false, the
     * card is hidden.
     */
    public boolean isVerificationCodeSend() {
        return verificationCodeSend;
    }

    public void setVerificationCodeSend(boolean verificationCodeSend) {
        this.verificationCodeSend = verificationCodeSend;
    }

    /**
     * Used for logging, with nested objects printed through their own toString.
     */
    @Override
    public String toString() {
        return "SetUpWalletScreenData{" +
                "displayMessage='" + displayMessage + '\'' +
                ", fieldList=" + fieldList +
                ", headingData=" + headingData +
                ", verified=" + verified +
                ", verificationCodeSend=" + verificationCodeSend +
                '}';
    }

    /**
     * A field is an input view which includes iconFont and input view
     */
    public static class Field {
        /**
         * Name of the field (specific to each field)
         */
        private String name;

        /**
         * Current assigned value of the field
         */
        private String value;

        /**
         * Indicates whether the field is editable or read only
         */
        private boolean editable;

        /**
         * Name to be shown in UI
         */
        private String displayName;

        /**
         * Font icon to display (if any)
         */
        private String fontIcon;

        /**
         * Used as the key in the activity's field map and in the values sent back. Two fields with
         * the same name share one entry, and the later view wins.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * False makes the input non-focusable, but its value is still sent back with the others.
         */
        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        /**
         * Shown as text in the row's icon view. A blank value hides the icon.
         */
        public String getFontIcon() {
            return fontIcon;
        }

        public void setFontIcon(String fontIcon) {
            this.fontIcon = fontIcon;
        }

        @Override
        public String toString() {
            return "Field{" +
                    "name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    ", editable=" + editable +
                    ", displayName='" + displayName + '\'' +
                    ", fontIcon='" + fontIcon + '\'' +
                    '}';
        }
    }

    /**
     * Heading to show to user on top
     */
    public static class Heading {

        /**
         * Icon image URL
         */
        private String walletIconImage;

        /**
         * Message line 1
         */
        private String text1;

        /**
         * Message line 2
         */
        private String text2;

        /**
         * Passed to the image loader as the source of the wallet icon.
         */
        public String getWalletIconImage() {
            return walletIconImage;
        }

        public void setWalletIconImage(String walletIconImage) {
            this.walletIconImage = walletIconImage;
        }

        public String getText1() {
            return text1;
        }

        public void setText1(String text1) {
            this.text1 = text1;
        }

        public String getText2() {
            return text2;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }

        @Override
        public String toString() {
            return "Heading{" +
                    "walletIconImage='" + walletIconImage + '\'' +
                    ", text1='" + text1 + '\'' +
                    ", text2='" + text2 + '\'' +
                    '}';
        }
    }

    /**
     * Success data after OTP verification
     */
    public static class VerificationSuccessData {
        /**
         * Indicates success
         */
        private boolean success;

        /**
         * Message to display to user upon verification success
         */
        private String displayMessage;

        /**
         * The only flag the activity reads to decide whether verification or a resend worked.
         */
        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setDisplayMessage(String displayMessage) {
            this.displayMessage = displayMessage;
        }

        @Override
        public String toString() {
            return "VerificationSuccessData{" +
                    "success=" + success +
                    ", displayMessage='" + displayMessage + '\'' +
                    '}';
        }
    }
}
