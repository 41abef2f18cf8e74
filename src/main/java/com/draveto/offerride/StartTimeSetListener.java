/*
 * Time picker callback that pairs the chosen hour and minute with the fragment's stored startDate
 * and hands them to setStartDateTime.
 */
package com.draveto.offerride;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
        private final OfferRydeFragment fragment;

        StartTimeSetListener(OfferRydeFragment offerRydeFragment) {
            this.fragment = offerRydeFragment;
        }

        public void onTimeSet(TimePicker timePicker, int i, int i2) {
            this.fragment.setStartDateTime(this.fragment.startDate, i, i2);
        }
    }
