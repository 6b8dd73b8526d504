/*
 * Starts the stub server, takes the app to its main activity and prints every visible view of the
 * decor tree, indented by depth, with its resource id name and any text. It then renders that tree
 * into a bitmap and writes it as a PNG. The server is stopped in the finally block, so a failing
 * start, draw or write still shuts it down.
 */
package com.ul.benchmarks.vrmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.server.StubServer;

/**
 * Not a test (surefire does not pick it up by name): starts the StubServer, then the app from its
 * launcher, prints the view tree of the screen it reaches and saves it as a PNG
 * (-Dscreen.png=FILE, default start-screen.png in the temp folder).
 * Run: mvn -q -B test -Dtest=ShowStartScreen -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowStartScreen {

    @Test
    public void show() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = AppTestSupport.startMainActivity();
            View root = main.getWindow().getDecorView();
            print(root, "");
            // The decor view must already be laid out, because a width or height of 0 makes
            // Bitmap.createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("screen.png",
                    new File(System.getProperty("java.io.tmpdir"), "start-screen.png").getPath()));
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to " + png);
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // View.NO_ID is -1, so a view without an id prints no suffix; a positive id prints as its
        // entry name, e.g. " #flm_bottom_navigation".
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
