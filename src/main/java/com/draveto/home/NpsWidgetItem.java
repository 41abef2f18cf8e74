/*
 * Models an NPS rating widget: titles, a background colour and rating data. The rating data holds
 * a count and a list of score ranges, each tied to a popup. Only getters, setters and toString for
 * logging are here; nothing compares scores with ranges or checks the values.
 */
package com.draveto.home;

import java.util.ArrayList;

public class NpsWidgetItem {

        /**
         * Settable but with no getter in this class, so it only shows up through toString.
         */
        private String bgColor;
        public DefaultCardWidgetItem.Titles getTitles() {
            return titles;
        }

        public void setTitles(DefaultCardWidgetItem.Titles titles) {
            this.titles = titles;
        }

        private DefaultCardWidgetItem.Titles titles;



    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Null until setRatingData is called, and then printed through RatingData's own toString.
     */
    private RatingData ratingData;

    public RatingData getRatingData() {
        return ratingData;
    }

    public void setRatingData(RatingData ratingData) {
        this.ratingData = ratingData;
    }

    @Override
    public String toString() {
        return "NpsWidgetItem{" +
                "titles=" + titles +
                ", ratingData=" + ratingData +
                ", bgColor='" + bgColor + '\'' +
                '}';
    }

    /**
     * A score range from minCount to maxCount paired with the popup meant for it. This class
     * stores both bounds as given and does not test a score against them.
     */
    public static class ScaleData {

        private int minCount;
        private int maxCount;

        public int getMinCount() {
            return minCount;
        }

        public void setMinCount(int minCount) {
            this.minCount = minCount;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public HomePageData.PopupInfo getPopupInfo() {
            return popupInfo;
        }

        public void setPopupInfo(HomePageData.PopupInfo popupInfo) {
            this.popupInfo = popupInfo;
        }

        private HomePageData.PopupInfo popupInfo;

        @Override
        public String toString() {
            return "ScaleData{" +
                    "minCount=" + minCount +
                    ", maxCount=" + maxCount +
                    ", popupInfo=" + popupInfo +
                    '}';
        }
    }

    /**
     * count is stored beside the list of scale ranges. Ranges keep list order, with no check here
     * that they cover the count or stay apart.
     */
    public static class RatingData {
        private int count;
        private ArrayList<ScaleData> scaleDatas;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it show up in this object.
         */
        public ArrayList<ScaleData> getScaleDatas() {
            return scaleDatas;
        }

        public void setScaleDatas(ArrayList<ScaleData> scaleDatas) {
            this.scaleDatas = scaleDatas;
        }

        @Override
        public String toString() {
            return "RatingData{" +
                    "count=" + count +
                    ", scaleDatas=" + scaleDatas +
                    '}';
        }
    }
}
