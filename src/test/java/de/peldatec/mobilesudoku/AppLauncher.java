/*
 * Launches the app's launcher activity under Robolectric with native graphics and drains the main
 * looper so posted start-up work has run. It then draws the whole window into a bitmap, writes it
 * as a PNG and prints every shown, non-empty text found by walking the view tree. Nothing is
 * asserted, so the results are the file and the console output.
 */
package de.peldatec.mobilesudoku;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app: launches MobileSudokuFree as the launcher would, runs its
 * main looper, saves a picture of its window to target/app-start.png and prints the texts on
 * screen. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // decor view has a laid-out size by the time it is drawn below.
        final MobileSudokuFree activity = Robolectric.buildActivity(MobileSudokuFree.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        final View window = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size; createBitmap throws if the width or height is
        // zero.
        final Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        final File file = new File("target/app-start.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved to " + file.getAbsolutePath());
        printTexts(window);
    }

    /**
     * Walks the tree depth-first. A TextView is printed and not descended, while a ViewGroup's
     * children are visited in order, and hidden or empty texts are skipped.
     */
    private static void printTexts(final View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
