/*
 * Callback that receives loaded native ads as a list of untyped objects.
 */
package com.belberel.arcade.fighter1000in1;

import java.util.List;

public interface MyNativeAdsListener {
     void onAdsLoaded(List<Object> nativeAds);
}
