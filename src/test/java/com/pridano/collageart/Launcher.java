/*
 * Starts the app as the device would and saves what its first screen draws as a PNG, so the layout
 * can be looked at without a device. Native graphics mode makes the drawing real pixels rather
 * than recorded calls.
 */
package com.pridano.collageart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of a start: Robolectric stands in for the device, the app starts at its
 * launcher activity and its screen is written to target/screens/menu.png.
 * Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        MenuActivity menu = Host.startMenu();
        // Running the main looper first lets posted layout and drawing finish, so the decor view
        // has its final size.
        Host.idle();
        View screen = menu.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size; a view that was never laid out has zero
        // size, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/screens/menu.png");
        // The folder is created on first use; if it already exists, mkdirs simply returns false.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }
}
