/*
 * Stand-in for the billing helper's inventory (see BillingHelper): the store's products a query asked for.
 */
package com.garviria.comp.util.iap;

import java.util.Map;

public class BillingInventory {
    private final Map<String, BillingProduct> products;

    BillingInventory(Map<String, BillingProduct> products) {
        this.products = products;
    }

    /**
     * @return the product, or null when the store has none with the SKU
     */
    public BillingProduct getProduct(String sku) {
        return products.get(sku);
    }
}
