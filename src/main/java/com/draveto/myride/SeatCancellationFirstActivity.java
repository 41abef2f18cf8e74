/*
 * Lets a passenger pick which of their booked seats on an order to cancel, then hands the chosen
 * seats to a second screen. onCreate reads the order id and calls executeQuery, which, when a
 * network is available, asks JsonSeatCencellationParser for cancellation info; the answer comes
 * back through dataReceived, and retry from the error view repeats the query. A successful answer
 * is kept in cancelInfo and drawn by populateScreen, which picks a seat grid and wires a
 * SeatGridAdapterCancellation to the shared selectedSeats list. Seat taps toggle entries in that
 * list, and the Next button starts SeatCancellationSecondActivity for result, finishing this
 * screen when that one returns RESULT_OK.
 */
package com.draveto.myride;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.ExpandableHeightGridView;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;
import com.draveto.ridedetail.Seat;
import com.draveto.ridedetail.SelectSeatDialogActivity;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

public class SeatCancellationFirstActivity extends RydeBaseActivity implements View.OnClickListener,
        NegativeScenarioView.TryAgainClickListener, JsonSeatCencellationParser.SeatCancelInfoListener {
    /**
     * Order id from the launching intent's "orderId" extra; it builds the cancel-info query and is
     * passed on to the second screen. It stays null when the extra is absent.
     */
    String orderId;
    private NegativeScenarioView errorView;
    private LinearLayout mainLayout;
    private RelativeLayout seatsGrid;
    private RydeTextView seatSelectionText;
    /**
     * Last successful response from dataReceived; populateScreen reads the title, subtitle, seats
     * and relevant seat ids from it.
     */
    private SeatCancellationInfo cancelInfo;
    SeatGridAdapterCancellation seatGridAdapter;
    /**
     * Number of seats the user may cancel, taken from the size of relevantSeats; it is the
     * denominator in the selection text.
     */
    private int userBookedSeatsCount = 0;
    /**
     * Seats chosen for cancellation. The same list object is handed to the adapter, so the grid
     * and the Next button both see every toggle made in the seat listener.
     */
    ArrayList<Seat> selectedSeats = new ArrayList<>();
    /**
     * Ride seat ids of the user's own seats; a tap is accepted only for a booked seat whose id is
     * in this list. It stays an empty list when the response has none.
     */
    ArrayList<String> relevantSeats = new ArrayList<>();

    @Override
    public void setTag() {
        tag = "SeatCancellationFirstActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancel_seat_first_layout);
        initViews();
        createActionBar();
        // Views are bound first because executeQuery immediately toggles mainLayout and errorView.
        if(getIntent().hasExtra("orderId"))
            orderId = getIntent().getStringExtra("orderId");
        executeQuery();
    }

    private void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        errorView = (NegativeScenarioView) findViewById(R.id.errorViewDriver);
        errorView.setTryAgainClickListener(this);
    }

    private void createActionBar() {
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The builder is empty, so the typeface span covers zero characters and the action bar
            // shows no title text.
            SpannableStringBuilder sb = new SpannableStringBuilder("");
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT));
            sb.setSpan(typefaceSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(sb);
            getSupportActionBar().setElevation(0);
        }
    }

    @Override
    public void executeQuery() {
        if (Utils.isNetworkAvailable(getBaseContext())) {
            mainLayout.setVisibility(View.GONE);
            // The parser reports back to this activity through dataReceived, which dismisses this
            // dialog on every outcome.
            showProgressDialog();
            new JsonSeatCencellationParser().getSeatCancelInfo(this, getApplicationContext(), this, QueryBuilder.getCancelInfoApi(orderId), JsonSeatCencellationParser.QUERY_TYPE.CANCEL_INFO);
        } else {
            showNoInternetConnection();
        }
    }

    public void showNoInternetConnection() {
        dismissDialog();
        mainLayout.setVisibility(View.GONE);
        errorView.setNoInternetView();
        errorView.setVisibility(View.VISIBLE);

    }

    public void showNoResultFound() {
        dismissDialog();
        mainLayout.setVisibility(View.GONE);
        errorView.setNoResultFoundView();
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void tryAgainClicked() {
        executeQuery();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void dataReceived(ErrorData errorData, SeatCancellationInfo seatCancellationInfo) {
        dismissDialog();
        // A non-blank error message takes precedence over any returned info: only a toast is
        // shown, and mainLayout stays hidden from executeQuery.
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Toast.makeText(SeatCancellationFirstActivity.this,"error",Toast.LENGTH_SHORT).show();
        } else if (seatCancellationInfo != null) {
            cancelInfo =  seatCancellationInfo;
            mainLayout.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            populateScreen();
        } else {
            // With neither error text nor info there is nothing to draw, so the no-result view
            // replaces the layout.
            showNoResultFound();
        }
    }

    /**
     * Returns the largest getRow value in the list, or 0 for an empty list; initSeatLayout uses it
     * as the column count of the large grid. For example, rows 1, 2, 3, 3 give 3.
     */
    private int getMaxColumn(List<Seat> list) {
        int maxColumn = 0;
        for (Seat seat : list) {
            maxColumn = maxColumn < seat.getRow() ? seat.getRow() : maxColumn;
        }
        return maxColumn;
    }

    /**
     * Counts seats whose status is exactly "empty"; initSeatLayout uses a count of 1 among 6 seats
     * to choose the taller four-seat grid.
     */
    private int getEmptySeatsCount(List<Seat> list) {
        int emptySeats = 0;
        for (Seat seat : list) {
            emptySeats = seat.getStatus().equals("empty")? emptySeats + 1 : emptySeats;
        }
        return emptySeats;
    }

    public void populateScreen() {
        RydeTextView title = (RydeTextView) findViewById(R.id.txtTitle);
        RydeTextView subtitle = (RydeTextView) findViewById(R.id.txtSubtitle);
        seatSelectionText = (RydeTextView) findViewById(R.id.txtSeatSelectionResult);
        seatsGrid = (RelativeLayout) findViewById(R.id.seatsGrid);
        Button nextButton = (Button) findViewById(R.id.nextButton);
        RelativeLayout nextButtonLayout = (RelativeLayout) findViewById(R.id.nextButtonLayout);
        View line = (View) findViewById(R.id.line);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids sent on are getRideLegSeatId values, whereas the selection checks use
                // getRideSeatId.
                if(selectedSeats.size()>0){
                    Intent intent = new Intent(SeatCancellationFirstActivity.this,SeatCancellationSecondActivity.class);
                    intent.putExtra("orderId", orderId);
                    ArrayList<String> ids = new ArrayList<String>();
                    for(int i=0;i<selectedSeats.size();i++){
                        ids.add(selectedSeats.get(i).getRideLegSeatId());
                    }

                    intent.putStringArrayListExtra("seat_ids",ids);
                    // request code checked in onActivityResult
                    startActivityForResult(intent, 143);
                }
                else{
                    Toast.makeText(SeatCancellationFirstActivity.this, "Select atleast one seat", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Title and subtitle keep the layout's own text when the response leaves them empty.
        if (cancelInfo != null) {
            if (!TextUtils.isEmpty(cancelInfo.getTitle())) {
                title.setText(cancelInfo.getTitle());
            }
            if (!TextUtils.isEmpty(cancelInfo.getSubtitle())) {
                subtitle.setText(cancelInfo.getSubtitle());
            }

            if (cancelInfo.getSeatsList() != null) {
                List<Seat> seatList = cancelInfo.getSeatsList();
                // relevantSeats is replaced only when the response has a list; otherwise the
                // earlier list, empty on a first load, stays in use.
                if(cancelInfo.getRelevantSeats()!=null){
                    relevantSeats = cancelInfo.getRelevantSeats();
                }
                // The count has to be set before the grid and the selection text are built,
                // because both read it.
                getUserBookedSeatsCount(seatList);
                initSeatLayout(seatList);
            }
        }

        // Runs even when there is no seat list, so the text then shows the counts as they stand,
        // "0 out of 0" on a first load.
        updateSeatSelectionText();
    }

    /**
     * Sets userBookedSeatsCount to the number of relevant seat ids; if the list is null, the
     * previous count is kept.
     */
    private void getUserBookedSeatsCount(List<Seat> seatList) {
        if(relevantSeats !=null){
            userBookedSeatsCount=relevantSeats.size();
        }
    }

    /**
     * Writes "N out of M seats selected for cancellation" and styles only the first character, the
     * leading digit of N, in the highlight font and black. For example, 2 of 3 gives "2 out of 3
     * …" with the "2" styled. It does nothing until populateScreen has found the text view.
     */
    final void updateSeatSelectionText() {
        if (seatSelectionText != null) {
            String selectedSeatsText = String.valueOf(selectedSeats.size()) + " out of " + String.valueOf(userBookedSeatsCount) + " seats selected for cancellation";
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(selectedSeatsText);
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", FontCache.getTypeface(this, FontCache.HIGHLIGHT_FONT));
            stringBuilder.setSpan(typefaceSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
            stringBuilder.setSpan(foregroundColorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            seatSelectionText.setText(stringBuilder);
        }
    }

    /**
     * Picks one of three grids inside seatsGrid by seat count and hides the other two. Exactly 4
     * seats use the four-seat grid at 140dp; exactly 6 with one "empty" seat use the same grid at
     * 230dp; 6 to 9 seats otherwise use the six-seat grid. Any other count, such as 5 or 10, falls
     * to the last grid with getMaxColumn columns.
     */
    private void initSeatLayout(List<Seat> seatList) {
        ExpandableHeightGridView gridView;

        if (seatList != null && seatList.size() == 4) {
            Dump.i(tag, "4 seats layout");
            gridView = (ExpandableHeightGridView) seatsGrid.findViewById(R.id.fourSeatGrid);

            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = Utils.dpToPx(getApplicationContext(), 140);
            gridView.setLayoutParams(params);

            seatsGrid.findViewById(R.id.sixSeatGrid).setVisibility(View.GONE);
            seatsGrid.findViewById(R.id.moreSeatGrid).setVisibility(View.GONE);
        } else if (seatList.size() == 6 && getEmptySeatsCount(seatList) == 1) {
            Dump.i(tag, "5 seats layout");
            gridView = (ExpandableHeightGridView) seatsGrid.findViewById(R.id.fourSeatGrid);

            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = Utils.dpToPx(getApplicationContext(), 230);
            gridView.setLayoutParams(params);

            seatsGrid.findViewById(R.id.sixSeatGrid).setVisibility(View.GONE);
            seatsGrid.findViewById(R.id.moreSeatGrid).setVisibility(View.GONE);
        } else if (seatList.size() >= 6 && seatList.size() <= 9) {
            Dump.i(tag, "6 to 8 seats layout");
            gridView = (ExpandableHeightGridView) seatsGrid.findViewById(R.id.sixSeatGrid);
            seatsGrid.findViewById(R.id.fourSeatGrid).setVisibility(View.GONE);
            seatsGrid.findViewById(R.id.moreSeatGrid).setVisibility(View.GONE);
        } else {
            Dump.i(tag, "8 and more seats layout");
            gridView = (ExpandableHeightGridView) seatsGrid.findViewById(R.id.moreSeatGrid);
            gridView.setNumColumns(getMaxColumn(seatList));
            seatsGrid.findViewById(R.id.fourSeatGrid).setVisibility(View.GONE);
            seatsGrid.findViewById(R.id.sixSeatGrid).setVisibility(View.GONE);

        }

        // The adapter receives the shared selectedSeats and relevantSeats lists; the listener
        // below is the only place that changes the selection.
        seatGridAdapter = new SeatGridAdapterCancellation(this, seatList, selectedSeats, relevantSeats,false, new SelectSeatDialogActivity.SeatSelectedListener() {
            @Override
            public void seatSelected(Seat seat) {
                // Only a booked seat whose ride seat id is in relevantSeats can be toggled; any
                // other tap shows a toast and changes nothing.
                if(seat.getStatus().equals("booked")&& relevantSeats.contains(seat.getRideSeatId())){
                    // Presence is tested by ride seat id, while removal goes through the list's
                    // own remove.
                    if (whetherSelectedSeatIdContained(seat, selectedSeats)) {
                        // Remove the seat
                        selectedSeats.remove(seat);
                    } else {
                        // Add the seat
                        selectedSeats.add(seat);
                    }
                    // Redraws the grid and the counter so both match the new selection.
                    seatGridAdapter.notifyDataSetChanged();
                    updateSeatSelectionText();
                }
                else{
                    Toast.makeText(SeatCancellationFirstActivity.this, "Not Your Seat", Toast.LENGTH_SHORT).show();
                }

            }
        });
        gridView.setExpanded(true);
        gridView.setAdapter(seatGridAdapter);
    }

    /**
     * Scans the list and returns true at the first seat whose ride seat id equals that of s; an
     * empty list gives false.
     */
    final boolean whetherSelectedSeatIdContained(Seat s, ArrayList<Seat> seatIds) {
        boolean flag = false;
        String seatId = s.getRideSeatId();
        for (int i = 0; i < seatIds.size(); i++)
            if (seatIds.get(i).getRideSeatId().equals(seatId)) {
                flag = true;
                break;
            }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 143 is the request code used for SeatCancellationSecondActivity. A RESULT_OK from it is
        // passed on to this screen's caller and both screens close; any other result leaves this
        // screen open so the user can pick again.
        if (requestCode == 143
               ){
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
