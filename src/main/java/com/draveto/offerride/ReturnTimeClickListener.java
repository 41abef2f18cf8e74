/*
 * Click handler that asks the fragment to open its time picker with argument 1, the same argument
 * the return-date handler uses.
 */
package com.draveto.offerride;

import android.view.View;

class ReturnTimeClickListener implements View.OnClickListener {
        private final OfferRydeFragment fragment;

        ReturnTimeClickListener(OfferRydeFragment offerRydeFragment) {
            this.fragment = offerRydeFragment;
        }

        public void onClick(View view) {
            this.fragment.openTimePickerDialog(1);
        }
    }
