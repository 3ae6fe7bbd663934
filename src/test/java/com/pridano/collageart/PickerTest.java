/*
 * Tests the template picker reached from the menu, using Robolectric. Each test starts the menu,
 * then either taps its Collages button or builds the picker straight from an intent carrying
 * PageIdx. Pages are found by the tag the fragment pager gives them, and cells by resource ids
 * looked up by name. A tap on a cell opens the editor, which is handed both the template index and
 * the page index. Leaving the editor must reopen the picker on that same page.
 */
package com.pridano.collageart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.pridano.photocollage.shape.ShapeFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The template picker: its pages, locks and start page, opening the editor, and coming back to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {
    /**
     * A fresh menu per test, set in start(); its context reads the preferences and starts the
     * picker.
     */
    MenuActivity menu;

    @Before
    public void start() {
        menu = Host.startMenu();
    }

    /**
     * Page 0 only: for each of the 16 cells, the lock icon must match the template's own lock
     * flag, except where the stored preference unlocks it.
     */
    @Test
    public void pickerShowsSixteenTemplatesAPageWithTheirLocks() {
        // template 4 (index 3) was unlocked earlier; 9 and 14 still carry "lock": 1
        PreferenceManager.getDefaultSharedPreferences(menu).edit()
                .putString("UNLOCKED_COLLAGES", "_3_").commit();
        menu.findViewById(R.id.BtnCollages).performClick();
        CollagesListActivity list = Host.next(menu, CollagesListActivity.class);
        // 183 templates at 16 a page need 12 pages: 11 full pages hold 176, and the last holds the
        // other 7.
        assertEquals(12, list.pager.getAdapter().getCount());
        assertEquals(0, list.pager.getCurrentItem());
        assertTrue(list.indicator.isShown());

        View page = page(list, 0);
        int locks = 0;
        for (int i = 0; i < 16; i++) {
            ImageView cell = cell(page, "Collage", i);
            // Thumbnails load after the page shows. Waiting for the 96-wide bitmap makes sure the
            // template image has replaced the stub before the lock is read.
            Host.waitFor(() -> thumbnailWidth(cell) == 96);
            boolean lock = cell(page, "CollageLock", i).getDrawable() != null;
            // Only index 3 is unlocked by the preference, so for every other cell a lock shows
            // exactly when the template data has lock 1.
            assertEquals(ShapeFactory.jsonData.get(i).lock == 1 && i != 3, lock);
            locks += lock ? 1 : 0;
        }
        assertEquals(2, locks);
    }

    @Test
    public void pickerStartsOnPageIdxAndATapOpensTheEditor() {
        // Built directly with PageIdx 11, which must become the pager's current item instead of
        // the default 0.
        CollagesListActivity list = picker(11);
        assertEquals(11, list.pager.getCurrentItem());
        View page = page(list, 11);
        // the last page holds templates 177..183
        for (int i = 0; i < 16; i++) {
            // The 9 unused cells are INVISIBLE rather than GONE, so the used ones keep their grid
            // positions.
            assertEquals(i < 7 ? View.VISIBLE : View.INVISIBLE, cell(page, "Collage", i).getVisibility());
        }
        // Cell 2 of page 11 is template 11 * 16 + 2 = 178.
        assertEquals(ShapeFactory.jsonData.get(178).lock == 1, cell(page, "CollageLock", 2).getDrawable() != null);

        // Cell 6 of page 11 is template 176 + 6 = 182. The picker finishes itself and the editor
        // gets both indexes.
        cell(page, "Collage", 6).performClick();
        assertTrue(list.isFinishing());
        EditActivity edit = Host.next(list, EditActivity.class);
        assertEquals(182, edit.getIntent().getIntExtra("COLLAGE_IDX", -1));
        assertEquals(11, edit.getIntent().getIntExtra("PageIdx", -1));
        // The editor loads the template behind a progress, so it must still be open after the
        // wait.
        Host.waitForProgress();
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void leavingTheEditorReopensThePickerOnItsPage() {
        // The back key finishes the editor and starts a new picker, whose pager opens on the
        // PageIdx the editor was given (3).
        EditActivity edit = editor(3);
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        assertEquals(3, Host.next(edit, CollagesListActivity.class).pager.getCurrentItem());

        edit = editor(5);
        // The action bar's home item must behave like back, this time from page 5.
        shadowOf(edit).clickMenuItem(android.R.id.home);
        assertTrue(edit.isFinishing());
        assertEquals(5, Host.next(edit, CollagesListActivity.class).pager.getCurrentItem());
    }

    /**
     * Built with setup(), which runs create, start and resume, so the pager is ready when the
     * method returns.
     */
    private CollagesListActivity picker(int pageIdx) {
        Intent intent = new Intent(menu, CollagesListActivity.class).putExtra("PageIdx", pageIdx);
        return Robolectric.buildActivity(CollagesListActivity.class, intent).setup().get();
    }

    /** The editor opened from page pageIdx of the picker, on its first template. */
    private EditActivity editor(int pageIdx) {
        CollagesListActivity list = picker(pageIdx);
        cell(page(list, pageIdx), "Collage", 0).performClick();
        EditActivity edit = Host.next(list, EditActivity.class);
        Host.waitForProgress();
        return edit;
    }

    private static View page(CollagesListActivity list, int index) {
        // Idling first lets the pager attach its fragments. The page must be one the pager has
        // already created, such as the current item.
        Host.idle();
        return list.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
    }

    /** Cell i (0-based) of a page: its thumbnail ("Collage") or its lock ("CollageLock"). */
    private static ImageView cell(View page, String name, int i) {
        // Layout ids are 1-based, so cell 0 is "Collage1" and cell 15 is "Collage16".
        int id = page.getResources().getIdentifier(name + (i + 1), "id", page.getContext().getPackageName());
        return (ImageView) page.findViewById(id);
    }

    /** The width of the thumbnail image shown (the loading stub is 64 wide, templates 96). */
    private static int thumbnailWidth(ImageView view) {
        Drawable d = view.getDrawable();
        // Returns 0 when there is no drawable yet or it isn't a bitmap, so waitFor keeps polling.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }
}
