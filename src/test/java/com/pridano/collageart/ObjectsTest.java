/*
 * Drives the editor opened on template 0 only through its views and synthetic touches, then checks
 * the ObjectsView's object list and the image that is saved. Touch points are given in page
 * pixels, where size is the page's side; touch shifts them by the ObjectsView's place in the
 * window and dispatches them through the decor view, as the screen would. tap, move, pinch and
 * draw are built from touch, and every helper runs the main looper afterwards, so the next
 * assertion sees the settled state. Sizes and turns are measured with the objects' own hit test,
 * and points on the saved image are scaled by maxImageSize over size.
 */
package com.pridano.collageart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.caldador.common.drawable.DrawableObject;
import com.caldador.common.drawable.ObjectsView;
import com.caldador.common.drw.DrawingPanel;
import com.caldador.common.drw.DrawingView;
import com.caldador.common.stamps.StampManager;
import com.caldador.common.stamps.StampResources;
import com.caldador.common.text.TextObject;
import com.caldador.common.text.TextResources;
import com.nd.ballooncommon.BalloonObject;
import com.pridano.photocollage.AppConfig;
import com.pridano.photocollage.view.EditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Text, stamps, balloons and freehand lines on the editor's page, added through the Add and Draw
 * buttons, and what of them reaches the saved image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObjectsTest {
    EditActivity edit;
    ObjectsView objects;
    /**
     * The tests read this list after each action without fetching it again, so they rely on it
     * being the view's live list.
     */
    List<DrawableObject> items;
    /**
     * Page side in pixels; every fraction given to move and draw is multiplied by it.
     */
    int size;

    @Before
    public void openEditor() {
        edit = Host.openEditor(0);
        objects = (ObjectsView) edit.findViewById(R.id.ObjecsView);
        items = objects.getObjects();
        size = AppConfig.availableSize;
    }

    @Test
    public void addEditRotateAndRemoveText() {
        addText("Hello");
        assertEquals(1, items.size());
        TextObject text = (TextObject) items.get(0);
        assertEquals("Hello", text.getText());

        // A tap on the centre of the only object selects it, at index 0.
        tap(text.getX(), text.getY());
        assertEquals(0, objects.getSelectedObjectIdx());
        assertTopBar(true);
        // For the selected object, BtnPolyBg is the Edit button and opens the object's own dialog.
        click(R.id.BtnPolyBg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(TextResources.Ids.Text)).setText("Bye");
        dialog.findViewById(TextResources.Ids.BtnOK).performClick();
        assertEquals("Bye", text.getText());
        assertEquals(1, items.size());

        // There are 18 clicks of 5 degrees, so a quarter turn. A point 0.9 half-widths below the
        // centre is off a text that is wider than it is tall, but inside it once it stands
        // upright.
        assertTurns(text, 18, 0, 0.9f * halfWidth(text));
        click(R.id.BtnRemove);
        assertTrue(items.isEmpty());
        // The bar may hide only after posted work has run, so this waits for it instead of
        // checking once.
        Host.waitFor(() -> edit.findViewById(R.id.TopBar).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void stampPanelListsStampsAndPutsThePickedOneOnThePage() {
        addStamp(1, 0);
        assertEquals(1, items.size());
        DrawableObject stamp = items.get(0);
        assertEquals(DrawableObject.Type.Stamp, stamp.getType());
        closePanel();
        // Closing the panel's action mode removes the stamp panel from the bottom container.
        assertEquals(0, ((ViewGroup) edit.findViewById(R.id.BottomContainer)).getChildCount());

        // The stamp is centred first, so that both pinch fingers land on the page.
        move(stamp, 0.5f, 0.5f);
        tap(stamp.getX(), stamp.getY());
        assertTopBar(false);
        float half = halfWidth(stamp);
        // The fingers go from one half-width apart to two, which should double the stamp: a
        // half-width of 40 should become about 80, within 2 px.
        pinch(stamp.getX(), stamp.getY(), half);
        assertEquals(2 * half, halfWidth(stamp), 2);
        // These are 9 clicks, so 45 degrees. For a square stamp the corner then reaches about 1.41
        // half-widths along the axis, past the point at 1.2 that lay outside before.
        assertTurns(stamp, 9, 1.2f * halfWidth(stamp), 0);
        click(R.id.BtnRemove);
        assertTrue(items.isEmpty());
    }

    @Test
    public void addEditRotateAndRemoveBalloon() {
        addBalloon("Hi");
        BalloonObject balloon = (BalloonObject) items.get(0);
        assertEquals("Hi", balloon.getText());

        tap(balloon.getX(), balloon.getY());
        assertTopBar(true);
        click(R.id.BtnPolyBg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The balloon dialog is built in code without view ids, so its field is found by type and
        // its button by label.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Hi there");
        button(dialog, "OK").performClick();
        assertEquals("Hi there", balloon.getText());
        assertEquals(1, items.size());

        assertTurns(balloon, 18, 0, 0.9f * halfWidth(balloon));
        click(R.id.BtnRemove);
        assertTrue(items.isEmpty());
    }

    @Test
    public void drawPanelDrawsFreehandLines() {
        // A horizontal stroke across the middle of the page, drawn while the draw panel is open.
        DrawingView drawing = draw(0.2f, 0.5f, 0.8f, 0.5f);
        assertEquals(1, drawing.getLines().size());
        assertNotNull(find(edit.findViewById(R.id.BottomContainer), DrawingPanel.class));
        EditorView page = (EditorView) edit.findViewById(R.id.EditorView);
        // Drawing must not select a page polygon.
        assertEquals(-1, page.getSelectedPolygonIdx());
        Bitmap shot = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(shot));
        // The stroke passes through the centre, so the centre pixel shows the default red line.
        assertEquals(Color.RED, shot.getPixel(size / 2, size / 2));

        closePanel();
        // With the panel closed, a tap at the centre goes to the page and selects a polygon, and
        // the line stays.
        tap(size / 2, size / 2);
        assertEquals(1, drawing.getLines().size());
        assertTrue(page.getSelectedPolygonIdx() >= 0);
    }

    @Test
    public void savedImageShowsObjectsAndLines() throws Exception {
        addText("Text");
        move(items.get(0), 0.3f, 0.2f);
        addStamp(0, 2);
        closePanel();
        move(items.get(1), 0.75f, 0.3f);
        addBalloon("Hi");
        move(items.get(2), 0.3f, 0.7f);
        DrawingView drawing = draw(0.6f, 0.85f, 0.9f, 0.85f);
        assertEquals(1, drawing.getLines().size());

        BalloonObject balloon = (BalloonObject) items.get(2);
        // This is a point inside the balloon, a third of its text size in from its left edge,
        // where its white fill is expected.
        float balloonX = balloon.getLeft() + balloon.getTextSize() / 3, balloonY = balloon.getY();
        // Page points are scaled to the saved image by this ratio; for example, a page of 500
        // saved at 1000 doubles every coordinate.
        float ratio = (float) AppConfig.maxImageSize / size;

        RoboMenu options = new RoboMenu(edit);
        edit.onCreateOptionsMenu(options);
        // The first options item saves the collage, and the editor finishes once the image is
        // written.
        edit.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, options.getItem(0));
        Host.waitFor(() -> edit.isFinishing());
        Intent result = shadowOf(edit).getNextStartedActivity();
        Bitmap saved;
        // The result screen's intent carries the file path of the saved image.
        try (FileInputStream in = new FileInputStream(result.getStringExtra("IMAGE_DATA"))) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(AppConfig.maxImageSize, saved.getWidth());

        // This scans the row at the text's height, from 0.15 to 0.45 of the width around its
        // centre at 0.3; a single dark pixel (red and blue both under 60) counts as the text.
        int y = (int) (0.2f * size * ratio);
        boolean dark = false;
        for (int x = (int) (0.15f * size * ratio); x < 0.45f * size * ratio; x++) {
            dark |= Color.red(saved.getPixel(x, y)) < 60 && Color.blue(saved.getPixel(x, y)) < 60;
        }
        assertTrue("text", dark);
        // The stamp was moved to (0.75, 0.3), where this colour is expected in the saved image.
        assertColor(Color.rgb(30, 110, 220), saved, 0.75f * size * ratio, 0.3f * size * ratio);
        assertColor(Color.WHITE, saved, balloonX * ratio, balloonY * ratio);
        // The stroke runs from 0.6 to 0.9 at height 0.85, so the point (0.75, 0.85) lies on it.
        assertColor(Color.RED, saved, 0.75f * size * ratio, 0.85f * size * ratio);
    }

    @Test
    public void tapOnObjectSelectsItAndTapOnEmptyPageClearsIt() {
        addText("Hello");
        TextObject text = (TextObject) items.get(0);
        tap(text.getX(), text.getY());
        assertEquals(0, objects.getSelectedObjectIdx());

        // The tap goes in the half of the page away from the text, so it hits empty page.
        tap(size * 0.5f, text.getY() < size / 2 ? size * 0.9f : size * 0.1f);
        assertEquals(-1, objects.getSelectedObjectIdx());
        // A tap that clears the object selection falls through to the page and selects a polygon.
        assertTrue(((EditorView) edit.findViewById(R.id.EditorView)).getSelectedPolygonIdx() >= 0);
    }

    @Test
    public void cancelInTheDialogsAddsNothing() {
        // Position 0 is text and position 2 is the balloon; Cancel in both dialogs must leave the
        // list empty.
        clickAddItem(0);
        button(ShadowDialog.getLatestDialog(), "Cancel").performClick();
        clickAddItem(2);
        button(ShadowDialog.getLatestDialog(), "Cancel").performClick();
        Host.idle();
        assertTrue(items.isEmpty());
    }

    /**
     * Turns the selected object clicks x 5 degrees clockwise with the Rotate buttons; the point
     * (dx, dy) from its centre lies outside it before and inside it after.
     */
    private void assertTurns(DrawableObject item, int clicks, float dx, float dy) {
        float x = item.getX(), y = item.getY();
        assertFalse(item.contains(x + dx, y + dy));
        click(R.id.BtnRotateLeft);
        // There are clicks plus one right turns, so the one left turn before them leaves a net of
        // clicks right turns.
        for (int i = 0; i <= clicks; i++) {
            click(R.id.BtnRotateRight);
        }
        assertTrue(item.contains(x + dx, y + dy));
    }

    /** Half the object's width, found by its hit test along its middle. */
    private static float halfWidth(DrawableObject item) {
        float d = 0;
        // This steps right one pixel at a time from the centre while the hit test holds; for an
        // object 100 px wide it stops at about 49. It ends only because the object has a right
        // edge.
        while (item.contains(item.getX() + d + 1, item.getY())) {
            d++;
        }
        return d;
    }

    private void addText(String words) {
        clickAddItem(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(TextResources.Ids.Text)).setText(words);
        dialog.findViewById(TextResources.Ids.BtnOK).performClick();
        Host.idle();
    }

    /**
     * Picks collection from the spinner, then stamp from the grid, expecting two collections of
     * three stamps each.
     */
    private void addStamp(int collection, int stamp) {
        clickAddItem(1);
        ViewGroup container = (ViewGroup) edit.findViewById(R.id.BottomContainer);
        Spinner spinner = (Spinner) container.findViewById(StampResources.Ids.CollectionSpinner);
        assertEquals(2, spinner.getCount());
        spinner.setSelection(collection);
        Host.idle();
        GridView grid = (GridView) container.findViewById(StampResources.Ids.StampGridview);
        assertEquals(3, grid.getCount());
        StampManager.StampItem item = (StampManager.StampItem) grid.getItemAtPosition(stamp);
        // Each grid item belongs to the collection shown in the spinner, so the spinner's
        // selection has reached the grid.
        assertEquals(spinner.getSelectedItem(), item.collection);
        grid.performItemClick(null, stamp, stamp);
        Host.idle();
    }

    private void addBalloon(String words) {
        clickAddItem(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(words);
        button(dialog, "OK").performClick();
        Host.idle();
    }

    /** Opens the draw panel and draws one line across the page, from (x0, y0) to (x1, y1) in page fractions. */
    private DrawingView draw(float x0, float y0, float x1, float y1) {
        click(R.id.BtnDraw);
        Host.idle();
        touch(MotionEvent.ACTION_DOWN, x0 * size, y0 * size);
        // The midpoint gives the stroke a move between its ends, so it is more than a single
        // point.
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2 * size, (y0 + y1) / 2 * size);
        touch(MotionEvent.ACTION_MOVE, x1 * size, y1 * size);
        touch(MotionEvent.ACTION_UP, x1 * size, y1 * size);
        return (DrawingView) edit.findViewById(R.id.DrawingView);
    }

    /**
     * Drags the object so that its centre lands on (fx, fy) in page fractions. The editor drops
     * an object at a random place, its centre maybe past the page's edge, so it is gripped at the
     * point of it nearest its centre that is on the page.
     */
    private void move(DrawableObject item, float fx, float fy) {
        // The grip is clamped to size - 2 so that it lands on the page. For example, with size 500
        // and a centre at 600, the grip is at 498; to reach 0.5 the finger goes to 498 + 250 - 600
        // = 148, which moves the centre by -350 to 250.
        float x = Math.min(item.getX(), size - 2), y = Math.min(item.getY(), size - 2);
        float toX = x + fx * size - item.getX(), toY = y + fy * size - item.getY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        // The centre must land within 1 px of the target.
        assertEquals(fx * size, item.getX(), 1);
        assertEquals(fy * size, item.getY(), 1);
    }

    private void assertColor(int expected, Bitmap image, float x, float y) {
        int c = image.getPixel((int) x, (int) y);
        // Each channel may differ by less than 30, and a failure message shows the actual colour
        // in hex.
        assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - Color.red(expected)) < 30
                && Math.abs(Color.green(c) - Color.green(expected)) < 30
                && Math.abs(Color.blue(c) - Color.blue(expected)) < 30);
    }

    /** The top bar shows Remove and Rotate for the selected object, and Edit (BtnPolyBg) if it has a dialog. */
    private void assertTopBar(boolean editable) {
        Host.waitFor(() -> edit.findViewById(R.id.TopBar).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.BtnRemove).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.BtnRotateLeft).getVisibility());
        assertEquals(editable, edit.findViewById(R.id.BtnPolyBg).getVisibility() == View.VISIBLE);
        // While an object is selected, Add Image is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.BtnAddImage).getVisibility());
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Two fingers around page point (x, y) on a line across, spreading from d to 2d apart. */
    private void pinch(float x, float y, float d) {
        touch(MotionEvent.ACTION_DOWN, x - d / 2, y);
        // The pointer index 1 is shifted into the action, marking the second finger as the one
        // going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - d / 2, y, x + d / 2, y);
        touch(MotionEvent.ACTION_MOVE, x - d, y, x + d, y);
        // The second finger lifts before the first, so the gesture ends as a single-finger up.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - d, y, x + d, y);
        touch(MotionEvent.ACTION_UP, x - d, y);
    }

    /** A touch of one finger or more at page points (x, y, ...), given to the window as the screen would. */
    private void touch(int action, float... xy) {
        int[] at = new int[2];
        // Page points are offset by the ObjectsView's position in the window, so that routing from
        // the decor view delivers them to it.
        objects.getLocationInWindow(at);
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i] + at[0];
            points[i].y = xy[2 * i + 1] + at[1];
        }
        long now = SystemClock.uptimeMillis();
        // Each finger gets id i, with pressure and size of 1 and no meta state or flags.
        MotionEvent e = MotionEvent.obtain(now, now, action, n, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
        edit.getWindow().getDecorView().dispatchTouchEvent(e);
        // The event is recycled only after dispatch, because dispatch reads it synchronously.
        e.recycle();
        // Idling lets handlers that the touch posted run before the next touch or assertion.
        Host.idle();
    }

    /** Taps the close button of the action mode that the open panel started. */
    private void closePanel() {
        // The close button belongs to the platform's action mode, so its id is looked up by name
        // in the android package.
        int close = edit.getResources().getIdentifier("action_mode_close_button", "id", "android");
        edit.getWindow().getDecorView().findViewById(close).performClick();
        Host.idle();
    }

    private void click(int id) {
        edit.findViewById(id).performClick();
        Host.idle();
    }

    /** Taps item pos of the Add button's menu. */
    private void clickAddItem(int pos) {
        click(R.id.BtnAdd);
        // The Add menu is a popup, so it is found as the application's latest popup window, and
        // its items are the children of its content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(pos).performClick();
        Host.idle();
    }

    private static Button button(Dialog dialog, String title) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains the title, ignoring case, and
        // this takes the first. A dialog without it throws IndexOutOfBoundsException.
        return (Button) found.get(0);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // This searches depth-first and returns the first view of the type, with the view itself
        // checked before its children; it gives null if none is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
