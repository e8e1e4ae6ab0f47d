/*
 * Stand-in for a product of the app store (see BillingHelper): its title and its price as the store shows it.
 */
package com.garviria.comp.util.iap;

public class BillingProduct {
    private final String title;
    private final String price;

    BillingProduct(String title, String price) {
        this.title = title;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    /** The price in the store's currency, e.g. "$0.99". */
    public String getPrice() {
        return price;
    }
}
