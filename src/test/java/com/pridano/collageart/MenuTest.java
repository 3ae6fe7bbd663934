/*
 * Tests of the launcher screen, each starting on a fresh MenuActivity from Host.startMenu. The
 * options items are reached by building the menu and selecting an item directly, and the buttons
 * are reached by clicking them. Each check reads what the activity left behind: the next started
 * intent, its finishing state or the dialog it showed last. Screens that the menu opens are built
 * from their intents through Host.next, so that their own Up item can be tried.
 */
package com.pridano.collageart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.Button;

import com.caldador.common.image.ImageStorage;
import com.pridano.photocollage.AppConfig;
import com.pridano.photocollage.shape.ShapeFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    MenuActivity menu;

    @Before
    public void start() {
        // Each test gets a new menu, so intents and dialogs left by one test are not seen by
        // another.
        menu = Host.startMenu();
    }

    @Test
    public void menuOpensWithItsButtonsAndLoadsTheTemplates() {
        assertEquals("Collages", ((Button) menu.findViewById(R.id.BtnCollages)).getText().toString());
        assertEquals("Gallery", ((Button) menu.findViewById(R.id.BtnGallery)).getText().toString());
        assertEquals("More", ((Button) menu.findViewById(R.id.BtnMore)).getText().toString());
        assertTrue(menu.findViewById(R.id.BtnCollages).isShown());
        // A started menu has already loaded every template entry and found a page size, which the
        // editor tests rely on.
        assertEquals(183, ShapeFactory.jsonData.size());
        assertTrue(AppConfig.availableSize > 0);
    }

    @Test
    public void likeAndUpgradeOpenTheStorePages() {
        clickOption("Like");
        // Reading the next started intent removes it, so the second check sees only the intent
        // fired by Upgrade.
        assertEquals("market://details?id=com.pridano.collageart",
                shadowOf(menu).getNextStartedActivity().getDataString());
        clickOption("Upgrade");
        assertEquals("market://details?id=com.pridano.collageart.pro",
                shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesTheMenuWhenNoAdShows() {
        // With no ad showing, Back finishes the menu at once.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void moreOpensItsListAndBackClosesIt() {
        menu.findViewById(R.id.BtnMore).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The back id comes from the more list's own resource ids, because that list is built in
        // the shared library and not from the app's layouts.
        dialog.findViewById(com.caldador.common.more.ResourceIds.Ids.back).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void upClosesPickerGalleryAndResult() throws Exception {
        menu.findViewById(R.id.BtnCollages).performClick();
        assertUpCloses(Host.next(menu, CollagesListActivity.class));
        menu.findViewById(R.id.BtnGallery).performClick();
        assertUpCloses(Host.next(menu, GalleryActivity.class));
        // Saving a small real bitmap gives ResultActivity an image path that exists, so it can
        // open before Up is tried.
        String image = ImageStorage.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                "CollageArts", "photo_1", "CollageArts", menu.getContentResolver());
        Intent intent = new Intent(menu, ResultActivity.class).putExtra("IMAGE_DATA", image);
        assertUpCloses(Robolectric.buildActivity(ResultActivity.class, intent).setup().get());
    }

    private void assertUpCloses(Activity screen) {
        // android.R.id.home is the action bar's Up item, the item each of these screens must
        // answer by finishing.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    /** Builds the options menu and taps the item with that title, as the window would. */
    private void clickOption(String title) {
        RoboMenu options = new RoboMenu(menu);
        menu.onCreateOptionsMenu(options);
        for (int i = 0; i < options.size(); i++) {
            // Titles are CharSequences, so contentEquals compares their text rather than their
            // types.
            if (title.contentEquals(options.getItem(i).getTitle())) {
                // The loop does not stop at the first match, so every item with that title is
                // selected in turn.
                menu.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, options.getItem(i));
            }
        }
    }
}
