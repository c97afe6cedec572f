/*
 * Tests of the picker screen, where each of two slots gets a picture from the gallery or the
 * camera, has it cropped and saved as a square PNG, and the next button shows once both slots are
 * filled. They cover sampling and EXIF turning on load, content Uris that have no file path, the
 * storage permission request and its refusal, the camera's file Uri, cancelled picks and captures,
 * unreadable streams and crops that cannot be written, the rotate buttons and the back-button
 * flow. Results are read from the crop view's bitmap, the slot buttons' drawable resources, the
 * toasts and the static slot paths.
 */
package com.bramerel.blender.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivityTest extends AppTest {

    private static Bitmap cropped(MainActivity main) {
        // The picture as loaded into the crop view, after sampling and any EXIF turn.
        return ((BitmapDrawable) ((CropImageView) main.findViewById(R.id.crop_image_view)).getDrawable()).getBitmap();
    }

    @Test
    public void galleryPictureIsSampledAndTurnedByItsExifIntoTheCropView() throws Exception {
        MainActivity main = picker().get();
        // 1600x800 with orientation 6 is sampled by 2 to 800x400, then turned a quarter, which
        // swaps the sides to 400x800.
        pickFromGallery(main, 1, picture("wide.jpg", 1600, 800, 0xFF808080, "6"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.crop_holder_layout).getVisibility());
        Bitmap shown = cropped(main);
        assertEquals(400, shown.getWidth());
        assertEquals(800, shown.getHeight());
    }

    @Test
    public void galleryPictureWithNoMediaStorePathStillReachesTheCropView() throws Exception {
        MainActivity main = picker().get();
        main.findViewById(R.id.gallery_btn_1).performClick();
        Uri document = Uri.parse("content://com.example.documents/document/7");
        // A document Uri is served only as a stream, so the picture must be decoded through the
        // content resolver rather than from a file path.
        shadowOf(app.getContentResolver()).registerInputStream(document,
                new FileInputStream(picture("doc.jpg", 400, 300, 0xFF808080, "6")));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(document));
        // 400x300 turned by orientation 6 is 300 wide, so the EXIF turn still applies when there
        // is no path.
        assertEquals(300, cropped(main).getWidth());
    }

    @Test
    public void calculateInSampleSizeKeepsBothSidesAboveTheRequest() {
        MainActivity main = picker().get();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 2000;
        options.outHeight = 1500;
        // 2000x1500 sampled by 4 is 500x375, both sides at least 320, while 8 would give 250x187,
        // so 4 is expected.
        assertEquals(4, main.calculateInSampleSize(options, 320, 320));
        options.outWidth = 300;
        // A width of 300 is already under 320, so no sampling is done.
        assertEquals(1, main.calculateInSampleSize(options, 320, 320));
    }

    @Test
    public void withoutStoragePermissionThePickWaitsForTheGrant() {
        MainActivity main = pickerWithoutPermissions().get();
        main.findViewById(R.id.add_image_2).performClick();
        main.findViewById(R.id.gallery_btn_2).performClick();
        // Without the grant, the gallery button first asks for storage, with read storage as the
        // first permission.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(asked);
        // The result handler is called directly, as the system would call it after the grant, and
        // the pick that was waiting then starts.
        main.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void storagePermissionDeniedForGoodOffersTheAppSettings() {
        MainActivity main = pickerWithoutPermissions().get();
        main.findViewById(R.id.gallery_btn_1).performClick();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Takes the permission request intent out of the queue, so the next read sees only what
        // follows the refusal.
        shadowOf(main).getNextStartedActivity();
        main.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button leads to the settings; idle runs the click the dialog posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings page is aimed at this package through a package: Uri.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void cameraPhotoGoesThroughTheFileProviderIntoTheCropView() throws Exception {
        // Without this feature the camera button only shows a toast; see
        // withoutCameraAToastSaysSo.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivity main = picker().get();
        main.findViewById(R.id.add_image_2).performClick();
        main.findViewById(R.id.camera_btn_2).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's authority is the one named by app_id_string.
        assertEquals(app.getString(R.string.app_id_string), output.getAuthority());

        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Writes the photo through the Uri the way the camera would, before the camera's result
        // comes back with no data.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.crop_holder_layout).getVisibility());
        assertEquals(200, cropped(main).getWidth());
        main.findViewById(R.id.image_crop_done_btn).performClick();
        // Confirming the crop removes the camera's original.
        assertFalse(new File(output.getPath()).exists());
    }

    @Test
    public void cancelledPhotoDeletesItsFile() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivity main = picker().get();
        main.findViewById(R.id.camera_btn_1).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        // Slot one's path is set as soon as the capture starts, with the fixed name from
        // Helper.createImageFile.
        File photo = new File(MainActivity.imageOnePath);
        assertEquals("photo_blender_1.jpg", photo.getName());
        // The file is made here because no camera writes it.
        assertTrue(photo.createNewFile());
        // Cancelling the capture deletes that file.
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertFalse(photo.exists());
    }

    @Test
    public void cancelledReplacementEmptiesTheSlotWhoseFileIsGone() throws Exception {
        MainActivity main = picker().get();
        cropBoth(main);
        main.findViewById(R.id.add_image_1).performClick();
        main.findViewById(R.id.gallery_btn_1).performClick();
        // After the cancel, slot one's file no longer exists, the slot shows the add button again
        // and next is hidden.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(new File(MainActivity.imageOnePath).exists());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.image_picker_next).getVisibility());
        assertEquals(R.drawable.btn_add_image,
                shadowOf(((ImageView) main.findViewById(R.id.add_image_1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPictureThatFailsToReadHasItsStreamClosed() {
        MainActivity main = picker().get();
        boolean[] closed = {false};
        Uri broken = Uri.parse("content://com.example.documents/broken");
        // Every read of this stream throws; close records whether the app closed it after the
        // failure.
        shadowOf(app.getContentResolver()).registerInputStream(broken, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        });
        main.findViewById(R.id.add_image_1).performClick();
        main.findViewById(R.id.gallery_btn_1).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(broken));
        assertTrue(closed[0]);
    }

    @Test
    public void aCropThatCannotBeWrittenLeavesTheSlotEmpty() throws Exception {
        MainActivity main = picker().get();
        // A directory where slot one's crop, first.png, would be written makes that write fail.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "first.png").mkdirs());
        pickFromGallery(main, 1, picture("one.jpg", 400, 300, 0xFF2040C0, null));
        main.findViewById(R.id.image_crop_done_btn).performClick();
        assertEquals("Error occurred please try again", ShadowToast.getTextOfLatestToast());
        // The slot whose crop failed keeps its add button.
        assertEquals(R.drawable.btn_add_image,
                shadowOf(((ImageView) main.findViewById(R.id.add_image_1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutCameraAToastSaysSo() {
        // Without a camera the button shows a toast and starts nothing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        MainActivity main = picker().get();
        main.findViewById(R.id.camera_btn_1).performClick();
        assertEquals("You have no camera on your device.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void croppedPicturesAreSavedAndShownAndBothBringNext() throws Exception {
        MainActivity main = picker().get();
        pickFromGallery(main, 1, picture("one.jpg", 400, 300, 0xFF2040C0, null));
        // Each rotate turns the crop a quarter, so 400 wide becomes 300 and then 400 again.
        main.findViewById(R.id.rotate_right_btn).performClick();
        assertEquals(300, cropped(main).getWidth());
        main.findViewById(R.id.rotate_left_btn).performClick();
        assertEquals(400, cropped(main).getWidth());
        main.findViewById(R.id.image_crop_done_btn).performClick();

        assertEquals(View.GONE, main.findViewById(R.id.crop_holder_layout).getVisibility());
        File first = new File(MainActivity.imageOnePath);
        // Slot one's crop is saved as first.png and slot two's as second.png, each a square with
        // the cropped side length.
        assertEquals("first.png", first.getName());
        Bitmap saved = BitmapFactory.decodeFile(first.getPath());
        assertEquals(SplashActivity.CROPPED_DIMENSION, saved.getWidth());
        assertEquals(SplashActivity.CROPPED_DIMENSION, saved.getHeight());
        assertNotNull(((ImageView) main.findViewById(R.id.image_1_preview)).getDrawable());
        assertEquals(R.drawable.btn_replace,
                shadowOf(((ImageView) main.findViewById(R.id.add_image_1)).getDrawable()).getCreatedFromResId());
        // Next stays hidden until both slots hold a picture.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.image_picker_next).getVisibility());

        pickFromGallery(main, 2, picture("two.jpg", 300, 400, 0xFFC0A020, null));
        main.findViewById(R.id.image_crop_done_btn).performClick();
        assertEquals("second.png", new File(MainActivity.imageTwoPath).getName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_picker_next).getVisibility());
    }

    @Test
    public void backClosesTheCropThenAsksToDiscardThePhotos() throws Exception {
        // Makes AsyncTasks run at once on the calling thread, so the deletion that yes starts is
        // finished before the checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = picker().get();
        pickFromGallery(main, 1, picture("one.jpg", 400, 300, 0xFF2040C0, null));
        // Back while cropping only closes the crop view and leaves the activity open.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.crop_holder_layout).getVisibility());
        assertFalse(main.isFinishing());

        pickFromGallery(main, 1, picture("one.jpg", 400, 300, 0xFF2040C0, null));
        main.findViewById(R.id.image_crop_done_btn).performClick();
        File first = new File(MainActivity.imageOnePath);
        // With a saved picture, back asks whether to discard the photos.
        main.onBackPressed();
        assertEquals(app.getString(R.string.discart_photos),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dia)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        idle(100);
        assertTrue(first.exists());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Yes deletes the crops and closes the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle(100);
        assertFalse(first.exists());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithNoPicturesLeavesAtOnceEvenAfterACancelledPick() {
        MainActivity main = picker().get();
        main.findViewById(R.id.add_image_1).performClick();
        main.findViewById(R.id.gallery_btn_1).performClick();
        // The cancelled pick leaves no picture, so back finishes without a dialog.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
