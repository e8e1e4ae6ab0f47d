/*
 * Stand-in for the app's Google Play in-app billing helper, which can't be reached here: its store lists a fixed
 * product catalog (the paid sticker pack of the web API stand-in), and every purchase ends unpaid, so whatever it
 * would unlock stays locked. Only a test may mark a product as bought, with setPurchased.
 */
package com.garviria.comp.util.iap;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import bolts.Task;

public class BillingHelper {
    /** Told when the connection to the store is set up. */
    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    /** The store's products by SKU. */
    private static final Map<String, BillingProduct> CATALOG = Collections.singletonMap(
            "com.garviria.sticker.hearts", new BillingProduct("Hearts Pack", "$0.99"));
    private static final Set<String> purchased = new HashSet<>();

    private boolean setUp;

    /**
     * @param base64Key the app's Play licence key, which the stand-in doesn't check
     */
    public BillingHelper(Context context, String base64Key) {
    }

    /**
     * For tests only: the store answers the product as bought (or not).
     */
    public static void setPurchased(String sku, boolean bought) {
        if (bought) {
            purchased.add(sku);
        } else {
            purchased.remove(sku);
        }
    }

    public boolean isSetUp() {
        return setUp;
    }

    /**
     * Connects to the store; the stand-in's connection is set up at once.
     */
    public void startSetup(OnSetupFinishedListener listener) {
        setUp = true;
        listener.onSetupFinished(new BillingResult(true, "Setup successful"));
    }

    /**
     * The store's products among the SKUs (with their details, when asked for).
     */
    public Task<BillingInventory> queryInventory(boolean querySkuDetails, List<String> skus) {
        Map<String, BillingProduct> products = new HashMap<>();
        for (String sku : skus) {
            if (querySkuDetails && CATALOG.containsKey(sku)) {
                products.put(sku, CATALOG.get(sku));
            }
        }
        return Task.forResult(new BillingInventory(products));
    }

    /**
     * Runs the store's purchase flow for a product. The stand-in's ends at once, unpaid unless a test set the
     * product bought.
     */
    public Task<BillingResult> launchPurchaseFlow(Activity activity, String sku) {
        if (purchased.contains(sku)) {
            return Task.forResult(new BillingResult(true, sku + " was bought"));
        }
        return Task.forResult(new BillingResult(false, "Billing is not available: " + sku + " was not bought"));
    }
}
