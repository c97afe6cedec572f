/*
 * Keeps one process-wide ad manager that runs AdMob interstitials, a banner and native content
 * ads, plus Unity Ads video, and reports all their events to a single AdManagerListener. The
 * two-argument constructor initializes MobileAds and loads a start interstitial. Only when that
 * load succeeds or fails does initAllAds build and load one interstitial per entry of
 * interstitialArrayAM. The one-argument constructor skips the start ad and calls initAllAds at
 * once. showAd counts calls per placement index against the fireRate array, and the flags
 * interstitialIsShow and startedLoading are shared between showAd and the per-ad listeners.
 * exitApp clears the static instance so that the next constructor builds a new manager.
 */
package com.bramerel.blender.template.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.bramerel.blender.template.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

public class WebelinxAdManager {

    /**
     * Set by the first constructor that runs. Later constructors return early with their fields
     * unset, so callers reach the live manager through getInstance.
     */
    public static WebelinxAdManager instance = null;
    /**
     * Static flag that the activity clears in onPause and sets in onResume. showStartAd and showAd
     * return false while it is false, and showUnity* ignore it.
     */
    public static boolean inApp;
    boolean homeScreenHasNative = false;
    /**
     * Set when showAd or onAdClosed starts a reload, and cleared by that ad's onAdLoaded or
     * onAdFailedToLoad. While it is set, showAd starts no further loads.
     */
    boolean startedLoading = false;
    /**
     * True from the moment showAd shows a placement ad until that ad's onAdClosed. In between,
     * showAd neither counts nor shows.
     */
    boolean interstitialIsShow = false;
    /**
     * Guards initAllAds so that the start-ad callbacks and showAd build the interstitial list only
     * once per manager.
     */
    boolean isAllAdsInit = false;
    Context mContext;
    AdRequest adRequest;
    String[] placementsFB;
    String[] placementsAM;
    /**
     * Parsed with Integer.parseInt and indexed in parallel with placementsAM, so both arrays must
     * have the same length and hold only decimal integers.
     */
    String[] fireRates;
    boolean fbFirst, fbFirstInter;
    /**
     * One call counter per placement index, reset to 0 whenever it reaches that placement's fire
     * rate.
     */
    int[] fireRateCounter;
    private AdView amBanner;
    private InterstitialAd amStartInterstitialAd;
    private List<InterstitialAd> amInterstitialAds;
    private AdManagerListener adManagerListener;
    ArrayList<NativeContentAd> arrayNativeAd;
    private AdView adView;
    private UnityAdsListener unityAdsListener;
    private Activity activityUnityAd;
    public void setAdManagerListener(AdManagerListener listener) {
        adManagerListener = listener;
    }

    public WebelinxAdManager(Context mContext) {
        // A second construction while an instance exists leaves this object empty. Its fields stay
        // null and it is not registered.
        if(instance != null)
            return;
        adRequest = new AdRequest.Builder().build();
        instance = this;
        this.mContext = mContext;
        homeScreenHasNative = false;
        arrayNativeAd = new ArrayList<>();
        placementsAM = this.mContext.getResources().getStringArray(R.array.interstitialArrayAM);
        fireRates =  this.mContext.getResources().getStringArray(R.array.fireRate);
        unityAdsListener = new UnityAdsListener();
        WebelinxAdManager.inApp = true;
        // No start interstitial is requested on this path, so the placement interstitials are
        // built and loaded at once.
        initAllAds();


    }
    public WebelinxAdManager(Context mContext, boolean homeScreenHasNative) {
        if(instance != null)
            return;
        adRequest = new AdRequest.Builder().build();
        instance = this;
        arrayNativeAd = new ArrayList<>();
        this.mContext = mContext;

        try {
            // MobileAds is initialized only when AdMobAppID is non-empty and differs, ignoring
            // case, from the literal text compared here. A missing resource is only printed.
            if (!"app_id_za_adMob".equalsIgnoreCase(this.mContext.getString(R.string.AdMobAppID)) && this.mContext.getString(R.string.AdMobAppID).length() > 0) {

                MobileAds.initialize(this.mContext, this.mContext.getString(R.string.AdMobAppID));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        this.homeScreenHasNative = homeScreenHasNative;
        placementsAM = this.mContext.getResources().getStringArray(R.array.interstitialArrayAM);
        fireRates =  this.mContext.getResources().getStringArray(R.array.fireRate);


        WebelinxAdManager.inApp = true;
        unityAdsListener = new UnityAdsListener();
        // initAllAds is deferred until the start interstitial's listener reports either onAdLoaded
        // or onAdFailedToLoad.
        loadAMStartInterstitial();


    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    private void loadAMStartInterstitial() {
        AdRequest amRequest = new AdRequest.Builder().build();

        // The InterstitialAd and its listener are created once. Repeat calls only request a load
        // when the ad is neither loaded nor loading.
        if (amStartInterstitialAd == null) {
            amStartInterstitialAd = new InterstitialAd(mContext);
            amStartInterstitialAd.setAdUnitId(mContext.getString(R.string.startAM));
            amStartInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.v("INTERSTITIAL_START_AM", "Closed");
                    if (adManagerListener != null) {
                        // The close is reported under the StartAd resource string, which lets
                        // listeners tell it apart from the numeric placement names.
                        adManagerListener.onInterstitialClose(mContext
                                        .getResources()
                                        .getString(R.string.StartAd)
                        );
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.v("INTERSTITIAL_START_AM", "Error: " + errorCode);
                    // Both failure and success lead to initAllAds, so the placement ads are set up
                    // even when the start ad cannot load.
                    initAllAds();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.v("INTERSTITIAL_START_AM", "Loaded");
                    initAllAds();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (adManagerListener != null) {
                        Log.v("INTERSTITIAL_START_AM", "Opened");
                        adManagerListener.onInterstitialShow(
                                mContext
                                        .getResources()
                                        .getString(R.string.StartAd)
                        );
                    } else
                        Log.v("INTERSTITIAL_START_AM", "Opened = null");
                }
            });
        }
        if (!amStartInterstitialAd.isLoaded() && !amStartInterstitialAd.isLoading())
            amStartInterstitialAd.loadAd(amRequest);
    }

    /**
     * Builds the list in placementsAM order, so list position i, fireRateCounter[i] and the index
     * captured by initAMInterstitial all refer to the same placement.
     */
    void initAllAds(){
        if(!isAllAdsInit){
            isAllAdsInit = true;
            amInterstitialAds = new ArrayList<InterstitialAd>();
            fireRateCounter = new int[placementsAM.length];
            for (int i = 0; i < placementsAM.length; i++) {
                amInterstitialAds.add(initAMInterstitial(placementsAM[i], i));
                fireRateCounter[i] = 0;
            }
            loadAds();
        }
    }
    void loadAds()
    {
        for (int i = 0; i < placementsAM.length; i++) {
            // Skips ads that are already loaded or still loading, so a repeat call adds no
            // duplicate requests.
            if (!amInterstitialAds.get(i).isLoaded() && !amInterstitialAds.get(i).isLoading()) {
                amInterstitialAds.get(i).loadAd(adRequest);
            }
        }
    }

    public boolean showStartAd() {
        if(inApp) {
            if (amStartInterstitialAd != null) {
                // Returns false if the start ad was never created or has not finished loading. The
                // caller then continues without it.
                if (amStartInterstitialAd.isLoaded()) {
                    amStartInterstitialAd.show();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The placement is a decimal index string. For example, with fireRates[1] = "3", calls with
     * "1" raise the counter to 1 and then 2 and return false. The third call matches, resets the
     * counter to 0 and shows the ad if it is loaded. A non-numeric or out-of-range placement
     * throws.
     */
    public boolean showAd(String placement) {
        if(inApp) {
            if (isAllAdsInit) {
                if (!interstitialIsShow) {
                    fireRateCounter[Integer.parseInt(placement)]++;
                    // Equality is used and the counter restarts at 0 after a match, so the counter
                    // is at least 1 here. A rate of 0 therefore never matches.
                    if (Integer.parseInt(fireRates[Integer.parseInt(placement)]) ==
                            fireRateCounter[Integer.parseInt(placement)]) {
                        fireRateCounter[Integer.parseInt(placement)] = 0;
                        if (amInterstitialAds.get(Integer.parseInt(placement)).isLoaded()) {
                            interstitialIsShow = true;
                            amInterstitialAds
                                    .get(Integer.parseInt(placement)).show();
                            return true;
                        } else {
                            // When the ad is not loaded, this call only starts a reload and
                            // returns false. The next show waits another full fire-rate cycle.
                            if (!startedLoading) {
                                startedLoading = true;
                                amInterstitialAds.get(Integer.parseInt(placement)).loadAd(adRequest);
                            }

                        }

                    }
                }
            } else initAllAds();
        }

        return false;
    }

    /**
     * The index is captured so this ad's events are reported as String.valueOf(index), the same
     * form showAd accepts.
     */
    private InterstitialAd initAMInterstitial(String idAdd, final int index) {

        InterstitialAd temp = new InterstitialAd(mContext);
        temp.setAdUnitId(idAdd);
        temp.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.v("INTERSTITIAL_AM", "Opened");
                if (adManagerListener != null)
                    adManagerListener.onInterstitialShow(String.valueOf(index));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.v("INTERSTITIAL_AM", "Loaded");
                // Clearing the guard here and on failure lets showAd start another load later.
                startedLoading = false;
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.v("INTERSTITIAL_AM", "Failed");
                startedLoading = false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.v("INTERSTITIAL_AM", "Closed");
                // Unblocks showAd so it resumes counting.
                interstitialIsShow = false;
                if (adManagerListener != null)
                    adManagerListener.onInterstitialClose(String.valueOf(index));
                // This condition is true unless the ad reports both loading and loaded. A closed
                // ad is therefore normally reloaded straight away, with startedLoading set so that
                // showAd does not start a parallel load.
                if (!amInterstitialAds.get(index).isLoading() ||
                        !amInterstitialAds.get(index).isLoaded()) {
                    startedLoading = true;
                    amInterstitialAds.get(index).loadAd(adRequest);
                }
            }
        });
        return temp;
    }

    /**
     * Each call builds a new SMART_BANNER AdView and stores only the latest one in adView. The
     * caller owns the view and must destroy it.
     */
    public AdView getBanner(Activity ac) {
        adView = new AdView(ac);
        adView.setAdSize(AdSize.SMART_BANNER);

        adView.setAdUnitId(ac.getResources().getString(R.string.bannerAM));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.v("BANNER_AM", "Opened");
                // There is no null check here, so a listener must be set before any banner can be
                // opened.
                adManagerListener.onBannerClicked();
            }
        });

        // Reuses the shared request and rebuilds it only if it is null.
        if (adRequest != null)
            adView.loadAd(adRequest);
        else {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        Log.v("BANNER", "Return Banner");
        return adView;
    }

    public void receiveNativeForCache(NativeContentAd nativeContentAd) {
        this.arrayNativeAd.add(nativeContentAd);
    }

    /**
     * Serves cached ads first in, first out. When the cache is empty, a fresh ad is requested and
     * handed straight to onNativeLoaded without entering the cache.
     */
    public void getNativeAd() {
        if (arrayNativeAd.isEmpty()) {
            Log.v("NATIVE_FB", "Empty Array");
            createNativeAd();
        } else {
            Log.v("NATIVE_FB", "Get one Native Ad");
            adManagerListener.onNativeLoaded(arrayNativeAd.remove(0));
        }
    }

    private void createNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(mContext, mContext.getString(R.string.nativeFB));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                adManagerListener.onNativeLoaded(nativeContentAd);
            }
        });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                    adManagerListener.onNativeClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failures are only logged. The listener receives no onNativeLoaded call for this
                // request.
                Log.v("NATIVE: ", String.valueOf(errorCode));
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Stores the activity that showUnityAd and showUnityAdReward later pass to UnityAds.show, so
     * this must run before either of them. Unity Ads is initialized once per process using the
     * exitUnity id.
     */
    public void loadUnityExitAd(Activity activity) {
        activityUnityAd = activity;
        if (unityAdsListener == null)
            unityAdsListener = new UnityAdsListener();
        if (!UnityAds.isInitialized()) {
            Log.v("UNITY_ADS", "isInitialized_Video");
            UnityAds.initialize(activityUnityAd, activityUnityAd.
                    getResources().getString(R.string.exitUnity), unityAdsListener);
        }
    }

    public boolean showUnityAd() {
        // Returns false when the DefaultVideo placement is not ready, letting the caller fall
        // back. A shown video reports back through UnityAdsListener.
        if (UnityAds.isReady(mContext.getString(R.string.DefaultVideo))) {
            Log.v("UNITY_ADS", "isShow_Video");
            UnityAds.show(activityUnityAd, mContext.getString(R.string.DefaultVideo));
            return true;
        }

        return false;
    }

    public boolean showUnityAdReward() {
        if (UnityAds.isReady(mContext.getString(R.string.RewardVideo))) {
            UnityAds.show(activityUnityAd, mContext.getString(R.string.RewardVideo));
            return true;
        }
        return false;
    }

    /**
     * Only the static reference is cleared. The next constructor then builds a fresh manager with
     * new ads.
     */
    public void exitApp(){
        instance = null;
    }
    /**
     * Maps Unity placement ids to listener names: DefaultVideo is reported as ExitAd and
     * RewardVideo as RewardVideo. Any other id is ignored, as is every event when no listener is
     * set.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            Log.v("UNITY_ADS", "Ready");
        }

        @Override
        public void onUnityAdsStart(String placementId) {

            if (adManagerListener != null) {
                Log.v("UNITY_ADS", "Start");
                if (placementId.equalsIgnoreCase(
                        mContext
                                .getResources()
                                .getString(R.string.DefaultVideo))
                        )
                    adManagerListener.onInterstitialShow(
                            mContext
                                    .getResources()
                                    .getString(R.string.ExitAd)
                    );
                else if (placementId.equalsIgnoreCase(
                        mContext
                                .getResources()
                                .getString(R.string.RewardVideo))
                        )
                    adManagerListener.onInterstitialShow(
                            mContext
                                    .getResources()
                                    .getString(R.string.RewardVideo)
                    );
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            if (adManagerListener != null) {
                if (placementId.equalsIgnoreCase(
                        mContext
                                .getResources()
                                .getString(R.string.DefaultVideo))
                        ) {
                    Log.v("UNITY_ADS", "Finish DefaultVideo");
                    adManagerListener.onInterstitialClose(
                            mContext
                                    .getResources()
                                    .getString(R.string.ExitAd)
                    );
                }
                else if (placementId.equalsIgnoreCase(
                        mContext
                                .getResources()
                                .getString(R.string.RewardVideo))
                        )
                {
                    Log.v("UNITY_ADS", "Finish RewardedVideo");
                    adManagerListener.onInterstitialClose(
                            mContext
                                    .getResources()
                                    .getString(R.string.RewardVideo)
                    );
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                Log.v("UNITY_ADS", "Error: "+message);
        }
    }


    /**
     * Placement strings are either a numeric interstitial index or one of the StartAd, ExitAd and
     * RewardVideo resource strings.
     */
    public interface AdManagerListener {
        void onInterstitialShow(String placement);

        void onInterstitialClose(String placement);

        void onNativeLoaded(NativeContentAd nca);

        void onBannerClicked();

        void onNativeClicked();
    }
}
