/*
 * Holds one seat's grid position, booking status and passenger details, and carries them between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel handle the same
 * twelve fields in the same order, so any change to one must be made in the other. Equality
 * matches seats by ride seat id, or else by seat id, and hashCode takes the same ids in the same
 * order of preference.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

public class Seat implements Parcelable
{
    /**
     * Grid coordinates. They are stored as ints, so an unset row or column is 0 and also comes
     * back as 0 from a parcel.
     */
    private int row;
    private int column;
    private String rideLegSeatId;
    /**
     * SeatGridAdapter compares this with "driver", "booked", "available", "blocked", "unavailable"
     * and "empty" to choose how the cell is drawn. It must be non-null there.
     */
    private String status;
    private int seatAngle;
    private String passengerName;
    private String passengerImage;
    private String rideLegId;
    private String rideSeatId;
    private String productTypeId;
    private String passengerId;
    private String seatId;

    @Override
    public String toString()
    {
        return "Seat{" +
                "row=" + row +
                ", column=" + column +
                ", rideLegSeatId='" + rideLegSeatId + '\'' +
                ", status='" + status + '\'' +
                ", seatAngle=" + seatAngle +
                ", passengerName='" + passengerName + '\'' +
                ", passengerImage='" + passengerImage + '\'' +
                ", seatId='" + seatId + '\'' +
                ", rideLegId='" + rideLegId + '\'' +
                ", rideSeatId='" + rideSeatId + '\'' +
                ", productTypeId='" + productTypeId + '\'' +
                ", passengerId='" + passengerId + '\'' +
                '}';
    }

    public String getSeatId()
    {
        return seatId;
    }

    public void setSeatId(final String seatId)
    {
        this.seatId = seatId;
    }

    public int getRow()
    {
        return row;
    }

    public void setRow(final int row)
    {
        this.row = row;
    }

    public int getColumn()
    {
        return column;
    }

    public void setColumn(final int column)
    {
        this.column = column;
    }

    public String getRideLegSeatId()
    {
        return rideLegSeatId;
    }

    public void setRideLegSeatId(final String rideLegSeatId)
    {
        this.rideLegSeatId = rideLegSeatId;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(final String status)
    {
        this.status = status;
    }

    public void setSeatAngle(final int seatAngle)
    {
        this.seatAngle = seatAngle;
    }

    public String getPassengerName()
    {
        return passengerName;
    }

    public void setPassengerName(final String passengerName)
    {
        this.passengerName = passengerName;
    }

    public String getPassengerImage()
    {
        return passengerImage;
    }

    public void setPassengerImage(final String passengerImage)
    {
        this.passengerImage = passengerImage;
    }

    public String getRideLegId()
    {
        return rideLegId;
    }

    public void setRideLegId(final String rideLegId)
    {
        this.rideLegId = rideLegId;
    }

    public String getRideSeatId()
    {
        return rideSeatId;
    }

    public void setRideSeatId(final String rideSeatId)
    {
        this.rideSeatId = rideSeatId;
    }

    public void setProductTypeId(final String productTypeId)
    {
        this.productTypeId = productTypeId;
    }

    public String getPassengerId()
    {
        return passengerId;
    }

    public void setPassengerId(final String passengerId)
    {
        this.passengerId = passengerId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public Seat()
    {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, int, string, string, int,
     * then seven strings. If the order differs, values shift into the wrong fields or the reads
     * fail.
     */
    public Seat(Parcel in)
    {
        row = in.readInt();
        column = in.readInt();
        rideLegSeatId = in.readString();

        status = in.readString();
        seatAngle = in.readInt();

        passengerName = in.readString();
        passengerImage = in.readString();
        rideLegId = in.readString();
        rideSeatId = in.readString();
        productTypeId= in.readString();
        passengerId = in.readString();
        seatId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Keep this order in step with the Parcel constructor. A field added here without the
        // matching read there corrupts every field after it.
        dest.writeInt(row);
        dest.writeInt(column);
        dest.writeString(rideLegSeatId);
        dest.writeString(status);
        dest.writeInt(seatAngle);
        dest.writeString(passengerName);
        dest.writeString(passengerImage);
        dest.writeString(rideLegId);
        dest.writeString(rideSeatId);
        dest.writeString(productTypeId);
        dest.writeString(passengerId);
        dest.writeString(seatId);
    }


    /**
     * Android finds this factory by the name CREATOR when it unparcels a Seat, so the field must
     * stay public, static and named exactly this.
     */
    public static final Creator<Seat> CREATOR = new Creator<Seat>()
    {

        @Override
        public Seat createFromParcel(Parcel source)
        {
            return new Seat(source);
        }

        @Override
        public Seat[] newArray(int size)
        {
            return new Seat[size];
        }
    };

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;

        if (!(obj instanceof Seat))
            return false;

        Seat seat = (Seat) obj;

        // Two seats are equal if both ride seat ids are non-null and match, or if this seat's
        // non-null seat id matches the other's. For example, a seat with rideSeatId "r1" and
        // seatId "s1" equals one with rideSeatId null and seatId "s1" through the second test.
        // SeatGridAdapter's selectedSeats.contains depends on this.
        return ((rideSeatId != null && seat.getRideSeatId() != null && rideSeatId.equals(seat.getRideSeatId()))
                || (seatId != null && seatId.equals(seat.getSeatId())));


    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // Uses the hash of rideSeatId when it is set, otherwise the hash of seatId, otherwise 0.
        // The result is then offset by 31, so a seat with neither id hashes to 31.
        hash = rideSeatId == null ? seatId == null ? 0 : seatId.hashCode() : rideSeatId.hashCode();
        return 31 + hash;
    }

}
