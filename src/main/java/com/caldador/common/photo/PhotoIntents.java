/*
 * Builds the intents for choosing, taking and cropping an image and starts each one for a result.
 * The caller matches the reply in onActivityResult by the request code it passed. Picking and
 * capturing always start an activity. Cropping first checks that some activity resolves the
 * intent.
 */
package com.caldador.common.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

/**
 * Starts the system activities that pick, take and crop a photo. Each answers through the
 * activity's onActivityResult with the request code given.
 */
public class PhotoIntents {

    /**
     * Opens the image picker. From SDK 19 this is a document pick that grants persistable read
     * access to the chosen image; below it, a content pick. The result arrives as the intent's
     * data. With crop set, pickers that know the "crop" extra crop into output instead.
     */
    public static void pickImage(Activity activity, Uri output, boolean crop, int requestCode) {
        Intent intent;
        // ACTION_OPEN_DOCUMENT exists from SDK 19 on; CATEGORY_OPENABLE limits the choice to
        // documents that can be opened as a stream.
        if (Build.VERSION.SDK_INT >= 19) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*");
        // Without crop, output is never put in the intent, and the picker answers with the chosen
        // image's URI.
        if (crop) {
            intent.putExtra("crop", "true");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the camera, which writes the photo into output.
     */
    public static void captureImage(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens a crop activity on source that writes the cropped image into output. Returns false,
     * starting nothing, when no activity on the device crops.
     */
    public static boolean cropImage(Activity activity, Uri source, Uri output, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "JPEG");
        // A false return-data asks for the result in output rather than as a bitmap inside the
        // reply intent.
        intent.putExtra("return-data", false);
        // Lets the crop activity read and write the intent's data URI, source.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // startActivityForResult throws ActivityNotFoundException when nothing handles the action;
        // checking first turns that case into a false return.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
