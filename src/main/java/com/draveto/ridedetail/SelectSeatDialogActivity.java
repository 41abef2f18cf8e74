/*
 * Shows a ride's seats in a grid and returns the seats the user picks to the calling screen, using
 * result code 110 with the selection under "selectedSeatId". Its settings come from the intent
 * extras, or from the saved state when the intent has none. In single-select mode, each resume
 * fetches the seat layout over the network, and dataReceived builds the grid. In multi-select
 * mode, the grid is built from the seat list passed in. The adapter's tap callback and the
 * continue button share selectedSeats. A single-select tap finishes at once, while multi-select
 * waits for the continue button.
 */
package com.draveto.ridedetail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.ExpandableHeightGridView;
import com.draveto.commonui.FullLengthButton;
import com.draveto.commonui.RydeTextView;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSeatDialogActivity extends RydeBaseActivity implements View.OnClickListener, SeatLayoutDataListener {
    private List<Seat> seatList;
    private String rideId;
    private ProgressBar progressBar;
    /**
     * When false, taps are ignored and the adapter is given !bookable.
     */
    boolean bookable = false;
    private ScrollView scrollView;
    SeatGridAdapter seatAdapter;
    private ExpandableHeightGridView seatGrid;
    private RydeTextView availabilityText;
    private QUERY_TYPE queryType = QUERY_TYPE.SEAT_LAYOUT;
    FullLengthButton continueButton;
    /**
     * true: a tap on an available seat returns at once. false: taps toggle seats and the continue
     * button confirms.
     */
    boolean singleSeatSelect = true;
    private RelativeLayout helpLayout;
    /**
     * amount, autoApproval and paymentOption are only reported in the booking analytics event.
     */
    int amount;
    boolean autoApproval;
    String paymentOption;
    /**
     * Latest network response. Its linear seat list and available count are added only to the
     * single-select result.
     */
    SelectSeatDialogData dialogData;

    private enum QUERY_TYPE {
        SEAT_LAYOUT,
        SEAT_SELECT,
    }

    /**
     * May be replaced by the list passed under "selected_seats_list".
     */
    ArrayList<Seat> selectedSeats = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commit writes the "Running" flag synchronously to a private preference file named after
        // this activity.
        SharedPreferences preferences = getSharedPreferences("SelectSeatDialogActivity", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("Running", true).commit();
        setContentView(R.layout.seat_selection_layout);
        Bundle bundle = null;
        // Intent extras win. Saved state is used only when the intent carries no extras, and with
        // neither, initView leaves every view field null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            Dump.i(tag, "bundle1 " + bundle);
        } else if (savedInstanceState != null) {
            bundle = savedInstanceState;
            Dump.i(tag, "bundle2 " + bundle);
        }
        initView(bundle);
    }

    /**
     * Keys that are missing leave the field defaults in place, except isSingleSeatSelect (see
     * below). A null bundle skips all view lookups, so onResume later does nothing, because
     * progressBar is null.
     */
    private void initView(Bundle bundle) {
        if (bundle != null) {
            rideId = bundle.getString("rideId");
            bookable = bundle.getBoolean("isBookable", false);
            // Read with no default, so a missing key gives false, that is multi-select, even
            // though the field starts as true.
            singleSeatSelect = bundle.getBoolean("isSingleSeatSelect");
            if (bundle.containsKey("isAutoApproval"))
                autoApproval = bundle.getBoolean("isAutoApproval");
            if (bundle.containsKey("amount")) {
                this.amount = bundle.getInt("amount");
            }
            if (bundle.containsKey("paymentOption")) {
                this.paymentOption = bundle.getString("paymentOption");
            }
            if (bundle.containsKey("seats_list")) {
                seatList = bundle.getParcelableArrayList("seats_list");
            }
            if (bundle.containsKey("selected_seats_list")) {
                selectedSeats = bundle.getParcelableArrayList("selected_seats_list");
            }
            Dump.i(tag, "isSingleSeatSelect " + singleSeatSelect);
            Dump.i(tag, "isBookable " + bookable);
            scrollView = (ScrollView) findViewById(R.id.scrollViewSeatLayout);
            seatGrid = (ExpandableHeightGridView) findViewById(R.id.seatGrid);
            helpLayout = (RelativeLayout) findViewById(R.id.helpLayout);
            progressBar = ((ProgressBar) findViewById(R.id.waitCursor));
            availabilityText = ((RydeTextView) findViewById(R.id.seatAvailability));
            availabilityText.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),
                    FontCache.TEXT_FONT));
            SpannableString spanString = new SpannableString(getResources().getString(R.string.select_seat_dialog));
            ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(getResources()
                    .getColor(R.color.dark_grey_color));
            // Colors characters 7 through 15 of the select_seat_dialog string, so that string must
            // be at least 16 characters long, or setSpan throws.
            spanString.setSpan(mForegroundColorSpan, 7, 16, 0);
            availabilityText.setText(spanString);
            if (!bookable) {
                availabilityText.setVisibility(View.GONE);
            }
            RydeTextView seatAvailableIcon = (RydeTextView) findViewById(R.id.seatAvailableIcon);
            seatAvailableIcon.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),
                    FontCache.ICON_FONT));
            RydeTextView seatAvailableHintLabel = (RydeTextView)
                    findViewById(R.id.seatAvailableHintLabel);
            seatAvailableHintLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),
                    FontCache.TEXT_FONT));
            RydeTextView seatUnAvailableIcon = (RydeTextView) findViewById(R.id.seatUnAvailableIcon);
            seatUnAvailableIcon.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),
                    FontCache.ICON_FONT));
            RydeTextView seatUnAvailableHintLabel = (RydeTextView)
                    findViewById(R.id.seatUnAvailableHintLabel);
            seatUnAvailableHintLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),
                    FontCache.TEXT_FONT));
            RydeTextView seatBlockIcon = (RydeTextView) findViewById(R.id.seatBlockedIcon);
            seatBlockIcon.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),
                    FontCache.ICON_FONT));
            RydeTextView seatBlockHintLabel = (RydeTextView) findViewById(R.id.seatBlockedHintLabel);
            seatBlockHintLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),
                    FontCache.TEXT_FONT));
            RydeTextView seatSelectedIcon = (RydeTextView) findViewById(R.id.seatSelectedIcon);
            seatSelectedIcon.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),
                    FontCache.ICON_FONT));
            RydeTextView seatSelectHintLabel = (RydeTextView) findViewById(R.id.seatSelectedHintLabel);
            seatSelectHintLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),
                    FontCache.TEXT_FONT));
            continueButton = (FullLengthButton) findViewById(R.id.continueButton);
            continueButton.setOnClickListener(this);
            // Multi-select drops the availability text and the unavailable and blocked legend,
            // relabels the selected legend, and shows the continue button. Single-select hides the
            // button, since a tap returns the result by itself.
            if (!singleSeatSelect) {
                seatSelectHintLabel.setText(getResources().getString(R.string.seat_offer));
                availabilityText.setVisibility(View.GONE);
                seatUnAvailableHintLabel.setVisibility(View.GONE);
                seatUnAvailableIcon.setVisibility(View.GONE);
                seatBlockHintLabel.setVisibility(View.GONE);
                seatBlockIcon.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
            } else {
                continueButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Column count: 2 when Utils.emptySeats returns 1, otherwise 3 for up to 12 seats and 4 beyond
     * that. For example, 10 seats give 3 columns and 14 give 4. A null seatList reaching the size
     * check would throw.
     */
    private void initSeatLayout() {
        seatGrid.setExpanded(true);
        if (bookable) {

        }
        Dump.i(tag, "seatList in adapter " + seatList);
        if (Utils.emptySeats(seatList) == 1) {
            seatGrid.setNumColumns(2);
        } else if (seatList.size() <= 12) {
            seatGrid.setNumColumns(3);
        } else {
            seatGrid.setNumColumns(4);
        }
        seatAdapter = new SeatGridAdapter(this, seatList, selectedSeats, !bookable,
                new SeatSelectedListener() {
                    @Override
                    public void seatSelected(Seat seat) {
                        Dump.i(tag, "Item selected");
                        if (bookable) {
                            if (seat.getStatus().equals("available")) {
                                if (!singleSeatSelect) {
                                    if (selectedSeats.contains(seat)) {
                                        selectedSeats.remove(seat);
                                    } else {
                                        if (singleSeatSelect) {
                                            selectedSeats.clear();
                                        }
                                        selectedSeats.add(seat);
                                    }
                                } else {
                                    if (singleSeatSelect) {
                                        selectedSeats.clear();
                                    }
                                    selectedSeats.add(seat);
                                }
                                seatAdapter.notifyDataSetChanged();
                                seatAdapter.notifyDataSetInvalidated();
                                if (singleSeatSelect) {
                                    // Sends the booking analytics event, then builds the result:
                                    // "seatSelected" true, a fresh copy of the selection, and,
                                    // when a response has been received, the linear seat list and
                                    // available count. onBackPressed just calls finish, so the
                                    // result set just before is delivered.
                                    if (selectedSeats.size() >= 0) {
                                        Analytics.sendEvent(SelectSeatDialogActivity.this,
                                                getSeatBookDetail(amount, autoApproval, paymentOption),
                                                0,
                                                "ride_details_book_seat");
                                        Intent intent = new Intent();
                                        intent.putExtra("seatSelected", true);
                                        ArrayList<Seat> selectedSeat = new ArrayList<>();
                                        selectedSeat.addAll(selectedSeats);
                                        intent.putParcelableArrayListExtra("selectedSeatId", selectedSeat);
                                        if (dialogData != null && dialogData.getLinearSeatList() != null) {
                                            intent.putParcelableArrayListExtra("linear_seats_list", dialogData.getLinearSeatList());
                                        }
                                        if (dialogData != null) {
                                            intent.putExtra("available_seats",
                                                    dialogData.getAvailableSeats());
                                        }
                                        setResult(110, intent);
                                        onBackPressed();
                                    }
                                }
                                // In multi-select, the continue button stays visible only while at
                                // least one seat is selected.
                                if (!singleSeatSelect) {
                                    if (selectedSeats.size() > 0) {
                                        continueButton.setVisibility(View.VISIBLE);
                                    } else {
                                        continueButton.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // Blocked and unavailable seats show a centered toast and never touch
                            // the selection.
                            if (seat.getStatus().equals("blocked") || seat.getStatus().equals("unavailable")) {
                                Toast toast = Toast.makeText(getApplicationContext(), "This seat is not on offer", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                            }
                            Dump.i(tag, "selectedSeats " + String.valueOf(selectedSeats));
                        }
                    }
                });
        seatGrid.setAdapter(seatAdapter);
    }

    @Override
    public void setTag() {
        tag = "SelectSeatDialogActivity";
    }

    /**
     * The continue button returns the same "seatSelected" and "selectedSeatId" extras with code
     * 110. It sends no analytics event and adds neither the linear seat list nor the available
     * count.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continueButton:
                if (selectedSeats.size() >= 0) {
                    Intent intent = new Intent();
                    intent.putExtra("seatSelected", true);
                    ArrayList<Seat> selectedSeat = new ArrayList<>();
                    selectedSeat.addAll(selectedSeats);
                    intent.putParcelableArrayListExtra("selectedSeatId", selectedSeat);
                    setResult(110, intent);
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the spinner and makes the grid INVISIBLE, which keeps its layout space, while the
     * request runs. The answer comes back through dataReceived, because this activity is passed as
     * the listener. With no network, the spinner is hidden and an error is shown, but the grid
     * stays invisible.
     */
    private void executeSeatLayoutQuery() {
        progressBar.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.INVISIBLE);
        queryType = QUERY_TYPE.SEAT_LAYOUT;
        if (Utils.isNetworkAvailable(getBaseContext())) {
            JsonSeatLayoutDataParser jsonSeatLayoutDataParser = new JsonSeatLayoutDataParser();
            jsonSeatLayoutDataParser.getSeatLayoutData(this, this, QueryBuilder
                    .getSeatLayoutUrl(rideId));
        } else {
            progressBar.setVisibility(View.GONE);
            Utils.showErrorMessage(this, getResources().getString(R.string.no_internet_found));
        }
    }

    /**
     * Hides the spinner first, so onResume will fetch again next time. An error with a non-blank
     * message is shown and the screen finishes. Otherwise the response is stored, the grid is
     * built, and the availability text is replaced when no seat is available. If both arguments
     * are null, the grid stays invisible.
     */
    @Override
    public void dataReceived(ErrorData errorData, SelectSeatDialogData selectSeatDialogData) {
        progressBar.setVisibility(View.GONE);
        if (!isFinishing()) {
            if (errorData != null &&
                    !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
                Utils.showErrorMessage(this, errorData.getMessage());
                finish();
            } else if (selectSeatDialogData != null) {
                dialogData = selectSeatDialogData;
                scrollView.setVisibility(View.VISIBLE);
                seatList = selectSeatDialogData.getSeatList();
                Dump.i(tag, "seatList " + seatList);
                initSeatLayout();
                if (!isBookable(seatList)) {
                    availabilityText.setText(getString(R.string.select_seat_sub_title_when_booked));
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * True as soon as one seat's status equals "available". A null or empty list gives false.
     */
    private boolean isBookable(List<Seat> seatList) {
        if (seatList != null && seatList.size() > 0) {
            for (final Seat seat : seatList) {
                if (seat.getStatus().equals("available")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (progressBar != null) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                if (singleSeatSelect) {
                    executeSeatLayoutQuery();
                } else {
                    if (seatList != null && seatList.size() > 0) {
                        initSeatLayout();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Callback given to the seat grid adapter, with the tapped seat.
     */
    public interface SeatSelectedListener {
        void seatSelected(Seat seat);
    }

    /**
     * gps_location falls back to the string "false" when no location text is stored. A null
     * paymentOption makes JSONObject.put drop the "payment_options_available" key. On a
     * JSONException the trace is printed and the partly filled object is returned.
     */
    final JSONObject getSeatBookDetail(int amount, boolean autoApproval, String paymentOption) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("amount", amount);
            jsonObject.put("auto_approval", autoApproval);
            jsonObject.put("payment_options_available", paymentOption);
            if (!Utils.isNullOrWhiteSpace(StorageManager
                    .getLastUpdatedLocationText())) {
                jsonObject.put("gps_location", StorageManager
                        .getLastUpdatedLocationText());
            } else {
                jsonObject.put("gps_location", "false");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
