/*
 * Wraps the IronSource SDK so the game can show interstitial and rewarded video ads and learn
 * through one MyAdsListener when each is over. init starts the SDK and requests the first
 * interstitial, and setListener registers the SDK callbacks. Interstitials end in onAdClosed and
 * rewarded videos in onAdEnded, whether the ad ran, failed to show or was not ready.
 */
package com.belberel.arcade.fighter1000in1;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSrcAdsController {
    private Activity activity;
    private MyAdsListener mAdsListener;

    public IronSrcAdsController(Activity activity) {
        this.activity = activity;

    }

    /**
     * The anonymous callbacks below capture this parameter, not the field, so they notify the
     * listener given to this call, while the show methods read the field. Passing null silences
     * both.
     */
    public void setListener(MyAdsListener mAdsListener) {
        this.mAdsListener = mAdsListener;
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                System.out.println("adsdebug ready");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                System.out.println("adsdebug failed");
            }

            @Override
            public void onInterstitialAdOpened() {
                System.out.println("adsdebug open");
            }

            @Override
            public void onInterstitialAdClosed() {
                System.out.println("adsdebug colse");
                if (mAdsListener != null) {
                    System.out.println("adsdebug colse2");
                    System.out.println(mAdsListener);
                    System.out.println("adsdebug colse2");
                    mAdsListener.onAdClosed();
                }
                // Requests the next interstitial as soon as this one closes, so a later
                // showInterstitial can find one ready.
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                System.out.println("adsdebug succeeded");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                System.out.println("adsdebug show failed");
                // A failed show is reported as a close, so the caller resumes the same way as
                // after a normal close.
                if (mAdsListener != null) {
                    mAdsListener.onAdClosed();
                }
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdClicked() {
                System.out.println("adsdebug click");
            }
        });
        // Rewarded callbacks only report completion: onAdEnded fires when a reward is granted or
        // the show fails, and closing without a reward calls nothing here.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {

            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                if (mAdsListener != null) {
                    mAdsListener.onAdEnded();
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                if (mAdsListener != null) {
                    mAdsListener.onAdEnded();
                }
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }
        });
    }

    /**
     * Starts the SDK for both ad units with the given id, then requests the first interstitial.
     */
    public void init(String id) {
        IronSource.init(activity, id, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.loadInterstitial();

    }

    public boolean showInterstitial() {
        System.out.println("adstrace 456");
        // With no ad ready, onAdClosed fires at once, before returning false, so callers never
        // wait for a callback. A load is requested, since one that failed is not retried.
        if (!IronSource.isInterstitialReady()) {
            if (mAdsListener != null) {
                mAdsListener.onAdClosed();
            }
            IronSource.loadInterstitial();
            return false;
        }
        // Returning true only means the show started; onAdClosed arrives later from the SDK
        // callbacks.
        IronSource.showInterstitial();
        return true;
    }


    public boolean showRewardedVideo() {
        // With no rewarded video available, onAdEnded fires at once and false is returned; unlike
        // showInterstitial, no load is requested here.
        if (!IronSource.isRewardedVideoAvailable()) {
            System.out.println("adstrace 456");
            if (mAdsListener != null) {
                mAdsListener.onAdEnded();
            }

            return false;
        }
        // The outcome arrives later through onRewardedVideoAdRewarded or
        // onRewardedVideoAdShowFailed.
        IronSource.showRewardedVideo("video1");
        return true;
    }

}
