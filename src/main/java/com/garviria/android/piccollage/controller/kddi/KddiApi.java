/*
 * Builds every URL Scribe needs by appending fixed paths to the one base URL given to the
 * constructor, so one instance serves one server. The client id and callback in the sign-in URL
 * come from Scribe's OAuthConfig, not from the constants here.
 */
package com.garviria.android.piccollage.controller.kddi;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;
import org.scribe.utils.OAuthEncoder;

/**
 * Scribe's description of the KDDI (au) OAuth2 sign-in on the KDDI server at the given base URL: the sign-in page
 * answers the callback with a code, and the token endpoint trades it for a KddiToken.
 */
public class KddiApi extends DefaultApi20 {
	public static final String CLIENT_ID = "piccollage";
	public static final String CLIENT_SECRET = "piccollage-secret";
	public static final String CALLBACK = "piccollage://kddi/callback";

	private final String baseUrl;

	public KddiApi(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public String getAccessTokenEndpoint() {
		return baseUrl + "oauth/token";
	}

	@Override
	public Verb getAccessTokenVerb() {
		return Verb.POST;
	}

	@Override
	public String getAuthorizationUrl(OAuthConfig config) {
		return baseUrl + "oauth/authorize?response_type=code&client_id=" + OAuthEncoder.encode(config.getApiKey())
				+ "&redirect_uri=" + OAuthEncoder.encode(config.getCallback());
	}

	@Override
	public AccessTokenExtractor getAccessTokenExtractor() {
		return new KddiTokenExtractor();
	}
}
