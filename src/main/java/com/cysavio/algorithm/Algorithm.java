/*
 * Encodes a string by XORing each char with a keystream byte seeded by confValue, reordering the
 * chars with AlgorithmData.mix and Base64-encoding the UTF-8 bytes. decrypt decodes, XORs and
 * calls reverseMix, and both methods return null on any exception.
 */
package com.cysavio.algorithm;

import android.util.Base64;

public class Algorithm {
	private int confValue;

	public Algorithm(int proGoldConf) {
		confValue = proGoldConf;
	}

	public String encrypt(String data) {
		String result = null;
		try {
			result = Base64.encodeToString(cryptoData(data).mix().getBytes(
					"utf-8"), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String decrypt(String data) {
		String result = null;
		try {
			result = cryptoData(
					new String(Base64.decode(data.getBytes("utf-8"),
							Base64.DEFAULT), "utf-8")).reverseMix();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private AlgorithmData cryptoData(String data) {
		AlgorithmData nData = new AlgorithmData(data.length());
		final int amc = 5242880;
		int k = confValue % amc * amc + amc;
		for (int i = 0, n = data.length(); i < n; ++i) {
			k = k % amc * amc + amc;
			// Since ^ binds looser than >> and &, each char is XORed with bits 20–27 of k, a value
			// from 0 to 255.
			char nChar = (char) (data.charAt(i) ^ k >> 20 & 255);
			nData.append(nChar);
		}
		return nData;
	}
}
