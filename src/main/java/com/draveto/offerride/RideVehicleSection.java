/*
 * Holds the car list of the offer-ride flow: a section title over a list of RideVehicle entries,
 * and each entry can travel between components as a Parcelable. RideVehicle maps most fields from
 * the JSON keys named by @SerializedName, while actualTotalSeats, selected and seats are extra
 * state that the parcel still carries. A Parcel stores no field names, so RideVehicle's parcel
 * constructor must read exactly the fields writeToParcel writes, in the same order.
 */
package com.draveto.offerride;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.draveto.ridedetail.Seat;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cars: a title and the list of vehicles.
 */
public class RideVehicleSection {

    private String title;
    /**
     * Null until set; getVehicleList returns this list itself, so a caller that edits it changes
     * this section.
     */
    private List<RideVehicle> vehicleList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<RideVehicle> getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(List<RideVehicle> vehicleList) {
        this.vehicleList = vehicleList;
    }

    @Override
    public String toString() {
        return "RideVehicleSection{title='" + title + "', vehicleList=" + vehicleList + '}';
    }

    /**
     * One of the user's cars. A vehicle without an id stands for the "Add New Car" tile.
     */
    public static class RideVehicle implements Parcelable {
        @SerializedName("id")
        private String id;
        @SerializedName("image")
        private String image;
        @SerializedName("image_rectangle")
        private String imageRectangle;
        @SerializedName("car")
        private String car;
        @SerializedName("display_name")
        private String displayName;
        @SerializedName("comfort_level")
        private String comfortLevel;
        @SerializedName("rating")
        private int rating;
        @SerializedName("total_seats")
        private int totalSeats;
        private int actualTotalSeats;
        /**
         * Selection state of the entry, carried through the parcel as the int 1 or 0.
         */
        private boolean selected;
        /**
         * Per-seat details; written with writeTypedList, so a null list reads back as null rather
         * than as an empty list.
         */
        private ArrayList<Seat> seats;

        public RideVehicle() {
        }

        /**
         * Reads six strings, three ints, the selection int and the seat list, in the order
         * writeToParcel writes them; package-private, so outside code rebuilds through CREATOR.
         */
        RideVehicle(Parcel in) {
            id = in.readString();
            image = in.readString();
            imageRectangle = in.readString();
            car = in.readString();
            displayName = in.readString();
            comfortLevel = in.readString();
            rating = in.readInt();
            totalSeats = in.readInt();
            actualTotalSeats = in.readInt();
            // Only the value 1 restores true, and writeToParcel writes only 0 or 1.
            selected = in.readInt() == 1;
            // Needs Seat.CREATOR to rebuild each seat.
            seats = in.createTypedArrayList(Seat.CREATOR);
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

        public String getImageRectangle() {
            return imageRectangle;
        }

        public void setImageRectangle(String imageRectangle) {
            this.imageRectangle = imageRectangle;
        }

        /**
         * car and comfortLevel have no setters, so only Gson or the parcel fill them.
         */
        public String getCar() {
            return car;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getComfortLevel() {
            return comfortLevel;
        }

        public int getRating() {
            return rating;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public int getTotalSeats() {
            return totalSeats;
        }

        public void setTotalSeats(int totalSeats) {
            this.totalSeats = totalSeats;
        }

        public int getActualTotalSeats() {
            return actualTotalSeats;
        }

        public void setActualTotalSeats(int actualTotalSeats) {
            this.actualTotalSeats = actualTotalSeats;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public ArrayList<Seat> getSeats() {
            return seats;
        }

        public void setSeats(ArrayList<Seat> seats) {
            this.seats = seats;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * A field added here must be added at the same position in the parcel constructor, or
         * every later field is read from the wrong bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(image);
            dest.writeString(imageRectangle);
            dest.writeString(car);
            dest.writeString(displayName);
            dest.writeString(comfortLevel);
            dest.writeInt(rating);
            dest.writeInt(totalSeats);
            dest.writeInt(actualTotalSeats);
            dest.writeInt(selected ? 1 : 0);
            dest.writeTypedList(seats);
        }

        /**
         * Lets Parcel and Intent extras rebuild a RideVehicle; newArray serves typed array reads.
         */
        public static final Creator<RideVehicle> CREATOR = new Creator<RideVehicle>() {
            @Override
            public RideVehicle createFromParcel(Parcel in) {
                return new RideVehicle(in);
            }

            @Override
            public RideVehicle[] newArray(int size) {
                return new RideVehicle[size];
            }
        };

        @Override
        public String toString() {
            // Prints only id, car, totalSeats and selected.
            return "RideVehicle{id='" + id + "', car='" + car + "', totalSeats=" + totalSeats + ", selected=" + selected + '}';
        }
    }
}
