/*
 * Holds a promo code listing as plain mutable beans. A response carries a title and one PromoCodes
 * group; the group holds a list title and an ArrayList of PromoCode entries; each entry may carry
 * a Validity with a message and a valid-till string. Setters store values as given, without
 * validation, and each toString builds a readable dump for logging that nests the inner objects'
 * own toString output.
 */
package com.draveto.payment;

import java.util.ArrayList;

public class PromoCodeResponse {

    private String title;

    /**
     * Can be null until setPromoCodes is called, and toString then prints it as null.
     */
    private PromoCodes promoCodes;

    /**
     * @return The list of promo codes
     */
    public PromoCodes getPromoCodes() {
        return promoCodes;
    }

    /**
     * @param promoCodes The list of promo codes
     */
    public void setPromoCodes(PromoCodes promoCodes) {
        this.promoCodes = promoCodes;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "PromoCodeResponse{" +
                "title='" + title + '\'' +
                ", promoCodes=" + promoCodes +
                '}';
    }

    public static class PromoCodes {
        private String listTitle;
        /**
         * The getter returns this same list object, so changes a caller makes to it are seen by
         * every holder of this PromoCodes.
         */
        private ArrayList<PromoCode> promoCodeArrayList;

        public String getListTitle() {
            return listTitle;
        }

        public void setListTitle(String listTitle) {
            this.listTitle = listTitle;
        }

        public ArrayList<PromoCode> getPromoCodeArrayList() {
            return promoCodeArrayList;
        }

        public void setPromoCodeArrayList(ArrayList<PromoCode> promoCodeArrayList) {
            this.promoCodeArrayList = promoCodeArrayList;
        }

        @Override
        public String toString() {
            return "PromoCodes{" +
                    "listTitle='" + listTitle + '\'' +
                    ", promoCodeArrayList=" + promoCodeArrayList +
                    '}';
        }
    }

    public static class PromoCode {
        private String id;
        private String campaignName;
        private String displayOffer;
        private String code;
        private String imageUrl;
        private Validity validity;

        /**
         * A separate identifier from id, read and written through the underscore-named accessors
         * below. The toString output does not include it.
         */
        private String promocodeId;

        public String getPromocode_id() {
            return promocodeId;
        }

        public void setPromocode_id(String promocode_id) {
            this.promocodeId = promocode_id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getDisplayOffer() {
            return displayOffer;
        }

        public void setDisplayOffer(String displayOffer) {
            this.displayOffer = displayOffer;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCampaignName() {
            return campaignName;
        }

        public void setCampaignName(String campaignName) {
            this.campaignName = campaignName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public Validity getValidity() {
            return validity;
        }

        public void setValidity(Validity validity) {
            this.validity = validity;
        }

        @Override
        public String toString() {
            // Nested validity is printed through Validity.toString, so one log line shows the
            // whole entry including its expiry fields.
            return "PromoCode{" +
                    "id='" + id + '\'' +
                    ", campaignName='" + campaignName + '\'' +
                    ", code='" + code + '\'' +
                    ", validity=" + validity +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", displayOffer='" + displayOffer + '\'' +
                    '}';
        }
    }

    public static class Validity {
        private String message;
        /**
         * Stored exactly as the string received; no date parsing or comparison is done here.
         */
        private String validTill;

        public String getMessage() {
            return message;
        }

        /**
         * @param validTill The valid till
         */
        public void setValidTill(String validTill) {
            this.validTill = validTill;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return "Validity{" +
                    "message='" + message + '\'' +
                    ", validTill='" + validTill + '\'' +
                    '}';
        }
    }
}
