/*
 * Base class for the Robolectric tests. It resets the static state the app keeps across
 * activities, starts the splash screen from the launcher intent, and moves from screen to screen
 * by building each next activity from the intent the previous one started. Subclasses reach the
 * picker with picker() or pickerWithoutPermissions(), feed it pictures through pickFromGallery and
 * cropBoth, and read the ad counters with adCounts. Each follow takes the next started intent of
 * its source, so helpers that start activities must be called in the order the app starts them.
 */
package com.bramerel.blender.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.bramerel.blender.template.Manager.WebelinxAdManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Starts the app as the host does, from the launcher intent, and follows the activities it starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Static fields outlive a single test, so the ad manager singleton, both slot paths and
        // the editor-return flag are cleared to look like a new process.
        WebelinxAdManager.instance = null;
        MainActivity.imageOnePath = "";
        MainActivity.imageTwoPath = "";
        MainActivity.RETURN_INTENT_FROM_EDITOR = false;
        // ImageLoader is a process-wide singleton; destroying it lets the app initialise it again
        // instead of keeping an earlier test's set-up.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    protected ActivityController<SplashActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest's launcher is not the splash screen.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    protected <T extends Activity> ActivityController<T> follow(Activity from, Class<T> next) {
        // getNextStartedActivity removes the intent it returns, so a started activity can be
        // followed once; with nothing started it is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup();
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected ActivityController<MainActivity> picker() {
        // These are the permissions the picker's gallery and camera paths check;
        // pickerWithoutPermissions reaches the picker without them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return pickerWithoutPermissions();
    }

    protected ActivityController<MainActivity> pickerWithoutPermissions() {
        SplashActivity splash = launch().get();
        // The splash's start button starts MainActivity, which follow then builds from that
        // intent.
        splash.findViewById(R.id.start_button).performClick();
        return follow(splash, MainActivity.class);
    }

    /** A JPEG of one colour, with an EXIF orientation when one is given. */
    protected File picture(String name, int width, int height, int color, String orientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // orientation is an EXIF value given as a string, such as "6", and is written after
        // compression because compress adds no EXIF data.
        if (orientation != null) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
        }
        return file;
    }

    /** Opens the gallery from the slot's buttons and answers as a gallery does: the picture's Uri in the media store. */
    protected void pickFromGallery(MainActivity main, int slot, File picture) throws IOException {
        // Slot 1 uses the first pair of buttons; any other slot number uses the second pair.
        main.findViewById(slot == 1 ? R.id.add_image_1 : R.id.add_image_2).performClick();
        main.findViewById(slot == 1 ? R.id.gallery_btn_1 : R.id.gallery_btn_2).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The picture is inserted into the media store and its bytes copied in, so the app can
        // read the Uri as it would after a real gallery pick.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            Files.copy(picture.toPath(), out);
        }
        // Returns the Uri as the result data to the pick request captured above.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * The two pictures differ in colour and in orientation, 400x300 and 300x400; confirming each
     * crop saves it, so both slot paths are set afterwards.
     */
    protected void cropBoth(MainActivity main) throws IOException {
        pickFromGallery(main, 1, picture("one.jpg", 400, 300, 0xFF2040C0, null));
        main.findViewById(R.id.image_crop_done_btn).performClick();
        pickFromGallery(main, 2, picture("two.jpg", 300, 400, 0xFFC0A020, null));
        main.findViewById(R.id.image_crop_done_btn).performClick();
    }

    /** Each interstitial placement's count of calls, as the ad manager keeps it. */
    protected static int[] adCounts() throws ReflectiveOperationException {
        // The counter is private, so it is read by reflection; Field.get returns the manager's own
        // array.
        Field counter = WebelinxAdManager.class.getDeclaredField("fireRateCounter");
        counter.setAccessible(true);
        return (int[]) counter.get(WebelinxAdManager.getInstance());
    }
}
