/*
 * Holds one banner entry for the home list as plain fields with getters and setters: image URL,
 * background color string, integer price, optional source and destination locations, a PriceText
 * caption pair, free-form data and a distance string. BannerWidgetItemView reads the image URL,
 * color, price, source and destination when it fills a card.
 */
package com.draveto.home;

import com.draveto.ridedetail.RideLeg;

public class BannersWidgetItem {
    private String imageUrl;
    private String data;
    /**
     * Zero counts as no price, and the banner view then hides its price views.
     */
    private int price;
    /**
     * The banner view shows the route only when this is non-null with a non-blank title.
     */
    private RideLeg.SourceDestinationLocation source;
    private RideLeg.SourceDestinationLocation destination;
    /**
     * Parsed with Color.parseColor by the banner view, in a form such as '#1A2B3C'; null or blank
     * leaves the background as it was.
     */
    private String bgColor;
    private PriceText priceText;
    private String near_by_distance;

    public String getNear_by_distance() {
        return near_by_distance;
    }

    public void setNear_by_distance(String near_by_distance) {
        this.near_by_distance = near_by_distance;
    }

    public PriceText getPriceText() {
        return priceText;
    }

    public void setPriceText(PriceText priceText) {
        this.priceText = priceText;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public RideLeg.SourceDestinationLocation getSource() {
        return source;
    }

    public void setSource(RideLeg.SourceDestinationLocation source) {
        this.source = source;
    }

    public RideLeg.SourceDestinationLocation getDestination() {
        return destination;
    }

    public void setDestination(RideLeg.SourceDestinationLocation destination) {
        this.destination = destination;
    }

    @Override
    public String toString() {
        // Includes every field, printing priceText through its own toString and null fields as
        // 'null'.
        return "BannersWidgetItem{" +
                "imageUrl='" + imageUrl + '\'' +
                ", data='" + data + '\'' +
                ", price=" + price +
                ", priceText=" + priceText +
                ", source=" + source +
                ", destination=" + destination +
                ", bgColor='" + bgColor + '\'' +
                ", near_by_distance='" + near_by_distance + '\'' +
                '}';
    }

    /**
     * Title and subtitle caption for a price, with no format enforced here.
     */
    public static class PriceText {
        private String title;
        private String subTitle;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        @Override
        public String toString() {
            return "PriceText{" +
                    "title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    '}';
        }
    }
}
