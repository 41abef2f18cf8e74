/*
 * Builds a card-payment form inside a LinearLayout, recognizes the card network from the typed
 * number, validates the entered details and hands them to the hosting PaymentOptionActivity. The
 * constructor stores the Bundle through setData before initView runs, because initView reads
 * paymentMethod to relabel the form for debit cards and finishes with populateCardData, which
 * restores fields from savedState. While the number is typed, the text watcher calls applyCardType
 * at four and at six characters; that sets cardType, the length limits, the network image and the
 * CVV field. onClick later uses cardType for its CVV rules, for isValidCard's length check and
 * alongside the Luhn check. The spinner listeners keep selectedMonth and selectedYear, which are
 * null while a placeholder is chosen.
 */
package com.draveto.payment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.commonui.FullLengthButton;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements OnClickListener so the pay button can route to onClick, which only reacts to
 * R.id.payNowBtn.
 */
public class CreditCardActivity extends LinearLayout implements View.OnClickListener
{
    private String cardLabel = "Credit Card";
    private FullLengthButton payNowButton;
    private LayoutInflater layoutInflater;
    private CheckBox saveCardCheckBox;
    RydeEditText cardNumberField;
    private RydeEditText cardOwnerField;
    private Spinner monthSpinner, yearSpinner;
    private String[] monthOptions;
    private ArrayList<String> yearOptions;
    private String sampleCardNumber = "5123456789012346";
    private String sampleMonth = "05";
    private String sampleYear = "2017";
    private String sampleOwnerName = "Alex Sample";
    String selectedMonth;
    String selectedYear;
    /**
     * Holds one of "default", "visa", "master", "amex", "dinner", "rupay" or "maestro".
     * applyCardType sets it, and the watcher resets it to "default" when the number drops below
     * four characters.
     */
    String cardType = "default";
    /**
     * Matched with String.matches, so the whole prefix passed to applyCardType must fit one
     * alternative. Every alternative needs at least five characters (for example "508" plus one of
     * 5 to 9 plus at least one more digit), so a four-character prefix never matches and RuPay is
     * only found on the six-character call, e.g. "508512".
     */
    private String rupayDebitPattern = "^(508[5-9]\\d+|60698[5-9]\\d+|60699\\d+|607[0-8]\\d+|6079[0-7]\\d+|60798[0-4]\\d+|608[0-4]\\d+|6521[5-9]\\d+|652[2-9]\\d+|6530\\d+|6531[0-4]\\d+|608500\\d+)";
    ImageView cardImage;
    /**
     * Read from the PaymentOptionActivity.priceKey extra, defaulting to 0 when absent.
     */
    private int paymentOption;
    private RideLeg.SourceDestinationLocation source;
    private RideLeg.SourceDestinationLocation destination;
    private Bundle savedState;
    private PaymentMethod paymentMethod;
    Context context;
    /**
     * Mirrors the save-card checkbox. It starts false, but initView checks the box after attaching
     * the listener, so it becomes true unless restored state unchecks it.
     */
    boolean saveCard = false;

    /**
     * setData must run before initView, since initView reads paymentMethod. data must not be null,
     * because setData calls methods on it directly.
     */
    public CreditCardActivity(Context context, Bundle data, Bundle savedState) {
        super(context);
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.savedState = savedState;
        setData(data);
        initView();
    }

    /**
     * Copies the price option, the source and destination locations and the payment method out of
     * the caller's Bundle. Keys that are missing leave null, or 0 for the price option.
     */
    public void setData(Bundle data) {
        paymentOption = data.getInt(PaymentOptionActivity.priceKey, 0);
        source = data.getParcelable("source");
        destination = data.getParcelable("destination");
        this.paymentMethod = data.getParcelable(PaymentOptionActivity.paymentMethodKey);
    }

    private void initView() {
        View creditCardView = layoutInflater.inflate(R.layout.credit_card_payment_layout, this, true);
        RydeTextView creditCardNumberLabel = (RydeTextView) creditCardView.findViewById(R.id.creditCardNumberLabel);
        creditCardNumberLabel.setCustomTypeFace(FontCache.getTypeface(context, FontCache.LABEL_FONT));
        cardNumberField = (RydeEditText) creditCardView.findViewById(R.id.creditCardNumber);
        cardImage = (ImageView) creditCardView.findViewById(R.id.card);

        RydeTextView cardOwnerLabel = (RydeTextView) creditCardView.findViewById(R.id.cardOwnerLabel);
        cardOwnerLabel.setCustomTypeFace(FontCache.getTypeface(context, FontCache.LABEL_FONT));
        cardOwnerField = (RydeEditText) creditCardView.findViewById(R.id.cardOwnerName);
        RydeTextView validThruLabel = (RydeTextView) creditCardView.findViewById(R.id.validThruLabel);
        validThruLabel.setCustomTypeFace(FontCache.getTypeface(context, FontCache.LABEL_FONT));
        cvvField = (RydeEditText) creditCardView.findViewById(R.id.cvv);
        // Only a payment method of "debit_card" changes the label and hint; anything else keeps
        // the credit-card text from the layout.
        if (paymentMethod != null) {
            if (paymentMethod.getMethod().equals("debit_card")) {
                creditCardNumberLabel.setText("DEBIT CARD NUMBER");
                cardNumberField.setHint("Enter debit card number");
            }
        }

        // Index 0 is a placeholder, so every other index equals its month number;
        // monthSelectedListener relies on this to build "01" to "12" from the position alone.
        monthOptions = new String[]{"Month", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
        ArrayAdapter<String> monthSpinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, monthOptions);
        monthSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearOptions = new ArrayList<String>();
        yearOptions.add("Year");
        // The list holds the current year and the 20 after it, 21 selectable years behind the
        // "Year" placeholder. cal.add moves the calendar forward one year per loop pass.
        Calendar cal = Calendar.getInstance();
        yearOptions.add(String.valueOf(cal.get(Calendar.YEAR)));
        for (int i = 1; i <= 20; i++) {
            cal.add(Calendar.YEAR, 1);
            yearOptions.add(String.valueOf(cal.get(Calendar.YEAR)));
        }

        ArrayAdapter<String> yearSpinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, yearOptions);
        yearSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        monthSpinner = (Spinner) creditCardView.findViewById(R.id.monthSpinner);
        yearSpinner = (Spinner) creditCardView.findViewById(R.id.yearSpinner);
        monthSpinner.setAdapter(monthSpinnerArrayAdapter);
        monthSpinner.setOnItemSelectedListener(monthSelectedListener);
        yearSpinner.setAdapter(yearSpinnerArrayAdapter);
        yearSpinner.setOnItemSelectedListener(yearSelectedListener);


        saveCardCheckBox = (CheckBox) creditCardView.findViewById(R.id.saveCardCheckBox);
        saveCardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveCard = isChecked;
            }
        });
        // Checked only after the listener is attached, so the change from the default unchecked
        // state reaches saveCard.
        saveCardCheckBox.setChecked(true);

        payNowButton = (FullLengthButton) creditCardView.findViewById(R.id.payNowBtn);
        payNowButton.addRippleEffect(R.drawable.pink_item_selector);
        payNowButton.setOnClickListener(this);


        // Turns off the long-press action on the number field.
        cardNumberField.setLongClickable(false);
        cardNumberField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int st, int before, int count) {
                // Only lengths 4 and 6 trigger detection, and below 4 the card state resets. At
                // length 5 or above 6 nothing changes, so a type chosen at 4 or 6 characters stays
                // until the text drops below 4.
                String input = s.toString().trim();
                if (input.length() == 4)
                    applyCardType(input.toString());
                else if (input.length() < 4) {
                    // Reset path: hides the network image, returns CVV to a 3-digit limit, clears
                    // any typed CVV and shows the field again in case Maestro hid it.
                    cardImage.setVisibility(View.GONE);
                    cvvField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    cvvField.setText("");
                    cvvField.setVisibility(View.VISIBLE);
                    cardType = "default";
                }
                else if (input.length() == 6)
                    applyCardType(input.toString());
            }

            public void beforeTextChanged(CharSequence s, int st, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Strips spaces. The setText call re-enters this watcher with the cleaned text,
                // and the cursor is moved to the end so typing continues after the last digit.
                String nr = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(nr)) {
                    cardNumberField.setText(nr);
                    cardNumberField.setSelection(nr.length());
                }

                // Removes every zero, not only the leading one, so "0405" becomes "45". The
                // setText again re-runs the watcher, and an error message is shown.
                if (s.toString().startsWith("0")) {
                    String st = s.toString().replaceAll("0", "");

                    cardNumberField.setText(st);
                    cardNumberField.setSelection(st.length());
                    Utils.showErrorMessage(context, "Card number can not start from zero(0)");
                }

                // Amex uses a four-digit security code, so its hint reads "Code"; every other type
                // shows "CVV".
                if (!Utils.isNullOrWhiteSpace(cardType) && cardType.equalsIgnoreCase("amex")) {
                    cvvField.setHint("Code");
                } else {
                    cvvField.setHint("CVV");
                }
            }
        });
        populateCardData();
    }

    @Override
    public void onClick(View view) {
        // Checks run in a fixed order, and each failure sets an error, focuses the field where
        // there is one and returns, so only the first problem is reported.
        switch (view.getId()) {
            case R.id.payNowBtn:
                cardNumberField.setError(null);
                cardOwnerField.setError(null);
                cvvField.setError(null);

                if (Utils.isNullOrWhiteSpace(cardNumberField.getText().toString())) {
                    cardNumberField.setError("Please enter valid card details");
                    cardNumberField.requestFocus();
                    return;
                }

                // Rejects numbers under 9 characters before any type-specific length check.
                if (cardNumberField.getText().toString().length() < 9) {
                    cardNumberField.setError("Please enter a valid card number");
                    cardNumberField.requestFocus();
                    return;
                }

                if (Utils.isNullOrWhiteSpace(cardOwnerField.getText().toString())) {
                    cardOwnerField.setError("Card holder\u2019s name is mandatory");
                    cardOwnerField.requestFocus();
                    return;
                }

                // Month and year errors appear as messages rather than field errors, because
                // spinners have no error text. null here means the placeholder is still selected.
                if (selectedMonth == null || selectedMonth.equals("Month")) {
                    Utils.showErrorMessage(context, "Card validity month is mandatory");
                    return;
                }

                if (selectedYear == null || selectedYear.equals("Year")) {
                    Utils.showErrorMessage(context, "Card validity year is mandatory");
                    return;
                }

                // An empty CVV passes only for Maestro, whose CVV field applyCardType hides.
                if (Utils.isNullOrWhiteSpace(cvvField.getText().toString()) && !cardType.equals("maestro")) {
                    if (cardType.equalsIgnoreCase("amex")) {
                        cvvField.setError("Security code is mandatory");
                    } else {
                        cvvField.setError("CVV is mandatory");
                    }
                    cvvField.requestFocus();
                    return;
                }

                // Minimum CVV lengths: 4 for amex and dinner, 3 for default, visa and master.
                // rupay and maestro get no minimum here.
                if (cardType.equals("amex")) {
                    if (cvvField.getText().toString().trim().length() < 4) {
                        cvvField.setError("Security code is not valid");
                        cvvField.requestFocus();
                        return;
                    }
                } else if (cardType.equals("default") || cardType.equals("visa") || cardType.equals("master")) {
                    if (cvvField.getText().toString().trim().length() < 3) {
                        cvvField.setError("CVV is not valid");
                        cvvField.requestFocus();
                        return;
                    }
                } else if (cardType.equals("dinner")) {
                    if (cvvField.getText().toString().trim().length() < 4) {
                        cvvField.setError("CVV is not valid");
                        cvvField.requestFocus();
                        return;
                    }
                }


                // Both checks must pass. A number whose type stayed "default" always fails
                // isValidCard and is reported as "Invalid Card Number".
                boolean isValidCard = isValidCard();

                if (!isValidCard || !luhnValidate(cardNumberField.getText().toString())) {
                    cardNumberField.setError("Invalid Card Number");
                    cardNumberField.requestFocus();
                    return;
                }

                // Without a network the form stays as it is. With one, the keyboard is hidden
                // before the result is returned.
                if (Utils.isNetworkAvailable(context)) {
                    hideKeyborad();
                    chooseCard();
                } else {
                    Utils.showErrorMessage(context, "No internet connection available");
                    return;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Uses the direct child of this layout that holds focus. If nothing inside the form is
     * focused, the keyboard is left alone.
     */
    private void hideKeyborad() {
        View currentFocused = this.getFocusedChild();
        if (currentFocused != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocused.getWindowToken(), 0);
        }
    }


    /**
     * Called with a four- or six-character prefix while typing, or with the full saved number
     * during restore. Branches are tested in order and the first match wins: a leading 4, then
     * 51–55, then 34 or 37, then Diners prefixes, then the RuPay pattern, and finally the Maestro
     * ranges, but only for six-character input. When nothing matches, cardType and the filters
     * keep their previous values.
     */
    final void applyCardType(String cardNumber) {
        Dump.i("CreditCardActivity", "length " + cardNumber.length());
        // Visa is checked first on its first digit alone. For example "4111" sets a 16-digit
        // number limit and a 3-digit CVV.
        if (Integer.parseInt(cardNumber.substring(0, 1)) == 4) {/* VISA Card */

            cardNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            cardType = "visa";
            cardImage.setImageResource(R.drawable.visa);
            cardImage.setVisibility(View.VISIBLE);
            cvvField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        } else if (Integer.parseInt(cardNumber.substring(0, 2)) >= 51 && Integer.parseInt(cardNumber.substring(0, 2)) <= 55) {
                  /*Master card*/
            cardNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            // Master means a two-digit prefix of 51 to 55, e.g. "5123"; it gets a 16-digit number
            // limit and a 3-digit CVV.
            cardType = "master";
            cardImage.setImageResource(R.drawable.mastercard);
            cardImage.setVisibility(View.VISIBLE);
            cvvField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        } else if (Integer.parseInt(cardNumber.substring(0, 2)) == 34 || Integer.parseInt(cardNumber.substring(0, 2)) == 37) {
                  /*AMEX Card*/
            cardType = "amex";
            // Amex limits the number to 15 digits and the CVV to 4, matching the 15-digit rule in
            // isValidCard and the 4-digit minimum in onClick.
            cardNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            cardImage.setImageResource(R.drawable.amex);
            cardImage.setVisibility(View.VISIBLE);
            cvvField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        } else if (Integer.parseInt(cardNumber.substring(0, 2)) == 36 || Integer.parseInt(cardNumber.substring(0, 2)) == 38 || Integer.parseInt(cardNumber.substring(0, 2)) == 39 ||
                Integer.parseInt(cardNumber.substring(0, 3)) == 309 ||
                (Integer.parseInt(cardNumber.substring(0, 3)) >= 300 && Integer.parseInt(cardNumber.substring(0, 3)) <= 305)) {
                  /*Diners Card*/
            cardType = "dinner";
            // Diners covers two-digit prefixes 36, 38 and 39 and three-digit prefixes 300 to 305
            // and 309. It gets a 14-digit number limit and a 4-digit CVV.
            cardNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
            cardImage.setImageResource(R.drawable.diners_club);
            cardImage.setVisibility(View.VISIBLE);
            cvvField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        } else if (cardNumber.matches(rupayDebitPattern)) {
            Dump.i("CreditCardActivity", "rupay debit card");
            // RuPay allows up to 19 digits and re-shows the CVV field, which a Maestro match may
            // have hidden.
            cardNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
            cardType = "rupay";
            cardImage.setImageResource(R.drawable.rupay);
            cardImage.setVisibility(View.VISIBLE);
            cvvField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            cvvField.setVisibility(View.VISIBLE);
        }

        else if (cardNumber.length() == 6) {
            // Any six-character prefix that reaches this point gets the 19-digit limit, even when
            // no Maestro range below matches and cardType stays as it was.
            cardNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
            // Each range is tested on the full six-digit prefix with mixed inclusive and exclusive
            // bounds. For example 601110 lies above 601109 and below 601120, so it is Maestro,
            // while 601100 fits no range and is left unclassified.
            if ((Integer.parseInt(cardNumber.substring(0, 6)) >= 500000 && Integer.parseInt(cardNumber.substring(0, 6)) <= 509999) ||
                    (Integer.parseInt(cardNumber.substring(0, 6)) >= 560000 && Integer.parseInt(cardNumber.substring(0, 6)) < 601100) ||
                    (Integer.parseInt(cardNumber.substring(0, 6)) > 601109 && Integer.parseInt(cardNumber.substring(0, 6)) < 601120) ||
                    (Integer.parseInt(cardNumber.substring(0, 6)) > 601149 && Integer.parseInt(cardNumber.substring(0, 6)) < 601174) ||
                    (Integer.parseInt(cardNumber.substring(0, 6)) > 601174 && Integer.parseInt(cardNumber.substring(0, 6)) < 601177) ||
                    (Integer.parseInt(cardNumber.substring(0, 6)) > 601179 && Integer.parseInt(cardNumber.substring(0, 6)) < 601186) ||
                    (Integer.parseInt(cardNumber.substring(0, 6)) > 601199 && Integer.parseInt(cardNumber.substring(0, 6)) < 644000) ||
                    (Integer.parseInt(cardNumber.substring(0, 6)) > 649999 && Integer.parseInt(cardNumber.substring(0, 6)) < 650000) ||
                    (Integer.parseInt(cardNumber.substring(0, 6)) > 659999 && Integer.parseInt(cardNumber.substring(0, 6)) <= 699999)) {

                cardType = "maestro";
                cardImage.setImageResource(R.drawable.maestro);
                cardImage.setVisibility(View.VISIBLE);
                // The CVV field is hidden for Maestro, and onClick lets an empty CVV through for
                // this type.
                cvvField.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compares the trimmed number length against the lengths allowed for the detected type: visa
     * 13 or 16, master 16, amex 15, dinner 14, maestro and rupay 12 to 19. "default" or any other
     * value gives false.
     */
    private boolean isValidCard() {

        int getLength = cardNumberField.getText().toString().trim().length();
        boolean isValid = false;
        switch (cardType) {
            case "visa": {
                if (getLength == 16 || getLength == 13)
                    isValid = true;
                break;
            }
            case "master": {
                if (getLength == 16)
                    isValid = true;
                break;
            }
            case "maestro": {
                if (getLength >= 12 && getLength <= 19)
                    isValid = true;
                break;
            }
            case "amex": {
                if (getLength == 15)
                    isValid = true;
                break;
            }
            case "dinner": {
                if (getLength == 14)
                    isValid = true;
                break;
            }
            case "rupay": {
                if (getLength >= 12 && getLength <= 19)
                    isValid = true;
                break;
            }
            default:
                break;
        }
        return isValid;
    }

    /**
     * Does nothing unless the hosting context is a PaymentOptionActivity. The Bundle keys match
     * the ones populateCardData reads back from the "specificData" bundle, plus the encrypted
     * request string and a fixed payment mode.
     */
    private void chooseCard() {
        if (context instanceof PaymentOptionActivity) {
            Dump.i("CreditCardActivity", "chooseCard called");

            PaymentOptionActivity paymentOptionActivity = (PaymentOptionActivity) context;
            Bundle bundle = new Bundle();
            bundle.putString("requestParams", getRequestParams());
            bundle.putString("paymentMode", "creditCard");
            bundle.putString("cardOwnerName", cardOwnerField.getText().toString());
            bundle.putString("cardNumber", cardNumberField.getText().toString());
            bundle.putString("month", selectedMonth);
            bundle.putString("year", selectedYear);
            bundle.putString("cvv", cvvField.getText().toString());
            bundle.putString("cardType", cardType);
            bundle.putBoolean("isSaveCard", saveCard);
            paymentOptionActivity.returnResultToRideDetail(paymentMethod, bundle);
        }
    }

    /**
     * Joins number, CVV, two-digit month, year and owner name with "|". "|1" is appended only when
     * saveCard is set, e.g. number|cvv|05|year|name|1. The result is passed through
     * Utils.encryptAES before it is returned.
     */
    private String getRequestParams() {
        Dump.i("CreditCardActivity", "monthSelected " + selectedMonth);
        Dump.i("CreditCardActivity", "yearSelected " + selectedYear);
        Dump.i("CreditCardActivity", "card owner name " + cardOwnerField.getText());

        StringBuilder builder = new StringBuilder();
        builder.append(cardNumberField.getText());
        builder.append("|");
        builder.append(cvvField.getText());
        builder.append("|");
        builder.append(selectedMonth);
        builder.append("|");
        builder.append(selectedYear);
        builder.append("|");
        builder.append(cardOwnerField.getText());
        if (saveCard == true) {
            builder.append("|");
            builder.append(String.valueOf(1));
        }
        String encryptedString = Utils.encryptAES(builder.toString());

        return encryptedString;
    }

    /**
     * Assigned in initView; the watcher, applyCardType, onClick and populateCardData all use it
     * after that.
     */
    RydeEditText cvvField;

    private AdapterView.OnItemSelectedListener monthSelectedListener = new AdapterView.OnItemSelectedListener()
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Position maps straight to the month because index 0 is the placeholder. Position 5
            // gives "05" and 11 gives "11", while position 0 clears the selection to null.
            if (position != 0)
                if (position < 10)
                    selectedMonth = "0" + position;
                else
                    selectedMonth = String.valueOf(position);
            else
                selectedMonth = null;

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener yearSelectedListener = new AdapterView.OnItemSelectedListener()
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Takes the year text from the adapter itself; position 0, the "Year" placeholder,
            // clears the value to null.
            if (position != 0)
                selectedYear = (String) parent.getItemAtPosition(position);
            else
                selectedYear = null;

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private boolean luhnValidate(String nonNullNum) {

        /* Luhn check: double every second digit starting from the second-to-last one,
           subtract 9 from any doubled value above 9, and require the sum of all digits
           to be a multiple of 10. */

        char[] ca = nonNullNum.toCharArray();
        // Example "18": the digits are [1,8]. The loop starts at index 0, so 1 doubles to 2, the
        // sum is 2+8=10 and the check passes. An empty string sums to 0 and passes, but onClick
        // only calls this after the 9-character minimum.
        int[] na = new int[ca.length];
        for (int i = 0; i < ca.length; i++) {
            na[i] = Character.getNumericValue(ca[i]);
        }
        for (int i = na.length - 2; i > -1; i -= 2) {
            na[i] = na[i] * 2;
            if (na[i] > 9) {
                na[i] = na[i] - 9;
            }
        }

        int sum = 0;
        for (int i = 0; i < na.length; i++) {
            sum += na[i];
        }

        return sum % 10 == 0;
    }

    /**
     * Restores the form from the "specificData" bundle inside savedState. setText re-runs the
     * watcher, which leaves the type alone for lengths above 6, so the type is applied directly.
     * CVV is restored after the type so the new CVV length limit is already in place.
     */
    private void populateCardData() {
        if (savedState != null) {
            Bundle bundle = savedState.getBundle("specificData");
            if (bundle != null) {
                if (!Utils.isNullOrWhiteSpace(bundle.getString("cardNumber"))) {
                    cardNumberField.setText(bundle.getString("cardNumber"));
                    applyCardType(bundle.getString("cardNumber"));
                    // The Maestro ranges in applyCardType only apply to six-character input, so a
                    // longer number still typed "default" is retried with its first six
                    // characters.
                    if (cardType.equals("default") && bundle.getString("cardNumber").length() > 6)
                        applyCardType(bundle.getString("cardNumber").substring(0, 6));
                }
                if (!Utils.isNullOrWhiteSpace(bundle.getString("cardOwnerName"))) {
                    cardOwnerField.setText(bundle.getString("cardOwnerName"));
                }
                if (!Utils.isNullOrWhiteSpace(bundle.getString("cvv"))) {
                    cvvField.setText(bundle.getString("cvv"));
                }

                // A missing "isSaveCard" key reads as false, which unchecks the box and clears
                // saveCard through its listener.
                saveCardCheckBox.setChecked(bundle.getBoolean("isSaveCard"));

                if (!Utils.isNullOrWhiteSpace(bundle.getString("month"))) {
                    String monthString = bundle.getString("month");
                    // Looks up the saved month text, e.g. "05" is found at index 5. Selecting it
                    // lets monthSelectedListener set selectedMonth.
                    for (int i = 0; i < monthOptions.length; i++) {
                        if (monthOptions[i].equals(monthString)) {
                            monthSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                if (!Utils.isNullOrWhiteSpace(bundle.getString("year"))) {
                    String yearString = bundle.getString("year");
                    // If the saved year is no longer among the 21 listed years, no entry matches
                    // and the spinner stays on the placeholder.
                    for (int i = 0; i < yearOptions.size(); i++) {
                        if (yearOptions.get(i).equals(yearString)) {
                            yearSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }
}
