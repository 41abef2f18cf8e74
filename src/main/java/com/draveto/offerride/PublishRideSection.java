/*
 * Plain holder for a published ride: the ride leg, a parent leg, a list of legs and share
 * messages. Each has a setter, and all except the legs list have a getter.
 */
package com.draveto.offerride;

import com.draveto.ridedetail.RideLeg;
import com.draveto.ridedetail.ShareMessages;

import java.util.List;

public class PublishRideSection {

    /**
     * Package-private and, unlike the other fields, without a getter.
     */
    List<RideLeg> rideLegsList;
    private ShareMessages shareMessages;
    private RideLeg ride;
    private RideLeg parentRideLeg;


    public ShareMessages getShareMessages() {
        return shareMessages;
    }

    public void setShareMessages(ShareMessages shareMessages) {
        this.shareMessages = shareMessages;
    }

    public RideLeg getParentRideLeg() {
        return parentRideLeg;
    }

    public void setParentRideLeg(RideLeg parentRideLeg) {
        this.parentRideLeg = parentRideLeg;
    }

    public void setRideLegsList(List<RideLeg> rideLegsList) {
        this.rideLegsList = rideLegsList;
    }

    public RideLeg getRide() {
        return ride;
    }

    public void setRide(RideLeg ride) {
        this.ride = ride;
    }

    /**
     * Only ride and the legs list appear in the text; the parent leg and share messages are left
     * out.
     */
    @Override
    public String toString() {
        return "PublishRideSection{" +
                "ride=" + ride +
                ", rideLegsList=" + rideLegsList +
                '}';
    }
}
