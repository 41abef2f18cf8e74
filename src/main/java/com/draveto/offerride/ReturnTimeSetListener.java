/*
 * Time picker callback that pairs the chosen hour and minute with whatever date was last stored in
 * the fragment's returnDate, then hands them to setReturnDateTime.
 */
package com.draveto.offerride;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class ReturnTimeSetListener implements TimePickerDialog.OnTimeSetListener {
        private final OfferRydeFragment fragment;

        ReturnTimeSetListener(OfferRydeFragment offerRydeFragment) {
            this.fragment = offerRydeFragment;
        }

        public void onTimeSet(TimePicker timePicker, int i, int i2) {
            this.fragment.setReturnDateTime(this.fragment.returnDate, i, i2);
        }
    }
