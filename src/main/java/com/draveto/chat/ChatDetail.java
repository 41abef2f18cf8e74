/*
 * Models one chat dialog tied to a seat booking request as plain mutable objects with getters and
 * setters and no logic of their own. A ChatDetail carries the dialog identifiers, the participant
 * list and an ActionHeader. That header points to ActionHeaderDetails, which holds the other user,
 * the allowed action strings, a ChatRideLeg and a Meta. Values arrive only through setters, so a
 * field that is never set keeps its Java default: null for objects, 0 for numbers and false for
 * booleans, except isCallingEnabled, which starts true. The toString methods call into each other
 * to print the whole tree.
 */
package com.draveto.chat;

import com.draveto.commonui.RydeStatusData;
import com.draveto.myride.PassengerRide;
import com.draveto.ridedetail.BookSeatDataSection;
import com.draveto.ridedetail.RideLeg;

import java.util.ArrayList;

public class ChatDetail {

    /**
     * Three separate identifiers for the dialog; nothing ties them together, and each stays null
     * if its setter is never called.
     */
    private String dialogId;
    private String chatEngineId;
    private String chatEngineDialogId;
    /**
     * Participants of the dialog; the list object is stored and returned as is, not copied.
     */
    private ArrayList<ParticipentUsers> participentUserses;
    private ActionHeader actionHeader;
    private String myLastMessage;
    /**
     * Defaults to false and is written through setInComing, whose name drops the "is" prefix.
     */
    private boolean isInComing;
    private RideLeg.RideTime createdAt;
    /**
     * Seat count for this dialog, 0 until setSeatCount is called; ActionHeaderDetails keeps its
     * own bookedSeatCount, and nothing here keeps the two equal.
     */
    private int seatCount;
    /**
     * Reuses the ride cancellation reason type to hold a rejection reason; it is null until set.
     */
    private PassengerRide.CancellationReasonDetail rejectionReasonDetail;

    public PassengerRide.CancellationReasonDetail getRejectionReasonDetail() {
        return rejectionReasonDetail;
    }

    public void setRejectionReasonDetail(PassengerRide.CancellationReasonDetail rejectionReasonDetail) {
        this.rejectionReasonDetail = rejectionReasonDetail;
    }

    public void setCreatedAt(RideLeg.RideTime createdAt) {
        this.createdAt = createdAt;
    }


    public void setInComing(boolean inComing) {
        isInComing = inComing;
    }


    public void setMyLastMessage(String myLastMessage) {
        this.myLastMessage = myLastMessage;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setChatEngineId(String chatEngineId) {
        this.chatEngineId = chatEngineId;
    }

    public void setChatEngineDialogId(String chatEngineDialogId) {
        this.chatEngineDialogId = chatEngineDialogId;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * ChatDetail.
     */
    public ArrayList<ParticipentUsers> getParticipentUserses() {
        return participentUserses;
    }

    public void setParticipentUserses(ArrayList<ParticipentUsers> participentUserses) {
        this.participentUserses = participentUserses;
    }



    public ActionHeader getActionHeader() {
        return actionHeader;
    }

    public void setActionHeader(ActionHeader actionHeader) {
        this.actionHeader = actionHeader;
    }



    /**
     * One person in the dialog, with profile, contact and rating fields. userFirstName is declared
     * after its setter, which Java allows because a field is visible across the whole class body.
     */
    public static class ParticipentUsers {
        private String userId;
        private String image;
        private String imageMedium;
        private String name;
        private String klass;
        private String userChatId;
        /**
         * Defaults to 0 when no rating is set, so a zero here cannot be told apart from an unset
         * value.
         */
        private int rating;
	    private String phoneNumber;

	    public void setUserFirstName(String userFirstName) {
		    this.userFirstName = userFirstName;
	    }

	    private String userFirstName;

	    public String getAge() {
		    return age;
	    }

	    public void setAge(String age) {
		    this.age = age;
	    }

	    public String getGender() {
		    return gender;
	    }

	    public void setGender(String gender) {
		    this.gender = gender;
	    }

	    /**
	     * age is held as a String rather than a number, so callers get back whatever text was set.
	     */
	    private String age;
	    private String gender;
	    private String occupation;

	    public String getOccupation() {
		    return occupation;
	    }

	    public void setOccupation(String occupation) {
		    this.occupation = occupation;
	    }

	    public String getImageMedium() {
		    return imageMedium;
	    }

	    public void setImageMedium(String imageMedium) {
		    this.imageMedium = imageMedium;
	    }



	    public String getPhoneNumber() {
		    return phoneNumber;
	    }

	    public void setPhoneNumber(String phoneNumber) {
		    this.phoneNumber = phoneNumber;
	    }


	    public int getRating() {
            return rating;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }




        public void setUserChatId(String userChatId) {
            this.userChatId = userChatId;
        }


        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKlass() {
            return klass;
        }

        public void setKlass(String klass) {
            this.klass = klass;
        }

        /**
         * Prints only userId, image, name, klass and userChatId. Phone number, rating, age,
         * gender, occupation, imageMedium and first name never reach a log through this method.
         */
        @Override
        public String toString() {
            return "ParticipentUsers{" +
                    "userId='" + userId + '\'' +
                    ", image='" + image + '\'' +
                    ", name='" + name + '\'' +
                    ", klass='" + klass + '\'' +
                    ", userChatId='" + userChatId + '\'' +
                    '}';
        }
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    /**
     * Calls toString on the participants and on actionHeader in turn, so one call prints the whole
     * nested tree, with each participant in its shortened form.
     */
    @Override
    public String toString() {
        return "ChatDetail{" +
                "dialogId='" + dialogId + '\'' +
                ", chatEngineId='" + chatEngineId + '\'' +
                ", chatEngineDialogId='" + chatEngineDialogId + '\'' +
                ", participentUserses=" + participentUserses +
                ", actionHeader=" + actionHeader +
                ", myLastMessage='" + myLastMessage + '\'' +
                ", isInComing=" + isInComing +
                ", createdAt=" + createdAt +
                ", seatCount=" + seatCount +
                ", rejectionReasonDetail=" + rejectionReasonDetail +
                '}';
    }

    /**
     * Top part of a dialog: a klass string, a title, and the ActionHeaderDetails that holds the
     * user, the ride leg and the allowed actions.
     */
    public static class ActionHeader{

        private String klass;

        public ActionHeaderDetails getActionHeaderDetail() {
            return actionHeaderDetail;
        }

        public void setActionHeaderDetail(ActionHeaderDetails actionHeaderDetail) {
            this.actionHeaderDetail = actionHeaderDetail;
        }

        private ActionHeaderDetails actionHeaderDetail;
        private String title;

        public String getKlass() {
            return klass;
        }

        public void setKlass(String klass) {
            this.klass = klass;
        }


        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The detail object is printed under the label actionHeader, not actionHeaderDetail, which
         * matters when searching logs.
         */
        @Override
        public String toString() {
            return "ActionHeader{" +
                    "klass='" + klass + '\'' +
                    ", title='" + title + '\'' +
                    ", actionHeader=" + actionHeaderDetail +
                    '}';
        }
    }

    /**
     * A ride leg as shown in a chat: plain source and destination text plus their split location
     * objects, a start time, an int price and a float distance.
     */
    public static class ChatRideLeg{
        private String source;
        private String destination;
        private RideLeg.SourceDestinationLocation splittedSource;
        private RideLeg.SourceDestinationLocation splittedDestination;
        private String id;

        private RideLeg.RideTime startTime;
        private int price;

        private float distance;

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

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

	    /**
	     * Leaves out splittedSource, splittedDestination and startTime, so two legs with the same
	     * text, id, price and distance print alike.
	     */
	    @Override
	    public String toString() {
		    return "ChatRideLeg{" +
				    "source='" + source + '\'' +
				    ", destination='" + destination + '\'' +
				    ", id='" + id + '\'' +
				    ", price=" + price +
				    ", distance=" + distance +
				    '}';
	    }
    }

    /**
     * Everything the dialog can act on: the other user, the action strings in actionAbles, the
     * ride leg, a Meta, the request status and the ride status entries.
     */
    public static class ActionHeaderDetails {
        private ParticipentUsers user;
        private ArrayList<String> actionAbles;
        private ChatRideLeg chatRideLeg;
        private Meta meta;
        private String requestStatus;
        private ArrayList<RydeStatusData> rydeStatusDatas;
        private RydeStatusData currentRydeStatusData;
        /**
         * Starts true, unlike the other flags, so calling stays enabled unless
         * setIsCallingEnabled(false) is called; callDisbledReason stays null until set.
         */
        private boolean isCallingEnabled = true;
        private String callDisbledReason;

        public RydeStatusData getCurrentRydeStatusData() {
            return currentRydeStatusData;
        }

        public void setCurrentRydeStatusData(RydeStatusData currentRydeStatusData) {
            this.currentRydeStatusData = currentRydeStatusData;
        }

        public void setRydeStatusDatas(ArrayList<RydeStatusData> rydeStatusDatas) {
            this.rydeStatusDatas = rydeStatusDatas;
        }

        public void setRequestStatus(String requestStatus) {
            this.requestStatus = requestStatus;
        }

        public ChatRideLeg getChatRideLeg() {
            return chatRideLeg;
        }

        public void setChatRideLeg(ChatRideLeg chatRideLeg) {
            this.chatRideLeg = chatRideLeg;
        }

        public ParticipentUsers getUser() {
            return user;
        }

        public void setUser(ParticipentUsers user) {
            this.user = user;
        }

        /**
         * Returns the live list, so edits made through it change this object.
         */
        public ArrayList<String> getActionAbles() {
            return actionAbles;
        }

        public void setActionAbles(ArrayList<String> actionAbles) {
            this.actionAbles = actionAbles;
        }

        public Meta getMeta() {
            return meta;
        }

        public void setMeta(Meta meta) {
            this.meta = meta;
        }

        public boolean isCallingEnabled() {
            return isCallingEnabled;
        }

        public void setIsCallingEnabled(boolean callingEnabled) {
            isCallingEnabled = callingEnabled;
        }

        public String getCallDisbledReason() {
            return callDisbledReason;
        }

        public void setCallDisbledReason(String callDisbledReason) {
            this.callDisbledReason = callDisbledReason;
        }

        /**
         * Counted separately from ChatDetail.seatCount; setBookedSeatCount takes a parameter named
         * seatCount but writes only this field.
         */
        private int bookedSeatCount;

        public int getBookedSeatCount() {
            return bookedSeatCount;
        }

        public void setBookedSeatCount(int seatCount) {
            this.bookedSeatCount = seatCount;
        }

	    @Override
	    public String toString() {
		    return "ActionHeaderDetails{" +
				    "user=" + user +
				    ", actionAbles=" + actionAbles +
				    ", chatRideLeg=" + chatRideLeg +
				    ", meta=" + meta +
				    ", requestStatus='" + requestStatus + '\'' +
				    ", rydeStatusDatas=" + rydeStatusDatas +
				    ", currentRydeStatusData=" + currentRydeStatusData +
				    ", isCallingEnabled=" + isCallingEnabled +
				    ", callDisbledReason='" + callDisbledReason + '\'' +
				    ", bookedSeatCount=" + bookedSeatCount +
				    '}';
	    }
    }

    /**
     * Extra request data: the seat request id, the gotoPg flag with pgUrl and codUrl, the user's
     * mobile, the product type, cartId, a success flag, outer action text and booking options.
     */
    public static class Meta {
        private String rideLegSeatRequestId;
        private boolean gotoPg;
        private String pgUrl;
        private String codUrl;
        private String userMobile;
        private String productTypeName;

        public void setCartId(String cartId) {
            this.cartId = cartId;
        }

        private String cartId;
        /**
         * isSuccess defaults to false and has only a setter, written as setSuccess.
         */
        private boolean isSuccess;
        private String outerActionText;

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        public void setUserMobile(String userMobile) {
            this.userMobile = userMobile;
        }

        public String getRideLegSeatRequestId() {
            return rideLegSeatRequestId;
        }

        public void setRideLegSeatRequestId(String rideLegSeatRequestId) {
            this.rideLegSeatRequestId = rideLegSeatRequestId;
        }

        public void setGotoPg(boolean gotoPg) {
            this.gotoPg = gotoPg;
        }

        public void setPgUrl(String pgUrl) {
            this.pgUrl = pgUrl;
        }

        public void setCodUrl(String codUrl) {
            this.codUrl = codUrl;
        }

        public void setBookingOptions(ArrayList<BookSeatDataSection.BookingOption> bookingOptions) {
            this.bookingOptions = bookingOptions;
        }

        public void setOuterActionText(String outerActionText) {
            this.outerActionText = outerActionText;
        }

        private ArrayList<BookSeatDataSection.BookingOption> bookingOptions;

        public String getProductTypeName() {
            return productTypeName;
        }

        public void setProductTypeName(String productTypeName) {
            this.productTypeName = productTypeName;
        }

        /**
         * Unlike ParticipentUsers, this prints every field, including the user's mobile number.
         */
        @Override
        public String toString() {
            return "Meta{" +
                    "rideLegSeatRequestId='" + rideLegSeatRequestId + '\'' +
                    ", gotoPg=" + gotoPg +
                    ", pgUrl='" + pgUrl + '\'' +
                    ", codUrl='" + codUrl + '\'' +
                    ", userMobile='" + userMobile + '\'' +
                    ", outerActionText='" + outerActionText + '\'' +
                    ", isSuccess=" + isSuccess +
                    ", cartId='" + cartId + '\'' +
                    ", bookingOptions=" + bookingOptions +
                    ", productTypeName='" + productTypeName + '\'' +
                    '}';
        }
    }

}
