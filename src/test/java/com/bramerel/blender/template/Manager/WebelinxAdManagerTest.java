/*
 * Checks how WebelinxAdManager counts showAd calls per placement once a launched SplashActivity
 * has set up its ads; with the stub ads never filling, showAd returns false throughout. Each call
 * for a placement advances that placement's slot in fireRateCounter, and the call that reaches its
 * rate resets the slot and starts a load. The second test shows that no counting happens while the
 * activity is paused.
 */
package com.bramerel.blender.template.Manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bramerel.blender.template.AppTest;
import com.bramerel.blender.template.R;
import com.bramerel.blender.template.SplashActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class WebelinxAdManagerTest extends AppTest {

    @Test
    public void eachPlacementCountsItsCallsUpToItsFireRate() {
        launch();
        idle(100);
        WebelinxAdManager ads = WebelinxAdManager.getInstance();
        assertTrue(ads.isAllAdsInit);
        String back = app.getString(R.string.Back);
        String saveShare = app.getString(R.string.SaveShare);

        assertFalse(ads.showAd(back));
        assertFalse(ads.showAd(saveShare));
        // Slot 0 belongs to Back and slot 1 to SaveShare; one call each has moved both from 0 to
        // 1.
        assertArrayEquals(new int[]{1, 1}, ads.fireRateCounter);
        assertFalse(ads.startedLoading);

        // Back fires at its rate, 2: its ad is not loaded, so it is asked to load
        assertFalse(ads.showAd(back));
        assertArrayEquals(new int[]{0, 1}, ads.fireRateCounter);
        assertTrue(ads.startedLoading);
        // After idling, startedLoading is false again, as the stub interstitial's posted no-fill
        // callback has run.
        idle(100);
        assertFalse(ads.startedLoading);

        // SaveShare's slot goes 1, 2, then back to 0 on this third call.
        assertFalse(ads.showAd(saveShare));
        assertFalse(ads.showAd(saveShare));
        assertArrayEquals(new int[]{0, 0}, ads.fireRateCounter);
    }

    @Test
    public void nothingIsCountedWhileTheAppIsNotInFront() {
        ActivityController<SplashActivity> splash = launch();
        idle(100);
        // Pausing leaves the manager unwilling to count, so the Back call below leaves both slots
        // at 0.
        splash.pause();
        assertFalse(WebelinxAdManager.getInstance().showAd(app.getString(R.string.Back)));
        assertArrayEquals(new int[]{0, 0}, WebelinxAdManager.getInstance().fireRateCounter);
    }
}
