package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Facebook's callback manager: hands an activity result to the callback registered
 * for its request code.
 */
public class CallbackManager {
	public interface Callback {
		boolean onActivityResult(int resultCode, Intent data);
	}

	private Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

	public void registerCallback(int requestCode, Callback callback) {
		callbacks.put(requestCode, callback);
	}

	// False for a request code that no callback was registered for.
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback = callbacks.get(requestCode);
		return callback != null && callback.onActivityResult(resultCode, data);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
