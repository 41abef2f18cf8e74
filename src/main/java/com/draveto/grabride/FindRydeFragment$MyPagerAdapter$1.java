/*
 * Click handler for one search-history page: it builds a bundle with the saved source and
 * destination place ids and names plus a ride date, then asks the fragment to open the ride
 * listing with it.
 */
package com.draveto.grabride;

import android.os.Bundle;
import android.view.View;

import com.draveto.common.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class FindRydeFragment$MyPagerAdapter$1
  implements View.OnClickListener
{
  final FindRydeFragment.MyPagerAdapter adapter;
  final int position;

  FindRydeFragment$MyPagerAdapter$1(FindRydeFragment.MyPagerAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view)
  {
    Bundle bundle = new Bundle();
    bundle.putString("sourceId", this.adapter.searchHistories.get(this.position).getSource().getPlaceId());
    bundle.putString("destinationId", this.adapter.searchHistories.get(this.position).getDestination().getPlaceId());
    try
    {
      // The stored date is parsed as dd MMM, yyyy in English; a date after today's midnight is
      // kept as is, while today or any earlier date is replaced by today, so a past search reopens
      // for today.
      Date date = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).parse(this.adapter.searchHistories.get(this.position).getRideDate().getDate());
      if (date.getTime() > Utils.getCurrentDateWithZeroHourMinuteSecond())
        bundle.putString("date", Utils.getFormattedDate(date));
      else
        bundle.putString("date", Utils.getFormattedDate(new Date(Utils.getCurrentDateWithZeroHourMinuteSecond())));
      bundle.putString("destinationPlaceName", this.adapter.searchHistories.get(this.position).getDestination().getName());
      bundle.putString("sourcePlaceName", this.adapter.searchHistories.get(this.position).getSource().getName());
      this.adapter.fragment.openRideListingActivity(bundle);
    }
    catch (ParseException e)
    {
      e.printStackTrace();
    }
  }
}
