/*
 * Drives SplashActivity under Robolectric with ad stubs that never fill, and checks five things:
 * when the loading screen goes away, how pausing stops that countdown, the CountDownTimer's pause
 * and resume arithmetic, the tutorial pager with its close button, and the back and start buttons.
 * The times passed to idle, in milliseconds, pin the splash countdown down. The loading holder is
 * still visible 2900 ms after launch and gone by 3600 ms.
 */
package com.bramerel.blender.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.blender.template.Manager.WebelinxAdManager;
import com.bramerel.blender.template.customComponents.CountDownTimer;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends AppTest {

    @Test
    public void loadingScreenFadesOutWhenNoStartAdIsFilled() {
        SplashActivity splash = launch().get();
        View loading = splash.findViewById(R.id.loading_holder);
        // At launch the loading indicator shows, and the banner holder has an AdView as its first
        // child.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.avi).getVisibility());
        ViewGroup banner = splash.findViewById(R.id.BannerHolder);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // With no start ad filled, the loading holder is still showing here and gone 700 ms later.
        idle(2900);
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(700);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void pausingTheSplashPausesItsCountdown() {
        ActivityController<SplashActivity> controller = launch();
        View loading = controller.get().findViewById(R.id.loading_holder);
        idle(1000);
        controller.pause();
        // The 10000 ms spent paused must not count, so 1000 + 1900 = 2900 active ms still leaves
        // the holder visible, and 700 more hides it, as in the first test.
        idle(10000);
        assertEquals(View.VISIBLE, loading.getVisibility());
        controller.resume();
        idle(1900);
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(700);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void countdownResumesWithTheTimeLeftAndFinishesOnce() {
        final int[] finished = {0};
        CountDownTimer timer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        }.start();
        // 400 ms run, the 5000 ms paused are skipped, and 590 more make 990 ms, still short of
        // 1000. The next 20 ms reach 1010 and finish it.
        idle(400);
        timer.pause();
        idle(5000);
        timer.resume();
        idle(590);
        assertEquals(0, finished[0]);
        idle(20);
        assertEquals(1, finished[0]);
        // Pausing and resuming after the finish must not start it again, so onFinish stays at one
        // call.
        timer.pause();
        timer.resume();
        idle(5000);
        assertEquals(1, finished[0]);
    }

    @Test
    public void tutorialOpensAtPageZeroAndClosesFromItsLastPage() {
        SplashActivity splash = launch().get();
        View tutorial = splash.findViewById(R.id.tutorial_layout_holder);
        ViewPager pager = splash.findViewById(R.id.tut_pager);
        assertTrue(splash.findViewById(R.id.tut_indicator) instanceof CirclePageIndicator);
        // Page 2 is set before the tutorial opens, to show that opening resets the pager to page
        // 0.
        pager.setCurrentItem(2);
        splash.findViewById(R.id.tutorial_button).performClick();
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());

        int[] pages = {R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3, R.drawable.tutorial4};
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            idle(1000);
            // The close button is visible only on the last of the four pages and invisible on the
            // others.
            assertEquals(page == 3 ? View.VISIBLE : View.INVISIBLE, closeButtonOf(pager, pages[page]).getVisibility());
        }
        closeButtonOf(pager, R.drawable.tutorial4).performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
    }

    /**
     * Finds a page by the drawable resource its tut_image was created from, rather than by child
     * index. It throws if no child currently held by the pager shows that image.
     */
    private static View closeButtonOf(ViewPager pager, int image) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ImageView tutImage = page.findViewById(R.id.tut_image);
            if (shadowOf(tutImage.getDrawable()).getCreatedFromResId() == image) {
                return page.findViewById(R.id.tut_close);
            }
        }
        throw new AssertionError("page not shown");
    }

    @Test
    public void backHidesTheTutorialThenLeavesTheApp() {
        ActivityController<SplashActivity> controller = launch();
        SplashActivity splash = controller.get();
        splash.findViewById(R.id.tutorial_button).performClick();
        // The first back press only hides the tutorial. The second finishes the activity, and
        // destroying it clears the ad manager's instance.
        splash.onBackPressed();
        assertEquals(View.GONE, splash.findViewById(R.id.tutorial_layout_holder).getVisibility());
        assertFalse(splash.isFinishing());

        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
        assertNull(WebelinxAdManager.getInstance());
    }

    @Test
    public void startButtonOpensThePicker() {
        SplashActivity splash = launch().get();
        splash.findViewById(R.id.start_button).performClick();
        follow(splash, MainActivity.class);
    }
}
