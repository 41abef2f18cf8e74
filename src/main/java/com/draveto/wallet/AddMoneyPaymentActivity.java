/*
 * Lists the payment methods the user can use to add a given amount to the wallet. onCreate reads
 * the amount from the launching intent and calls executeQuery. That fetches the methods through
 * JsonPaymentGatewayDataParser, whose dataReceived callback fills a PaymentOptionAdapter. The
 * adapter calls onPaymentOptionItemClicked for a chosen method, which returns the extras bundle
 * for card and net-banking methods.
 */
package com.draveto.wallet;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;
import com.draveto.commonui.StackedListView;
import com.draveto.payment.IPaymentOptionClickListener;
import com.draveto.payment.JsonPaymentGatewayDataParser;
import com.draveto.payment.PaymentMethod;
import com.draveto.payment.PaymentMethodOptionData;
import com.draveto.payment.PaymentOptionActivity;
import com.draveto.payment.PaymentOptionAdapter;
import com.draveto.sdk.log.Dump;

public class AddMoneyPaymentActivity extends RydeBaseActivity implements
		NegativeScenarioView.TryAgainClickListener, IPaymentOptionClickListener,
		JsonPaymentGatewayDataParser.PaymentMethodsListener {

	private NegativeScenarioView errorView;
	private ScrollView scrollView;
	private ImageView walletIcon;
	private RydeTextView addAmountLabel;
	private RydeTextView amountLabel;
	private StackedListView optionList;
	/**
	 * Amount read from the "amountToAdd" extra; it stays 0 when the extra is absent and goes into
	 * every option bundle.
	 */
	private int amountToAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_money_payment_activity);
		createActionBar();
		// Marks the activity as running in the preferences file named by tag; onStop clears it and
		// isActivityRunning reads it.
		getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", true)
				.commit();
		errorView = (NegativeScenarioView) findViewById(R.id.errorView);
		// Lets the error view's retry button re-run executeQuery.
		errorView.setTryAgainClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		walletIcon = (ImageView) findViewById(R.id.walletIcon);
		addAmountLabel = (RydeTextView) findViewById(R.id.addAmountLabel);
		amountLabel = (RydeTextView) findViewById(R.id.amount);
		optionList = (StackedListView) findViewById(R.id.optionList);
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("amountToAdd"))
			amountToAdd = getIntent().getExtras().getInt("amountToAdd");
		executeQuery();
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
		getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", false)
				.commit();

	}

	@Override
	public boolean isActivityRunning() {
		boolean running = getSharedPreferences(tag, Context.MODE_PRIVATE).getBoolean("Running",
				false);
		Dump.logInfo(tag, "TransactionHistoryActivity " + running);
		return running;
	}

	private void createActionBar() {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(
				R.string.add_money_payment_activity_title));
		SS.setSpan(
				new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(),
						FontCache.TITLE_FONT)), 0, SS.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(SS);
	}

	@Override
	public void setTag() {
		tag = "AddMoneyPaymentActivity";

	}

	@Override
	public void executeQuery() {
		// Without a network it shows the no-internet view and makes no request.
		if (Utils.isNetworkAvailable(getBaseContext())) {
			showProgressDialog();
			new JsonPaymentGatewayDataParser().getPaymentMethods(AddMoneyPaymentActivity.this,
					this, QueryBuilder
					.getPaymentGatewayUrl(null));
		} else {
			showNoInternetConnection();
		}
	}

	@Override
	public void scrollToView(View scrollViewParemt, View view, int topMargin, String tagType,
			boolean isExpanded) {

	}

	@Override
	public void dataReceived(ErrorData errorData, PaymentMethodOptionData paymentMethodOptionData) {
		// Closes the progress dialog from executeQuery before anything else; a message is shown if
		// present, and a null payload leads to the no-result view.
		dismissDialog();

		if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
			Utils.showErrorMessage(this, errorData.getMessage());
		}
		if (paymentMethodOptionData != null) {

			PaymentOptionAdapter paymentOptionAdapter = new PaymentOptionAdapter(
					AddMoneyPaymentActivity.this, paymentMethodOptionData.getPaymentMethods(),
					this, null, null);
			// The list is refreshed after the adapter is set, and only then is the content shown
			// over the error view.
			optionList.setAdapter(paymentOptionAdapter);
			optionList.notifyDataSetChanged();
			toggleErrorViewVisibility(false);
		} else {
			showNoResultFound();
		}

	}

	@Override
	public Bundle onPaymentOptionItemClicked(PaymentMethod paymentMethod) {
		// "credit_card" and "debit_card" share one bundle builder and "netbanking" uses another.
		// Any other method returns null, so the adapter gets no extras for it.
		if (paymentMethod.getMethod().equals("credit_card")
				|| paymentMethod.getMethod().equals("debit_card")) {
			return getOpenCreditCardViewData(paymentMethod);
		} else if (paymentMethod.getMethod().equals("netbanking")) {
			return getNetBankingViewData(paymentMethod);
		}
		return null;
	}

	/**
	 * Packs the method and amountToAdd under PaymentOptionActivity's keys, with null "source" and
	 * "destination" entries.
	 */
	private Bundle getOpenCreditCardViewData(PaymentMethod paymentMethod) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(PaymentOptionActivity.EXTRA_PAYMENT_METHOD, paymentMethod);
		bundle.putInt(PaymentOptionActivity.EXTRA_AMOUNT, amountToAdd);
		bundle.putParcelable("source", null);
		bundle.putParcelable("destination", null);
		return bundle;
	}

	private Bundle getNetBankingViewData(PaymentMethod paymentMethod) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(PaymentOptionActivity.EXTRA_PAYMENT_METHOD, paymentMethod);
		bundle.putInt(PaymentOptionActivity.EXTRA_AMOUNT, amountToAdd);
		bundle.putParcelable("source", null);
		bundle.putParcelable("destination", null);
		return bundle;
	}

	/**
	 * Shows either the error view or the scrollable content, never both.
	 */
	private void toggleErrorViewVisibility(boolean isVisible) {
		if (isVisible) {
			errorView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		} else {
			errorView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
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
}
