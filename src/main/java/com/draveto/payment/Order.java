/*
 * Holds one order's display data: amounts, a strike-through flag, a payment mode and a reference
 * number. A Header and a ProductDescription link the order to a ride leg, users, a chat, a vehicle
 * and an optional SuggestedRide. Values are filled only through setters, and several fields have
 * no getter, so toString is their only reader in this class. Each toString delegates to the nested
 * objects' own toString.
 */
package com.draveto.payment;

import com.draveto.chat.ChatDetail;
import com.draveto.home.HomePageData;
import com.draveto.launch.UserData;
import com.draveto.offerride.RideVehicleSection;
import com.draveto.ridedetail.RideLeg;

import java.util.ArrayList;

public class Order{

	/**
	 * There is no getter for the discounted amount; only toString reads it.
	 */
	public void setOrderDiscountedAmount(int orderDiscountedAmount) {
		this.orderDiscountedAmount = orderDiscountedAmount;
	}

	public int getOrderTotalAmount() {
		return orderTotalAmount;
	}

	public void setOrderTotalAmount(int orderTotalAmount) {
		this.orderTotalAmount = orderTotalAmount;
	}

	public int getOrderPaidAmount() {
		return orderPaidAmount;
	}

	public void setOrderPaidAmount(int orderPaidAmount) {
		this.orderPaidAmount = orderPaidAmount;
	}

	public boolean isStrikeThrough() {
		return isStrikeThrough;
	}

	public void setIsStrikeThrough(boolean strikeThrough) {
		isStrikeThrough = strikeThrough;
	}

	/**
	 * id, status and displayComment stay null until set and have setters only.
	 */
	private String id, status, displayComment;

	public void setId(String id) {
		this.id = id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDisplayComment(String displayComment) {
		this.displayComment = displayComment;
	}

	/**
	 * Amounts are plain ints that default to 0; nothing here ties the total, paid and discounted
	 * amounts to each other.
	 */
	private int orderTotalAmount, orderPaidAmount, orderDiscountedAmount;
	private boolean isStrikeThrough;
	/**
	 * referenceNumber likewise has only a setter.
	 */
	private String paymentMode, referenceNumber;

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	/**
	 * Both stay null until set, so callers of the getters must handle null.
	 */
	private Header header;

	private ProductDescription productDescription;

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public ProductDescription getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(ProductDescription productDescription) {
		this.productDescription = productDescription;
	}


	/**
	 * Strings are quoted, and unset ones print as 'null'; numbers and nested objects are unquoted.
	 * E.g. with only id "A1" set, the text starts Order{id='A1', status='null' and later shows
	 * orderTotalAmount=0 and header=null.
	 */
	@Override
	public String toString() {
		return "Order{" +
				"id='" + id + '\'' +
				", status='" + status + '\'' +
				", displayComment='" + displayComment + '\'' +
				", orderTotalAmount=" + orderTotalAmount +
				", orderPaidAmount=" + orderPaidAmount +
				", orderDiscountedAmount=" + orderDiscountedAmount +
				", isStrikeThrough=" + isStrikeThrough +
				", paymentMode='" + paymentMode + '\'' +
				", referenceNumber='" + referenceNumber + '\'' +
				", header=" + header +
				", productDescription=" + productDescription +
				'}';
	}

	/**
	 * Three display strings for the order header, all null until set.
	 */
	public static class Header{
		private String title, subtitle, icon;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		@Override
		public String toString() {
			return "Header{" +
					"title='" + title + '\'' +
					", subtitle='" + subtitle + '\'' +
					", icon='" + icon + '\'' +
					'}';
		}
	}

	/**
	 * userData, chatDetail and vehicle have setters but no getters, so only toString reads them
	 * back from here.
	 */
	public static class ProductDescription{
		private String text, id;
		private RideLeg rideLeg;
		private UserData userData;
		private ChatDetail chatDetail;
		private UserData driverUserData;
		private RideVehicleSection.RideVehicle vehicle;
		private SuggestedRide suggestedRideInfo;
		/**
		 * Defaults to 0 when never set.
		 */
		private int bookedSeatCount;

		public int getBookedSeatCount() {
			return bookedSeatCount;
		}

		public void setBookedSeatCount(int bookedSeatCount) {
			this.bookedSeatCount = bookedSeatCount;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public RideLeg getRideLeg() {
			return rideLeg;
		}

		public void setRideLeg(RideLeg rideLeg) {
			this.rideLeg = rideLeg;
		}

		public void setUserData(UserData userData) {
			this.userData = userData;
		}

		public void setChatDetail(ChatDetail chatDetail) {
			this.chatDetail = chatDetail;
		}

		public UserData getDriverUserData() {
			return driverUserData;
		}

		public void setDriverUserData(UserData driverUserData) {
			this.driverUserData = driverUserData;
		}

		public void setVehicle(RideVehicleSection.RideVehicle vehicle) {
			this.vehicle = vehicle;
		}

		public SuggestedRide getSuggestedRideInfo() {
			return suggestedRideInfo;
		}

		public void setSuggestedRideInfo(SuggestedRide suggestedRideInfo) {
			this.suggestedRideInfo = suggestedRideInfo;
		}

		@Override
		public String toString() {
			return "ProductDescription{" +
					"text='" + text + '\'' +
					", id='" + id + '\'' +
					", rideLeg=" + rideLeg +
					", userData=" + userData +
					", chatDetail=" + chatDetail +
					", driverUserData=" + driverUserData +
					", vehicle=" + vehicle +
					", suggestedRideInfo=" + suggestedRideInfo +
					'}';
		}
	}

	/**
	 * A title, a message and a list of action buttons. The list reference is stored as passed, so
	 * later changes to that list show through getActionableButtons.
	 */
	public static class SuggestedRide {
		private String title;
		private ArrayList<HomePageData.PopupInfo.ActionableButton> actionableButtons;
		private String message;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ArrayList<HomePageData.PopupInfo.ActionableButton> getActionableButtons() {
			return actionableButtons;
		}

		public void setActionableButtons(ArrayList<HomePageData.PopupInfo.ActionableButton> actionableButtons) {
			this.actionableButtons = actionableButtons;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * The list prints through ArrayList.toString as bracketed button texts, or as null when
		 * unset.
		 */
		@Override
		public String toString() {
			return "SuggestedRide{" +
					"title='" + title + '\'' +
					", actionableButtons=" + actionableButtons +
					", message='" + message + '\'' +
					'}';
		}
	}
}
