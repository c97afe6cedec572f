/*
 * Blends two images the user picked into one picture, lets the user cycle through blend modes, add
 * a frame, and save or share the result, with ads shown along the way. Start-up runs onCreate,
 * which either calls initialize at once or goes through a storage permission round trip
 * (requestPermissions, then onRequestPermissionsResult) that ends in initialize. initialize
 * decodes both images from MainActivity's static paths and calls BlendImages, which redraws each
 * time currentFx changes. Leaving goes either through a confirmation dialog or, after a save,
 * through the Back interstitial. isShareClicked decides whether an interstitial's close finishes
 * the activity.
 */
package com.bramerel.blender.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bramerel.blender.template.Manager.WebelinxAdManager;
import com.bramerel.blender.template.adapters.ItemsAdapterRecycle;
import com.bramerel.blender.template.customComponents.CustomDialog;
import com.bramerel.blender.template.helpers.Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * Serves as the click listener for the toolbar buttons, as the item listener for the frame list
 * and as the ad manager's listener, so all three kinds of callback read and write the same fields.
 */
public class EditorActivity extends Activity implements View.OnClickListener,ItemsAdapterRecycle.RecyclerViewClickListener,WebelinxAdManager.AdManagerListener {

    /**
     * Never assigned, so it keeps the int default of 0, and that value is both sent with the
     * request and compared against the result.
     */
    private static int PERMISSION_REQUEST;
    /**
     * Only the two storage permissions are requested, and the results are read by position: index
     * 0 for read and index 1 for write.
     */
    private static String[] PERMISSION_LIST =
            {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    ImageView backButton, saveButton, shareButton;
    ImageView fxButton;
    ImageView fxPrevButton, fxNextButton;
    RelativeLayout BannerHolder,imageHolder,nativeAdHolder;
    /**
     * onActivityResult uses this request code to recognise the return from the share chooser.
     */
    public static final int SHARE_REQUEST_CODE = 3000;
    Bitmap imageOne,imageTwo;
    /**
     * Set just before a save or share interstitial so that onInterstitialClose clears it instead
     * of finishing the activity. It is cleared before the Back ad so that ad's close does finish.
     */
    private boolean isShareClicked;
    ImageView frameHolder, imageViewForBlending;
    /**
     * A static result written outside this class by the leave dialog, where 1 means the user
     * confirmed leaving. initialize resets it to 0 for each new edit.
     */
    public static int dialogCloseResponse;
    ImageLoader imageLoader;
    private boolean isInterstitialShow,isBannerClicked;
    ItemsAdapterRecycle itemsAdapterRecycle;
    ArrayList<View> registration = new ArrayList<View>();
    /**
     * Index of the blend mode, kept in the range 0..6 by the next and previous buttons and mapped
     * to a PorterDuff mode in BlendImages.
     */
    int currentFx = 0;
    /**
     * Becomes true only after a successful save. From then on, going back skips the confirmation
     * dialog and goes to the Back interstitial.
     */
    boolean imageSaved;
    RecyclerView recyclerView;
    boolean holderready = false;

    public ProgressDialog pDialog;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            if (grantResults.length == 2
                    && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                // When both rationale checks are false after a denial, the system no longer shows
                // its own prompt, so the dialog below offers the app settings screen instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_have_to));
                    // The Settings button opens this app's details page in system settings, where
                    // the permissions can be granted by hand.
                    builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // The settings screen opens in a new task, is kept out of the back
                            // history and is left out of recents.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    });
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // A rationale is still allowed, so requestPermissions will show its own
                    // explanation dialog instead of asking again directly.
                    requestPermissions();
                }
            } else if (grantResults.length == 2
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                initialize();
            }
        }
    }

    private void requestPermissions() {
        // If either permission was refused before, an explanation comes first. The dialog cannot
        // be dismissed, and its Ok button starts SplashActivity with CLEAR_TOP, which removes the
        // activities above it if it is already in the task.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_have_to));

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(EditorActivity.this, SplashActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        } else {
            // No rationale is needed, so the system prompt is shown and its answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, PERMISSION_LIST, PERMISSION_REQUEST);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        

        // An ad manager is created only when getInstance returns null; onResume repeats the same
        // check.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }
        initImageLoader();

        // Before Android 6.0, permissions are granted at install, so initialize runs at once. From
        // 6.0 on, it runs only when all three checked permissions are held, and otherwise the
        // request flow takes over.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                initialize();
            else
                requestPermissions();
        } else
            initialize();

        isBannerClicked = false;
        isInterstitialShow = false;
        // Runs after initialize, so BannerHolder is already set when the permissions were held.
        // When they were not, BannerHolder is still null here and onResume attaches the banner
        // instead.
        initBannerAM();
    }
    private void initBannerAM() {
        // Does nothing while BannerHolder is null.
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            else {
                BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag that is true between this activity's onResume and onPause.
        WebelinxAdManager.inApp = true;

        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        // Covers the case where onCreate had to ask for permissions: initialize has not run yet,
        // so the holder is looked up and the banner attached here.
        if (BannerHolder==null) {
            BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so a 1000 x 1000 image takes
        // about 2 MB instead of 4 MB. EXACTLY_STRETCHED lets images be scaled to the target size,
        // enlarging them if needed.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
        // WeakMemoryCache holds decoded bitmaps through weak references, so the garbage collector
        // can reclaim them.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration config = builder.build();
        // ImageLoader is a process-wide singleton, and init applies this configuration to the
        // shared instance.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    public void initialize() {
        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        nativeAdHolder=(RelativeLayout)findViewById(R.id.native_ad_holder);
        holderready=true;
        imageHolder = (RelativeLayout) findViewById(R.id.layout_for_image);
        frameHolder = (ImageView) findViewById(R.id.image_view_for_frame);
        recyclerView=(RecyclerView) findViewById(R.id.image_list_recycler);
        // The adapter reports taps through recyclerViewListClicked, whose position argument
        // selects the frame.
        itemsAdapterRecycle=new ItemsAdapterRecycle(this,this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setAdapter(itemsAdapterRecycle);
        // Tells the list that adapter changes do not alter its own size, so it can skip a full
        // layout pass when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        fxButton = (ImageView) findViewById(R.id.fx_button);
        fxPrevButton = (ImageView) findViewById(R.id.fx_prev_button);
        fxPrevButton.setOnClickListener(this);
        fxNextButton = (ImageView) findViewById(R.id.fx_next_button);
        fxNextButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.button_share);
        shareButton.setOnClickListener(this);

        imageViewForBlending = (ImageView) findViewById(R.id.image_view_for_blending);

        // Both OutOfMemoryError and exceptions are caught. Either one, or a null result from a
        // file that cannot be decoded, leads to the cleanup branch below.
        try{
            imageOne = BitmapFactory.decodeFile(MainActivity.imageOnePath);
        }catch(OutOfMemoryError|Exception  e){
            imageOne = null;
        }
        if (imageOne != null) {
            // An image narrower than CROPPED_DIMENSION is stretched, without filtering, to a
            // square of CROPPED_DIMENSION on each side. Wider images keep their decoded size.
            if (imageOne.getWidth() < SplashActivity.CROPPED_DIMENSION)
                imageOne = Bitmap.createScaledBitmap(imageOne, SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, false);
        } else {
            // On failure both temporary image files are deleted and the activity closes. The
            // return stops the rest of initialize from using a null bitmap.
            Toast.makeText(this, "Could not load selected images, please try again", Toast.LENGTH_LONG).show();
            Helper.deleteImageFile(this,MainActivity.imageOnePath);
            Helper.deleteImageFile(this,MainActivity.imageTwoPath);
            finish();
            return;
        }
        try{
            imageTwo = BitmapFactory.decodeFile(MainActivity.imageTwoPath);
        }catch(OutOfMemoryError|Exception e){imageTwo = null;}
        if (imageTwo != null) {
            if (imageTwo.getWidth() < SplashActivity.CROPPED_DIMENSION)
                imageTwo = Bitmap.createScaledBitmap(imageTwo, SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, false);
        } else {
            Toast.makeText(this, "Could not load selected images, please try again", Toast.LENGTH_LONG).show();
            Helper.deleteImageFile(this,MainActivity.imageOnePath);
            Helper.deleteImageFile(this,MainActivity.imageTwoPath);
            finish();
            return;
        }
        // Each session starts with the dialog result cleared and mode 0 (ADD) rendered at once.
        dialogCloseResponse = 0;
        currentFx = 0;
        BlendImages();
    }

    /**
     * Frame numbers map to drawables named frame1, frame2 and so on. For example, 3 loads frame3
     * and stretches it to a CROPPED_DIMENSION square, while 0 removes the frame. Failures while
     * looking up, decoding or scaling are thrown to the caller.
     */
    public void setFrame(int frameNumber)throws Exception,OutOfMemoryError{
        if(frameNumber>0) {
            int id = getResources().getIdentifier("frame" + frameNumber, "drawable", getPackageName());
                Bitmap frame = BitmapFactory.decodeResource(getResources(), id);
            frame = Bitmap.createScaledBitmap(frame, SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, false);
            frameHolder.setImageBitmap(frame);
        } else {
            frameHolder.setImageDrawable(null);
        }
    }
    @Override
    public void onBackPressed() {
        // After a save there is nothing to lose, so leaving goes through the Back interstitial.
        // When showAd returns false the activity finishes now; otherwise onInterstitialClose
        // finishes it when the ad closes, because isShareClicked was just cleared.
        if (imageSaved) {
            MainActivity.RETURN_INTENT_FROM_EDITOR = true;
            isShareClicked = false;
            if(WebelinxAdManager.getInstance()!=null && !WebelinxAdManager.getInstance().showAd(getString(R.string.Back)))
            finish();
            return;
        } else {
            // Unsaved work, so the user is asked first with dialog mode 1. If inflating the dialog
            // fails or memory runs out, the back press is ignored.
            try{CustomDialog dialog = new CustomDialog(EditorActivity.this, 1);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only a confirmed dialog leaves. DeleteFiles removes the temporary images on
                    // a worker thread, then goes on to the Back interstitial.
                    if (dialogCloseResponse == 1) {
                        MainActivity.RETURN_INTENT_FROM_EDITOR = true;
                        new DeleteFiles().execute();
                    }
                }
            });
            dialog.show();}catch (OutOfMemoryError|InflateException e){}
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fx_next_button:
                // Cycles through the seven modes: from 6, next wraps to 0, and from 0, previous
                // wraps to 6.
                if (currentFx < 6)
                    currentFx++;
                else
                    currentFx = 0;
                BlendImages();
                break;
            case R.id.fx_prev_button:
                if (currentFx > 0)
                    currentFx--;
                else
                    currentFx = 6;
                BlendImages();
                break;
            // Repeats the leaving logic of onBackPressed for the toolbar back button.
            case R.id.button_back:
                if (imageSaved) {
                    MainActivity.RETURN_INTENT_FROM_EDITOR = true;
                    isShareClicked = false;
                    if(WebelinxAdManager.getInstance()!=null && !WebelinxAdManager.getInstance().showAd(getString(R.string.Back)))
                            finish();
                    return;
                } else {
                    CustomDialog dialog = new CustomDialog(EditorActivity.this, 1);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialogCloseResponse == 1) {
                                MainActivity.RETURN_INTENT_FROM_EDITOR = true;
                                new DeleteFiles().execute();
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.button_save:
                saveImage();
                break;
            case R.id.button_share:
                shareImage();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the share chooser, whatever its resultCode, is treated as a share flow,
        // so the SaveShare interstitial's close only clears the flag.
        if(requestCode==SHARE_REQUEST_CODE){
            isShareClicked=true;
            if(WebelinxAdManager.getInstance()!=null)
                WebelinxAdManager.getInstance().showAd(getString(R.string.SaveShare));
        }
    }

    public void saveImage() {
        String parentLocation;
        // On API 8 and above the picture goes to Pictures/<app name>, and on older versions to
        // DCIM/<app name>.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            parentLocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + getString(R.string.app_name);
        else
            parentLocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + getString(R.string.app_name);
        // SavePic is given the imageHolder layout. If it fails, no flag changes, so the user can
        // retry.
        if (!Helper.SavePic(parentLocation, imageHolder, this)) {
            Toast.makeText(this, "Error occurred, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();
        // The temporary input files are deleted after a successful save. The bitmaps already
        // decoded in memory keep blending and sharing working.
        deleteCroppedImages();
        imageSaved=true;
        // Marks the coming SaveShare interstitial as part of a save, so its close does not finish
        // the activity.
        isShareClicked=true;
        if(WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().showAd(getString(R.string.SaveShare));
    }
    /**
     * Inserts the bitmap into the MediaStore images collection with an empty title and
     * description, and returns the resulting content Uri. A null bitmap ends in a
     * NullPointerException, which is caught so the method returns null.
     */
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        Uri imageUri = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "", "");
            imageUri = Uri.parse(path);
        } catch (NullPointerException e) {
        }
        return imageUri;
    }

    /**
     * Takes a snapshot of a view through its drawing cache with a transparent background. The
     * view's cache settings are restored before a bitmap is returned and after running out of
     * memory.
     */
    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);
        // store original setting for WillNotCacheDrawing
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        // A cache built with a non-transparent background is discarded, so the rebuild below uses
        // the transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }

        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }
        Bitmap bitmap=null;
        try {
            // The cache bitmap is copied because destroyDrawingCache below releases the original.
            bitmap = Bitmap.createBitmap(cacheBitmap);
        }catch(OutOfMemoryError e){
            Log.e("OUTofMEMORY",e+"");
            v.destroyDrawingCache();
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
            return null;
        }
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }
    boolean nativeready=false;
    /**
     * Shares a fresh snapshot of imageHolder rather than a saved file, so sharing works without
     * saving first.
     */
    public void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        isBannerClicked = true;
        Uri imageUri = getImageUri(EditorActivity.this, getViewBitmap(imageHolder));
        if (imageUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The chooser's return arrives in onActivityResult under SHARE_REQUEST_CODE.
            startActivityForResult(Intent.createChooser(shareIntent,
                    getString(R.string.select_app_to_share)),SHARE_REQUEST_CODE);
        } else {
            Toast.makeText(EditorActivity.this, "Sharing image is not available at the moment, please try again later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes both temporary inputs named by MainActivity's static paths. It is called after a
     * save and from DeleteFiles on a worker thread.
     */
    public void deleteCroppedImages() {
        Helper.deleteImageFile(this,MainActivity.imageOnePath);
        Helper.deleteImageFile(this,MainActivity.imageTwoPath);
    }



    /**
     * Draws imageTwo over a mutable ARGB_8888 copy of imageOne. It fills a rectangle the size of
     * imageOne with a shader of imageTwo, combined using the mode chosen by currentFx, then shows
     * the result.
     */
    public void BlendImages() {
        try {
            Bitmap newBitmap = imageOne.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            switch (currentFx) {
                case 0:
                    paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.ADD));
                    break;
                case 1:
                    paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DARKEN));
                    break;
                case 2:
                    paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.LIGHTEN));
                    break;
                case 3:
                    paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.MULTIPLY));
                    break;
                case 4:
                    paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.OVERLAY));
                    break;
                case 5:
                    paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SCREEN));
                    break;
                case 6:
                    paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_ATOP));
                    break;
            }
            // Alpha 135 out of 255 lets the second image in at about 53% strength.
            paint.setAlpha(135);
            // CLAMP repeats imageTwo's edge pixels wherever it is smaller than imageOne. For
            // example, a 600-pixel-wide imageTwo over an 800-pixel-wide imageOne stretches its
            // last column across the final 200 pixels.
            paint.setShader(new BitmapShader(imageTwo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas canvas = new Canvas();
            canvas.setBitmap(newBitmap);
            canvas.drawBitmap(imageOne, 0, 0, null);
            canvas.drawRect(0, 0, imageOne.getWidth(), imageOne.getHeight(), paint);
            imageViewForBlending.setImageBitmap(newBitmap);
            // Only suggests a garbage collection to the runtime; it does not force one.
            System.gc();
        }catch(OutOfMemoryError e){
            e.printStackTrace();
            Toast.makeText(this, "Error occurred, images to large, please try again", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void recyclerViewListClicked(View v, int position) {
        Log.v("ITEM_CLICK_TEST", "clicked on " + position);
        // Position 0 clears the frame and every other position loads the matching frame drawable.
        // Failures are swallowed, and the previous frame stays in place when decoding fails.
        try{setFrame(position);}catch(Exception|OutOfMemoryError e){}
    }

    @Override
    public void onBannerClicked() {
        // Replaces the clicked banner with a fresh one, destroying the old AdView first. The cast
        // expects the holder's first child to be the banner returned by getBanner.
        if (BannerHolder.getChildCount() > 0) {
            isBannerClicked = true;
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onInterstitialShow(String tag) {
        isInterstitialShow = true;
    }
    @Override
    public void onInterstitialClose(String tag) {
        // Outside a save or share flow, only the ad tagged Back (compared ignoring case) finishes
        // the activity. Inside such a flow, the close clears the flag so the next interstitial is
        // handled normally.
        if (!isShareClicked) {
            if(tag.equalsIgnoreCase(getString(R.string.Back)))
                finish();
        } else{
            isShareClicked = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner's AdView together with the activity.
        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

    }

    @Override
    public void onNativeClicked() {

    }
    @Override
    public void onNativeLoaded(NativeContentAd nca) {

    }
    /**
     * Deletes the temporary images on a worker thread while a progress dialog that cannot be
     * cancelled is shown. Afterwards it shows the Back interstitial, finishing at once when showAd
     * returns false.
     */
    class DeleteFiles extends AsyncTask<Integer, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pDialog = new ProgressDialog(EditorActivity.this);
                pDialog.setMessage("Going back...");
                pDialog.setCancelable(false);
                pDialog.setIndeterminate(true);
                pDialog.show();
            } catch(WindowManager.BadTokenException ex){ pDialog=null;}
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                if (pDialog != null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    pDialog = null;
                }
            }catch (IllegalArgumentException ex){
                Log.e("DIALOG", "DISMISS");
                pDialog=null;
            }
            if(WebelinxAdManager.getInstance()!=null && !WebelinxAdManager.getInstance().showAd(getString(R.string.Back)))
    finish();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Runs on a worker thread and touches no views, so only file deletion happens here.
            deleteCroppedImages();
            return null;
        }
    }
}
