package com.paypal.android.sdk.payments;

import java.io.Serializable;

/**
 * Stand-in for PayPal's configuration: the environment and the client id.
 */
public class PayPalConfiguration implements Serializable {
	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_PRODUCTION = "live";
	private String environment;
	private String clientId;

	public PayPalConfiguration environment(String environment) {
		this.environment = environment;
		return this;
	}

	public PayPalConfiguration clientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	@Override
	public String toString() {
		return environment + " " + clientId;
	}
}
