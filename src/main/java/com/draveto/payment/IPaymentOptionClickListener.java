/*
 * Declares two callbacks: one takes a view, a position and an amount, the other returns a Bundle
 * for a PaymentMethod.
 */
package com.draveto.payment;

import android.os.Bundle;
import android.view.View;

public interface IPaymentOptionClickListener {

	public void scrollToView(View parentView, View v, int position, String amount, boolean amountChange);
	
	Bundle onPaymentOptionItemClicked(PaymentMethod payObj);
}
