/*
 * Starts requests without blocking the caller. It adds a plat_id field, picks the base URL from
 * AppConfig, and wraps the call in an HTTPPost or HTTPGet task. The task runs on a shared thread
 * pool, so the callback fires on a worker thread.
 */
package com.cysavio.http;

import com.cysavio.config.AppConfig;
import com.cysavio.json.MJsonObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HTTPTools {
	/**
	 * Cached pool: idle threads are reused, and a new thread is started when none is free.
	 */
	private static ExecutorService service = Executors.newCachedThreadPool();
	
	//post
	public static void sendPost(String urlName, String uri, MJsonObject params, HTTPSyncResponse fn){
		// This changes the caller's params object itself.
		params.put("plat_id", "1");
		// Only the exact name plat_url picks the platform URL; any other name picks the pay URL.
		String url = urlName.equals("plat_url")?AppConfig.getPlatUrl():AppConfig.getPayUrl();
		send(true, url, uri, params, fn);
	}
	
	//get
	public static void sendGet(String urlName, String uri, MJsonObject params, HTTPSyncResponse fn){
		params.put("plat_id", "1");
		String url = urlName.equals("plat_url")?AppConfig.getPlatUrl():AppConfig.getPayUrl();
		send(false, url, uri, params, fn);
	}
	
	public static void send(boolean isPost, String url, String uri, MJsonObject params, HTTPSyncResponse fn){
		HTTPBase base = null;
		
		if(isPost){
			base = new HTTPPost();
		}else{
			base = new HTTPGet();
		}
		
		base.setParams(url, uri, params, fn);
		service.execute(base);
	}
}
