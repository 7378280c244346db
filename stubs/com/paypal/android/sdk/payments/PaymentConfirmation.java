package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Stand-in for PayPal's payment confirmation, the result of a payment screen that was paid.
 */
public class PaymentConfirmation implements Parcelable {
	private ProofOfPayment proofOfPayment;

	public PaymentConfirmation(String paymentId) {
		proofOfPayment = new ProofOfPayment(paymentId);
	}

	public ProofOfPayment getProofOfPayment() {
		return proofOfPayment;
	}

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", proofOfPayment.getPaymentId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(proofOfPayment.getPaymentId());
	}

	public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
		@Override
		public PaymentConfirmation createFromParcel(Parcel source) {
			return new PaymentConfirmation(source.readString());
		}

		@Override
		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
