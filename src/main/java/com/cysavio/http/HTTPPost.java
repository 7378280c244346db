/*
 * Sends the request as POST to url/uri, writing the encrypted JSON params as a UTF-8 body, then
 * passes the decrypted, parsed reply to the callback.
 */
package com.cysavio.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

public class HTTPPost extends HTTPBase{
	
	@Override
	public void action() {
		try {
			StringBuilder builder = new StringBuilder(String.valueOf(url));
			builder.append("/").append(uri);
			
			String strUrl = builder.toString();
			
			HttpURLConnection conn = openConnection(strUrl, true);
			
			conn.setRequestProperty("who", "android");
			conn.connect();
			OutputStream outStrm = conn.getOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter(outStrm, "UTF-8");
			
			String data = HTTPAlgorithmUtil.encrypt(params.toString());
			
			writer.write(data);
			// Closing the writer flushes the body, and the reply is read only after that.
			writer.close();

			// Null here means the reply could not be read, decrypted or parsed as a JSON object.
			params = getFromInputStream(conn.getInputStream());

			fn.action(params);
		} catch (IOException e) {
			e.printStackTrace();
			fn.action(null);
		}
		// Runs after the callback on both paths, so the task keeps no request data afterwards.
		clear();
	}
}
