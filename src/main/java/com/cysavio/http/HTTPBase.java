/*
 * Base for one HTTP request task. setParams stores the target, the JSON body and the callback; a
 * pool thread then calls run(), which hands off to the subclass action(). action() builds the
 * connection with openConnection, reads the reply with getFromInputStream, and finally calls
 * clear() to drop the fields. The reply is read as text, decrypted with HTTPAlgorithmUtil and
 * parsed to JSON.
 */
package com.cysavio.http;

import com.cysavio.json.MJsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HTTPBase implements Runnable{
	protected String url;
	protected String uri;
	protected MJsonObject params;
	/**
	 * Callback that gets the parsed reply, or null on failure.
	 */
	protected HTTPSyncResponse fn;
	
	public void setParams(String url, String uri, MJsonObject params, HTTPSyncResponse fn){
		this.url = url;
		this.uri = uri;
		this.params = params;
		this.fn = fn;
	}
	
	public void clear(){
		this.url = null;
		this.uri = null;
		this.params = null;
		this.fn = null;
	}
	
	//打开连接
	public HttpURLConnection openConnection(String strUrl, boolean isPost){
		try {
			HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(strUrl).openConnection();
			
			// Output is enabled only for POST, where a body is written.
			httpUrlConnection.setDoOutput(isPost);
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setUseCaches(false);
			// Ten seconds to connect; no read timeout is set.
			httpUrlConnection.setConnectTimeout(10000);
			httpUrlConnection.setRequestMethod(isPost?"POST":"GET");
			
			return httpUrlConnection;
			
		} catch (Exception e) {
			// Any failure while setting up is printed and turns into a null return.
			e.printStackTrace();
		}
		
		return null;
	}
	
	//读数据
	//return null=失败
	public MJsonObject getFromInputStream(InputStream inStream){
		
		try {	
			StringBuffer sb = new StringBuffer();
			InputStreamReader in = new InputStreamReader(inStream);
			
			char c[] = new char[1024];
			int len;
			
			// Reads in 1024-char chunks until end of stream; the reader uses the platform default
			// charset.
			while((len = in.read(c)) != -1){
				sb.append(c, 0, len);
			}
			
			in.close();
			
			// The whole body is decrypted as one string before it is parsed.
			String data = HTTPAlgorithmUtil.decrypt(sb.toString());
			MJsonObject params = new MJsonObject(data);
			
			// Text that is not JSON is a failed read too.
			return params.isNull() ? null : params;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public void run() {
		action();
	}
	
	public abstract void action();
}
