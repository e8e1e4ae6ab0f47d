/*
 * Stand-in for the KDDI (au ID) sign-in page (a browser page of KDDI's that can't be had here): it opens the page's
 * URL as the browser would, the user approving the app at once, and hands back the code the page answers the app's
 * callback with. The KDDI server stand-in (com.garviria.stubs.kddi.KddiServer) serves the page.
 */
package com.garviria.android.piccollage.controller.kddi;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class KddiSignIn {

    /**
     * Blocks, so callers run it off the main thread.
     *
     * @return the authorization code
     * @throws IOException when the page can't be reached or answers no code
     */
    public static String authorize(String authorizationUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(authorizationUrl).openConnection();
        // With redirects off, the code comes from the first answer's Location header, and no page
        // is shown to the user.
        connection.setInstanceFollowRedirects(false);
        try {
            String location = connection.getHeaderField("Location");
            String code = location == null ? null : Uri.parse(location).getQueryParameter("code");
            if (code == null) {
                throw new IOException("The KDDI sign-in answered " + connection.getResponseCode() + " and no code");
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }
}
