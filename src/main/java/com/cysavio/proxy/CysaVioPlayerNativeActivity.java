/*
 * A Unity activity, built on the UniWebView plugin activity, that passes each lifecycle callback,
 * activity result, new intent and configuration change on to SDKManager. Every override calls the
 * superclass first and SDKManager after it. ZSDKPlatformRequest lets the Unity side send a string
 * request through to SDKManager and receive its string reply.
 */
package com.cysavio.proxy;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.onevcat.uniwebview.AndroidPlugin;
import com.cysavio.core.SDKManager;

public class CysaVioPlayerNativeActivity extends AndroidPlugin {
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        SDKManager.onCreate(savedInstanceState);
	    }

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Results of activities started from this activity reach SDKManager only through this
	        // call.
	        SDKManager.onActivityResult(requestCode, resultCode, data);
	    }

	    @Override
	    public void onStart() {
	        super.onStart();
	        SDKManager.onStart();
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        SDKManager.onPause();
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        SDKManager.onResume();

	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        SDKManager.onDestroy();

	    }

	    @Override
	    protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	        SDKManager.onNewIntent(intent);
	    }

	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        SDKManager.onConfigurationChanged(newConfig);
	    }
	    
	    /**
	     * Synchronous call that returns whatever SDKManager returns for v.
	     */
	    public String ZSDKPlatformRequest(final String v) {

	    	return SDKManager.ZSDKPlatformRequest(v);
	    }
}
