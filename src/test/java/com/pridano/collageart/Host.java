/*
 * Static helpers through which the Robolectric tests reach the device and move from one screen to
 * the next. startMenu registers the media-store provider, mounts external storage and starts the
 * launcher, and openEditor builds on it to reach a loaded editor. waitFor advances the main looper
 * in 20 ms steps and sleeps between them, so that posted work and worker threads both get to run
 * until a condition holds or a 10 second limit ends the test. next turns the last intent an
 * activity fired into that activity, built and set up.
 */
package com.pridano.collageart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the device gives the app and the tests share: the media store, and starting and settling
 * the app's screens.
 */
public final class Host {

    /** Starts the launcher on a device with its media store and mounted external storage. */
    public static MenuActivity startMenu() {
        // The provider is registered only when the media URI does not already resolve to it, so a
        // second call in the same run keeps the existing store.
        if (!(ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                instanceof device.MediaStoreProvider)) {
            Robolectric.setupContentProvider(device.MediaStoreProvider.class, "media");
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher, then the editor on a template as the picker does, once it is loaded. */
    public static EditActivity openEditor(int collageIdx) {
        // The intent is built on a menu that is already started, so the editor is opened the same
        // way it is in the app.
        Intent intent = new Intent(startMenu(), EditActivity.class).putExtra("COLLAGE_IDX", collageIdx);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The editor loads its template behind a progress dialog, and the editor is returned only
        // once that dialog has closed.
        waitForProgress();
        return edit;
    }

    /** Waits until the progress dialog shown last has closed. */
    public static void waitForProgress() {
        // This relies on the progress dialog being the last dialog shown; with no dialog at all,
        // getLatestDialog gives null and the lambda throws.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the main looper and its clock, giving worker threads time, until done holds or 10 s pass. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advancing the clock, and not only running pending tasks, also runs work posted with
            // a delay of up to 20 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            // The limit is wall-clock time, so a condition that never holds fails after about 10
            // seconds, whatever the looper's clock shows.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The pause gives background threads real time to finish before the looper is run
                // again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Builds the activity that from started last, with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started activity can be
        // built only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
