/*
 * Serves as the start screen. It creates the ad manager, then covers the UI with a loading overlay
 * driven by a countdown. When the countdown ends, it either shows the start interstitial or fades
 * the overlay out. If the start ad is shown, the overlay fades only when onInterstitialClose
 * reports StartAd. The screen also hosts a tutorial pager and a banner. Back either closes the
 * tutorial or tries a Unity video, and the activity finishes when the video's ExitAd close arrives
 * or when no video is ready.
 */
package com.bramerel.blender.template;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bramerel.blender.template.Manager.WebelinxAdManager;
import com.bramerel.blender.template.adapters.MyPagerAdapter;
import com.bramerel.blender.template.customComponents.CountDownTimer;
import com.viewpagerindicator.PageIndicator;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class SplashActivity extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

  /**
   * Screen width in pixels taken from the system display metrics, published statically for other
   * classes.
   */
  public static int CROPPED_DIMENSION;
  ImageView startButton, tutorialBtn;
  ViewPager pager;
  LinearLayout tutorialLayout;
  ImageLoader imageLoader;
  RelativeLayout BannerHolder;
  AVLoadingIndicatorView avi;
  RelativeLayout loadingHolder, nativeAdHolder;
  ArrayList<View> registration = new ArrayList<View>();
  boolean showAppStart = true;
  CountDownTimer mCountDownTimer = null;
  boolean resumeCounter = false;
  private boolean isBannerClicked, isInterstitialShow;

  /**
   * Duration and tick come from string resources parsed as integers. For example, 5000 and 1000
   * hide the spinner once fewer than 2000 ms remain.
   */
  private void initLoading() {
    avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
    avi.show();
    loadingHolder = (RelativeLayout) findViewById(R.id.loading_holder);

    mCountDownTimer =
        new CountDownTimer(Integer.parseInt(getString(R.string.loading_time_ms)),
            Integer.parseInt(getString(R.string.loading_time_tick_ms))) {

          @Override
          public void onTick(long millisUntilFinished) {
            if (millisUntilFinished < Integer.parseInt(getString(R.string.loading_time_tick_ms)) * 2) {
              avi.hide();
            }
          }

          @Override
          public void onFinish() {
            // With no manager, nothing happens and the overlay stays. When showStartAd returns
            // true, the overlay stays until onInterstitialClose(StartAd) fades it.
            if (WebelinxAdManager.getInstance() == null) {

            } else if (!WebelinxAdManager.getInstance().showStartAd()) {
              showAppStart = false;
                loadingHolder.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        loadingHolder.setVisibility(View.GONE);
                    }
                });
                mCountDownTimer = null;
              Log.e("TICK", "FINISH");
            }
          }
        }.start();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
      // The constructor registers itself as the static instance, so the result is not kept. If a
      // manager already exists, this does nothing and the existing one is used.
      new WebelinxAdManager(getApplicationContext(),true);
      BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);

    CROPPED_DIMENSION = Resources.getSystem().getDisplayMetrics().widthPixels;
    Log.v("DIMENSION_TEST","dim = " + CROPPED_DIMENSION);

    startButton = (ImageView) findViewById(R.id.start_button);
    startButton.setOnClickListener(this);

    tutorialBtn = (ImageView) findViewById(R.id.tutorial_button);
    tutorialBtn.setOnClickListener(this);


      tutorialLayout = (LinearLayout) findViewById(R.id.tutorial_layout_holder);
      MyPagerAdapter tutorialAdapter = new MyPagerAdapter(SplashActivity.this,tutorialLayout);
      pager = (ViewPager)findViewById(R.id.tut_pager);
      pager.setAdapter(tutorialAdapter);
      pager.setCurrentItem(0);

      nativeAdHolder = (RelativeLayout)findViewById(R.id.native_ad_holder);

      nativeAdHolder.setVisibility(View.GONE);

      PageIndicator indicator = (PageIndicator) findViewById(R.id.tut_indicator);
      indicator.setViewPager(pager);

    initImageLoader();
    initLoading();

    // Routes the manager's callbacks to this activity and initializes Unity Ads early so that an
    // exit video can be ready when back is pressed.
    if(WebelinxAdManager.getInstance() != null)
    {
    WebelinxAdManager.getInstance().setAdManagerListener(this);
    WebelinxAdManager.getInstance().loadUnityExitAd(this);
    }

    isBannerClicked = true;
    isInterstitialShow = false;
    initBannerAM();

  }

  /**
   * Adds the manager's banner to the holder when a manager exists. Otherwise it only clears the
   * holder.
   */
  private void initBannerAM() {
    if (BannerHolder != null) {
      if(WebelinxAdManager.getInstance() != null) {
        BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
      }else
      {
        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        BannerHolder.removeAllViews();
        if(WebelinxAdManager.getInstance() != null)
            BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if(mCountDownTimer != null) {
      mCountDownTimer.pause();
      resumeCounter = true;
    }
      // Stops AdMob interstitials from being shown while the activity is in the background.
      WebelinxAdManager.inApp = false;

  }

  @Override
  public void onResume() {
    super.onResume();
      WebelinxAdManager.inApp = true;

      // The countdown resumes only if onPause paused it.
      if(mCountDownTimer != null) {
        if(resumeCounter)
          mCountDownTimer.resume();
      }
      // If onDestroy of an earlier launch cleared the instance, a new manager is created with the
      // one-argument constructor. That constructor loads placement interstitials but no start ad.
      if(WebelinxAdManager.getInstance() != null)
    WebelinxAdManager.getInstance().setAdManagerListener(this);
      else
          new WebelinxAdManager(getApplicationContext());

      // BannerHolder is set in onCreate, so this branch runs only when that lookup returned null.
      if(BannerHolder == null)
      {
          BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
          BannerHolder.removeAllViews();
          if(WebelinxAdManager.getInstance() != null)
              BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
      }
  }

  /**
   * Configures the global ImageLoader singleton with disk caching, RGB_565 bitmaps and a
   * weak-reference memory cache.
   */
  private void initImageLoader() {
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheOnDisc()
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    ImageLoaderConfiguration config =
        new ImageLoaderConfiguration.Builder(SplashActivity.this).defaultDisplayImageOptions(
            defaultOptions)
            .memoryCache(new WeakMemoryCache())
            .build();
    imageLoader = ImageLoader.getInstance();
    imageLoader.init(config);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.start_button : startActivity(new Intent(SplashActivity.this,MainActivity.class));
        break;
      case R.id.tutorial_button :     pager.setCurrentItem(0);
        tutorialLayout.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // An open tutorial takes priority: back hides it and rewinds the pager instead of leaving.
    if(tutorialLayout.getVisibility() == View.VISIBLE)
    {
      tutorialLayout.setVisibility(View.GONE);
      pager.setCurrentItem(0);
    }
    else
    {
      if (WebelinxAdManager.getInstance() == null) {
      } else if (!WebelinxAdManager.getInstance().showUnityAd()) {
        finish();
      }
    }
  }

    //AdManageListener
    @Override
    public void onInterstitialShow(String placement) {
        // Only the start ad is acted on here. Placement and video shows are ignored.
        if(placement.equalsIgnoreCase(getString(R.string.StartAd))) {
            Log.e("INIT_NATIVE_AD", "Interstitial Start Show");
            showAppStart = false;
            isInterstitialShow = true;
        }
    }

    @Override
    public void onInterstitialClose(String placement) {
        // Closing the start ad fades the overlay. An ExitAd close, which is the end of the
        // back-press video, finishes the activity.
        if(placement.equalsIgnoreCase(getString(R.string.StartAd))) {
            avi.hide();
            loadingHolder.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    loadingHolder.setVisibility(View.GONE);
                }
            });
        }else if(placement.equalsIgnoreCase(getString(R.string.ExitAd)))
            finish();
    }

    @Override
    public void onNativeLoaded(NativeContentAd nca) {

    }

    @Override
    public void onBannerClicked() {
        // Replaces the opened banner with a fresh one: the current AdView is destroyed and removed
        // before getBanner adds a new view.
        if(BannerHolder.getChildCount() > 0) {
            isBannerClicked = true;
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
  protected void onDestroy() {
    super.onDestroy();
      // Destroys the banner and clears the manager's static instance, so the next launch builds a
      // new manager.
      if(BannerHolder.getChildCount() > 0) {
          ((AdView) BannerHolder.getChildAt(0)).destroy();
      }
      if (WebelinxAdManager.getInstance() == null) {
      } else {
          WebelinxAdManager.getInstance().exitApp();
      }
  }

    @Override
    public void onNativeClicked() {

    }
}
