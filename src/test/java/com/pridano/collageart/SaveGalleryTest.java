/*
 * Tests the gallery of saved collages and the result screen opened from it. Before each test, 40 x
 * 20 images are saved into two media folders and the gallery is opened from the menu once its grid
 * has an adapter. open() taps a grid item and keeps the intent the gallery started for result.
 * assertReloads later sends the result screen's answer back through that intent and waits for the
 * grid to get a new adapter. Paths returned by ImageStorage.saveBitmap are what the grid items,
 * the result intent and the media-store queries are compared against.
 */
package com.pridano.collageart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.caldador.common.image.ImageStorage;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The gallery of saved collages and the result screen opened from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveGalleryTest {
    MenuActivity menu;
    /**
     * Paths of the two CollageArts images; their names differ only in the time stamp, with older
     * before newer.
     */
    String older, newer;
    GalleryActivity gallery;
    /**
     * The intent the gallery started for result, kept by open() so assertReloads can answer it.
     */
    Intent request;

    @Before
    public void saveImagesAndOpenGallery() throws Exception {
        menu = Host.startMenu();
        older = save("CollageArts", "photo_20240101_100000");
        newer = save("CollageArts", "photo_20250101_100000");
        // This one's name is the newest of all, but it is in another folder, so the gallery must
        // leave it out.
        save("Other", "photo_20260101_100000");
        menu.findViewById(R.id.BtnGallery).performClick();
        gallery = Host.next(menu, GalleryActivity.class);
        // The grid's adapter is set after the images are read, so the tests wait for it.
        Host.waitFor(() -> grid().getAdapter() != null);
    }

    @Test
    public void galleryListsItsBucketNewestFirstAndOpensTheTappedImage() {
        // Only the two CollageArts images are listed, and the 2025 name comes before the 2024 one.
        assertEquals(2, grid().getCount());
        assertEquals(newer, grid().getItemAtPosition(0));
        assertEquals(older, grid().getItemAtPosition(1));
        ResultActivity result = open(1);
        assertEquals(older, result.getIntent().getStringExtra("IMAGE_DATA"));
        ImageView image = (ImageView) result.findViewById(R.id.ResultImage);
        // Red at the top left and blue at the top right show the image drawn unturned and
        // unmirrored.
        Bitmap shown = ((IBitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(0, 0));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 1, 0));
        assertWholeImageFits(result);
    }

    @Test
    public void resultRotatesTheFileSharesItAndGoesHome() {
        ResultActivity result = open(0);
        // Rotation rewrites the file. The 40 x 20 image becomes 20 x 40 with its red left half on
        // top: (10, 5) lies in the top half and (10, 35) in the bottom one.
        result.findViewById(R.id.BtnRotate).performClick();
        Host.waitForProgress();
        Bitmap turned = BitmapFactory.decodeFile(newer);
        assertEquals(Color.RED, turned.getPixel(10, 5));
        assertEquals(Color.BLUE, turned.getPixel(10, 35));
        // The rotated file still has exactly one media row, so rotating adds no second entry.
        assertEquals(1, rows(newer));
        // Rotating sets RESULT_FIRST_USER, which makes the gallery reload; the count stays 2.
        assertReloads(result, 2);
        assertWholeImageFits(result);

        result.findViewById(R.id.BtnShare).performClick();
        // Share goes through a chooser that wraps an ACTION_SEND carrying the file's uri as its
        // stream.
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(newer)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        result.findViewById(R.id.BtnHome).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void deleteAsksFirstAndTheGalleryReloads() {
        ResultActivity result = open(0);
        result.findViewById(R.id.BtnDelete).performClick();
        // Cancel leaves the file, its media row and the result screen as they were.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(new File(newer).exists());
        assertEquals(1, rows(newer));
        assertFalse(result.isFinishing());

        result.findViewById(R.id.BtnDelete).performClick();
        // Confirming deletes the file and its row, finishes the screen and asks the gallery to
        // reload. Only the older image is left, now at position 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(new File(newer).exists());
        assertEquals(0, rows(newer));
        assertTrue(result.isFinishing());
        assertReloads(result, 1);
        assertEquals(older, grid().getItemAtPosition(0));
    }

    /** Saves a 40 x 20 image, red on the left and blue on the right, into the folder. */
    private String save(String folder, String name) throws Exception {
        // The image starts all blue; the loop paints the left half red.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // 400 = 20 columns x 20 rows. x = i % 20 and y = i / 20 cover the left half; for example,
        // i = 399 paints (19, 19).
        for (int i = 0; i < 400; i++) {
            image.setPixel(i % 20, i / 20, Color.RED);
        }
        return ImageStorage.saveBitmap(image, folder, name, folder, menu.getContentResolver());
    }

    private GridView grid() {
        // The Gridview id names a container; the grid itself is its first child.
        return (GridView) ((android.view.ViewGroup) gallery.findViewById(R.id.Gridview)).getChildAt(0);
    }

    private ResultActivity open(int position) {
        // No view is passed, and the item's id is taken to equal its position.
        grid().performItemClick(null, position, position);
        // peek leaves the started intent queued, so the next screen can still be taken from it.
        request = shadowOf(gallery).peekNextStartedActivityForResult().intent;
        return Host.next(gallery, ResultActivity.class);
    }

    /** Hands the result screen's answer to the gallery, which loads its images again. */
    private void assertReloads(ResultActivity result, int count) {
        // The result code is checked before it is forwarded. A new adapter instance is the sign
        // that the gallery reloaded.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(result).getResultCode());
        ListAdapter before = grid().getAdapter();
        shadowOf(gallery).receiveResult(request, shadowOf(result).getResultCode(), null);
        Host.waitFor(() -> grid().getAdapter() != before);
        assertEquals(count, grid().getCount());
    }

    /** The shown image lies inside the view and fills its width or its height. */
    private static void assertWholeImageFits(ResultActivity result) {
        Host.idle();
        ImageViewTouch view = (ImageViewTouch) result.findViewById(R.id.ResultImage);
        RectF shown = view.getBitmapRect();
        int w = view.getWidth(), h = view.getHeight();
        String seen = shown + " in " + w + " x " + h;
        // One pixel of slack allows for float rounding; for example, a left edge of -0.5 still
        // passes.
        assertTrue(seen, shown.left > -1 && shown.top > -1 && shown.right < w + 1 && shown.bottom < h + 1);
        // A fit that keeps the aspect ratio fills the view in at least one direction.
        assertTrue(seen, shown.width() > w - 1 || shown.height() > h - 1);
    }

    private int rows(String path) {
        // Counts the media-store rows whose _data column equals the path; 0 after a delete, 1
        // while the file exists.
        try (Cursor c = menu.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data = ?", new String[] {path}, null)) {
            return c.getCount();
        }
    }
}
