/*
 * Wraps Scribe's Token with a refresh token and an absolute expiry time, so callers can check
 * expiry before a request without asking the server.
 */
package com.garviria.android.piccollage.controller.kddi;

import org.scribe.model.Token;

/**
 * The KDDI (au) OAuth2 sign-in's token: the access token requests carry, the refresh token and when the access token
 * expires (milliseconds since the epoch).
 */
public class KddiToken extends Token {
	private final String refreshToken;
	private final long expiresAt;

	public KddiToken(String accessToken, String refreshToken, long expiresAt) {
		super(accessToken, "");
		this.refreshToken = refreshToken;
		this.expiresAt = expiresAt;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	/**
	 * Compares against the wall clock, so the token counts as expired from the expiry millisecond
	 * on.
	 */
	public boolean isExpired() {
		return System.currentTimeMillis() >= expiresAt;
	}
}
