package com.paypal.android.sdk.payments;

/**
 * Stand-in for PayPal's proof of payment: the payment id.
 */
public class ProofOfPayment {
	private String paymentId;

	public ProofOfPayment(String paymentId) {
		this.paymentId = paymentId;
	}

	public String getPaymentId() {
		return paymentId;
	}
}
