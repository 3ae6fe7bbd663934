// Stand-in for the device's media store (Robolectric has none): a content provider for
// authority "media" keeping the rows of MediaStore.Images in SQLite.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Images of external storage, content://media/external/images/media and one image by its id
 * appended. Insert takes the columns as given and fills in bucket_display_name from the folder
 * of _data, as a device does. Selections take their values as arguments.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/images/media", IMAGES);
        MATCHER.addURI("media", "external/images/media/#", IMAGE_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory, as long as the provider lives.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, width INTEGER,"
                        + " height INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                        + " orientation INTEGER, description TEXT, bucket_display_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                new File(values.getAsString(MediaStore.Images.Media.DATA)).getParentFile().getName());
        long id = helper.getWritableDatabase().insertOrThrow("images", null, row);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query("images", projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("images", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("images", where(uri, selection), args(uri, selectionArgs));
    }

    /**
     * The scan a device runs on a file handed out by file uri: the file gets its row, whose uri
     * is answered.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            long id = DatabaseUtils.longForQuery(helper.getReadableDatabase(),
                    "SELECT ifnull(max(_id), 0) FROM images WHERE _data = ?", new String[] {arg});
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, arg);
            out.putParcelable(Intent.EXTRA_STREAM, id > 0
                    ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                    : insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
        }
        return out;
    }

    /**
     * The collection's type, or the image's own mime type.
     */
    @Override
    public String getType(Uri uri) {
        if (kind(uri) == IMAGES) {
            return "vnd.android.cursor.dir/image";
        }
        return DatabaseUtils.stringForQuery(helper.getReadableDatabase(),
                "SELECT mime_type FROM images WHERE _id = ?", new String[] {uri.getLastPathSegment()});
    }

    /**
     * The kind of uri; any other than the images' throws.
     */
    private static int kind(Uri uri) {
        int kind = MATCHER.match(uri);
        if (kind == UriMatcher.NO_MATCH) {
            // Only external image uris are served: the audio, video, files and internal-volume
            // uris that the device media store answers all throw here.
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return kind;
    }

    /**
     * The selection, narrowed to the image's id for a one-image uri.
     */
    private static String where(Uri uri, String selection) {
        return kind(uri) == IMAGE_ID ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return kind(uri) == IMAGE_ID
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()})
                : selectionArgs;
    }
}
