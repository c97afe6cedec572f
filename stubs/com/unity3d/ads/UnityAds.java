/* Stand-in for Unity Ads: it initialises, but no video is ever ready. */
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    private static boolean initialized;

    public enum FinishState {
    }

    public enum UnityAdsError {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        initialized = true;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
