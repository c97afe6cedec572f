/*
 * Tests of the editor that blends the two cropped pictures. Each test fills both picker slots,
 * taps next and builds the editor from the intent the picker started. They check the blend effects
 * and how they wrap, frame overlays, saving and sharing with the ad counts these change, the
 * toasts for load, save and share failures, the storage permission refusal, and the back-button
 * dialog that discards the crops. Results are read from the image views' drawables, from the files
 * at MainActivity's static slot paths and from the Pictures folder.
 */
package com.bramerel.blender.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

public class EditorActivityTest extends AppTest {

    private EditorActivity editor(MainActivity main) throws Exception {
        // Leaves both slot paths set in MainActivity's static fields, where the editor looks for
        // the pictures.
        cropBoth(main);
        main.findViewById(R.id.image_picker_next).performClick();
        return follow(main, EditorActivity.class).get();
    }

    private static Bitmap blended(EditorActivity editor) {
        // Assumes the blending view holds a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image_view_for_blending)).getDrawable()).getBitmap();
    }

    @Test
    public void darkenAndLightenBlendPictureTwoOverPictureOne() throws Exception {
        EditorActivity editor = editor(picker().get());
        // Picture one's pixel at the point the blended pixels are compared at.
        int one = BitmapFactory.decodeFile(MainActivity.imageOnePath).getPixel(10, 10);
        // The first effect shown already has the cropped side length as its width.
        assertEquals(SplashActivity.CROPPED_DIMENSION, blended(editor).getWidth());

        // Two taps on next step to the two effects after the first, taken here as darken and then
        // lighten.
        editor.findViewById(R.id.fx_next_button).performClick();
        int darken = blended(editor).getPixel(10, 10);
        editor.findViewById(R.id.fx_next_button).performClick();
        int lighten = blended(editor).getPixel(10, 10);
        int[][] channels = {
                {Color.red(one), Color.red(darken), Color.red(lighten)},
                {Color.green(one), Color.green(darken), Color.green(lighten)},
                {Color.blue(one), Color.blue(darken), Color.blue(lighten)}};
        for (int[] channel : channels) {
            // Darken keeps each channel at or under picture one's and lighten at or over it, with
            // a slack of 1: a red of 32 allows darken up to 33 and lighten down to 31.
            assertTrue(channel[1] <= channel[0] + 1);
            assertTrue(channel[2] >= channel[0] - 1);
        }
        assertNotEquals(darken, lighten);
    }

    @Test
    public void effectsWrapAtBothEnds() throws Exception {
        EditorActivity editor = editor(picker().get());
        Bitmap add = blended(editor);
        editor.findViewById(R.id.fx_prev_button).performClick();
        // Back from effect 0 wraps to 6 and next from 6 wraps to 0, so the effects run from 0 to
        // 6.
        assertEquals(6, editor.currentFx);
        // The pixel changes with the effect and comes back to the first effect's value, so the
        // blend is redrawn on every change.
        assertNotEquals(add.getPixel(10, 10), blended(editor).getPixel(10, 10));
        editor.findViewById(R.id.fx_next_button).performClick();
        assertEquals(0, editor.currentFx);
        assertEquals(add.getPixel(10, 10), blended(editor).getPixel(10, 10));
    }

    @Test
    public void aPictureThatCannotBeLoadedClosesTheEditor() throws Exception {
        MainActivity main = picker().get();
        cropBoth(main);
        // Removing slot one's file before tapping next makes the editor's load fail.
        assertTrue(new File(MainActivity.imageOnePath).delete());
        main.findViewById(R.id.image_picker_next).performClick();
        EditorActivity editor = follow(main, EditorActivity.class).get();
        assertEquals("Could not load selected images, please try again", ShadowToast.getTextOfLatestToast());
        // After the failed load the other slot's file is also gone, and the editor is finishing.
        assertFalse(new File(MainActivity.imageTwoPath).exists());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void storageDeniedForGoodOffersTheSettingsWithoutAskingAgain() throws Exception {
        MainActivity main = picker().get();
        cropBoth(main);
        // Storage is revoked only after cropping, so the refusal is met by the editor's own
        // request.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.image_picker_next).performClick();
        EditorActivity editor = follow(main, EditorActivity.class).get();
        Intent request = shadowOf(editor).getNextStartedActivity();
        // Answers the permission request the way the system does when both permissions are
        // refused.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, shadowOf(editor).getLastRequestedPermission().requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        // After the refusal nothing further is started; a dialog is shown instead.
        assertNull(shadowOf(editor).getNextStartedActivity());
        // The dialog's negative button is the one that leads to the app settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog handles the click through a posted message, so the looper must run before the
        // settings intent has started.
        idle(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(editor).getNextStartedActivity().getAction());
    }

    @Test
    public void tappedFrameLiesOverThePictureAndFrameZeroRemovesIt() throws Exception {
        EditorActivity editor = editor(picker().get());
        ViewGroup list = editor.findViewById(R.id.image_list_recycler);
        // The frame list has one child per frame, the count taken from the number_of_frames
        // string.
        assertEquals(Integer.parseInt(editor.getString(R.string.number_of_frames)), list.getChildCount());
        ImageView thumbnail = (ImageView) list.getChildAt(2);
        // Thumbnails load off the main thread; this waits up to 500 rounds of a 10 ms sleep plus a
        // looper idle, about 5 seconds, for the third one.
        for (int wait = 0; wait < 500 && thumbnail.getDrawable() == null; wait++) {
            Thread.sleep(10);
            idle(10);
        }
        assertNotNull(thumbnail.getDrawable());

        ImageView frame = editor.findViewById(R.id.image_view_for_frame);
        thumbnail.performClick();
        // The chosen frame is scaled to the cropped side length.
        assertEquals(SplashActivity.CROPPED_DIMENSION, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());
        // The first entry, frame 0, clears the overlay.
        list.getChildAt(0).performClick();
        assertNull(frame.getDrawable());
    }

    @Test
    public void saveWritesANewPictureEachTimeAndDeletesTheCroppedOnes() throws Exception {
        EditorActivity editor = editor(picker().get());
        File first = new File(MainActivity.imageOnePath);
        editor.findViewById(R.id.button_save).performClick();
        assertEquals(editor.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        assertFalse(first.exists());
        assertFalse(new File(MainActivity.imageTwoPath).exists());
        // One save adds one call to the second interstitial placement and none to the first.
        assertArrayEquals(new int[]{0, 1}, adCounts());

        // Saved pictures go to a folder named after the app inside the public Pictures folder.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                editor.getString(R.string.app_name));
        Bitmap saved = BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
        // The saved picture is as wide as the layout that holds the blend.
        assertEquals(editor.findViewById(R.id.layout_for_image).getWidth(), saved.getWidth());
        editor.findViewById(R.id.button_save).performClick();
        // A second save adds a new file rather than replacing the first.
        assertEquals(2, folder.listFiles().length);
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndKeepsThePictures() throws Exception {
        EditorActivity editor = editor(picker().get());
        // A plain file with the folder's name stops the folder from being made, so the save cannot
        // write.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                editor.getString(R.string.app_name)).createNewFile());
        editor.findViewById(R.id.button_save).performClick();
        assertEquals("Error occurred, please try again", ShadowToast.getTextOfLatestToast());
        // The failed save leaves the cropped pictures in place.
        assertTrue(new File(MainActivity.imageOnePath).exists());
    }

    @Test
    public void shareOpensAChooserWithThePictureFromTheMediaStore() throws Exception {
        EditorActivity editor = editor(picker().get());
        editor.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream extra is the picture's media store Uri.
        Uri picture = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = editor.getContentResolver().openInputStream(picture)) {
            assertEquals(editor.findViewById(R.id.layout_for_image).getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
        // Once the chooser returns, the counts show one call to the second placement, the same as
        // after a save.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new int[]{0, 1}, adCounts());
    }

    @Test
    public void aPictureThatCannotBeSharedGivesAToast() throws Exception {
        EditorActivity editor = editor(picker().get());
        // A 0 by 0 layout leaves nothing to draw; idle lets the new size be laid out before the
        // share is tried.
        editor.findViewById(R.id.layout_for_image).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        idle(100);
        editor.findViewById(R.id.button_share).performClick();
        assertEquals("Sharing image is not available at the moment, please try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAfterSavingGoesBackToThePicker() throws Exception {
        EditorActivity editor = editor(picker().get());
        editor.findViewById(R.id.button_save).performClick();
        // After a save, back closes the editor without a dialog.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backUnsavedAsksThenDeletesAndResetsThePicker() throws Exception {
        // Makes AsyncTasks run at once on the calling thread, so the work the dialog buttons start
        // is finished before the checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> picker = picker();
        EditorActivity editor = editor(picker.get());
        // Paused as it would be under the editor, so the resume below runs the picker's onResume.
        picker.pause();
        File first = new File(MainActivity.imageOnePath);
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.exit_without_saving),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dia)).getText().toString());
        // No keeps the editor open and the cropped files.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        idle(100);
        assertFalse(editor.isFinishing());
        assertTrue(first.exists());

        // The on-screen back button opens the same dialog.
        editor.findViewById(R.id.button_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle(100);
        assertTrue(editor.isFinishing());
        assertFalse(first.exists());
        // On resume the picker shows it was reset: next is hidden and slot one's path is empty.
        picker.resume();
        assertEquals(View.INVISIBLE, picker.get().findViewById(R.id.image_picker_next).getVisibility());
        assertEquals("", MainActivity.imageOnePath);
    }
}
