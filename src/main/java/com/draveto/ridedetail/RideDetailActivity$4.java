/*
 * Reacts to a seat tapped in the seat selection dialog according to its status. Blocked or
 * unavailable seats get a centered toast; available seats are toggled in the selection unless the
 * layout is disabled.
 */
package com.draveto.ridedetail;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.draveto.sdk.log.Dump;

class RideDetailActivity$4 implements SelectSeatDialogActivity.SeatSelectedListener {
    final RideDetailActivity activity;

    RideDetailActivity$4(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void seatSelected(Seat seat) {
        Dump.i(activity.TAG, "Item selected " + seat);
        // Any status other than blocked, unavailable or available falls through both branches and
        // does nothing.
        if (!seat.getStatus().equals("blocked") && !seat.getStatus().equals("unavailable")) {
            if (seat.getStatus().equals("available")) {
                if (activity.seatLayoutSection.isSeatLayoutDisabled()) {
                    // A server popup takes priority over the plain disabled reason. With neither
                    // one, the tap is silently ignored.
                    if (activity.seatLayoutSection.getPopup() != null) {
                        activity.showAlertDialogServerMessage(activity.seatLayoutSection.getPopup());
                    } else if (!TextUtils.isEmpty(activity.seatLayoutSection.getDisabledReason())) {
                        Toast.makeText(activity, activity.seatLayoutSection.getDisabledReason(), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // Membership is tested by rideSeatId, so tapping a selected seat deselects it
                    // and tapping it again reselects it.
                    if (activity.checkSeatIdContained(activity.selectedSeats, seat.getRideSeatId())) {
                        activity.removeSeat(seat);
                    } else {
                        activity.addSeat(seat);

                    }

                    // Both notifications make the grid redraw with the new selection.
                    activity.seatGridAdapter.notifyDataSetChanged();
                    activity.seatGridAdapter.notifyDataSetInvalidated();
                }
            }

        } else {
            Toast toast = Toast.makeText(activity.getApplicationContext(), "This seat is not on offer", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }

    }
}
