/*
 * A plain holder for a titled section of active rides: a title, a total result count and a list of
 * RideLeg entries, with toString printing all three.
 */
package com.draveto.profile;

import com.draveto.ridedetail.RideLeg;

import java.util.List;

public class ActiveRidesSection {
	

	private String title;
	/**
	 * Stored on its own; no setter ties this count to the size of rideList.
	 */
	private int totalResults;
	private List<RideLeg> rideList;

	public String getTitle() {
		return title;
	}

	public int getTotalResults() {
		return totalResults;
	}

	public List<RideLeg> getRideList() {
		return rideList;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRideList(List<RideLeg> rideList) {
		this.rideList = rideList;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}


	@Override
	public String toString() {
		return "ActiveRidesSection{" +
				"title='" + title + '\'' +
				", totalResults=" + totalResults +
				", rideList=" + rideList +
				'}';
	}


}
