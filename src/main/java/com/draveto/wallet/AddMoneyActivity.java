/*
 * Lets the user pick or type an amount to add to the wallet, shows the current wallet balance, and
 * then hands off to PaymentActivity. onCreate wires the views and calls executeQuery, which
 * fetches the screen data. That data comes back through dataReceived, which labels the three
 * amount buttons and starts a separate balance fetch. dataReceivedWalletAmount then shows the
 * balance and enables the add-money button only once a real balance has arrived. screenData,
 * selectedAmount and optionSelected are shared between these callbacks and the click handlers. The
 * amount buttons and the add-money button therefore read screenData, which is only set after the
 * first successful response.
 */
package com.draveto.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.myride.RideCancelDialogListener;
import com.draveto.payment.PaymentActivity;
import com.draveto.sdk.log.Dump;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMoneyActivity extends RydeBaseActivity implements View.OnClickListener,
		NegativeScenarioView.TryAgainClickListener, IAddMoneyDataListener, IWalletAmountListener {

	/**
	 * Shown in place of the wallet content when there is no network or no data.
	 */
	private NegativeScenarioView errorView;

	/**
	 * Screen payload from the last successful dataReceived; stays null until then, and the click,
	 * intent and result handlers read it.
	 */
	private AddMoneyScreenData screenData;
	private ImageView walletIcon;
	private RydeTextView walletLabel;
	private RydeTextView walletBalance;
	private ProgressBar walletProgressBar;
	private RydeTextView refreshButton;
	private View separatorLine;
	/**
	 * Amount field; its TextWatcher strips leading zeros and clears the option-button highlight on
	 * manual edits.
	 */
	RydeEditText amountInput;
	Button moneyOption1Button;
	Button moneyOption2Button;
	Button moneyOption3Button;
	private LinearLayout moneyOptionsLayout;
	/**
	 * Always set to "main" here; executeQuery also passes "main" to the parser.
	 */
	private String queryType;
	private RydeTextView rupeeIcon;
	private Button addMoneyButton;
	private RydeTextView highAmountMessage;

	// Set when the amount text is filled in from one of the option buttons
	boolean optionSelected = false;
	/**
	 * Wallet balance text as last reported by the balance callback; passed to PaymentActivity as
	 * the wallet balance. "-1" means no balance has been received.
	 */
	private String selectedAmount = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_money_activity);
		createActionBar();
		// Marks the activity as running in the preferences file named by tag; isActivityRunning
		// reads this flag back.
		getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", true)
				.commit();
		errorView = (NegativeScenarioView) findViewById(R.id.errorView);
		walletIcon = (ImageView) findViewById(R.id.payUMoneyIcon);
		separatorLine = (View) findViewById(R.id.separatorLine);
		walletLabel = (RydeTextView) findViewById(R.id.walletLabel);
		walletBalance = (RydeTextView) findViewById(R.id.walletBalance);
		walletProgressBar = (ProgressBar) findViewById(R.id.progressBarWallet);
		refreshButton = (RydeTextView) findViewById(R.id.refreshAmount);
		refreshButton.setOnClickListener(this);
		moneyOptionsLayout = (LinearLayout) findViewById(R.id.moneyBtnLayout);
		moneyOption1Button = (Button) findViewById(R.id.btn1);
		moneyOption2Button = (Button) findViewById(R.id.btn2);
		moneyOption3Button = (Button) findViewById(R.id.btn3);
		amountInput = (RydeEditText) findViewById(R.id.addAmount);
		highAmountMessage = (RydeTextView) findViewById(R.id.highAmountMessage);
		addMoneyButton = (Button) findViewById(R.id.btnAddMoney);
		rupeeIcon = (RydeTextView) findViewById(R.id.rupeeIconAddMoney);
		moneyOption1Button.setTypeface(FontCache.getTypeface(getApplicationContext(),
				FontCache.ICON_FONT));
		moneyOption2Button.setTypeface(FontCache.getTypeface(getApplicationContext(),
				FontCache.ICON_FONT));
		moneyOption3Button.setTypeface(FontCache.getTypeface(getApplicationContext(),
				FontCache.ICON_FONT));
		moneyOption1Button.setOnClickListener(this);
		moneyOption2Button.setOnClickListener(this);
		moneyOption3Button.setOnClickListener(this);
		addMoneyButton.setOnClickListener(this);
		// The two callbacks below cooperate with setText: each setText call fires this watcher
		// again, so stripping runs repeatedly and option clicks can suppress the highlight reset.
		amountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Drop a leading zero from the typed amount
				if (s.length() > 0) {
					// Because setText re-enters this callback, leading zeros are removed one at a
					// time, e.g. "007" becomes "07" and then "7", while a lone "0" becomes empty.
					if (s.charAt(0) == '0') {
						if (s.length() > 1)
							amountInput.setText(s.toString().substring(1));
						else
							amountInput.setText("");
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A manual edit resets all three option buttons to the unselected look; an option
				// click sets optionSelected first so its own highlight survives.
				if (!optionSelected) {
					moneyOption1Button.setBackgroundResource(R.drawable.common_item_selector);
					moneyOption2Button.setBackgroundResource(R.drawable.common_item_selector);
					moneyOption3Button.setBackgroundResource(R.drawable.common_item_selector);
					moneyOption1Button.setTextColor(getResources().getColor(
							R.color.dark_grey_color));
					moneyOption2Button.setTextColor(getResources().getColor(
							R.color.dark_grey_color));
					moneyOption3Button.setTextColor(getResources().getColor(
							R.color.dark_grey_color));
				}
				// The flag is consumed by the first text change after an option click, so the next
				// keystroke counts as a manual edit.
				optionSelected = false;

			}
		});
		queryType = "main";
		// Starts the screen-data request; the rest of the UI is filled in later by dataReceived.
		executeQuery();
		Analytics.sendEvent(this, getAddMoneyEventData(), 0,
				"wallet_add_money_option_started");
	}

	@Override
	public void setTag() {
		tag = "AddMoneyActivity";

	}

	@Override
	protected void onResume() {
		getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", true)
				.commit();
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared on stop so isActivityRunning reports false while the screen is not visible.
		getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", false)
				.commit();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Refreshes the balance when the activity is brought back with a new intent, but only if
		// the screen data already carries a balance URL.
		if (screenData != null && screenData.getHeading() != null) {
			if (!Utils.isNullOrWhiteSpace(screenData.getHeading().getWalletBalanceDetail()
					.getUrl()))
				executeWalletAmountQuery(screenData.getHeading().getWalletBalanceDetail()
						.getUrl(), screenData.getHeading().getWalletBalanceDetail().getKey());
		}
	}

	@Override
	public boolean isActivityRunning() {
		// Reads the flag that onCreate and onResume set to true and onStop sets to false; it
		// defaults to false if never written.
		boolean running = getSharedPreferences(tag, Context.MODE_PRIVATE).getBoolean("Running",
				false);
		Dump.logInfo(tag, "AddMoneyActivity " + running);
		return running;
	}

	private void createActionBar() {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(
				R.string.add_money_activity_title));
		// Applies the title font across the whole title text.
		SS.setSpan(
				new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(),
						FontCache.TITLE_FONT)), 0, SS.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(SS);
	}

	/**
	 * Swaps the error view with the main wallet content; the rupee icon, refresh button and
	 * high-amount message are not touched here.
	 */
	private void toggleErrorViewVisibility(boolean isVisible) {
		if (isVisible) {
			errorView.setVisibility(View.VISIBLE);
			walletIcon.setVisibility(View.GONE);
			separatorLine.setVisibility(View.GONE);
			walletLabel.setVisibility(View.GONE);
			walletBalance.setVisibility(View.GONE);
			moneyOptionsLayout.setVisibility(View.GONE);
			amountInput.setVisibility(View.GONE);
			addMoneyButton.setVisibility(View.GONE);
		} else {
			errorView.setVisibility(View.GONE);
			walletIcon.setVisibility(View.VISIBLE);
			separatorLine.setVisibility(View.VISIBLE);
			walletLabel.setVisibility(View.VISIBLE);
			walletBalance.setVisibility(View.VISIBLE);
			moneyOptionsLayout.setVisibility(View.VISIBLE);
			amountInput.setVisibility(View.VISIBLE);
			addMoneyButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a button label such as the rupee glyph followed by "500". The first character gets
	 * the icon font and the rest the text font, so the rupee string resource is treated as one
	 * character.
	 */
	private SpannableStringBuilder addRupeeIconBeforePrice(int i) {
		SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(
				R.string.icon_rupee_without_border)
				+ String.valueOf(i));
		SS.setSpan(
				new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(),
						FontCache.ICON_FONT)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		SS.setSpan(
				new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(),
						FontCache.TEXT_FONT)), 1, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return SS;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Re-fetches the balance only when screen data with a non-blank balance URL is present.
		case R.id.refreshAmount:
			if (screenData != null && screenData.getHeading() != null) {
				if (!Utils.isNullOrWhiteSpace(screenData.getHeading().getWalletBalanceDetail()
						.getUrl()))
					executeWalletAmountQuery(screenData.getHeading().getWalletBalanceDetail()
							.getUrl(), screenData.getHeading().getWalletBalanceDetail().getKey());

			}
			break;
		case R.id.btn1:
			// All three option buttons require at least three configured amounts; with fewer,
			// clicks do nothing. Indexes 0, 1 and 2 map to btn1, btn2 and btn3.
			if (screenData.getMoneyOptionsList() != null
					&& screenData.getMoneyOptionsList().size() >= 3) {
				// Set before setText so the TextWatcher keeps this button highlighted instead of
				// resetting it.
				optionSelected = true;
				amountInput.setText(String.valueOf(screenData.getMoneyOptionsList().get(0)));
				// Puts the cursor after the inserted amount.
				amountInput.setSelection(amountInput.getText().length());
				amountInput.setError(null);
				moneyOption1Button.setBackgroundResource(R.color.dark_grey_color);
				moneyOption1Button.setTextColor(getResources().getColor(R.color.white));
				moneyOption2Button.setBackgroundResource(R.drawable.common_item_selector);
				moneyOption3Button.setBackgroundResource(R.drawable.common_item_selector);
				moneyOption2Button.setTextColor(getResources()
						.getColor(R.color.dark_grey_color));
				moneyOption3Button.setTextColor(getResources()
						.getColor(R.color.dark_grey_color));
			}
			break;
		case R.id.btn2:
			if (screenData.getMoneyOptionsList() != null
					&& screenData.getMoneyOptionsList().size() >= 3) {
				optionSelected = true;
				amountInput.setText(String.valueOf(screenData.getMoneyOptionsList().get(1)));
				amountInput.setSelection(amountInput.getText().length());
				amountInput.setError(null);
				moneyOption1Button.setBackgroundResource(R.drawable.common_item_selector);
				moneyOption2Button.setBackgroundResource(R.color.dark_grey_color);
				moneyOption3Button.setBackgroundResource(R.drawable.common_item_selector);
				moneyOption2Button.setTextColor(getResources().getColor(R.color.white));
				moneyOption1Button.setTextColor(getResources()
						.getColor(R.color.dark_grey_color));
				moneyOption3Button.setTextColor(getResources()
						.getColor(R.color.dark_grey_color));
			}
			break;
		case R.id.btn3:
			if (screenData.getMoneyOptionsList() != null
					&& screenData.getMoneyOptionsList().size() >= 3) {
				optionSelected = true;
				amountInput.setText(String.valueOf(screenData.getMoneyOptionsList().get(2)));
				amountInput.setSelection(amountInput.getText().length());
				amountInput.setError(null);
				moneyOption1Button.setBackgroundResource(R.drawable.common_item_selector);
				moneyOption2Button.setBackgroundResource(R.drawable.common_item_selector);
				moneyOption3Button.setBackgroundResource(R.color.dark_grey_color);
				moneyOption3Button.setTextColor(getResources().getColor(R.color.white));
				moneyOption1Button.setTextColor(getResources()
						.getColor(R.color.dark_grey_color));
				moneyOption2Button.setTextColor(getResources()
						.getColor(R.color.dark_grey_color));
			}
			break;
		case R.id.btnAddMoney:
			// Blank input shows the error and focuses the field.
			if (Utils.isNullOrWhiteSpace(amountInput.getText().toString())) {
				amountInput.setError(getResources().getString(R.string.wallet_add_money_error));
				amountInput.requestFocus();
			} else {
				try {
					// Non-numeric text, or a value beyond int range such as "99999999999", throws.
					// The catch below turns that into the same error as blank input.
					int value = Integer.parseInt(amountInput.getText().toString());
					openPaymentActivity(value);
				} catch (Exception e) {
					amountInput.setError(getResources().getString(R.string.wallet_add_money_error));
					amountInput.requestFocus();
				}
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void executeQuery() {
		queryType = "main";
		// With no network, the no-internet error view is shown instead and no request is made.
		if (Utils.isNetworkAvailable(getBaseContext())) {
			showProgressDialog();
			// Hides the wallet content while loading; the next line then hides the error view too,
			// so only the progress dialog shows.
			toggleErrorViewVisibility(true);
			errorView.setVisibility(View.GONE);
			// The parser reports back through dataReceived on this activity, which implements the
			// listener.
			new JsonAddMoneyDataParser().getAddMoneyScreenData(this,
					QueryBuilder.getWalletAddMoneyOptionApiUrl(), this, "main");

		} else {
			showNoInternetConnection();
		}
	}

	/**
	 * Hides the balance and refresh button behind the progress bar until dataReceivedWalletAmount
	 * answers. Without a network nothing changes.
	 */
	private void executeWalletAmountQuery(String url, String headers) {
		if (Utils.isNetworkAvailable(getBaseContext())) {
			walletProgressBar.setVisibility(View.VISIBLE);
			walletBalance.setVisibility(View.INVISIBLE);
			refreshButton.setVisibility(View.INVISIBLE);
			new JsonWalletAmountParser().getWalletAmount(this, url, this, headers);
		}
	}

	@Override
	public void dataReceived(ErrorData errorData, AddMoneyScreenData screenData) {
		// Closes the dialog opened in executeQuery on every response, both success and failure.
		dismissDialog();

		// A server message is shown even when screen data is also present.
		if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
			Utils.showErrorMessage(this, errorData.getMessage());
		}
		// A null payload falls through to the no-result error view.
		if (screenData != null) {
			this.screenData = screenData;
			toggleErrorViewVisibility(false);
			rupeeIcon.setVisibility(View.VISIBLE);
			if (screenData.getMoneyOptionsList() != null
					&& screenData.getMoneyOptionsList().size() >= 3) {
				moneyOption1Button.setText(addRupeeIconBeforePrice((screenData
						.getMoneyOptionsList().get(0))));
				moneyOption2Button.setText(addRupeeIconBeforePrice((screenData
						.getMoneyOptionsList().get(1))));
				moneyOption3Button.setText(addRupeeIconBeforePrice((screenData
						.getMoneyOptionsList().get(2))));
			}
			if (screenData.getHeading() != null) {
				walletLabel.setText(screenData.getHeading().getText());
				Utils.getImageLoader(getApplicationContext()).displayImage(
						screenData.getHeading().getWalletIconImage(), walletIcon,
						Utils.getImageOptions());
				// The balance fetch is chained here, so the balance request always follows a
				// successful screen-data response.
				if (screenData.getHeading().getWalletBalanceDetail() != null
						&& !Utils.isNullOrWhiteSpace(screenData.getHeading().getWalletBalanceDetail()
						.getUrl()))
					executeWalletAmountQuery(screenData.getHeading().getWalletBalanceDetail()
							.getUrl(), screenData.getHeading().getWalletBalanceDetail().getKey());
			}

			// The add-money button stays disabled and grey until a usable balance arrives in
			// dataReceivedWalletAmount.
			addMoneyButton.setEnabled((false));
			addMoneyButton.setBackgroundColor(getResources().getColor(R.color.light_grey_color));

		} else {
			showNoResultFound();
		}

	}

	@Override
	public void dataReceivedBankToWallet(ErrorData errorData) {
		dismissDialog();
		if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
			Utils.showErrorMessage(this, errorData.getMessage());
		}

	}

	private void showNoInternetConnection() {
		errorView.setNoInternetView();
		toggleErrorViewVisibility(true);
	}

	private void showNoResultFound() {
		errorView.setNoResultFoundView();
		toggleErrorViewVisibility(true);
	}

	@Override
	public void tryAgainClicked() {
		executeQuery();
	}

	/**
	 * Does nothing when the screen data has no payment gateway URL. Otherwise it sends the chosen
	 * amount as a string, the last known balance, and a web URL built from the gateway URL and
	 * amount.
	 */
	private void openPaymentActivity(int value) {
		if (!Utils.isNullOrWhiteSpace(screenData.getPgUrl())) {
			Intent startIntent = new Intent(this, PaymentActivity.class);

			startIntent.putExtra(PaymentActivity.EXTRA_SCREEN_TYPE, "add_money");
			startIntent.putExtra(PaymentActivity.EXTRA_AMOUNT, String.valueOf(value));
			startIntent.putExtra(PaymentActivity.EXTRA_WALLET_BALANCE, selectedAmount);
			startIntent.putExtra("add_money_url",
					QueryBuilder.getAddMoneyWebViewUrl(screenData.getPgUrl(), value));
			startAnotherActivity(startIntent);
		}

	}

	@Override
	public void dataReceivedWalletAmount(ErrorData errorData, String isRefreshWallet, String walletAmount) {
		// The progress bar started by executeWalletAmountQuery is hidden on every outcome.
		walletProgressBar.setVisibility(View.GONE);
        // The error branch is taken for a non-blank message or for code "Wallet_133", even when
        // that code has no message.
        if (errorData != null
                && (!Utils.isNullOrWhiteSpace(errorData.getMessage()) || "Wallet_133"
                .equals(errorData.getCode()))) {
            // "Wallet_133" with popup metadata opens the unauthorised-wallet dialog. Any other
            // error, or that code without a popup, shows a plain message.
            if ( errorData.getCode() != null && "Wallet_133".equals(errorData.getCode()) && errorData.getMeta() != null && errorData.getMeta().getPopup() != null){
                showAlertDialogWalletUnAuthenticate( errorData.getMeta().getPopup().getTitle(), errorData.getMeta().getPopup().getMessage(), errorData.getMeta().getPopup().getConfirmButtonLabel(), errorData.getMeta().getPopup().getCancelButtonLabel() );
            }else {
                Utils.showErrorMessage(this, errorData.getMessage());
            }
            // Brings back the refresh button so the user can retry the balance fetch.
            refreshButton.setVisibility(View.VISIBLE);
        } else {
			// A non-blank walletAmount is only displayed as a message; the balance itself comes
			// from isRefreshWallet.
			if (!Utils.isNullOrWhiteSpace(walletAmount)) {
				Utils.showErrorMessage(this, walletAmount);
			}
            // isRefreshWallet carries the balance, and "-1" or blank means there is none, so the
            // button stays disabled. For example, "250" enables the button, stores "250" in
            // selectedAmount and shows the rupee glyph followed by "250".
            if (!Utils.isNullOrWhiteSpace(isRefreshWallet) && !isRefreshWallet.equals("-1")) {
				addMoneyButton.setEnabled((true));
				addMoneyButton.setBackgroundColor(getResources().getColor(R.color.pink));

                selectedAmount = isRefreshWallet;
				SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(
						R.string.icon_rupee_without_border)
						+ isRefreshWallet);
				SS.setSpan(
						new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(),
								FontCache.ICON_FONT)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				SS.setSpan(
						new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(),
								FontCache.TEXT_FONT)), 1, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				// Applies the server-supplied balance colour when one is given; Color.parseColor
				// expects a value such as "#RRGGBB".
				if (screenData.getHeading().getWalletBalanceDetail() != null
						&& !Utils.isNullOrWhiteSpace(screenData.getHeading()
								.getWalletBalanceDetail().getColor()))
					walletBalance.setTextColor(Color.parseColor(screenData.getHeading()
							.getWalletBalanceDetail().getColor()));
				walletBalance.setText(SS);
				walletBalance.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				// The high-amount note appears only with a non-blank configured message and is
				// hidden otherwise.
				if (StorageManager.getConfigurationSetting() != null
						&& !Utils.isNullOrWhiteSpace(StorageManager.getConfigurationSetting()
								.getWalletAddMoneyHighAmountMessage())) {
					highAmountMessage.setText(StorageManager.getConfigurationSetting()
							.getWalletAddMoneyHighAmountMessage());
					highAmountMessage.setVisibility(View.VISIBLE);
				} else {
					highAmountMessage.setVisibility(View.GONE);
				}
			}

		}

	}

	private void showAlertDialogWalletUnAuthenticate(String title, String message,
			String yesLabel, String noLabel) {

		// Confirming opens wallet setup; declining or cancelling closes this screen.
		RideCancelDialogListener alertInterface = new RideCancelDialogListener() {

			@Override
			public void onPositiveClick(String id, String type) {
				openSetUpWalletActivity();
			}

			@Override
			public void onNegativeClick() {
				finish();
			}

			@Override
			public void onCancelClick() {
                finish();
			}

            @Override
            public void onCancelAllRepeatRides( String id, String type ) {

            }
        };
		Utils.showAlertDialogWalletUnAuthorize(this, alertInterface, title, message, yesLabel,
				noLabel);
	}

	/**
	 * Starts wallet setup in unauthorised mode with request code 107; onActivityResult reacts to a
	 * result code of 107.
	 */
	final void openSetUpWalletActivity() {
		Intent setUpWaletAcitvityIntent = new Intent(getApplicationContext(),
				SetUpWalletActivity.class);
		setUpWaletAcitvityIntent.putExtra("unauthorised", true);
		setUpWaletAcitvityIntent.putExtra("screen_type", "menu");
		startAnotherActivityForResult(setUpWaletAcitvityIntent, 107);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a 107 result with a network, the balance is fetched again. This reads the balance
		// detail from the stored screen data.
		if (resultCode == 107) {

			if (Utils.isNetworkAvailable(this)) {

				if (screenData != null && screenData.getHeading() != null) {
					executeWalletAmountQuery(screenData.getHeading().getWalletBalanceDetail()
							.getUrl(), screenData.getHeading().getWalletBalanceDetail().getKey());
					walletProgressBar.setVisibility(View.VISIBLE);
					walletBalance.setVisibility(View.INVISIBLE);
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the analytics payload sent from onCreate. If put throws, the exception is printed and
	 * a partly filled object is returned.
	 */
	private JSONObject getAddMoneyEventData() {

		JSONObject source = new JSONObject();
		try {
			source.put("mobile", StorageManager.getUserData()
					.getPhoneNumber());
			source.put("screen_source", "menu");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return source;
	}
}
