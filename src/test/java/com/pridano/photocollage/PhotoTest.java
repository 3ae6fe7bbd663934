/*
 * Tests photos in the editor's regions, with Robolectric on template 0. Test photos are
 * solid-colour PNGs written to external storage. picked() answers a gallery pick with a
 * media-documents uri for a media-store row holding the file's path. startAdd selects a region by
 * touch, taps Add Image and an item of its popup, and returns the request, whose code must be item
 * + 1. answer() hands back RESULT_OK with the data and idles. Results are checked by drawing the
 * page and reading the pixel at a region's centre.
 */
package com.pridano.photocollage;

import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.caldador.common.util.FileUtils;
import com.pridano.collageart.Host;
import com.pridano.collageart.R;
import com.pridano.collageart.ResultActivity;
import com.pridano.photocollage.shape.Shape;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Photos in the editor's regions: from the gallery and the camera, through crop where one
 * exists, turned, removed, given an effect, and saved with the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    BaseEditActivity edit;

    @Before
    public void openEditor() {
        edit = Host.openEditor(0);
    }

    @Test
    public void galleryAndCameraPhotosFillTwoRegions() throws Exception {
        // Gallery is menu item 0 and uses ACTION_OPEN_DOCUMENT for any image type.
        IntentForResult pick = startAdd(0, 0);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File picked = photo("a.png", Color.RED);
        answer(pick, picked(picked));
        assertEquals(Color.RED, pixel(0));

        IntentForResult capture = startAdd(1, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // the system hands the camera the output as a media-store uri of the editor's file
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(FileUtils.getPath(edit, output)), Color.BLUE);
        answer(capture, null);
        assertEquals(Color.BLUE, pixel(1));
        // Filling region 1 leaves region 0's photo in place.
        assertEquals(Color.RED, pixel(0));

        select(0);
        click(R.id.BtnRemove);
        // Removing the photo must not delete the picked file itself.
        assertTrue("the user's photo stays", picked.exists());
    }

    @Test
    public void pickGoesThroughCropWhereACropActivityExists() throws Exception {
        // Registers an activity answering the CROP action for images, so the pick is routed
        // through crop.
        ComponentName crop = new ComponentName("com.android.camera", "com.android.camera.CropImage");
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(edit.getPackageManager()).addActivityIfNotPresent(crop);
        shadowOf(edit.getPackageManager()).addIntentFilterForActivity(crop, filter);

        File photo = photo("a.png", Color.RED);
        answer(startAdd(0, 0), picked(photo));
        // The crop request carries the photo's file uri, resolved from the media document, plus an
        // output uri. The test writes green to that output before answering.
        IntentForResult cropping = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(BaseEditActivity.REQUEST_CROP_IMAGE, cropping.requestCode);
        assertEquals(Uri.fromFile(photo), cropping.intent.getData());
        Uri output = cropping.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(output.getPath()), Color.GREEN);
        answer(cropping, null);
        assertEquals(Color.GREEN, pixel(0));
    }

    @Test
    public void rotateButtonsTurnThePhoto() throws Exception {
        addPhoto(0, Color.RED);
        // Starting from the current matrix, two right turns and one left one must equal a single
        // postRotate of 5 degrees, within 1e-3 for each of the nine values.
        Matrix expected = new Matrix(edit.polygons.get(0).getImageMatrix());
        click(R.id.BtnRotateRight);
        click(R.id.BtnRotateRight);
        click(R.id.BtnRotateLeft);
        expected.postRotate(5);
        float[] expectedValues = new float[9], actualValues = new float[9];
        expected.getValues(expectedValues);
        edit.polygons.get(0).getImageMatrix().getValues(actualValues);
        assertArrayEquals(expectedValues, actualValues, 1e-3f);
    }

    @Test
    public void removeClearsThePhotoAndOffersAddImageAgain() throws Exception {
        // The region's colour before any photo, which Remove must bring back.
        int swatch = pixel(0);
        addPhoto(0, Color.RED);
        click(R.id.BtnRemove);
        assertEquals(swatch, pixel(0));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.BtnAddImage).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.BtnRemove).getVisibility());
    }

    @Test
    public void effectDialogAppliesTheChosenEffectAndOriginalLeavesThePhoto() throws Exception {
        // A red that isn't pure, so the grey check means something and Original can be checked for
        // the exact colour.
        int red = Color.rgb(200, 40, 40);
        addPhoto(0, red);
        addPhoto(1, Color.BLUE);
        select(0);
        chooseEffect("Grayscale");
        int gray = pixel(0);
        assertTrue(Integer.toHexString(gray), Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
        // The effect applies to the selected region only; region 1 stays blue.
        assertEquals(Color.BLUE, pixel(1));
        chooseEffect("Original");
        assertEquals(red, pixel(0));
    }

    @Test
    public void pickThatCannotLandLeavesTheRegions() throws Exception {
        // A cancelled pick, a pick of a file that doesn't exist and a file that doesn't decode as
        // an image each leave the regions empty. Only the last one must show a dialog.
        shadowOf(edit).receiveResult(startAdd(0, 0).intent, Activity.RESULT_CANCELED, null);
        answer(startAdd(0, 0), picked(new File(Environment.getExternalStorageDirectory(), "gone.png")));
        File noImage = new File(Environment.getExternalStorageDirectory(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(noImage)) {
            out.write("no image".getBytes());
        }
        answer(startAdd(0, 0), picked(noImage));
        assertTrue("the load failure is shown", ShadowDialog.getLatestDialog().isShowing());
        // The page must still draw after the failed loads.
        pixel(0);
        // The border panel is opened between the request and its answer. The late answer must then
        // start no crop and give no region a photo.
        IntentForResult pick = startAdd(0, 0);
        click(R.id.BtnBorder);
        answer(pick, picked(photo("a.png", Color.RED)));
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        for (Shape shape : edit.polygons) {
            assertNull(shape.imagePath);
        }
    }

    @Test
    public void saveWritesASquarePngWithThePhotosAndOpensTheResult() throws Exception {
        addPhoto(0, Color.RED);
        RectF region = edit.polygons.get(0).getBounds();
        // The save path starts with CollageArts/photo_ on external storage.
        String path = save("image/png");
        assertTrue(path, path.startsWith(new File(Environment.getExternalStorageDirectory(), "CollageArts/photo_").getPath()));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(AppConfig.maxImageSize, saved.getWidth());
        assertEquals(AppConfig.maxImageSize, saved.getHeight());
        // Saved pixels are page pixels scaled by maxImageSize / availableSize. For example, a
        // centre at 100 on a page half the saved size is read at 200.
        float ratio = (float) AppConfig.maxImageSize / AppConfig.availableSize;
        assertEquals(Color.RED, saved.getPixel((int) (region.centerX() * ratio), (int) (region.centerY() * ratio)));
        assertTrue(Host.next(edit, ResultActivity.class).findViewById(R.id.ResultImage).isShown());
        // the page may still be drawn after the save freed its photos and deleted their files
        pixel(0);
    }

    /** The low memory tier: RGB_565 saved as JPEG, and photos drawn without a shader. */
    @Test
    public void rgb565SavesJpeg() throws Exception {
        // Switches AppConfig to the low memory tier before the photo is added.
        AppConfig.bitmapConfig = Bitmap.Config.RGB_565;
        AppConfig.largeHeap = false;
        addPhoto(0, Color.RED);
        // The saved file ends in .jpg, and save() checks that its media row says image/jpeg.
        assertTrue(save("image/jpeg").endsWith(".jpg"));
        pixel(0);
    }

    /** Selects the region, taps Add Image and item (0 Gallery, 1 Camera) of its menu. */
    private IntentForResult startAdd(int region, int item) {
        select(region);
        click(R.id.BtnAddImage);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) menu).getChildAt(item).performClick();
        IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        // Gallery (item 0) uses request code 1 and Camera (item 1) uses 2.
        assertEquals(item + 1, started.requestCode);
        return started;
    }

    private void answer(IntentForResult started, Intent data) {
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, data);
        Host.idle();
    }

    private void addPhoto(int region, int color) throws Exception {
        answer(startAdd(region, 0), picked(photo(region + ".png", color)));
        assertEquals(color, pixel(region));
    }

    /** What the document picker answers for the file: its media document, read access granted. */
    private Intent picked(File file) {
        // Inserts a media-store row holding the file's path. The document id is "image:" plus that
        // row's id under the media documents authority, with read access granted.
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        Uri uri = edit.getContentResolver().insert(EXTERNAL_CONTENT_URI, row);
        Uri document = DocumentsContract.buildDocumentUri("com.android.providers.media.documents",
                "image:" + uri.getLastPathSegment());
        return new Intent().setData(document).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static File photo(String name, int color) throws Exception {
        return write(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name), color);
    }

    private static File write(File file, int color) throws Exception {
        // A 60 x 40 bitmap filled with one colour and saved as PNG; missing folders are made
        // first.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void chooseEffect(String name) {
        click(R.id.BtnEffect);
        ArrayList<View> found = new ArrayList<>();
        // The effect names are text views; the click goes to the parent row that holds the label.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        Host.waitForProgress();
    }

    /** Saves through the Save item; returns the path given to the result screen, checking its row. */
    private String save(String mimeType) {
        // Builds the options menu into a RoboMenu and selects its first item, Save. The save runs
        // in the background, so the test waits for the editor to finish.
        RoboMenu options = new RoboMenu(edit);
        edit.onCreateOptionsMenu(options);
        edit.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, options.getItem(0));
        Host.waitFor(() -> edit.isFinishing());
        String path = shadowOf(edit).peekNextStartedActivity().getStringExtra("IMAGE_DATA");
        // The saved file must have a media row in the CollageArts bucket with the expected mime
        // type.
        try (Cursor c = edit.getContentResolver().query(EXTERNAL_CONTENT_URI,
                new String[] {"mime_type"}, "_data = ? AND bucket_display_name = ?",
                new String[] {path, "CollageArts"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(mimeType, c.getString(0));
        }
        return path;
    }

    /** Taps the middle of the region, as a finger on the page would. */
    private void select(int region) {
        RectF bounds = edit.polygons.get(region).getBounds();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down then up at the region's bounds centre, with event times 0; the selection is
            // checked after idling.
            edit.editorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bounds.centerX(), bounds.centerY(), 0));
        }
        Host.idle();
        assertEquals(region, edit.editorView.getSelectedPolygonIdx());
    }

    /** The colour the page shows in the middle of the region. */
    private int pixel(int region) {
        // A size x size bitmap matches the page, so region bounds serve as pixel coordinates.
        Bitmap shot = Bitmap.createBitmap(AppConfig.availableSize, AppConfig.availableSize, Bitmap.Config.ARGB_8888);
        edit.editorView.draw(new Canvas(shot));
        RectF bounds = edit.polygons.get(region).getBounds();
        return shot.getPixel((int) bounds.centerX(), (int) bounds.centerY());
    }

    private void click(int id) {
        edit.findViewById(id).performClick();
        Host.idle();
    }
}
