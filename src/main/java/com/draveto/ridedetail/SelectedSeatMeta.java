/*
 * Value object for a seat request: request id, goToPG flag with pgUrl and codUrl, cart id, success
 * flag, selected seat ids, chatDetail and errorData. It is Parcelable through
 * SelectedSeatMetaCreator, which calls the protected Parcel constructor. That constructor and
 * writeToParcel must handle the fields in the same order. SelectedSeatMetaListener hands an
 * instance to its caller alongside an ErrorData.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.draveto.chat.ChatDetail;
import com.draveto.common.ErrorData;

import java.util.ArrayList;

public class SelectedSeatMeta implements Parcelable {

    /**
     * Parcelable needs a public static field named CREATOR; the work is delegated to
     * SelectedSeatMetaCreator.
     */
    public static final Creator<SelectedSeatMeta> CREATOR = new SelectedSeatMetaCreator();
    private String virtualRideLegSeatRequestId;
    private boolean goToPG;
    private String pgUrl;
    private String codUrl;
    private ChatDetail chatDetail;
    private ErrorData errorData;
    private String cartId;
    private boolean success;
    /* list of selected seats */
    private ArrayList<String> selectedSeatsList;


    public SelectedSeatMeta() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; each boolean comes back from one byte,
     * nonzero meaning true. chatDetail and errorData are neither written nor read, so a copy
     * rebuilt from a Parcel has them null.
     */
    protected SelectedSeatMeta(Parcel in) {
        virtualRideLegSeatRequestId = in.readString();
        goToPG = in.readByte() != 0;
        pgUrl = in.readString();
        codUrl = in.readString();
        cartId = in.readString();
        success = in.readByte() != 0;
        // Pairs with the writeStringList call that ends writeToParcel.
        selectedSeatsList = in.createStringArrayList();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(virtualRideLegSeatRequestId);
        // Booleans are stored as byte 1 for true and 0 for false.
        dest.writeByte((byte) (goToPG ? 1 : 0));
        dest.writeString(pgUrl);
        dest.writeString(codUrl);
        dest.writeString(cartId);
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeStringList(selectedSeatsList);
    }

    public ArrayList<String> getSelectedSeatsList() {
        return selectedSeatsList;
    }

    public void setSelectedSeatsList(ArrayList<String> selectedSeatsList) {
        this.selectedSeatsList = selectedSeatsList;
    }

    public String getVirtualRideLegSeatRequestId() {
        return virtualRideLegSeatRequestId;
    }

    public void setVirtualRideLegSeatRequestId(
            String virtualRideLegSeatRequestId) {
        this.virtualRideLegSeatRequestId = virtualRideLegSeatRequestId;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }


    public ChatDetail getChatDetail() {
        return chatDetail;
    }

    public void setChatDetail(ChatDetail chatDetail) {
        this.chatDetail = chatDetail;
    }

    public boolean isGoToPG() {
        return goToPG;
    }

    public void setGoToPG(boolean goToPG) {
        this.goToPG = goToPG;
    }

    public String getPgUrl() {
        return pgUrl;
    }

    public void setPgUrl(String pgUrl) {
        this.pgUrl = pgUrl;
    }

    public String getCodUrl() {
        return codUrl;
    }

    public void setCodUrl(String codUrl) {
        this.codUrl = codUrl;
    }


    /**
     * success reaches other code only through parceling and toString here.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // chatDetail and errorData are printed through their own toString.
        return "SelectedSeatMeta{" +
                "virtualRideLegSeatRequestId='" + virtualRideLegSeatRequestId + '\'' +
                ", goToPG=" + goToPG +
                ", pgUrl='" + pgUrl + '\'' +
                ", codUrl='" + codUrl + '\'' +
                ", chatDetail=" + chatDetail +
                ", errorData=" + errorData +
                ", cartId='" + cartId + '\'' +
                ", success=" + success +
                ", selectedSeatsList=" + selectedSeatsList +
                '}';
    }
}
