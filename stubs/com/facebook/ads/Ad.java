/*
 * Stand-in for Facebook Audience Network's Ad (com.facebook.android:audience-network-sdk, not served here):
 * the type the SDK hands to an AdListener.
 */
package com.facebook.ads;

public interface Ad {
}
