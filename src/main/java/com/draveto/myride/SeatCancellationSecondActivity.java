/*
 * Shows the confirmation screen for cancelling some seats of an order, then sends the
 * cancellation. onCreate reads the order id and seat ids from the intent. executeQuery then asks
 * JsonSeatCencellationParser for confirmation details, which arrive in dataReceived(ErrorData,
 * SeatCancellationConfirmInfo). On success populateData fills the title, seat count, refund and
 * reason sections and wires the cancel button to executeDeleteOrderQuery. That method sends the
 * chosen reason through JsonDeleteMyOrderParser, whose reply in dataReceived(boolean, String,
 * ErrorData) closes the screen with a result code. mainLayout stays hidden until confirmation data
 * arrives, and errorView takes its place on failure.
 */
package com.draveto.myride;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.ridedetail.FareBreakupDialogFragment;
import com.draveto.ridedetail.PriceBreakUpItem;
import com.draveto.ridedetail.RideDetailSection;

import java.util.ArrayList;

public class SeatCancellationSecondActivity extends RydeBaseActivity implements NegativeScenarioView.TryAgainClickListener,
        DeleteMyOrderListener, JsonSeatCencellationParser.SeatCancelConfirmDataListener {

    private ScrollView mainLayout;
    private NegativeScenarioView errorView;

    private Spinner reasonSpinner;
    RydeEditText otherReasonEditText;

    /**
     * Stays empty when the intent has no "orderId" extra; the confirm request and the delete
     * request both use it.
     */
    private String orderId = "";

    /**
     * Taken from the "seat_ids" extra and null if that extra is absent; it goes into both the
     * confirm payload and the delete payload.
     */
    private ArrayList<String> seatIds;

    /**
     * Holds the last confirmation data received; populateData, the reason spinner listener and the
     * fare breakup click all read it.
     */
    SeatCancellationConfirmInfo confirmInfo;

    @Override
    public void setTag() {
        tag = "SeatCancellationSecondActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancel_seat_second_layout);
        createActionBar();

        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
        }

        if (getIntent().hasExtra("seat_ids")) {
            seatIds = getIntent().getStringArrayListExtra("seat_ids");
        }

        // Views must be bound before executeQuery, because it hides mainLayout and may show
        // errorView.
        initViews();
        executeQuery();
    }

    private void initViews() {
        mainLayout = (ScrollView) findViewById(R.id.mainLayout);
        errorView = (NegativeScenarioView) findViewById(R.id.errorViewDriver);
        errorView.setTryAgainClickListener(this);
    }

    @Override
    public void tryAgainClicked() {
        executeQuery();
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        SpannableStringBuilder ssb = new SpannableStringBuilder("");

        ssb.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)), 0,
                ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        getSupportActionBar().setTitle(ssb);
    }

    @Override
    public void executeQuery() {
        if (Utils.isNetworkAvailable(getBaseContext())) {
            mainLayout.setVisibility(View.GONE);
            showProgressDialog();
            new JsonSeatCencellationParser().getSeatCancelConfirmInfo(SeatCancellationSecondActivity.this, getApplicationContext(),
                    this,
                    QueryBuilder.getCancelConfirmApi(orderId),
                    QueryBuilder.getCancelConfirmApiPayload(seatIds),
                    JsonSeatCencellationParser.QUERY_TYPE.CANCEL_CONFIRM_DATA);
        } else {
            showNoInternetConnection();

        }
    }

    @Override
    public void dataReceived(ErrorData errorData, SeatCancellationConfirmInfo confirmInfo) {
        dismissDialog();
        if (errorData != null && errorData.getMessage() != null) {
            showNoResultFound();
            Utils.showErrorMessage(this, errorData.getMessage());
        } else if (confirmInfo != null) {
            this.confirmInfo = confirmInfo;
            mainLayout.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            populateData();
        } else {
            showNoResultFound();
        }
    }

    /**
     * Also dismisses any progress dialog, because executeQuery may have opened one.
     */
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

    /**
     * Uses reasonSpinner and otherReasonEditText, which populateData assigns; the cancel button
     * that calls this method is wired there too. Nothing is sent when the selected item is not a
     * Reason, for example when the spinner has no adapter. A reason whose klass is "other" needs a
     * typed comment; any other reason sends a null comment.
     */
    public void executeDeleteOrderQuery() {

        if (Utils.isNetworkAvailable(getApplicationContext())) {

            if (reasonSpinner.getSelectedItem() instanceof PassengerRide.CancellationReasonDetail.Reason) {
                PassengerRide.CancellationReasonDetail.Reason reason = (PassengerRide.CancellationReasonDetail.Reason) reasonSpinner
                        .getSelectedItem();
                String reasonType = reason.getKlass();

                if (reason.getKlass().equals("other")) {
                    // The trimmed text must be longer than one character: "ab" passes, while " a "
                    // trims to "a" and gets a toast instead. The comment that is sent is the
                    // untrimmed text.
                    if (otherReasonEditText.getText() != null && otherReasonEditText.getText().toString().trim().length() > 1) {
                        String comment = otherReasonEditText.getText().toString();
                        showProgressDialog();
                        // The activity is passed three times here; the reply is expected in
                        // dataReceived(boolean, String, ErrorData).
                        new JsonDeleteMyOrderParser().deleteMyOrder(this, this,
                                QueryBuilder.getDeleteMyOrderUrl(orderId),
                                QueryBuilder.getDeleteMyOrderPayload(reasonType, comment, seatIds),
                                orderId,
                                this);
                    } else {
                        Toast.makeText(this, "Mention the reason of cancellation", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    showProgressDialog();
                    new JsonDeleteMyOrderParser().deleteMyOrder(this, this,
                            QueryBuilder.getDeleteMyOrderUrl(orderId),
                            QueryBuilder.getDeleteMyOrderPayload(reasonType, null, seatIds),
                            orderId,
                            this);
                }
            }
        } else {
            Utils.showErrorMessage(this, "No internet connection available");
        }
    }

    /**
     * Each section hides its views when its text is empty or its data object is null, so the
     * layout shrinks to what the server sent. It also binds reasonSpinner and otherReasonEditText,
     * which executeDeleteOrderQuery relies on.
     */
    public void populateData() {
        if (confirmInfo != null) {
            RydeTextView txtTitle = (RydeTextView) findViewById(R.id.txtTitle);
            RydeTextView txtSubtitle = (RydeTextView) findViewById(R.id.txtSubtitle);
            RydeTextView txtSeatTitle = (RydeTextView) findViewById(R.id.txtSeatTitle);
            RydeTextView txtSeatSubtitle = (RydeTextView) findViewById(R.id.txtSeatSubtitle);
            RydeTextView txtRefundTitle = (RydeTextView) findViewById(R.id.txtRefundTitle);
            RydeTextView txtRefundAmount = (RydeTextView) findViewById(R.id.txtRefundAmount);
            RydeTextView txtFareBreakupInfo = (RydeTextView) findViewById(R.id.txtFareBreakupInfo);
            RydeTextView txtCancellationReason = (RydeTextView) findViewById(R.id.txtCancellationReason);

            Button cancelSeatsButton = (Button) findViewById(R.id.cancelSeatsButton);

            reasonSpinner = (Spinner) findViewById(R.id.reasonSpinner);
            otherReasonEditText = (RydeEditText) findViewById(R.id.edtOtherReason);
            View line1 = findViewById(R.id.line1);
            View line2 = findViewById(R.id.line2);

            cancelSeatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    executeDeleteOrderQuery();
                }
            });

            if (!TextUtils.isEmpty(confirmInfo.getTitle())) {
                txtTitle.setText(confirmInfo.getTitle());
            } else {
                txtTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(confirmInfo.getSubtitle())) {
                txtSubtitle.setText(confirmInfo.getSubtitle());
            } else {
                txtSubtitle.setVisibility(View.GONE);
            }

            if (confirmInfo.getSeatsToBeCancelled() != null) {
                if (!TextUtils.isEmpty(confirmInfo.getSeatsToBeCancelled().getTitle())) {
                    txtSeatTitle.setText(confirmInfo.getSeatsToBeCancelled().getTitle());
                } else {
                    txtSeatTitle.setVisibility(View.GONE);
                }
                // The seat count arrives as a string and is parsed to choose singular or plural:
                // "3" gives "3 seats", "1" gives "1 seat" and "0" gives "0 seat". If parsing
                // fails, the exception is printed and the subtitle is set to an empty string but
                // stays visible.
                if (!TextUtils.isEmpty(confirmInfo.getSeatsToBeCancelled().getNumOfSeats())) {
                    String numOfSeats = confirmInfo.getSeatsToBeCancelled().getNumOfSeats();
                    int i = 0;
                    String text = "";
                    try {
                        i = Integer.parseInt(numOfSeats);

                        if (i > 1) {
                            text = i + " seats";
                        } else {
                            text = i + " seat";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    txtSeatSubtitle.setText(text);

                } else {
                    txtSeatSubtitle.setVisibility(View.GONE);
                }
            } else {
                // With no seat data, the divider line1 is hidden along with both seat texts.
                txtSeatTitle.setVisibility(View.GONE);
                txtSeatSubtitle.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }

            if (confirmInfo.getRefundInfo() != null) {
                if (!TextUtils.isEmpty(confirmInfo.getRefundInfo().getTitle())) {
                    txtRefundTitle.setText(confirmInfo.getRefundInfo().getTitle());
                } else {
                    txtRefundTitle.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(confirmInfo.getRefundInfo().getRefundAmount())) {
                    // A single character drawn in the icon font goes in front of the amount. The
                    // span covers only index 0 to 1, so the amount itself keeps the view's own
                    // font.
                    String amount = "\ue618" + confirmInfo.getRefundInfo().getRefundAmount();
                    SpannableStringBuilder ssb = new SpannableStringBuilder(amount);

                    ssb.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(this, FontCache.ICON_FONT)), 0, 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    txtRefundAmount.setText(ssb);

                } else {
                    txtRefundAmount.setVisibility(View.GONE);
                }

                // The breakup text is clickable only when breakup data exists; otherwise it stays
                // visible but does nothing.
                if (confirmInfo.getRefundInfo().getRefundBreakup() != null) {
                    txtFareBreakupInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads confirmInfo when clicked, so a later dataReceived that
                            // replaces it changes what the dialog shows.
                            showFareBreakupDialog(confirmInfo.getRefundInfo().getRefundBreakup());
                        }
                    });
                }
            } else {
                txtRefundTitle.setVisibility(View.GONE);
                txtRefundAmount.setVisibility(View.GONE);
                txtFareBreakupInfo.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }

            // When the reason detail is null, the reason title keeps its layout state and the
            // spinner is left without an adapter.
            if (confirmInfo.getCancellationReasonDetail() != null) {
                if (!TextUtils.isEmpty(confirmInfo.getCancellationReasonDetail().getTitle())) {
                    txtCancellationReason.setText(confirmInfo.getCancellationReasonDetail().getTitle());
                } else {
                    txtCancellationReason.setVisibility(View.GONE);
                }

                if (confirmInfo.getCancellationReasonDetail().getReasons() != null) {
                    populateCancellationReasonSpinner();
                }
            }
        }
    }


    /**
     * Checks the whole chain down to a non-empty reasons list, since populateData only checks
     * reasons for null. The listener shows the free-text field only while the selected reason's
     * klass is "other". The position indexes the same reasons list the adapter was built from.
     */
    private void populateCancellationReasonSpinner() {

        if (confirmInfo != null && confirmInfo.getCancellationReasonDetail() != null && confirmInfo.getCancellationReasonDetail().getReasons() != null
                && confirmInfo.getCancellationReasonDetail().getReasons().size() > 0) {
            final CancellationReasonSpinnerAdapter dataAdapter = new CancellationReasonSpinnerAdapter(this,
                    R.layout.cancellation_spinner_item1, confirmInfo.getCancellationReasonDetail().getReasons());

            reasonSpinner.setAdapter(dataAdapter);

            reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (confirmInfo.getCancellationReasonDetail().getReasons().get(position).getKlass().equals("other")) {
                        otherReasonEditText.setVisibility(View.VISIBLE);
                    } else {
                        otherReasonEditText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Passes the breakup items and title to the dialog fragment as the "list" and "title"
     * arguments; nothing opens when the breakup or its item list is null.
     */
    final void showFareBreakupDialog(RideDetailSection.SectionBottom.FareBreakup fareBreakup) {
        if (fareBreakup != null && fareBreakup.getPriceBreakUpItemsList() != null) {
            ArrayList<PriceBreakUpItem> list = fareBreakup.getPriceBreakUpItemsList();
            FareBreakupDialogFragment fareBreakupDialogFragment = FareBreakupDialogFragment.getNewInstance(this);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", list);
            bundle.putString("title", fareBreakup.getTitle());
            fareBreakupDialogFragment.setArguments(bundle);
            fareBreakupDialogFragment.show(this.getFragmentManager(), "dialog");
        }
    }

    @Override
    public void dataReceived(boolean success, String msg, ErrorData errorData) {
        dismissDialog();
        if (errorData != null && errorData.getMessage() != null) {
            Utils.showErrorMessage(this, errorData.getMessage());
        } else {
            if (success) {
                setResult(RESULT_OK);
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }
}
