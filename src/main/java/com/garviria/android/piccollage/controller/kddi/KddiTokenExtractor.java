/*
 * Turns a JSON token response into a KddiToken with an access token, a refresh token and an
 * absolute expiry in milliseconds, and rethrows JSON errors as OAuthException.
 */
package com.garviria.android.piccollage.controller.kddi;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;

public class KddiTokenExtractor implements org.scribe.extractors.AccessTokenExtractor {
	@Override
	public Token extract(String response) {
		org.scribe.utils.Preconditions.checkEmptyString(response, "Cannot extract a token from a null or empty String");

		try {
			JSONObject json = new JSONObject(response);
			// expires_in, in seconds, becomes an absolute time: 3600 gives now plus 3,600,000 ms.
			// The 1000L keeps the product a long.
			long expiresIn = System.currentTimeMillis() + json.getInt("expires_in") * 1000L;
			return new KddiToken(json.getString("access_token"), json.getString("refresh_token"), expiresIn);
		} catch (JSONException je) {
			throw new OAuthException(je.getMessage(), je);
		}
	}
}
