/*
 * Click handler that opens the fragment's auto-suggest screen to pick the ride's destination.
 */
package com.draveto.offerride;

import android.view.View;

class DestinationClickListener implements View.OnClickListener {
        private final OfferRydeFragment fragment;

        DestinationClickListener(OfferRydeFragment offerRydeFragment) {
            this.fragment = offerRydeFragment;
        }

        public void onClick(View view) {
            // Passes request code 102, the "GOING TO" label, the destination view's current hint
            // and a type key.
            this.fragment.openAutoSuggestActivity(102, "GOING TO", this.fragment.destinationView.getHint(), "offer_ryde_destination_type");
        }
    }
