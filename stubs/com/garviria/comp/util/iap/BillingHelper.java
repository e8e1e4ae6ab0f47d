/*
 * Stand-in for the app's Google Play in-app billing helper, which can't be reached here: every purchase ends
 * unpaid, so whatever it would unlock stays locked.
 */
package com.garviria.comp.util.iap;

import android.app.Activity;
import android.content.Context;

import bolts.Task;

public class BillingHelper {

    /**
     * @param base64Key the app's Play licence key, which the stand-in doesn't check
     */
    public BillingHelper(Context context, String base64Key) {
    }

    /**
     * Runs the store's purchase flow for a product. The stand-in's ends at once, unpaid.
     */
    public Task<BillingResult> launchPurchaseFlow(Activity activity, String sku) {
        return Task.forResult(new BillingResult(false, "Billing is not available: " + sku + " was not bought"));
    }
}
