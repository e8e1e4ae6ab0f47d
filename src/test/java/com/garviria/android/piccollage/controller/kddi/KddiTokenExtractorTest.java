/*
 * Checks that the token extractor turns a JSON answer into a KddiToken with both tokens and an
 * absolute expiry time. It also checks that an empty answer is refused and that a missing refresh
 * token is reported as an OAuthException.
 */
package com.garviria.android.piccollage.controller.kddi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.scribe.exceptions.OAuthException;

/**
 * The KDDI (au) token endpoint's answer becomes a KddiToken; expires_in is in seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class KddiTokenExtractorTest {
    private final KddiTokenExtractor extractor = new KddiTokenExtractor();

    @Test
    public void readsTheTokensAndTheExpiryInSeconds() {
        // The expiry is computed from the clock inside extract, so it is bracketed by readings
        // taken just before and after the call: 3600 s becomes 3,600,000 ms added to a time
        // between them.
        long before = System.currentTimeMillis();
        KddiToken token = (KddiToken) extractor.extract(
                "{\"access_token\":\"abc\",\"refresh_token\":\"def\",\"expires_in\":3600}");
        long after = System.currentTimeMillis();
        assertEquals("abc", token.getToken());
        assertEquals("def", token.getRefreshToken());
        assertTrue(token.getExpiresAt() >= before + 3_600_000 && token.getExpiresAt() <= after + 3_600_000);
    }

    @Test(expected = IllegalArgumentException.class)
    public void anEmptyAnswerIsRefused() {
        extractor.extract("");
    }

    @Test(expected = OAuthException.class)
    public void anAnswerWithoutARefreshTokenIsAnOAuthError() {
        extractor.extract("{\"access_token\":\"abc\",\"expires_in\":3600}");
    }
}
