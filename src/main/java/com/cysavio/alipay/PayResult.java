/*
 * Reads only resultStatus from Alipay's raw answer: the answer is split on semicolons and the part
 * that starts with resultStatus gives its braced value.
 */
package com.cysavio.alipay;

/**
 * Alipay's answer, such as "resultStatus={9000};memo={};result={...}".
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
		}
	}

	// The text between "key={" and the last "}".
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// For "resultStatus={9000}" the prefix is 14 characters long, so this takes the text from
		// index 14 up to the last closing brace: 9000.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
