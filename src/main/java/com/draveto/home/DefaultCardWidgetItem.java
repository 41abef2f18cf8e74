/*
 * Holds the data for one ride card on the home list: ride identifiers and state, corner titles,
 * the user shown on the card, seat count, start time, split source and destination locations, a
 * chat detail and a list of action buttons. DefaultCardView reads the display user, seat count,
 * titles, split locations, start time, background color, button list and chat detail. Source,
 * destination, rideLegId and rideTrackId have setters but no getters, so outside this class they
 * appear only through toString. Nested Titles and CardDisplayUser follow the same getter and
 * setter pattern.
 */
package com.draveto.home;

import com.draveto.chat.ChatDetail;
import com.draveto.ridedetail.RideLeg;

import java.util.ArrayList;

public class DefaultCardWidgetItem {
    private Titles titles;
    /**
     * Plain-text route ends; the card view draws splittedSource and splittedDestination instead.
     */
    private String source;
    private String destination;
    private String seatsTitle;
    private String rideState;
    private String userType;
    private String rideLegId;
    private String rideTrackId;
    private String rideId;
    /**
     * Exposed as getActionableButtonArrayList and setActionableButtonArrayList; null or empty
     * means the card shows no action row.
     */
    private ArrayList<HomePageData.PopupInfo.ActionableButton> actionableButtons;
    private String bgColor;
    private String data;
    /**
     * Drives the card's seat label: 1 gives '1 seat', larger counts use 'seats', and 0 or less
     * hides it.
     */
    private int seatCount;
    /**
     * Optional; when null the card hides its date line.
     */
    private RideLeg.RideTime startTime;
    /**
     * When null the card hides photo, name and seat count together, so seatCount is shown only
     * alongside a user.
     */
    private CardDisplayUser displayUser;
    private RideLeg.SourceDestinationLocation splittedSource;
    private RideLeg.SourceDestinationLocation splittedDestination;
    /**
     * Supplies rejection reasons for a 'reject' button; without it that tap only logs.
     */
    private ChatDetail chatDialog;

    public int getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this item.
     */
    public ArrayList<HomePageData.PopupInfo.ActionableButton> getActionableButtonArrayList() {
        return actionableButtons;
    }

    public void setActionableButtonArrayList(ArrayList<HomePageData.PopupInfo.ActionableButton> actionableButtonArrayList) {
        this.actionableButtons = actionableButtonArrayList;
    }

    public RideLeg.SourceDestinationLocation getSplittedSource() {
        return splittedSource;
    }

    public void setSplittedSource(RideLeg.SourceDestinationLocation splittedSource) {
        this.splittedSource = splittedSource;
    }

    public RideLeg.SourceDestinationLocation getSplittedDestination() {
        return splittedDestination;
    }

    public void setSplittedDestination(RideLeg.SourceDestinationLocation splittedDestination) {
        this.splittedDestination = splittedDestination;
    }

    public RideLeg.RideTime getStartTime() {
        return startTime;
    }

    public void setStartTime(RideLeg.RideTime startTime) {
        this.startTime = startTime;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Setter only; the value is visible outside this class only in toString.
     */
    public void setRideTrackId(String trackId) {
        rideTrackId = trackId;
    }

    public String getRideState() {
        return rideState;
    }

    public void setRideState(String rideState) {
        this.rideState = rideState;
    }

    public String getRideId() {
        return rideId;
    }

    public void setRideId(String rideId) {
        this.rideId = rideId;
    }

    public void setRideLegId(String rideLegId) {
        this.rideLegId = rideLegId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public Titles getTitles() {
        return titles;
    }

    public void setTitles(Titles titles) {
        this.titles = titles;
    }

    public String getSeatsTitle() {
        return seatsTitle;
    }

    public void setSeatsTitle(String seatsTitle) {
        this.seatsTitle = seatsTitle;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ChatDetail getChatDialog() {
        return chatDialog;
    }

    public void setChatDialog(ChatDetail chatDialog) {
        this.chatDialog = chatDialog;
    }

    public CardDisplayUser getDisplayUser() {
        return displayUser;
    }

    public void setDisplayUser(CardDisplayUser displayUser) {
        this.displayUser = displayUser;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Lists every field except seatCount, with the button list labelled actionableButtonArrayList
     * and nested objects printed by their own toString.
     */
    @Override
    public String toString() {
        return "DefaultCardWidgetItem{" +
                "rideId='" + rideId + '\'' +
                ", rideLegId='" + rideLegId + '\'' +
                ", source='" + source + '\'' +
                ", destination='" + destination + '\'' +
                ", splittedSource=" + splittedSource +
                ", splittedDestination=" + splittedDestination +
                ", startTime=" + startTime +
                ", titles=" + titles +
                ", userType='" + userType + '\'' +
                ", rideTrackId='" + rideTrackId + '\'' +
                ", rideState='" + rideState + '\'' +
                ", displayUser=" + displayUser +
                ", seatsTitle='" + seatsTitle + '\'' +
                ", data='" + data + '\'' +
                ", chatDialog=" + chatDialog +
                ", bgColor='" + bgColor + '\'' +
                ", actionableButtonArrayList=" + actionableButtons +
                '}';
    }

    /**
     * Four corner captions; the card view reads only bottomRight.
     */
    public static class Titles {
        private String topLeft;
        private String topRight;
        private String bottomRight;
        private String bottomLeft;

        public String getBottomLeft() {
            return bottomLeft;
        }

        public void setBottomLeft(String bottomLeft) {
            this.bottomLeft = bottomLeft;
        }

        public String getBottomRight() {
            return bottomRight;
        }

        public void setBottomRight(String bottomRight) {
            this.bottomRight = bottomRight;
        }

        public String getTopLeft() {
            return topLeft;
        }

        public void setTopLeft(String topLeft) {
            this.topLeft = topLeft;
        }

        public String getTopRight() {
            return topRight;
        }

        public void setTopRight(String topRight) {
            this.topRight = topRight;
        }

        @Override
        public String toString() {
            return "Titles{" +
                    "topLeft='" + topLeft + '\'' +
                    ", topRight='" + topRight + '\'' +
                    ", bottomRight='" + bottomRight + '\'' +
                    ", bottomLeft='" + bottomLeft + '\'' +
                    '}';
        }
    }

    /**
     * The user pictured on a card; fields are package-private, the view reads name, imageUrl and
     * userId, and phoneNumber has neither getter nor setter here.
     */
    public static class CardDisplayUser {
        String userId;
        String firstName;
        String lastName;
        String name;
        String phoneNumber;
        String imageUrl;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        /**
         * Returns the name as set; it is not built from firstName and lastName.
         */
        public String getName() {

            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public String toString() {
            return "CardDisplayUser{" +
                    "userId='" + userId + '\'' +
                    ", firstName='" + firstName + '\'' +
                    ", lastName='" + lastName + '\'' +
                    ", name='" + name + '\'' +
                    ", phoneNumber='" + phoneNumber + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    '}';
        }
    }

}
