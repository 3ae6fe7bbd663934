/*
 * Writes bitmaps as PNG or JPEG under a folder of external storage and registers each file with
 * MediaStore by its absolute path; deleteImage undoes both. Every write first deletes any row with
 * the same path, so the store holds at most one row for each file written here. Files are named
 * from folder and name only, so saving the same name again overwrites the earlier file.
 */
package com.caldador.common.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves images under external storage and keeps the media store in step, so they show in the
 * media bucket named after their folder.
 */
public class ImageStorage {

    /**
     * Writes bitmap as PNG to <external storage>/folder/name.png and returns that path. The
     * album is the bucket the image shows in, which the media store takes from the folder.
     */
    public static String saveBitmap(Bitmap bitmap, String folder, String name, String album,
                                    ContentResolver resolver) throws IOException {
        return save(bitmap, Bitmap.CompressFormat.PNG, new File(folderFile(folder), name + ".png"),
                "image/png", name, resolver);
    }

    /**
     * As saveBitmap, but as JPEG to name.jpg, for bitmaps without alpha such as RGB_565.
     */
    public static String saveRgb565Bitmap(Bitmap bitmap, String folder, String name, String album,
                                          ContentResolver resolver) throws IOException {
        return save(bitmap, Bitmap.CompressFormat.JPEG, new File(folderFile(folder), name + ".jpg"),
                "image/jpeg", name, resolver);
    }

    /**
     * Removes folder/name.png or name.jpg and its media-store row.
     */
    public static void deleteImage(String folder, String name, ContentResolver resolver) {
        // Tries both extensions, since the caller need not know which format was saved. A missing
        // file and a missing row are both ignored.
        for (String extension : new String[]{".png", ".jpg"}) {
            File file = new File(folderFile(folder), name + extension);
            file.delete();
            removeRow(file, resolver);
        }
    }

    private static File folderFile(String folder) {
        return new File(Environment.getExternalStorageDirectory(), folder);
    }

    /**
     * Writes the file, then replaces its media-store row, so saving again over a file (as a
     * rotation does) leaves one row.
     */
    private static String save(Bitmap bitmap, Bitmap.CompressFormat format, File file, String mimeType,
                               String title, ContentResolver resolver) throws IOException {
        // Creates the folder on first use; the file itself is replaced if it already exists.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 95 matters only for JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 95, out);
        } finally {
            out.close();
        }
        removeRow(file, resolver);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // DATE_ADDED is in seconds, hence milliseconds divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    private static void removeRow(File file, ContentResolver resolver) {
        // Matches the row by its stored file path, the same DATA value that save inserts.
        resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + " = ?", new String[]{file.getAbsolutePath()});
    }
}
