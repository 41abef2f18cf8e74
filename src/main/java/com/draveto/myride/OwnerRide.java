/*
 * Holds one ride as its owner sees it. It carries a ride leg, status and display strings, separate
 * accepted and pending passenger lists, cancellation flags and reason options, an action button,
 * and two list adapters. Each accessor reads or writes exactly one field, and nothing is computed
 * from the stored values, so a caller fills the object through setters and reads it back later.
 * The nested PassengerDetails type describes each entry in the passenger lists. The toString
 * methods flatten the whole tree into one line by calling toString on every nested object.
 */
package com.draveto.myride;

import com.draveto.chat.ChatDetail;
import com.draveto.home.HomePageData;
import com.draveto.ridedetail.RideLeg;

import java.util.List;

public class OwnerRide {
    private RideLeg rideLeg;
    private String status;
    /**
     * The accepted and pending lists are separate references. Nothing here moves a passenger from
     * one to the other or stops one passenger from appearing in both.
     */
    private List<PassengerDetails> acceptedPassengers;
    private List<PassengerDetails> pendingPassengers;
    private String actions;
    private String tense;
    /**
     * cancelable and isCancelled are set independently and nothing here keeps them consistent, so
     * a ride can hold both as true.
     */
    private boolean cancelable;
    private boolean isCancelled;
    /**
     * Action data typed as HomePageData.PopupInfo.ActionableButton; this class only stores and
     * returns the reference.
     */
    private HomePageData.PopupInfo.ActionableButton actionableButton;
    /**
     * Same reason type that PassengerRide and OwnerRydeDetail.RydeDetail use, so one
     * title-plus-reasons shape serves all three.
     */
    private PassengerRide.CancellationReasonDetail cancellationReasonDetail;
    private boolean isRepeat;
    private String parentRideLegId;
    /**
     * Rides of this same type, so one OwnerRide can nest others. toString recurses into each one,
     * so a ride must never appear inside its own list, or printing would recurse until the stack
     * overflows.
     */
    private List<OwnerRide> rideLegs;
    private List<PassengerDetails> coPassengers;
    /**
     * The adapters are held on the ride object, so each get returns the same instance until a
     * setter replaces it.
     */
    private PendingRequestListAdapter pendingRequestAdapter;
    private PendingRequestListAdapter acceptedRequestAdapter;
    private String rideState;
    private String backgroundImage;

    /**
     * The accessor pair is spelled getBackground_image and setBackground_image but works on
     * backgroundImage. Anything that finds properties by accessor name sees background_image
     * instead.
     */
    public String getBackground_image() {
        return backgroundImage;
    }

    public void setBackground_image(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public PassengerRide.CancellationReasonDetail getCancellationReasonDetail() {
        return cancellationReasonDetail;
    }

    public void setCancellationReasonDetail(PassengerRide.CancellationReasonDetail cancellationReasonDetail) {
        this.cancellationReasonDetail = cancellationReasonDetail;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    /**
     * The getter is isRepeat while the setter is setIsRepeat, so the two do not pair as one bean
     * property; call them by name.
     */
    public void setIsRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }

    public void setIsCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    public RideLeg getRideLeg() {
        return rideLeg;
    }

    public void setRideLeg(RideLeg rideLeg) {
        this.rideLeg = rideLeg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list, not a copy, so a caller's edits change this ride. It is null until
     * setAcceptedPassengers runs.
     */
    public List<PassengerDetails> getAcceptedPassengers() {
        return acceptedPassengers;
    }

    public void setAcceptedPassengers(List<PassengerDetails> acceptedPassengers) {
        this.acceptedPassengers = acceptedPassengers;
    }

    public List<PassengerDetails> getPendingPassengers() {
        return pendingPassengers;
    }

    public void setPendingPassengers(List<PassengerDetails> pendingPassengers) {
        this.pendingPassengers = pendingPassengers;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public String getTense() {
        return tense;
    }

    public void setTense(String tense) {
        this.tense = tense;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }


    public PendingRequestListAdapter getPendingRequestAdapter() {
        return pendingRequestAdapter;
    }

    public void setPendingRequestAdapter(PendingRequestListAdapter pendingRequestAdapter) {
        this.pendingRequestAdapter = pendingRequestAdapter;
    }

    public PendingRequestListAdapter getAcceptedRequestAdapter() {
        return acceptedRequestAdapter;
    }

    public void setAcceptedRequestAdapter(PendingRequestListAdapter acceptedRequestAdapter) {
        this.acceptedRequestAdapter = acceptedRequestAdapter;
    }

    public void setParentRideLegId(String parentRideLegId) {
        this.parentRideLegId = parentRideLegId;
    }

    public void setCoPassengers(List<PassengerDetails> coPassengers) {
        this.coPassengers = coPassengers;
    }

    public void setRideState(String rideState) {
        this.rideState = rideState;
    }

    public HomePageData.PopupInfo.ActionableButton getActionableButton() {
        return actionableButton;
    }

    public void setActionableButton(HomePageData.PopupInfo.ActionableButton actionableButton) {
        this.actionableButton = actionableButton;
    }

    /**
     * Text fields print quoted and objects unquoted, so a null status gives status='null' while a
     * null rideLeg gives rideLeg=null. Nested rides, passengers and adapters add their own
     * toString text.
     */
    @Override
    public String toString() {
        return "OwnerRide{" +
                "rideLeg=" + rideLeg +
                ", status='" + status + '\'' +
                ", acceptedPassengers=" + acceptedPassengers +
                ", pendingPassengers=" + pendingPassengers +
                ", actions='" + actions + '\'' +
                ", tense='" + tense + '\'' +
                ", cancelable=" + cancelable +
                ", isCancelled=" + isCancelled +
                ", actionableButton=" + actionableButton +
                ", cancellationReasonDetail=" + cancellationReasonDetail +
                ", isRepeat=" + isRepeat +
                ", parentRideLegId='" + parentRideLegId + '\'' +
                ", rideLegs=" + rideLegs +
                ", coPassengers=" + coPassengers +
                ", pendingRequestAdapter=" + pendingRequestAdapter +
                ", acceptedRequestAdapter=" + acceptedRequestAdapter +
                ", rideState='" + rideState + '\'' +
                '}';
    }

    /**
     * One passenger row. rating is an int and reads 0 until set, while every text and object field
     * reads null.
     */
    public static class PassengerDetails {
        private String id;
        private String image;
        private int rating;
        private String source;
        private String destination;
        private String name;
        private String phoneNumber;
        private ChatDetail chatDetail;
        private String rideLegPassengerId;
        private String paymentMode;

        public ChatDetail getChatDetail() {
            return chatDetail;
        }

        public void setChatDetail(ChatDetail chatDetail) {
            this.chatDetail = chatDetail;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getRating() {
            return rating;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRideLegPassengerId() {
            return rideLegPassengerId;
        }

        public void setRideLegPassengerId(String rideLegPassengerId) {
            this.rideLegPassengerId = rideLegPassengerId;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getPaymentMode() {
            return paymentMode;
        }

        public void setPaymentMode(String paymentMode) {
            this.paymentMode = paymentMode;
        }

        /**
         * The text includes name and phoneNumber, so logging it writes those values out. Null
         * fields print as 'null' inside quotes.
         */
        @Override
        public String toString() {
            return "PassengerDetails{" +
                    "id='" + id + '\'' +
                    ", image='" + image + '\'' +
                    ", rating=" + rating +
                    ", source='" + source + '\'' +
                    ", destination='" + destination + '\'' +
                    ", name='" + name + '\'' +
                    ", phoneNumber='" + phoneNumber + '\'' +
                    ", chatDetail=" + chatDetail +
                    ", rideLegPassengerId='" + rideLegPassengerId + '\'' +
                    ", paymentMode='" + paymentMode + '\'' +
                    '}';
        }
    }

}
