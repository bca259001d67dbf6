// Stands in for the esafirm android-image-picker library (not served). create(activity) collects
// the screen's theme and title, whether to offer the camera and where captured images go, then
// start() opens ImagePickerActivity for one image; cameraOnly().start(activity) goes straight to
// the camera. The picked image's path comes back in the result, read by getFirstImageOrNull.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;

public class ImagePicker {
    static final int RC_IMAGE_PICKER = 553;

    private final Activity activity;
    private int theme;
    private String imageTitle;
    private boolean showCamera = true;
    private String imageDirectory;
    private String imageFullDirectory;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /** The screen shows the device's language. */
    public ImagePicker language(String language) {
        return this;
    }

    public ImagePicker theme(int theme) {
        this.theme = theme;
        return this;
    }

    /** Every pick returns at once. */
    public ImagePicker returnMode(ReturnMode returnMode) {
        return this;
    }

    /** Images are listed flat, by name. */
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    /** Only images are listed. */
    public ImagePicker includeVideo(boolean includeVideo) {
        return this;
    }

    public ImagePicker toolbarArrowColor(int color) {
        return this;
    }

    public ImagePicker toolbarFolderTitle(String title) {
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        imageTitle = title;
        return this;
    }

    /** A tap picks at once; there is no done button. */
    public ImagePicker toolbarDoneButtonText(String text) {
        return this;
    }

    /** This picker always picks one image. */
    public ImagePicker single() {
        return this;
    }

    /** No image starts ticked. */
    public ImagePicker origin(ArrayList<Image> images) {
        return this;
    }

    /** This picker always picks one image. */
    public ImagePicker limit(int count) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** Folder (under the pictures folder) for captured images. */
    public ImagePicker imageDirectory(String directory) {
        imageDirectory = directory;
        return this;
    }

    /** Full path of the folder for captured images; takes precedence over imageDirectory. */
    public ImagePicker imageFullDirectory(String directory) {
        imageFullDirectory = directory;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_THEME, theme);
        intent.putExtra(ImagePickerActivity.EXTRA_TITLE, imageTitle);
        intent.putExtra(ImagePickerActivity.EXTRA_SHOW_CAMERA, showCamera);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        intent.putExtra(ImagePickerActivity.EXTRA_DIRECTORY, imageFullDirectory != null ? imageFullDirectory
                : imageDirectory != null ? new File(pictures, imageDirectory).getPath() : null);
        activity.startActivityForResult(intent, RC_IMAGE_PICKER);
    }

    public static CameraOnly cameraOnly() {
        return new CameraOnly();
    }

    public static class CameraOnly {
        public void start(Activity activity) {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(ImagePickerActivity.EXTRA_CAMERA_ONLY, true);
            activity.startActivityForResult(intent, RC_IMAGE_PICKER);
        }
    }

    /** True for a picker result that carries an image. */
    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    public static Image getFirstImageOrNull(Intent data) {
        String path = data == null ? null : data.getStringExtra(ImagePickerActivity.EXTRA_PATH);
        return path == null ? null : new Image(path);
    }
}
