/*
 * Lets the user fill two image slots, each from the gallery or the camera, crop each one to a
 * square, and then open EditorActivity once both are filled. A tap on a slot's add button shows
 * that slot's gallery and camera choice. The chosen source returns through onActivityResult, and
 * decodeSampledBitmapFromUri decodes the image, downsamples it and turns it upright from its EXIF
 * tag before it is shown in the crop overlay. Pressing done crops asynchronously; the listener set
 * in initialize uses orderOfImage to send the result to doneCrop1 or doneCrop2, which save a fixed
 * PNG in the public Pictures folder and store its path in the static imageOnePath or imageTwoPath.
 * A gallery or camera action blocked by missing storage permission is stored in MODE_SELECTED and
 * replayed after the grant, and leaving through the back flow can show an interstitial from a
 * shared ad manager before the activity finishes.
 */
package com.bramerel.blender.template;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bramerel.blender.template.customComponents.CustomDialog;
import com.bramerel.blender.template.helpers.Helper;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Receives clicks for every button wired in initialize, and receives ad callbacks after onCreate
 * and onResume register it as the ad manager's listener.
 */
public class MainActivity extends Activity
		implements
			View.OnClickListener, WebelinxAdManager.AdManagerListener {

	// img picker
	ImageView backButton;
	ImageView nextButton;

	// img1
	ImageView addPicture1;
	/**
	 * Holds slot 1's gallery and camera buttons; it stays at alpha 0 and hidden until openPicker1
	 * fades it in.
	 */
	LinearLayout imageMode1;
	ImageView picturePreview1;
	ImageView galleryBtn1;
	ImageView cameraBtn1;

	// img2
	ImageView addPicture2;
	LinearLayout imageMode2;
	ImageView picturePreview2;
	ImageView galleryBtn2;
	ImageView cameraBtn2;

	// drawable
	Drawable addImageDrawable;
	Drawable replaceImageDrawable;

	// crop drawable
	CropImageView cropImageView;
	Button cropDoneBtn;

	// status
	boolean picture1added;
	/**
	 * Like picture1added, set only after a crop has been saved for the slot and cleared by every
	 * delete or reset path; activateNextButton needs both flags.
	 */
	boolean picture2added;

	// path
	File path;
	/**
	 * The file the camera app writes to for slot 1. It is kept apart because saveBitMap later
	 * points imageOnePath at first.png, so doneCrop1 deletes the camera original through this
	 * handle.
	 */
	private File tempCameraFile1;
	private File tempCameraFile2;

	// bitmap
	Bitmap imageOne;
	Bitmap imageTwo;

	// img url
	public static String imageOnePath = "";
	/**
	 * Static and empty when the slot holds nothing, and deleteImageOne and deleteImageTwo treat
	 * the empty string as nothing to delete. Depending on the step, the path names a camera temp
	 * file or the saved crop.
	 */
	public static String imageTwoPath = "";

	// constant
	private static final int PICK_FROM_FILE_1 = 1;
	/**
	 * Request codes for startActivityForResult; the file code and the camera code differ for each
	 * slot, so onActivityResult can tell both the source and the slot.
	 */
	private static final int PICK_FROM_FILE_2 = 2;
	private static final int PICK_FROM_CAMERA_1 = 3;
	private static final int PICK_FROM_CAMERA_2 = 4;
	private static final int CROP_FROM_CAMERA_1 = 6;
	private static final int CROP_FROM_CAMERA_2 = 7;
	/**
	 * POSITION_1 and POSITION_2 equal PICK_FROM_FILE_1 and PICK_FROM_FILE_2, and together with the
	 * two camera codes they give MODE_SELECTED four distinct values: 1, 2, 3 and 4.
	 */
	private static final int POSITION_1 = 1;
	private static final int POSITION_2 = 2;

	private Uri mImageCaptureUri1;
	private Uri mImageCaptureUri2;

	// indicator
	private int IMAGE_POSITION = 0;
	/**
	 * The action a missing permission blocked, replayed by onRequestPermissionsResult; 0 means no
	 * action is waiting.
	 */
	private int MODE_SELECTED = 0;

	private boolean fromCamera = false;

	/**
	 * The slot the crop overlay works on: false for slot 1, true for slot 2. It must be set before
	 * the crop completes, because the crop listener reads it at that point.
	 */
	private boolean orderOfImage = false;

	Button cropRotateLeftBtn;
	Button cropRotateRightBtn;
	RelativeLayout cropHolder;

	// ad
	RelativeLayout BannerHolder;
	RelativeLayout nativeAdHolder;

	ImageLoader imageLoader;

	ArrayList<View> registration = new ArrayList<>();
	boolean holderready = false;
	boolean nativeready = false;

	/**
	 * True once both storage permissions are held, and always true below API 23; the gallery and
	 * camera buttons check it before they launch anything.
	 */
	private boolean appIsUsable;
	// permission
	private static String[] PERMISSION_LIST = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Request code passed with the storage permission request and matched again in
	 * onRequestPermissionsResult.
	 */
	private static int PERMISSION_REQUEST;

	/**
	 * True from a gallery or camera tap until the crop ends or is dismissed; onBackPressed uses it
	 * to close the overlay instead of leaving.
	 */
	private boolean isCropActive = false;
	private boolean isInterstitialShow;
	private boolean isBannerClicked;

	/**
	 * Static flag read in onResume; when set, both slots are reset and the flag is cleared, so it
	 * takes effect once per return.
	 */
	public static boolean RETURN_INTENT_FROM_EDITOR;
	/**
	 * Static answer read when the exit dialog opened by showExitDialog is dismissed; the value 1
	 * starts deleting the saved crops.
	 */
	public static int DIALOG_RESPONSE;

	public ProgressDialog pDialog;

	/**
	 * If the system says a rationale should be shown for either permission, an explanation dialog
	 * comes first and the request is made from its OK button. Otherwise both permissions are
	 * requested at once. Either way the answer arrives in onRequestPermissionsResult.
	 */
	private void requestPermissions() {

		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				|| ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_EXTERNAL_STORAGE)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.permission_have_to));
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat
							.requestPermissions(MainActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			ActivityCompat.requestPermissions(this, PERMISSION_LIST, PERMISSION_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST) {
			// Exactly two results are expected, in PERMISSION_LIST order. An empty array, as when
			// the request is cancelled, matches neither branch and changes nothing.
			if (grantResults.length == 2
					&& (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {

				appIsUsable = false;
				// After a denial, both rationale checks returning false means the system prompt
				// will not appear again, so the only way forward is the app's settings page.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
						&& !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.permission_have_to));
					builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							// The package: URI selects this app's details screen in settings.
							intent.setData(Uri.parse("package:" + getPackageName()));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							MainActivity.this.startActivity(intent);
						}
					});
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

					AlertDialog dialog = builder.create();
					dialog.show();
				}
			} else if (grantResults.length == 2
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

				// This branch runs only when neither result is denied, so both permissions are
				// granted; the action stored in MODE_SELECTED is then replayed through the
				// matching entry point.
				Log.v("PERMISSION_TEST", "wams instantiate 1");
				appIsUsable = true;
				if (MODE_SELECTED == POSITION_1) {
					openGallery1();
				} else if (MODE_SELECTED == POSITION_2) {
					openGallery2();
				} else if (MODE_SELECTED == PICK_FROM_CAMERA_1) {
					openCamera1();
				} else if (MODE_SELECTED == PICK_FROM_CAMERA_2) {
					openCamera2();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The image loader and the ad manager are set up before any view work. The manager is
		// created only when no instance exists, so an existing one is reused.
		initImageLoader();
		if (WebelinxAdManager.getInstance() == null) {
			new WebelinxAdManager(getApplicationContext());
		}

		// Runtime permissions exist only from API 23, so older versions count as granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(this,
							Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				appIsUsable = true;
			} else {
				appIsUsable = false;
			}
		} else {
			appIsUsable = true;
		}

		// initialize must run before initBannerAM, because initialize assigns BannerHolder.
		initialize();

		if (WebelinxAdManager.getInstance() != null) {
			WebelinxAdManager.getInstance().setAdManagerListener(MainActivity.this);
		}

		isBannerClicked = false;
		isInterstitialShow = false;

		initBannerAM();
	}

	/**
	 * Puts the ad manager's banner into BannerHolder; nothing is added when either the holder or
	 * the manager instance is null.
	 */
	private void initBannerAM() {
		if (BannerHolder != null) {
			if (WebelinxAdManager.getInstance() != null) {
				BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			} else {
				BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
				BannerHolder.removeAllViews();
				if (WebelinxAdManager.getInstance() != null) {
					BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
				}
			}
		}
	}

	/**
	 * Sets up the shared ImageLoader singleton with disc caching, exact-stretch scaling, RGB_565
	 * decoding at two bytes per pixel, and a weak-reference memory cache that the garbage
	 * collector may clear.
	 */
	private void initImageLoader() {
		DisplayImageOptions config = new DisplayImageOptions.Builder().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration loaderConfig = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(config).memoryCache(new WeakMemoryCache())
						.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(loaderConfig);
	}

	/**
	 * Finds and wires every view, starts both slots empty and hides the crop overlay. All click
	 * handling goes through onClick.
	 */
	public void initialize() {

		cropDoneBtn = (Button) findViewById(R.id.image_crop_done_btn);
		cropDoneBtn.setOnClickListener(this);

		cropRotateLeftBtn = (Button) findViewById(R.id.rotate_left_btn);
		cropRotateRightBtn = (Button) findViewById(R.id.rotate_right_btn);

		// The icon colour comes from the rotate_icon_select string, compared without regard to
		// case; any value other than BLACK or WHITE keeps the layout's own backgrounds.
		if ("BLACK".equalsIgnoreCase(getString(R.string.rotate_icon_select))) {
			cropRotateLeftBtn.setBackgroundResource(R.drawable.ic_rotate_left_black_24dp);
			cropRotateRightBtn.setBackgroundResource(R.drawable.ic_rotate_right_black_24dp);
		} else if ("WHITE".equalsIgnoreCase(getString(R.string.rotate_icon_select))) {
			cropRotateLeftBtn.setBackgroundResource(R.drawable.ic_rotate_left_white_24dp);
			cropRotateRightBtn.setBackgroundResource(R.drawable.ic_rotate_right_white_24dp);
		}

		cropRotateLeftBtn.setOnClickListener(this);
		cropRotateRightBtn.setOnClickListener(this);

		// ad init

		BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
		nativeAdHolder = (RelativeLayout) findViewById(R.id.native_ad_holder);

		holderready = true;

		picture1added = false;
		picture2added = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			path = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		} else {
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		}

		backButton = (ImageView) findViewById(R.id.image_picker_back);
		backButton.setOnClickListener(this);

		nextButton = (ImageView) findViewById(R.id.image_picker_next);
		nextButton.setOnClickListener(this);
		nextButton.setVisibility(View.INVISIBLE);

		picture1added = false;
		picture2added = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			addImageDrawable = getResources().getDrawable(R.drawable.btn_add_image, getTheme());
			replaceImageDrawable = getResources().getDrawable(R.drawable.btn_replace, getTheme());
		} else {
			addImageDrawable = getResources().getDrawable(R.drawable.btn_add_image);
			replaceImageDrawable = getResources().getDrawable(R.drawable.btn_replace);
		}

		addPicture1 = (ImageView) findViewById(R.id.add_image_1);
		addPicture1.setOnClickListener(this);
		addPicture2 = (ImageView) findViewById(R.id.add_image_2);
		addPicture2.setOnClickListener(this);
		picturePreview1 = (ImageView) findViewById(R.id.image_1_preview);
		picturePreview2 = (ImageView) findViewById(R.id.image_2_preview);
		imageMode1 = (LinearLayout) findViewById(R.id.image_1_mode);
		// Starting the choice containers at alpha 0 lets openPicker1 and openPicker2 fade them in
		// from fully transparent.
		imageMode1.setAlpha(0f);
		imageMode2 = (LinearLayout) findViewById(R.id.image_2_mode);
		imageMode2.setAlpha(0f);

		cameraBtn1 = (ImageView) findViewById(R.id.camera_btn_1);
		cameraBtn1.setOnClickListener(this);
		cameraBtn2 = (ImageView) findViewById(R.id.camera_btn_2);
		cameraBtn2.setOnClickListener(this);

		galleryBtn1 = (ImageView) findViewById(R.id.gallery_btn_1);
		galleryBtn1.setOnClickListener(this);
		galleryBtn2 = (ImageView) findViewById(R.id.gallery_btn_2);
		galleryBtn2.setOnClickListener(this);

		cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
		cropHolder = (RelativeLayout) findViewById(R.id.crop_holder_layout);
		cropHolder.setVisibility(View.GONE);
		// Receives the result of the getCroppedImageAsync call made by the done button and sends
		// it, according to orderOfImage, to the matching doneCrop method.
		cropImageView
				.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
					@Override
					public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
						try {
							if (!orderOfImage) {
								// The crop is forced to a square of
								// SplashActivity.CROPPED_DIMENSION on each side whatever the crop
								// rectangle's proportions, with filtering off. Any failure,
								// including running out of memory, shows a toast and leaves the
								// slot unchanged.
								Bitmap croppedBitmap1 = Bitmap
										.createScaledBitmap(result.getBitmap(), SplashActivity.CROPPED_DIMENSION,
												SplashActivity.CROPPED_DIMENSION, false);
								doneCrop1(croppedBitmap1);
							} else {
								Bitmap croppedBitmap2 = Bitmap
										.createScaledBitmap(result.getBitmap(), SplashActivity.CROPPED_DIMENSION,
												SplashActivity.CROPPED_DIMENSION, false);
								doneCrop2(croppedBitmap2);
							}
						} catch (OutOfMemoryError | Exception e) {
							Toast.makeText(MainActivity.this, "Error occurred, please try again", Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	/**
	 * Returns both slots to the empty state and clears the static paths and the bitmaps; it
	 * deletes no files.
	 */
	public void resetViews() {

		addPicture1.setImageDrawable(addImageDrawable);
		addPicture2.setImageDrawable(addImageDrawable);

		imageMode1.setAlpha(0f);
		imageMode1.setVisibility(View.GONE);
		imageMode2.setAlpha(0f);
		imageMode2.setVisibility(View.GONE);

		picturePreview1.setImageResource(R.drawable.bg_image);
		picturePreview2.setImageResource(R.drawable.bg_image);

		picture1added = false;
		picture2added = false;

		nextButton.setVisibility(View.INVISIBLE);

		imageOnePath = "";
		imageTwoPath = "";
		imageOne = null;
		imageTwo = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// inApp is true while this activity is in the foreground, and onPause clears it.
		WebelinxAdManager.inApp = true;

		if (WebelinxAdManager.getInstance() == null) {
			new WebelinxAdManager(getApplicationContext());
		}

		if (RETURN_INTENT_FROM_EDITOR) {
			resetViews();
			RETURN_INTENT_FROM_EDITOR = false;
		}

		if (WebelinxAdManager.getInstance() != null) {
			WebelinxAdManager.getInstance().setAdManagerListener(MainActivity.this);
		}

		if (BannerHolder == null) {
			BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
			BannerHolder.removeAllViews();
			if (WebelinxAdManager.getInstance() != null) {
				BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			}
		}
	}

	/**
	 * When any crop is saved, a confirmation dialog decides whether to delete the crops before
	 * leaving. When none is saved, the Back ad is requested: if no ad is shown the activity
	 * finishes at once, otherwise finishing is left to onInterstitialClose.
	 */
	public void showExitDialog() {
		if (picture1added || picture2added) {
			CustomDialog dialog = new CustomDialog(this, 0);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

					if (DIALOG_RESPONSE == 1) {

						new DeleteFiles().execute();

					}
				}
			});
			dialog.show();
		} else {
			if (WebelinxAdManager.getInstance() != null) {

				boolean shown = WebelinxAdManager.getInstance().showAd(getString(R.string.Back));

				if (!shown) {
					finish();
				}

			}
		}
	}

	/**
	 * Removes the media-store entries for the saved crops and clears their flags; it does not call
	 * File.delete itself.
	 */
	public void deleteCroppedImages() {

		if (picture1added) {

			File deleteImageOne = new File(imageOnePath);

			deleteFileFromMediaStore(getContentResolver(), deleteImageOne);

			picture1added = false;
		}

		if (picture2added) {
			File deleteImageTwo = new File(imageTwoPath);

			deleteFileFromMediaStore(getContentResolver(), deleteImageTwo);

			picture2added = false;
		}
	}

	/**
	 * Deletes the media-store row whose DATA column equals the file's canonical path, falling back
	 * to the absolute path when resolving the canonical one fails. If no row matched and the
	 * absolute path differs, for example because the path goes through a symbolic link, the delete
	 * is retried with the absolute path.
	 */
	public static void deleteFileFromMediaStore(final ContentResolver contentResolver,
			final File file) {
		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (final IOException e) {
			canonicalPath = file.getAbsolutePath();
		}
		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?",
				new String[]{canonicalPath});
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?",
						new String[]{absolutePath});
			}
		}
	}

	/**
	 * These entry points are used when onRequestPermissionsResult replays a blocked action; each
	 * records the slot in IMAGE_POSITION and launches the source.
	 */
	private void openGallery1() {
		IMAGE_POSITION = POSITION_1;
		openGallery(POSITION_1);
	}

	private void openGallery2() {
		IMAGE_POSITION = POSITION_2;
		openGallery(POSITION_2);
	}

	private void openCamera1() {
		IMAGE_POSITION = POSITION_1;
		openCamera(PICK_FROM_CAMERA_1);
	}

	private void openCamera2() {
		IMAGE_POSITION = POSITION_2;
		openCamera(PICK_FROM_CAMERA_2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opening one slot's choice closes the other's, so at most one choice is visible.
			case R.id.add_image_1 :
				openPicker1();
				closePicker2();
				break;
			case R.id.add_image_2 :
				openPicker2();
				closePicker1();
				break;
			case R.id.gallery_btn_1 :
				// isCropActive is set before launching, so a back press during the later crop
				// closes the overlay. Without permission, the action is stored and requested
				// instead.
				isCropActive = true;
				if (appIsUsable) {
					// The slot's previous file is deleted and its view reset before a new image is
					// chosen.
					deleteImageOne();
					openGallery(POSITION_1);
				} else {
					MODE_SELECTED = POSITION_1;
					requestPermissions();
				}
				break;
			case R.id.gallery_btn_2 :
				isCropActive = true;
				if (appIsUsable) {
					deleteImageTwo();
					openGallery(POSITION_2);
				} else {
					MODE_SELECTED = POSITION_2;
					requestPermissions();
				}
				break;
			case R.id.camera_btn_1 :
				isCropActive = true;
				if (appIsUsable) {
					deleteImageOne();
					openCamera(PICK_FROM_CAMERA_1);
				} else {
					MODE_SELECTED = PICK_FROM_CAMERA_1;
					requestPermissions();
				}
				break;
			case R.id.camera_btn_2 :
				isCropActive = true;
				if (appIsUsable) {
					deleteImageTwo();
					openCamera(PICK_FROM_CAMERA_2);
				} else {
					MODE_SELECTED = PICK_FROM_CAMERA_2;
					requestPermissions();
				}
				break;
			// The crop result arrives later in the listener set in initialize; the overlay is
			// hidden right away.
			case R.id.image_crop_done_btn :
				isCropActive = false;
				cropImageView.getCroppedImageAsync();
				cropHolder.setVisibility(View.GONE);
				break;
			case R.id.rotate_left_btn :
				// Rotation turns the image inside the crop view, so the crop is taken from the
				// rotated image.
				cropImageView.rotateImage(-90);
				break;
			case R.id.rotate_right_btn :
				cropImageView.rotateImage(90);
				break;
			case R.id.image_picker_next :
				startEditorActivityIntent();
				break;
			case R.id.image_picker_back :
				isCropActive = false;
				showExitDialog();
				break;
		}
	}

	/**
	 * Native ad callbacks do nothing in this activity.
	 */
	@Override
	public void onNativeLoaded(NativeContentAd nativeContentAd) {
	}

	@Override
	public void onNativeClicked() {
	}

	/**
	 * When a path is stored, deletes slot 1's file, then rescans external storage on API 14 and up
	 * or sends a media-mounted broadcast below it. The slot's flag and views are reset even when
	 * the file is missing or was not deleted, and the next button is hidden because both slots are
	 * no longer filled.
	 */
	public void deleteImageOne() {

		if (!imageOnePath.equals("")) {

			File mFile1 = new File(imageOnePath);

			if (mFile1.exists()) {
				if (mFile1.delete()) {
					Log.e("DELETE_TEST", "file Deleted :" + path);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						Log.e("-->", " >= 14");
						MediaScannerConnection.scanFile(this,
								new String[]{Environment.getExternalStorageDirectory().toString()},
								null, new MediaScannerConnection.OnScanCompletedListener() {
									public void onScanCompleted(String path, Uri uri) {
										Log.e("ExternalStorage", "Scanned " + path + ":");
										Log.e("ExternalStorage", "-> uri=" + uri);
									}
								});
					} else {
						Log.e("-->", " < 14");
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
								Uri.parse("file://" + Environment.getExternalStorageDirectory())));
					}
				} else {
					Log.e("DELETE_TEST", "file not Deleted :" + path);
				}
			}
			picture1added = false;
			picturePreview1.setImageResource(R.drawable.bg_image);
			addPicture1.setImageDrawable(addImageDrawable);
			nextButton.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Same as deleteImageOne, but for slot 2, keyed on imageTwoPath.
	 */
	public void deleteImageTwo() {

		if (!imageTwoPath.equals("")) {

			File mFile2 = new File(imageTwoPath);

			if (mFile2.exists()) {
				if (mFile2.delete()) {
					Log.e("DELETE_TEST", "file Deleted :" + path);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						Log.e("-->", " >= 14");
						MediaScannerConnection.scanFile(this,
								new String[]{Environment.getExternalStorageDirectory().toString()},
								null, new MediaScannerConnection.OnScanCompletedListener() {
									public void onScanCompleted(String path, Uri uri) {
										Log.e("ExternalStorage", "Scanned " + path + ":");
										Log.e("ExternalStorage", "-> uri=" + uri);
									}
								});
					} else {
						Log.e("-->", " < 14");
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
								Uri.parse("file://" + Environment.getExternalStorageDirectory())));
					}
				} else {
					Log.e("DELETE_TEST", "file not Deleted :" + path);
				}
			}
			picture2added = false;
			picturePreview2.setImageResource(R.drawable.bg_image);
			addPicture2.setImageDrawable(addImageDrawable);
			nextButton.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Fades the add button out and slot 1's choice in, using ViewPropertyAnimator on API 12 and
	 * up. The cancel handlers jump to the end state, so an interrupted fade never leaves a view
	 * half-transparent. Below API 12 the end state is set directly.
	 */
	public void openPicker1() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			// GONE is set only when the fade ends, so the button stays in the layout while it
			// fades.
			addPicture1.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					addPicture1.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					addPicture1.setAlpha(0f);
					addPicture1.setVisibility(View.GONE);
				}
			});

			// Visibility has to be set before the fade-in starts, or the view would animate while
			// hidden.
			imageMode1.setVisibility(View.VISIBLE);
			imageMode1.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					imageMode1.setVisibility(View.VISIBLE);
					imageMode1.setAlpha(1f);
				}
			});
		} else {
			addPicture1.setVisibility(View.GONE);
			addPicture1.setAlpha(0f);

			imageMode1.setAlpha(1f);
			imageMode1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reverse of openPicker1: the choice fades out and leaves the layout, and the add button
	 * becomes visible and fades in.
	 */
	public void closePicker1() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			imageMode1.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					imageMode1.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					imageMode1.setAlpha(0f);
					imageMode1.setVisibility(View.GONE);
				}
			});

			addPicture1.setVisibility(View.VISIBLE);
			addPicture1.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					addPicture1.setVisibility(View.VISIBLE);
					addPicture1.setAlpha(1f);
				}
			});
		} else {
			imageMode1.setAlpha(0f);
			imageMode1.setVisibility(View.GONE);

			addPicture1.setVisibility(View.VISIBLE);
			addPicture1.setAlpha(1f);
		}
	}

	/**
	 * Same as openPicker1, but for slot 2.
	 */
	public void openPicker2() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			addPicture2.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					addPicture2.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					addPicture2.setAlpha(0f);
					addPicture2.setVisibility(View.GONE);
				}
			});

			imageMode2.setVisibility(View.VISIBLE);
			imageMode2.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					imageMode2.setVisibility(View.VISIBLE);
					imageMode2.setAlpha(1f);
				}
			});
		} else {
			addPicture2.setAlpha(0f);
			addPicture2.setVisibility(View.GONE);

			imageMode2.setAlpha(1f);
			imageMode2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same as closePicker1, but for slot 2.
	 */
	public void closePicker2() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			imageMode2.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					imageMode2.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					imageMode2.setAlpha(0f);
					imageMode2.setVisibility(View.GONE);
				}
			});

			addPicture2.setVisibility(View.VISIBLE);
			addPicture2.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					addPicture2.setVisibility(View.VISIBLE);
					addPicture2.setAlpha(1f);
				}
			});
		} else {
			imageMode2.setAlpha(0f);
			imageMode2.setVisibility(View.GONE);

			addPicture2.setAlpha(1f);
			addPicture2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends each result, by request code, to the slot and source that started it. orderOfImage is
	 * set here so the crop listener later saves to the right slot.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// IF RESULT IS NOT OK
		// HERE WE DELETE THE IMAGES
		if (resultCode != RESULT_OK) {
			Log.v("RESULT_TEST", "res not OK!!!");
			isCropActive = false;
			// For a camera request, the slot's path is the temp file openCamera just created; for
			// a gallery request, it is whatever path the slot held. Either path is passed to
			// Helper.deleteImageFile.
			if (requestCode == PICK_FROM_FILE_1 || requestCode == PICK_FROM_CAMERA_1) {
				Helper.deleteImageFile(this, imageOnePath);
			} else if (requestCode == PICK_FROM_FILE_2 || requestCode == PICK_FROM_CAMERA_2) {
				Helper.deleteImageFile(this, imageTwoPath);
			}

			return;
		}

		switch (requestCode) {
			case PICK_FROM_FILE_1 :

				// from file explorer
				try {
					Log.v("FILE_TEST", "PICK_FROM_FILE_1");
					// A missing result intent or data URI raises NullPointerException, which is
					// turned into a toast.
					mImageCaptureUri1 = data.getData();
					orderOfImage = false;
					galleryTakePic(orderOfImage, mImageCaptureUri1);
				} catch (NullPointerException e) {
					Toast.makeText(this, "Error occurred, please try again", Toast.LENGTH_SHORT).show();
				}
				break;

			case PICK_FROM_FILE_2 :

				// from file explorer
				try {
					Log.v("FILE_TEST", "PICK_FROM_FILE_2");
					mImageCaptureUri2 = data.getData();
					orderOfImage = true;
					galleryTakePic(orderOfImage, mImageCaptureUri2);
				} catch (NullPointerException e) {
					Toast.makeText(this, "Error occurred, please try again", Toast.LENGTH_SHORT).show();
				}
				break;

			case PICK_FROM_CAMERA_1 :

				// from camera
				orderOfImage = false;
				// The camera wrote its photo to the EXTRA_OUTPUT file whose path openCamera stored
				// for the slot, so no intent data is read here.
				cameraTakePic(orderOfImage);
				break;

			case PICK_FROM_CAMERA_2 :

				// from camera
				orderOfImage = true;
				cameraTakePic(orderOfImage);
				break;
		}
	}

	/**
	 * Launches the image picker for slot 1 when position is POSITION_1 and for slot 2 otherwise.
	 * With no app to handle the intent, the exception is only printed and nothing opens.
	 */
	void openGallery(int position) {
		fromCamera = false;
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/*");
		try {

			if (position == POSITION_1) {
				startActivityForResult(photoPickerIntent, PICK_FROM_FILE_1);
			} else {
				startActivityForResult(photoPickerIntent, PICK_FROM_FILE_2);
			}

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	// Open IMAGE CAPTURE
	void openCamera(int position) {
		// Any position other than PICK_FROM_CAMERA_1 means slot 2.
		if (hasCamera()) {
			fromCamera = true;
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {

				if (position == PICK_FROM_CAMERA_1) {
					// Helper.createImageFile supplies the file. Its path is kept both as the temp
					// file and as the slot path, so onActivityResult can find the photo.
					File file = Helper.createImageFile(this, 1);
					tempCameraFile1 = file;
					imageOnePath = file.getAbsolutePath();

					Log.v("CROP_TEST", "Open Camera 1 = " + imageOnePath);
					i.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
							? FileProvider.getUriForFile(this,
									getString(R.string.app_id_string), file)
							: Uri.fromFile(file));

					startActivityForResult(i, PICK_FROM_CAMERA_1);
				} else {
					File file = Helper.createImageFile(this, 2);
					tempCameraFile2 = file;
					imageTwoPath = file.getAbsolutePath();

					Log.v("CROP_TEST", "Open Camera 2 = " + imageTwoPath);
					i.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
							? FileProvider.getUriForFile(this,
									getString(R.string.app_id_string), file)
							: Uri.fromFile(file));

					startActivityForResult(i, PICK_FROM_CAMERA_2);
				}
			} catch (IOException | ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "You have no camera on your device.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reports whether the device declares the FEATURE_CAMERA system feature.
	 */
	public boolean hasCamera() {
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	private File createPictureFile(int position) throws IOException {

		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		String nameOfFile = "photo_blender_1.jpg";

		if (position == PICK_FROM_CAMERA_1) {
			nameOfFile = "photo_blender_1.jpg";
		} else {
			nameOfFile = "photo_blender_2.jpg";
		}

		folder.mkdirs();

		File photo = new File(folder, nameOfFile);

		return photo;
	}

	// preview the image taken from camera
	public void cameraTakePic(boolean secondImage) {

		if (!secondImage) {
			orderOfImage = false;
		} else {
			orderOfImage = true;
		}
		Bitmap bmTemp = null;
		// Reads the photo back from the slot's path, downsampled toward CROPPED_DIMENSION and
		// turned upright from its EXIF tag, and loads it into the crop overlay. A read failure
		// shows a toast and keeps the overlay hidden.
		Uri imageTempUri = Uri.fromFile(!secondImage
				? new File(imageOnePath)
				: new File(imageTwoPath));
		try {
			bmTemp = decodeSampledBitmapFromUri(imageTempUri, SplashActivity.CROPPED_DIMENSION,
					SplashActivity.CROPPED_DIMENSION, 0);
			cropHolder.setVisibility(View.VISIBLE);
			cropImageView.setImageBitmap(bmTemp);
		} catch (IOException | NullPointerException ex) {
			Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
			cropHolder.setVisibility(View.GONE);
		}
	}

	// preview image taken from gallery
	public void galleryTakePic(boolean secondImage, Uri imageTempUri) {
		// Same as cameraTakePic, except the image comes from the content URI the picker returned.
		if (!secondImage) {
			orderOfImage = false;
		} else {
			orderOfImage = true;
		}
		Bitmap bmTemp = null;
		try {
			bmTemp = decodeSampledBitmapFromUri(imageTempUri, SplashActivity.CROPPED_DIMENSION,
					SplashActivity.CROPPED_DIMENSION, 1);
			cropHolder.setVisibility(View.VISIBLE);
			cropImageView.setImageBitmap(bmTemp);
		} catch (IOException | NullPointerException ex) {
			Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
			cropHolder.setVisibility(View.GONE);
			ex.printStackTrace();
		}

	}

	// after crop click done_btn
	public void doneCrop1(Bitmap croppedBitmap) {

		try {
			this.imageOne = croppedBitmap;
			// saveBitMap also points imageOnePath at first.png. If the save fails, the method
			// returns here before the slot is marked filled.
			saveBitMap(1, this.imageOne);
		} catch (Exception e) {
			Toast.makeText(this, "Error occurred please try again", Toast.LENGTH_LONG).show();
			return;
		}

		picturePreview1.setImageBitmap(this.imageOne);

		picturePreview1.setVisibility(View.VISIBLE);
		closePicker1();
		addPicture1.setImageDrawable(replaceImageDrawable);

		picture1added = true;

		// Once imageOnePath names the crop, tempCameraFile1 is the only handle left on the camera
		// original. It is set only on the camera path, so gallery crops skip this block.
		if (tempCameraFile1 != null) {

			Log.e("FILE_TEST", "1. URI 1 = " + tempCameraFile1.getPath());

			try {
				tempCameraFile1.delete();
				Log.e("FILE_TEST", "try to delete uri 1");
			} catch (Exception e) {
				Log.e("FILE_TEST", "failed to delete uri 1");
			}
			Log.e("FILE_TEST", "2. URI 1 = " + tempCameraFile1.getPath());

			tempCameraFile1 = null;
		}

		// The next button appears only after both slots are filled.
		activateNextButton();
	}

	/**
	 * Same as doneCrop1, but for slot 2: saves to second.png and deletes tempCameraFile2.
	 */
	public void doneCrop2(Bitmap croppedBitmap) {
		try {
			this.imageTwo = croppedBitmap;
			saveBitMap(2, this.imageTwo);
		} catch (Exception e) {
			Toast.makeText(this, "Error occurred please try again", Toast.LENGTH_LONG).show();
			return;
		}
		picturePreview2.setImageBitmap(this.imageTwo);

		picturePreview2.setVisibility(View.VISIBLE);
		closePicker2();
		addPicture2.setImageDrawable(replaceImageDrawable);

		picture2added = true;

		if (tempCameraFile2 != null) {

			Log.v("FILE_TEST", "1. URI 2 = " + tempCameraFile2.getPath());

			try {
				tempCameraFile2.delete();
				Log.v("FILE_TEST", "try to delete uri 2");
			} catch (Exception e) {
				Log.v("FILE_TEST", "failed to delete uri 2");
			}

			Log.v("FILE_TEST", "2. URI 2 = " + tempCameraFile2.getPath());

			tempCameraFile2 = null;
		}

		activateNextButton();
	}

	// save bitmapImg
	public void saveBitMap(int indicator, Bitmap bitmapImg) {

		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		if (!folder.exists()) {
			folder.mkdirs();
		}

		File mFile = null;

		// Each slot has one fixed file name, so a new crop overwrites the previous one; indicator
		// 1 means slot 1 and any other value means slot 2.
		if (indicator == 1) {
			mFile = new File(folder + "/first.png");
			imageOnePath = mFile.getPath();
		} else {
			mFile = new File(folder + "/second.png");
			imageTwoPath = mFile.getPath();
		}

		try {
			OutputStream fout = new FileOutputStream(mFile);

			// PNG is lossless, so the quality value 85 is ignored. A false return from compress is
			// turned into an exception.
			boolean written = bitmapImg.compress(Bitmap.CompressFormat.PNG, 85, fout);
			fout.close();
			if (!written) {
				throw new IOException("could not write " + mFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// doneCrop1 and doneCrop2 add the picture only when this returns
			throw new RuntimeException(e);
		}
	}

	public Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight, int type)
			throws IOException {

		InputStream iS = null;
		try {

			// The stream is read fully into memory once, so the same bytes can be decoded for
			// bounds, decoded for pixels and parsed for EXIF; a content stream cannot be rewound.
			iS = getContentResolver().openInputStream(uri);
			byte[] inputData = convertInputStreamToByteArray(iS);

			BitmapFactory.Options options = new BitmapFactory.Options();

			// A bounds-only pass fills outWidth and outHeight without allocating pixels, which
			// calculateInSampleSize needs.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeByteArray(inputData, 0, inputData.length, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;

			Bitmap decodedBitmap = BitmapFactory
					.decodeByteArray(inputData, 0, inputData.length, options);
			ExifInterface ei = new ExifInterface(new ByteArrayInputStream(inputData));
			Log.v("ROTATION_TEST", "res.getPath() = " + uri.getPath());
			String exifOrientation = ei.getAttribute(ExifInterface.TAG_ORIENTATION);

			int orientation = ExifInterface.ORIENTATION_NORMAL;
			int rotate = 0;

			// With no orientation tag the image counts as upright. Mirrored or any other
			// orientation values also leave rotate at 0.
			if (exifOrientation != null) {
				orientation = Integer.parseInt(exifOrientation);
			}

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotate = 90;
			}
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotate = 180;
			}
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotate = 270;
			}

			Log.v("ROTATION_TEST", "rotation angle = " + rotate);
			if (rotate != 0) {
				// Setting pre rotate
				Matrix mtx = new Matrix();
				mtx.postRotate(rotate);

				// Rotating Bitmap
				try {
					// filter true smooths the rotated pixels; running out of memory here returns
					// null.
					decodedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap
							.getWidth(), decodedBitmap.getHeight(), mtx, true);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					return null;
				}
			}

			return decodedBitmap;
		} catch (OutOfMemoryError | Exception e) {
			// Any other failure inside the try is logged and ends in null, so the only exception
			// that reaches the caller comes from closing the stream.
			Log.v("EXIF", e.getMessage());
		} finally {
			if (iS != null) {
				iS.close();
			}
		}

		return null;
	}

	/**
	 * Copies the stream into memory in 1 KB chunks and closes it. On a read error or out-of-memory
	 * it returns null; the caller then fails on the null array and gives its own null result.
	 */
	public static byte[] convertInputStreamToByteArray(InputStream inputStream) {
		byte[] output = null;
		try {
			byte[] buffer = new byte[1024]; // Adjust if you want
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, bytesRead);
			}
			bos.flush();
			bos.close();
			inputStream.close();
			output = bos.toByteArray();

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Example: a 4000x3000 image with 500x500 requested gives halves of 2000 and 1500. The loop
	 * doubles 1 to 2 (1500 and 2000 both above 500), then to 4 (750 and 1000), and stops because
	 * 1500/4 = 375 is not above 500. It returns 4, so the decode is 1000x750. An image no larger
	 * than the request keeps 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		Log.v("CROP_TEST", width + "x" + height);
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		Log.v("CROP_TEST", "inSampleSize = " + inSampleSize);
		return inSampleSize;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with onResume, so inApp is false whenever this activity is not in the foreground.
		WebelinxAdManager.inApp = false;
	}

	@Override
	public void onInterstitialShow(String zoneID) {
		isInterstitialShow = true;

	}

	public void activateNextButton() {
		if (picture1added && picture2added) {
			nextButton.setVisibility(View.VISIBLE);

		}
	}

	public void startEditorActivityIntent() {
		Intent intent = new Intent(this, EditorActivity.class);
		startActivity(intent);
	}

	/**
	 * While cropping, back only closes the overlay; otherwise it runs the same exit flow as the
	 * back button.
	 */
	@Override
	public void onBackPressed() {
		if (!isCropActive) {
			showExitDialog();
		} else {
			isCropActive = false;
			cropHolder.setVisibility(View.GONE);
		}

	}

	/**
	 * Only the Back zone ends the activity, completing the exit begun in showExitDialog or
	 * DeleteFiles; other zones leave it open.
	 */
	@Override
	public void onInterstitialClose(String zoneID) {
		Log.e("INTERSTITIAL", "MainActivity");
		if (zoneID.equalsIgnoreCase(getString(R.string.Back))) {
			finish();
		}

	}

	/**
	 * After a click, the current banner is destroyed and replaced with a fresh one from the ad
	 * manager; the first child of BannerHolder is cast to AdView.
	 */
	@Override
	public void onBannerClicked() {
		if (BannerHolder.getChildCount() > 0) {

			isBannerClicked = true;

			AdView adView = (AdView) BannerHolder.getChildAt(0);
			adView.destroy();

			BannerHolder.removeAllViews();

			if (WebelinxAdManager.getInstance() != null) {
				BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			}

		}
	}

	/**
	 * Destroys the banner, so the AdView releases its resources along with the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (BannerHolder.getChildCount() > 0) {
			AdView adView = (AdView) BannerHolder.getChildAt(0);
			adView.destroy();
		}
	}

	/**
	 * Deletes the saved crops on a background thread behind a progress dialog that cannot be
	 * cancelled. Back on the main thread, it dismisses the dialog and requests the Back ad, and
	 * finishes directly when no ad is shown. showExitDialog starts it when the dialog answer is 1.
	 */
	class DeleteFiles extends AsyncTask<Integer, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage("Going back...");
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(true);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}

			if (WebelinxAdManager.getInstance() != null) {
				boolean shown = WebelinxAdManager.getInstance()
						.showAd(getString(R.string.Back));
				if (!shown) {
					finish();
				}

			}
		}

		@Override
		protected String doInBackground(Integer... integers) {

			// do delete here

			if (picture1added) {
				// Only slots flagged as filled are deleted, and each flag is cleared after its
				// delete call.
				File delFile1 = new File(imageOnePath);
				delFile1.delete();
				Log.v("IMAGE_DELETE_TEST", "image one deleted");
				picture1added = false;
			}

			if (picture2added) {
				File delFile2 = new File(imageTwoPath);
				delFile2.delete();
				Log.v("IMAGE_DELETE_TEST", "image two deleted");
				picture2added = false;
			}
			return null;
		}
	}
}
