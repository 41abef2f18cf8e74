/*
 * Click handler that asks the fragment to open its time picker with argument 0, the same argument
 * the start-date handler uses.
 */
package com.draveto.offerride;

import android.view.View;

class StartTimeClickListener implements View.OnClickListener {
        private final OfferRydeFragment fragment;

        StartTimeClickListener(OfferRydeFragment offerRydeFragment) {
            this.fragment = offerRydeFragment;
        }

        public void onClick(View view) {
            this.fragment.openTimePickerDialog(0);
        }
    }
