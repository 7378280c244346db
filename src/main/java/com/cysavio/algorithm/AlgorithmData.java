/*
 * Fixed-size char buffer filled by append; mix interleaves chars from the front and back, and
 * reverseMix undoes that order.
 */
package com.cysavio.algorithm;

public class AlgorithmData {
	private char[] datas;
	private int currIndex = 0;

	public AlgorithmData(int capacity) {
		datas = new char[capacity];
	}

	public void append(char c) {
		datas[currIndex++] = c;
	}

	public String mix() {
		StringBuffer buffer = new StringBuffer();
		int index = 0;
		// Even steps take the next char from the front, odd steps its mirror from the back: for
		// n=4, "abcd" becomes "adbc", and reverseMix turns "adbc" back into "abcd".
		for (int i = 0, n = datas.length; i < n; ++i) {
			if (i % 2 == 0) {
				buffer.append(datas[index]);
				index++;
			} else {
				buffer.append(datas[n - index]);
			}
		}
		return buffer.toString();
	}

	public String reverseMix() {
		int n = datas.length;
		char[] ndatas = new char[n];
		int index = 0;
		for (int i = 0; i < n; ++i) {
			if (i % 2 == 0) {
				ndatas[index] = datas[i];
				index++;
			} else {
				ndatas[n - index] = datas[i];
			}
		}
		return new String(ndatas);
	}
}
