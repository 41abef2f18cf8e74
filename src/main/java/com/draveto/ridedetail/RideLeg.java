/*
 * Models one ride leg received as JSON. Gson maps each key onto the field named in its annotation,
 * including the nested stations, times, split place names, places, badges and vehicle. The same
 * Gson mapping moves the leg between components: writeToParcel writes the whole object as one JSON
 * string and CREATOR parses it back, so nested types with no Parcelable support still survive.
 * Station repeats that scheme for itself, while SourceDestinationLocation writes its two strings
 * directly. Only source, destination and the stations list can be replaced after parsing; every
 * other member just reads back what Gson filled in.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.draveto.offerride.RideVehicleSection;

import java.util.ArrayList;

/**
 * One leg of an offered ride, as the server sends it under "ride_leg" (and in search results,
 * bookings, orders and messages). Gson fills it from the JSON keys below; it travels between
 * screens as a Parcelable holding the same JSON.
 */
public class RideLeg implements Parcelable {

    /**
     * Identifiers stay strings exactly as sent; nothing here parses or compares them.
     */
    @SerializedName("id")
    private String id;
    /**
     * Like every object field, this stays null when its key is absent from the JSON.
     */
    @SerializedName("parent_ride_leg_id")
    private String parentRideLegId;
    @SerializedName("ride_id")
    private String rideId;
    @SerializedName("ride_track_id")
    private String rideTrackId;
    @SerializedName("source")
    private String source;
    @SerializedName("destination")
    private String destination;
    @SerializedName("source_id")
    private String sourceId;
    @SerializedName("destination_id")
    private String destinationId;
    /**
     * Parsed from a nested object with title and subtitle. It is separate from the plain source
     * string above, and this class does not keep the two consistent.
     */
    @SerializedName("source_variant")
    private SourceDestinationLocation splittedSource;
    @SerializedName("destination_variant")
    private SourceDestinationLocation splittedDestination;
    /**
     * RideTime has no Parcelable support of its own; it crosses parcels inside this leg's JSON.
     */
    @SerializedName("start_time")
    private RideTime startTime;
    /**
     * stations and full_route share the Station type. Either list is null when its key is missing,
     * so callers must check before iterating.
     */
    @SerializedName("stations")
    private ArrayList<Station> stationsList;
    @SerializedName("full_route")
    private ArrayList<Station> fullRouteList;
    @SerializedName("source_place")
    private SourcePlace sourcePlace;
    @SerializedName("destination_place")
    private DestinationPlace destinationPlace;
    /**
     * Seat counts are primitives, so a missing key leaves 0, which cannot be told apart from an
     * explicit zero.
     */
    @SerializedName("available_seats")
    private int availableSeats;
    @SerializedName("bookable_seats")
    private int bookableSeats;
    @SerializedName("booked_seats")
    private int bookedSeats;
    @SerializedName("total_seats")
    private int totalSeats;
    /**
     * The three price fields come straight from the JSON. Nothing here derives one from another,
     * and a missing key reads as 0.
     */
    @SerializedName("offer_price")
    private int offerPrice;
    @SerializedName("total_price")
    private int totalPrice;
    @SerializedName("price")
    private int price;
    /**
     * This is the only float field; distance_from_source and journey_time below stay as the
     * server's text.
     */
    @SerializedName("distance")
    private float distance;
    @SerializedName("distance_from_source")
    private String distanceFromSource;
    @SerializedName("journey_time")
    private String journeyTime;
    @SerializedName("offer_value")
    private String offerValue;
    @SerializedName("offer_text")
    private String offerText;
    /**
     * Null when absent. Badge relies on the leg's JSON round trip to cross parcels.
     */
    @SerializedName("badges")
    private ArrayList<Badge> badgeList;
    @SerializedName("date_range")
    private String dateRange;
    /**
     * The vehicle is read and written in the same Gson pass as the leg, so its fields must map
     * through Gson as well.
     */
    @SerializedName("vehicle")
    private RideVehicleSection.RideVehicle rideVehicle;
    /**
     * Booleans default to false when their key is absent. For example, a leg with no is_bookable
     * key reads as not bookable.
     */
    @SerializedName("is_strikethrough")
    private boolean strikeThrough;
    @SerializedName("is_bookable")
    private boolean bookable;
    @SerializedName("is_cancelled")
    private boolean cancelled;
    @SerializedName("is_editable")
    private boolean showEditable;

    /**
     * Gson can use this no-argument constructor before it fills the fields; code can also build an
     * empty leg with it.
     */
    public RideLeg() {
    }

    public String getId() {
        return id;
    }

    public String getParentRideLegId() {
        return parentRideLegId;
    }

    public String getRideId() {
        return rideId;
    }

    public String getRideTrackId() {
        return rideTrackId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public SourceDestinationLocation getSplittedSource() {
        return splittedSource;
    }

    public SourceDestinationLocation getSplittedDestination() {
        return splittedDestination;
    }

    public RideTime getStartTime() {
        return startTime;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this leg.
     */
    public ArrayList<Station> getStationsList() {
        return stationsList;
    }

    /**
     * Replaces the list as a whole; passing null leaves the leg with no stations.
     */
    public void setStationsList(ArrayList<Station> stationsList) {
        this.stationsList = stationsList;
    }

    public ArrayList<Station> getFullRouteList() {
        return fullRouteList;
    }

    public SourcePlace getSourcePlace() {
        return sourcePlace;
    }

    public DestinationPlace getDestinationPlace() {
        return destinationPlace;
    }

    public int getAvailableSeats() {
        return availableSeats;
    }

    public int getBookableSeats() {
        return bookableSeats;
    }

    public int getBookedSeats() {
        return bookedSeats;
    }

    public int getTotalSeats() {
        return totalSeats;
    }

    public int getOfferPrice() {
        return offerPrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public int getPrice() {
        return price;
    }

    public float getDistance() {
        return distance;
    }

    public String getDistanceFromSource() {
        return distanceFromSource;
    }

    public String getJourneyTime() {
        return journeyTime;
    }

    public String getOfferValue() {
        return offerValue;
    }

    public String getOfferText() {
        return offerText;
    }

    public ArrayList<Badge> getBadgeList() {
        return badgeList;
    }

    public String getDateRange() {
        return dateRange;
    }

    public RideVehicleSection.RideVehicle getRideVehicle() {
        return rideVehicle;
    }

    public boolean isStrikeThrough() {
        return strikeThrough;
    }

    public boolean isBookable() {
        return bookable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isShowEditable() {
        return showEditable;
    }

    @Override
    public String toString() {
        // Serializes every field, nested lists included, on each call.
        return "RideLeg" + new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors; the parcel holds a single string.
        return 0;
    }

    /**
     * The leg is written as its JSON text, so every field, nested ones included, survives the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads exactly this one string, so any further write added here needs a matching
        // read there.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<RideLeg> CREATOR = new Creator<RideLeg>() {
        @Override
        public RideLeg createFromParcel(Parcel in) {
            // Deserializing builds a new RideLeg with its own nested objects, so the receiver
            // never shares the sender's instance.
            return new Gson().fromJson(in.readString(), RideLeg.class);
        }

        @Override
        public RideLeg[] newArray(int size) {
            return new RideLeg[size];
        }
    };

    /**
     * A point of the route: the source, a stop on the way or the destination.
     */
    public static class Station implements Parcelable {
        /**
         * The keys mirror the leg's own source_variant and start_time, so the same nested types
         * parse here.
         */
        @SerializedName("name")
        private String name;
        @SerializedName("city")
        private String city;
        @SerializedName("place_id")
        private String placeId;
        @SerializedName("source_variant")
        private SourceDestinationLocation splittedSource;
        @SerializedName("start_time")
        private RideTime startTime;

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public String getPlaceId() {
            return placeId;
        }

        /**
         * Of a station's fields, only placeId can be replaced after parsing.
         */
        public void setPlaceId(String placeId) {
            this.placeId = placeId;
        }

        public SourceDestinationLocation getSplittedSource() {
            return splittedSource;
        }

        public RideTime getStartTime() {
            return startTime;
        }

        @Override
        public String toString() {
            return "Station" + new Gson().toJson(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Uses the same JSON round trip as RideLeg. A Station held inside a leg travels within
            // the leg's JSON instead.
            dest.writeString(new Gson().toJson(this));
        }

        public static final Creator<Station> CREATOR = new Creator<Station>() {
            @Override
            public Station createFromParcel(Parcel in) {
                return new Gson().fromJson(in.readString(), Station.class);
            }

            @Override
            public Station[] newArray(int size) {
                return new Station[size];
            }
        };
    }

    /**
     * A date and time as the server formats them: date "dd MMM, yyyy", time "hh:mm a", and both
     * together in dateTime.
     */
    public static class RideTime {
        /**
         * All three parts stay strings, so a change of format by the server passes through
         * untouched.
         */
        @SerializedName("date")
        private String date;
        @SerializedName("time")
        private String time;
        @SerializedName("date_time")
        private String dateTime;

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getDateTime() {
            return dateTime;
        }

        @Override
        public String toString() {
            // dateTime is left out of this text.
            return "RideTime{date='" + date + "', time='" + time + "'}";
        }
    }

    /**
     * A place name split for display: the part before the first comma as title, the rest as
     * subtitle.
     */
    public static class SourceDestinationLocation implements Parcelable {
        @SerializedName("title")
        private String title;
        @SerializedName("subtitle")
        private String subTitle;

        public String getTitle() {
            return title;
        }

        /**
         * Unlike most of the outer leg's fields, both title and subtitle can be rewritten after
         * parsing.
         */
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
            return "SourceDestinationLocation{title='" + title + "', subTitle='" + subTitle + "'}";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Title is written first, then subtitle, and createFromParcel reads them in the same
            // order. Reordering only one side would swap the two values.
            dest.writeString(title);
            dest.writeString(subTitle);
        }

        public static final Creator<SourceDestinationLocation> CREATOR = new Creator<SourceDestinationLocation>() {
            @Override
            public SourceDestinationLocation createFromParcel(Parcel in) {
                // The fields are set directly because the class has only its implicit constructor.
                SourceDestinationLocation location = new SourceDestinationLocation();
                location.title = in.readString();
                location.subTitle = in.readString();
                return location;
            }

            @Override
            public SourceDestinationLocation[] newArray(int size) {
                return new SourceDestinationLocation[size];
            }
        };
    }

    /**
     * Where the searched source lies: city, postal code and state.
     */
    public static class SourcePlace {
        /**
         * Has no Parcelable support; it travels only inside the leg's JSON.
         */
        @SerializedName("city")
        private String city;
        @SerializedName("postal_code")
        private String postalCode;
        @SerializedName("state")
        private String state;

        public String getCity() {
            return city;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getState() {
            return state;
        }
    }

    /**
     * Where the searched destination lies; the same fields as SourcePlace.
     */
    public static class DestinationPlace extends SourcePlace {
    }

    /**
     * A label shown on a ride row, such as "Ladies only"; colours are "#RRGGBB" strings.
     */
    public static class Badge {
        @SerializedName("klass")
        private String klass;
        @SerializedName("title")
        private String title;
        @SerializedName("icon")
        private String icon;
        /**
         * The colours stay plain strings; nothing here checks or converts them.
         */
        @SerializedName("background_color")
        private String backgroundColor;
        @SerializedName("title_color")
        private String titleColor;

        public String getKlass() {
            return klass;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getTitleColor() {
            return titleColor;
        }
    }
}
