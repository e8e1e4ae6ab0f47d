/*
 * Stand-in for the billing helper's result (see BillingHelper): whether a billing call succeeded, and its message.
 */
package com.garviria.comp.util.iap;

public class BillingResult {
    private final boolean success;
    private final String message;

    public BillingResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
