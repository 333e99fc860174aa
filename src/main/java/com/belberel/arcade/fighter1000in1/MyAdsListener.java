/*
 * Callbacks telling the game a rewarded ad ended or an interstitial closed.
 */
package com.belberel.arcade.fighter1000in1;

public interface MyAdsListener {

    void onAdEnded();

    void onAdClosed();
}
