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

  FindRydeFragment$MyPagerAdapter$1(FindRydeFragment.MyPagerAdapter paramMyPagerAdapter, int paramInt)
  {
    this.adapter = paramMyPagerAdapter;
    this.position = paramInt;
  }

  @Override
  public void onClick(View paramView)
  {
    // Bundle carries the keys read by openRideListingActivity.
    Bundle localBundle = new Bundle();
    localBundle.putString("sourceId", this.adapter.searchHistories.get(this.position).getSource().getPlaceId());
    localBundle.putString("destinationId", this.adapter.searchHistories.get(this.position).getDestination().getPlaceId());
    try
    {
      // Stored dates use the "dd MMM, yyyy" pattern; Locale.ENGLISH keeps month abbreviations
      // parseable on any device locale.
      Date localDate = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).parse(this.adapter.searchHistories.get(this.position).getRideDate().getDate());
      // A date not after today's midnight is replaced by today's midnight.
      if (localDate.getTime() > Utils.getCurrentDateWithZeroHourMinuteSecond())
        localBundle.putString("date", Utils.getFormattedDate(localDate));
      else
        localBundle.putString("date", Utils.getFormattedDate(new Date(Utils.getCurrentDateWithZeroHourMinuteSecond())));
      localBundle.putString("destinationPlaceName", this.adapter.searchHistories.get(this.position).getDestination().getName());
      localBundle.putString("sourcePlaceName", this.adapter.searchHistories.get(this.position).getSource().getName());
      this.adapter.fragment.openRideListingActivity(localBundle);
    }
    catch (ParseException localParseException)
    {
      // On a parse failure the listing is not opened and the click does nothing.
      localParseException.printStackTrace();
    }
  }
}
