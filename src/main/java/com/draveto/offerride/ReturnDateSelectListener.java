/*
 * Calendar listener that reacts only to a date tap. It stores the tapped date as the fragment's
 * return date, closes the calendar dialog, and passes the date on with -1 in the hour and minute
 * places. Month changes, view creation and long presses do nothing.
 */
package com.draveto.offerride;

import android.view.View;

import com.roomorama.caldroid.CaldroidListener;

import java.util.Date;

class ReturnDateSelectListener extends CaldroidListener {
        private final OfferRydeFragment fragment;

        ReturnDateSelectListener(OfferRydeFragment offerRydeFragment) {
            this.fragment = offerRydeFragment;
        }

        @Override // com.roomorama.caldroid.CaldroidListener
        public void onChangeMonth(int i, int i2) {
        }

        @Override // com.roomorama.caldroid.CaldroidListener
        public void onCaldroidViewCreated() {
        }

        @Override // com.roomorama.caldroid.CaldroidListener
        public void onLongClickDate(Date date, View view) {
        }

        @Override // com.roomorama.caldroid.CaldroidListener
        public void onSelectDate(Date date, View view) {
            // Stored before the call below so that setReturnDateTime and the later time picker
            // read the same date.
            this.fragment.returnDate = date;
            this.fragment.calendarDialog.dismiss();
            this.fragment.setReturnDateTime(this.fragment.returnDate, -1, -1);
        }
    }
