/*
 * Static file helpers for the picker and editor. createImageFile gives each picture slot a fixed
 * JPEG in the public Pictures folder. deleteImageFile removes a file and then its media store
 * entry. SavePic draws a view into a new JPEG and has the media scanner index it.
 */
package com.bramerel.blender.template.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.bramerel.blender.template.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Helper {

    // the file the camera writes picture n (1 or 2) to
    public static File createImageFile(Context context, int n) throws IOException {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        // The name depends only on n, so a new photo for a slot overwrites the earlier one;
        // context is not used.
        return new File(folder, "photo_blender_" + n + ".jpg");
    }

    public static void deleteImageFile(Context context, String path) {
        // TextUtils.isEmpty is true for null as well as "", so an empty slot is left alone.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        file.delete();
        try {
            // Runs whether or not the delete above succeeded.
            MainActivity.deleteFileFromMediaStore(context.getContentResolver(), file);
        } catch (SecurityException e) {
            // the media store has no entry of this app's for the file
        }
    }

    // writes the view, as drawn at its size, as a new JPEG in parentLocation; false if it could not
    public static boolean SavePic(String parentLocation, View view, Context context) {
        // The bitmap takes the view's laid-out size; createBitmap throws IllegalArgumentException
        // when either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File folder = new File(parentLocation);
        folder.mkdirs();
        File file = null;
        try {
            // createTempFile adds a unique part to the name, so each save makes a new file; it
            // throws IOException when the folder could not be made.
            file = File.createTempFile("photo_blender_", ".jpg", folder);
            OutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            if (written) {
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed compress or write leaves no partial file; file is still null only when
        // createTempFile itself threw.
        if (file != null) {
            file.delete();
        }
        return false;
    }
}
