package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stand-in for PayPal's payment: amount, currency, description and intent.
 */
public class PayPalPayment implements Serializable {
	public static final String PAYMENT_INTENT_SALE = "sale";
	private BigDecimal amount;
	private String currencyCode;
	private String shortDescription;
	private String paymentIntent;

	public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
		this.amount = amount;
		this.currencyCode = currencyCode;
		this.shortDescription = shortDescription;
		this.paymentIntent = paymentIntent;
	}

	@Override
	public String toString() {
		return paymentIntent + " " + amount + " " + currencyCode + " " + shortDescription;
	}
}
