package com.facebook;

/**
 * Stand-in for Facebook's access token: the token text, and the current one in memory.
 */
public class AccessToken {
	private static AccessToken current;
	private String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public String getToken() {
		return token;
	}

	// A stand-in token does not expire; logOut clears it.
	public boolean isExpired() {
		return false;
	}
}
