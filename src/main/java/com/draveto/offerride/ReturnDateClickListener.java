/*
 * Click handler that asks the fragment to open its calendar dialog with argument 1; the start-date
 * handler passes 0.
 */
package com.draveto.offerride;

import android.view.View;

class ReturnDateClickListener implements View.OnClickListener {
        private final OfferRydeFragment fragment;

        ReturnDateClickListener(OfferRydeFragment offerRydeFragment) {
            this.fragment = offerRydeFragment;
        }

        public void onClick(View view) {
            this.fragment.openCalendarDialog(1);
        }
    }
