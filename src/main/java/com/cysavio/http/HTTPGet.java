/*
 * Sends the request as GET, with the encrypted JSON params after '?' in the URL, and passes the
 * parsed reply to the callback.
 */
package com.cysavio.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HTTPGet extends HTTPBase{

	@Override
	public void action() {
		try {
			String data = HTTPAlgorithmUtil.encrypt(params.toString());
			StringBuilder builder = new StringBuilder(String.valueOf(url));
			builder.append("/").append(uri).append("?").append(data);
			String strUrl = builder.toString();
			
			HttpURLConnection conn = openConnection(strUrl, false);
			
			conn.setRequestProperty("who", "android");
			conn.connect();
			params = getFromInputStream(conn.getInputStream());

			fn.action(params);
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure still reaches the callback, with null.
			fn.action(null);
		}
		clear();
	}
}
