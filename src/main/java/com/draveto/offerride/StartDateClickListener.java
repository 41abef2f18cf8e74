/*
 * Click handler that asks the fragment to open its calendar dialog with argument 0; the
 * return-date handler passes 1.
 */
package com.draveto.offerride;

import android.view.View;

class StartDateClickListener implements View.OnClickListener {
        private final OfferRydeFragment fragment;

        StartDateClickListener(OfferRydeFragment offerRydeFragment) {
            this.fragment = offerRydeFragment;
        }

        public void onClick(View view) {
            this.fragment.openCalendarDialog(0);
        }
    }
