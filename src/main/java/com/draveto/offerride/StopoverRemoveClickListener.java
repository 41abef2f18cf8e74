/*
 * Removes one stopover when its remove control is clicked. The stopover's view leaves the
 * container, and the first stopover whose city place id equals the view's tag string is dropped
 * from the list. The fragment then refreshes its stopover tags for that entry, and the remaining
 * child count is logged.
 */
package com.draveto.offerride;

import android.view.View;

import com.draveto.common.LocationData;
import com.draveto.sdk.log.Dump;

import java.util.Iterator;

class StopoverRemoveClickListener implements View.OnClickListener {
        private final OfferRydeFragment fragment;
        private final View stopOverView;

        StopoverRemoveClickListener(OfferRydeFragment offerRydeFragment, View view) {
            this.fragment = offerRydeFragment;
            this.stopOverView = view;
        }

        public void onClick(View view) {
            Dump.i(this.fragment.tag, "remove stop over");
            this.fragment.stopoverContainer.removeView(this.stopOverView);
            this.fragment.stopoverContainer.invalidate();
            Iterator<LocationData> it = this.fragment.stopovers.iterator();
            while (it.hasNext()) {
                LocationData next = it.next();
                // The view's tag must hold the place id; a null tag makes toString throw here.
                if (next.getCity().getPlaceId().equals(this.stopOverView.getTag().toString())) {
                    // The list is changed inside the iterator loop, so the break right after is
                    // what stops the iterator from advancing past the change.
                    this.fragment.stopovers.remove(next);
                    this.fragment.refreshStopoverTags(next);
                    break;
                }

            }
            Dump.i(this.fragment.tag, "no of stop over after removal " + this.fragment.stopoverContainer.getChildCount());
        }
    }
