/*
 * Tests the editor's page with Robolectric. Each test opens a template through Host.openEditor,
 * and open() must run first, since it sets edit, page and size. Checks draw the EditorView into a
 * size x size bitmap and sample colours at points that inside() finds within one region and clear
 * of the regions drawn over it. Taps, drags and clicks are followed by settle(), which runs a
 * second of the main looper. That lets panels, popups and colour dialogs appear before the next
 * step.
 */
package com.pridano.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.caldador.common.view.HorizontalListView;
import com.pridano.collageart.Host;
import com.pridano.photocollage.js.JsData;
import com.pridano.photocollage.shape.PolygonShape;
import com.pridano.photocollage.shape.Shape;
import com.pridano.photocollage.shape.ShapeFactory;
import com.pridano.photocollage.shape.ShapeStyle;
import com.pridano.photocollage.view.EditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The editor's page: a template's regions, selecting them, their style panel, the page border and
 * the page background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPageTest {
    BaseEditActivity edit;
    EditorView page;
    /**
     * AppConfig.availableSize, the page's side in pixels; shot() and inside() both rely on it.
     */
    int size;

    @Test
    public void editorShowsTheTemplateRegionsInSwatchColours() {
        open(10);
        JsData data = ShapeFactory.jsonData.get(10);
        // Template 10 has one star, and the editor lists it with the polygons, so there is one
        // more shape than polygons.
        assertEquals(1, data.stars.size());
        assertEquals(data.polygons.size() + 1, edit.polygons.size());
        assertEquals(Color.rgb(198, 193, 178), edit.polygons.get(0).getStyle().fillColor);
        assertEquals(Color.rgb(209, 204, 191), edit.polygons.get(1).getStyle().fillColor);
        Bitmap shot = shot();
        // Each region's fill colour must be the one drawn at a point that belongs to it alone.
        for (int i = 0; i < edit.polygons.size(); i++) {
            assertColor(edit.polygons.get(i).getStyle().fillColor, shot, inside(i));
        }
    }

    @Test
    public void selectingARegionShowsItsButtons() throws Exception {
        open(0);
        // A tap inside region 1 selects it; with no photo yet, the bar offers Add Image but not
        // the photo buttons.
        tap(page, inside(1));
        assertEquals(1, page.getSelectedPolygonIdx());
        assertBar(true);

        click(R.id.BtnAddImage);
        PopupWindow sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // When a source popup shows, its first item is tapped; either way a pick must have been
        // started for result.
        if (sources != null && sources.isShowing()) {
            ((ViewGroup) sources.getContentView()).getChildAt(0).performClick();
        }
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        // The picked file is a copy of a template asset put on external storage.
        Files.copy(edit.getAssets().open("templates/template_12.png"), photo.toPath());
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
        // The region's image path lies under AppConfig.tmpDir rather than at the picked file, and
        // the bar switches to the photo buttons.
        assertTrue(edit.polygons.get(1).imagePath.startsWith(AppConfig.tmpDir));
        assertBar(false);
    }

    @Test
    public void regionStylePanelSetsInsetCornersFillAndBorder() throws Exception {
        open(0);
        Shape shape = edit.polygons.get(0);
        // The panel for region 0; its controls change the shape as soon as they move.
        View panel = stylePanel(0);
        ((SeekBar) panel.findViewById(R.id.BorderSizeSeekBar)).setProgress(10);
        // Border size progress counts in unit sizes: 10 gives an inset of 10 * AppConfig.unitSize.
        assertEquals(10 * AppConfig.unitSize, shape.getInset(), 0.01);
        // The inner-corner row shows only on a large heap and only for polygon shapes; its
        // progress becomes the shape's layer.
        boolean corners = AppConfig.largeHeap && shape instanceof PolygonShape;
        assertEquals(corners, panel.findViewById(R.id.Row6).getVisibility() == View.VISIBLE);
        if (corners) {
            ((SeekBar) panel.findViewById(R.id.InCornerSeekBar)).setProgress(25);
            assertEquals(25, shape.getLayer());
        }

        panel.findViewById(R.id.RdTransparent).performClick();
        assertEquals(ShapeStyle.FillMode.TRANSPARENT, shape.getStyle().mode);
        // Choosing transparent hides Row3 and lets the page background draw inside the region.
        assertEquals(View.GONE, panel.findViewById(R.id.Row3).getVisibility());
        // the default page background, pattern 44, shows through
        assertColor(patternColour(44), shot(), inside(0));
        panel.findViewById(R.id.RdColor).performClick();
        panel.findViewById(R.id.ImgColor).performClick();
        // Colour mode plus a picked colour sets the fill, and the page draws that colour in the
        // region.
        int picked = pickColour();
        assertEquals(picked, shape.getStyle().fillColor);
        assertColor(picked, shot(), inside(0));

        CheckBox stroke = (CheckBox) panel.findViewById(R.id.ChkDrawStroke);
        assertTrue(stroke.isChecked());
        stroke.performClick();
        // Unchecking the stroke box makes the shape report not visible and hides the stroke row
        // (Row5); checking it again brings them back.
        assertFalse(shape.isVisible());
        assertEquals(View.GONE, panel.findViewById(R.id.Row5).getVisibility());
        stroke.performClick();
        panel.findViewById(R.id.ImgStrokeColor).performClick();
        assertEquals(pickColour(), shape.getBorderColor());
        ((SeekBar) panel.findViewById(R.id.StrokeWidthSeekBar)).setProgress(6);
        // Stroke width progress 6 becomes 6 unit sizes.
        assertEquals(6 * AppConfig.unitSize, shape.getBorderWidth());
    }

    @Test
    public void borderPanelRoundsTheCornersAndDrawsTheBorder() {
        open(0);
        click(R.id.BtnBorder);
        View panel = edit.findViewById(R.id.BottomContainer);
        SeekBar corner = (SeekBar) panel.findViewById(R.id.OutCornerSeekBar);
        // The outer corner starts at 5 units, which leaves (6, 6) inside region 0.
        assertEquals(5 * AppConfig.unitSize, corner.getProgress());
        assertColor(edit.polygons.get(0).getStyle().fillColor, shot(), new float[] {6, 6});
        // With a radius of 40, (6, 6) falls outside the rounded corner and shows white.
        corner.setProgress(40);
        assertColor(Color.WHITE, shot(), new float[] {6, 6});

        // The stroke options in Row3 stay hidden until the stroke box is checked.
        assertEquals(View.GONE, panel.findViewById(R.id.Row3).getVisibility());
        panel.findViewById(R.id.ChkDrawStroke).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.Row3).getVisibility());
        panel.findViewById(R.id.ImgStrokeColor).performClick();
        int picked = pickColour();
        ((SeekBar) panel.findViewById(R.id.StrokeWidthSeekBar)).setProgress(10);
        // The point halfway along the top edge, 3 px down, must lie within a 10-unit border drawn
        // in the picked colour.
        assertColor(picked, shot(), new float[] {size / 2f, 3});
    }

    @Test
    public void backgroundTakesSolidColourGradientAndPatterns() throws Exception {
        open(0);
        // Region 0 is made transparent so each background can be seen at the same point inside it.
        stylePanel(0).findViewById(R.id.RdTransparent).performClick();
        done();
        float[] at = inside(0);

        // Menu item 0 sets a solid background colour.
        background(0);
        int picked = pickColour();
        assertColor(picked, shot(), at);

        background(1);
        View panel = edit.findViewById(R.id.BottomContainer);
        // The gradient starts white. The expected grey falls with y across the page: at y = size /
        // 2, grey is 255 - round(127.5) = 127.
        assertEquals(Color.WHITE, ((ColorDrawable) panel.findViewById(R.id.ImgStartColor).getBackground()).getColor());
        int grey = 255 - Math.round(255 * at[1] / size);
        assertColor(Color.rgb(grey, grey, grey), shot(), at);
        panel.findViewById(R.id.ImgEndColor).performClick();
        // The end colour swatch must take the picked colour.
        assertEquals(pickColour(), ((ColorDrawable) panel.findViewById(R.id.ImgEndColor).getBackground()).getColor());
        done();

        background(2);
        HorizontalListView list = (HorizontalListView) edit.findViewById(R.id.PatternList);
        // 44 patterns are listed, so a tap 20 px from the left edge picks the first one,
        // pattern_1.
        assertEquals(44, list.getAdapter().getCount());
        float y = list.getHeight() / 2f;
        tap(list, new float[] {20, y});
        assertColor(patternColour(1), shot(), at);
        // a long drag to the left brings the last pattern to the right edge
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y);
        touch(list, MotionEvent.ACTION_MOVE, -10000, y);
        touch(list, MotionEvent.ACTION_UP, -10000, y);
        // After the drag, a tap 10 px from the right edge hits the last item, pattern 44.
        tap(list, new float[] {list.getWidth() - 10, y});
        assertColor(patternColour(44), shot(), at);
    }

    @Test
    public void templateDataDecodesToShapesOnThePage() throws Exception {
        // Only the menu is started, enough for ShapeFactory.jsonData to be filled.
        Host.startMenu();
        assertEquals(183, ShapeFactory.jsonData.size());
        for (JsData data : ShapeFactory.jsonData) {
            // Every template is decoded onto a 300 px page.
            List<Shape> shapes = ShapeFactory.createShapes(data, 300);
            assertTrue(shapes.size() <= 12);
            double area = 0;
            for (Shape shape : shapes) {
                RectF b = shape.getBounds();
                // Each shape lies inside the page and is more than 20 px wide.
                assertTrue(b.left >= 0 && b.top >= 0 && b.right <= 300 && b.bottom <= 300 && b.width() > 20);
                area += shape instanceof PolygonShape ? ((PolygonShape) shape).area() : 0;
            }
            // Polygon areas must add up to 90000 within 300 px², so the polygons cover the page
            // without gaps or overlaps. Other shapes count 0.
            assertEquals(300 * 300, area, 300);
        }
    }

    private void open(int template) {
        edit = Host.openEditor(template);
        // Settled before the view and size are read, so the template has loaded.
        settle();
        page = (EditorView) edit.findViewById(R.id.EditorView);
        size = AppConfig.availableSize;
    }

    /** A point 8 px or more inside region i and outside the regions drawn over it. */
    private float[] inside(int i) {
        // Scans in 4 px steps from (8, 8) for a point whose four corners at +-8 px all belong to
        // region i alone. It throws when none is found.
        for (int y = 8; y < size; y += 4) {
            for (int x = 8; x < size; x += 4) {
                if (only(i, x - 8, y - 8) && only(i, x + 8, y + 8) && only(i, x - 8, y + 8) && only(i, x + 8, y - 8)) {
                    return new float[] {x, y};
                }
            }
        }
        throw new AssertionError("region " + i);
    }

    private boolean only(int i, float x, float y) {
        // Regions after i are drawn over it, so a point any of them contains is ruled out by
        // setting i to -1.
        for (int j = i + 1; j < edit.polygons.size(); j++) {
            i = edit.polygons.get(j).contains(x, y) ? -1 : i;
        }
        return i >= 0 && edit.polygons.get(i).contains(x, y);
    }

    private View stylePanel(int region) {
        // Selects the region, then opens its style panel in the bottom container.
        tap(page, inside(region));
        click(R.id.BtnPolyBg);
        return edit.findViewById(R.id.BottomContainer);
    }

    /** Taps item pos of the Background button's menu. */
    private void background(int pos) {
        click(R.id.BtnBackground);
        // The menu's items are the children of its content view: 0 is solid colour, 1 gradient, 2
        // patterns.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(pos).performClick();
        settle();
    }

    /** Picks a colour in the open colour picker by touch, then OK; returns it. */
    private int pickColour() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(com.caldador.common.text.TextResources.Ids.color_picker_view);
        // Taps one third across and one third down, reads the colour the picker took, then
        // confirms with OK.
        tap(picker, new float[] {picker.getWidth() / 3f, picker.getHeight() / 3f});
        int colour = ((afzkl.development.mColorPicker.views.ColorPickerView) picker).getColor();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return colour;
    }

    /** Closes the open panel as the back key does. */
    private void done() {
        // Down and up are both sent, as a real key press; the panel closes but the editor must
        // stay open.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(edit.isFinishing());
    }

    private void assertBar(boolean empty) {
        assertEquals(View.VISIBLE, edit.findViewById(R.id.TopBar).getVisibility());
        // With an empty region only Add Image shows; with a photo, Remove, both rotate buttons and
        // Effect show instead. The style button shows in both cases.
        assertEquals(empty, edit.findViewById(R.id.BtnAddImage).getVisibility() == View.VISIBLE);
        for (int id : new int[] {R.id.BtnRemove, R.id.BtnRotateLeft, R.id.BtnRotateRight, R.id.BtnEffect}) {
            assertEquals(!empty, edit.findViewById(id).getVisibility() == View.VISIBLE);
        }
        assertEquals(View.VISIBLE, edit.findViewById(R.id.BtnPolyBg).getVisibility());
    }

    private int patternColour(int n) throws Exception {
        // Pixel (32, 32) of the pattern asset stands for the colour a tap on it should bring.
        return BitmapFactory.decodeStream(edit.getAssets().open("patterns/pattern_" + n + ".jpg")).getPixel(32, 32);
    }

    private Bitmap shot() {
        Bitmap shot = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        return shot;
    }

    private static void assertColor(int expected, Bitmap image, float[] at) {
        int c = image.getPixel((int) at[0], (int) at[1]);
        // Shifts 0, 8 and 16 compare blue, green and red, not alpha, each within 11. For example,
        // 0x808080 accepts 0x8b7575.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(expected) + " " + Integer.toHexString(c),
                    Math.abs((c >> shift & 255) - (expected >> shift & 255)) < 12);
        }
    }

    private void tap(View view, float[] at) {
        touch(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(view, MotionEvent.ACTION_UP, at[0], at[1]);
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event times are both now, and the meta state is 0; the event is recycled once
        // dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        settle();
    }

    private void click(int id) {
        edit.findViewById(id).performClick();
        settle();
    }

    /** Runs the main looper through the next second, so fades and posted work finish. */
    private static void settle() {
        // idleFor moves the looper's clock forward, so delayed posts up to one second run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
