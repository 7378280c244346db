/*
 * Callback for a finished request: it gets the reply JSON, or null on failure.
 */
package com.cysavio.http;

import com.cysavio.json.MJsonObject;

public interface HTTPSyncResponse {
	public void action(MJsonObject params);
}
