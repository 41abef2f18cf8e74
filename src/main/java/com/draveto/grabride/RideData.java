/*
 * Plain holder pairing a ride user with a ride leg and an integer type, with getters, setters and
 * a debug string.
 */
package com.draveto.grabride;

import com.draveto.launch.UserData;
import com.draveto.ridedetail.RideLeg;

public class RideData {
	private UserData user;
	private RideLeg rideLeg;
	private int type;

	public UserData getRideUser() {
		return this.user;
	}

	public void setRideUser(UserData user) {
		this.user = user;
	}

	public RideLeg getRideLeg() {
		return this.rideLeg;
	}

	public void setRideLeg(RideLeg rideLeg) {
		this.rideLeg = rideLeg;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// The int type is printed inside single quotes, as if it were text.
		return "RideData{" +
				"rideUser=" + user +
				", rideLeg=" + rideLeg +
				", type='" + type + '\'' +
				'}';
	}
}
