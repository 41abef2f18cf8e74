/*
 * Watches the ride list's scrolling and, when the last item is in view, asks for the next page of
 * search results. It reads and writes the fragment's fields directly: the isLoading flag blocks
 * repeat requests, and rideListingData supplies the next-page URL and filters. A request rebuilds
 * the search payload from the fragment's route, date, time and seat values and passes the fragment
 * as the receiver of the parsed data. isLoading is set here and nothing in this listener clears
 * it, so no further page is asked for until it is reset.
 */
package com.draveto.grabride;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.draveto.common.QueryBuilder;
import com.draveto.common.Utils;
import com.draveto.sdk.log.Dump;

class RideListingFragment$1
  extends RecyclerView.OnScrollListener
{
  final RideListingFragment fragment;

  RideListingFragment$1(RideListingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy)
  {
    super.onScrolled(recyclerView, dx, dy);
    // Assumes the list uses a LinearLayoutManager; another manager type fails this cast.
    LinearLayoutManager layoutManager = (LinearLayoutManager)this.fragment.recyclerView.getLayoutManager();
    int childCount = layoutManager.getChildCount();
    int itemCount = layoutManager.getItemCount();
    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
    // Load the next page once the end of the list is reached
    if ((!this.fragment.isLoading) && (firstVisibleItemPosition + childCount >= itemCount)) {
      // A null listing or blank next-page URL means there is nothing more to fetch, so only a log
      // line is written.
      if ((this.fragment.rideListingData != null) && (!Utils.isNullOrWhiteSpace(this.fragment.rideListingData.getNextPage())))
      {
        // Without a network nothing is changed or shown, and a later scroll simply tries again.
        if (Utils.isNetworkAvailable(this.fragment.activity))
        {
          this.fragment.isLoading = true;
          this.fragment.toggleListLoader(true);
          boolean sameDate = false;
          // sameDate tells the payload builder whether the fragment's search date still matches
          // the activity's current date, compared case-insensitively.
          if (((RideListingActivity)this.fragment.activity).date.equalsIgnoreCase(this.fragment.searchDate)) {
            sameDate = true;
          }
          // Filter sections go into the payload when present; otherwise null is passed for them.
          if ((this.fragment.rideListingData != null) && (this.fragment.rideListingData.getFilterSectionList() != null)) {
            new JsonRideListingDataParser().getRideListingData((RideListingActivity)this.fragment.activity, this.fragment.getActivity(), this.fragment, this.fragment.rideListingData.getNextPage(), QueryBuilder.getSearchRidePayload(this.fragment.sourceId, this.fragment.destinationId, this.fragment.source, this.fragment.destination, this.fragment.searchDate, this.fragment.rideListingData.getFilterSectionList(), ((RideListingActivity)this.fragment.getActivity()).searchType, sameDate, this.fragment.searchTime, this.fragment.requiredSeats));
          } else {
            new JsonRideListingDataParser().getRideListingData((RideListingActivity)this.fragment.activity, this.fragment.getActivity(), this.fragment, this.fragment.rideListingData.getNextPage(), QueryBuilder.getSearchRidePayload(this.fragment.sourceId, this.fragment.destinationId, this.fragment.source, this.fragment.destination, this.fragment.searchDate, null, ((RideListingActivity)this.fragment.activity).searchType, sameDate, this.fragment.searchTime, this.fragment.requiredSeats));
          }
        }
      }
      else
      {
        Dump.i(this.fragment.logTag, "onScroll All results are loaded");
      }
    }
  }
}
