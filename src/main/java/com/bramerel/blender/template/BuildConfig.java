package com.bramerel.blender.template;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Acme.Photo.Blender.Image.Editor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comAcmePhotoBlenderImageEditor";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "6.0";
}
