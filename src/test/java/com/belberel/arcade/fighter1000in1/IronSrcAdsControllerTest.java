/*
 * Checks IronSrcAdsController's show methods and listener calls in three states: the SDK not yet
 * initialised, the SDK initialised with its first load failed, and the controller initialised.
 * Without an ad, a show returns false and calls the listener at once. With an ad, it returns true
 * and the listener is called when the ad closes.
 */
package com.belberel.arcade.fighter1000in1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Runs outside Robolectric, so the ad SDK starts uninitialised here whatever other tests did. */
public class IronSrcAdsControllerTest {

    @Test
    public void callbacksComeAtOnceWithoutAnAdAndThroughTheSdkWithOne() {
        List<String> calls = new ArrayList<>();
        // A null context is enough here, because no Android code runs outside Robolectric.
        IronSrcAdsController controller = new IronSrcAdsController(null);
        controller.setListener(new MyAdsListener() {
            @Override
            public void onAdEnded() {
                calls.add("ended");
            }

            @Override
            public void onAdClosed() {
                calls.add("closed");
            }
        });
        // With no ad available, an interstitial show reports "closed" and a rewarded show reports
        // "ended", both before returning.
        assertFalse(controller.showInterstitial());
        assertFalse(controller.showRewardedVideo());
        assertEquals(Arrays.asList("closed", "ended"), calls);

        // The SDK is up but its first load failed: a show that finds no ad asks for another.
        IronSource.init(null, "key");
        assertFalse(controller.showInterstitial());
        // The load requested by the previous show has succeeded by this call.
        assertTrue(controller.showInterstitial());

        calls.clear();
        // Initialising through the controller makes loads succeed, so every show below finds an
        // ad.
        controller.init("key");
        assertTrue(controller.showInterstitial());
        assertTrue(controller.showRewardedVideo());
        // Closing reloads the interstitial, so the next show finds one ready.
        assertTrue(controller.showInterstitial());
        // One listener call per show, in the order of the shows above.
        assertEquals(Arrays.asList("closed", "ended", "closed"), calls);
    }
}
