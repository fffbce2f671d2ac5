/*
 * Launches the app once under Robolectric with native graphics, against the stub services, so it
 * can be looked at rather than checked. The stubs start through AppDriver and are stopped again at
 * once when stub.off is set. The first screen's class and visible text are printed. The window's
 * decor view, and any dialog showing on top of it, are then drawn into one 1080×1920 bitmap, which
 * is written out as a PNG.
 */
package com.ElneZa.MemberSuite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.ServiceStub;

/**
 * The README's start command, not a test: starts the stub services and the app, lets it settle,
 * prints the screen's text and writes target/screenshots/start.png. Property "stub.port" picks
 * the stubs' port; "stub.off" starts the app with the services down.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Integer.getInteger gives 0 when stub.port is unset, and that 0 goes to
        // AppDriver.startStub as the port.
        ServiceStub stub = AppDriver.startStub(Integer.getInteger("stub.port", 0));
        // Stopped before the launch, so the app starts while the services are down; the stub
        // object is still used below for its address.
        if (Boolean.getBoolean("stub.off"))
            stub.stop();
        System.out.println("Stub services at " + stub.baseUrl());
        Activity shown = AppDriver.launch();
        System.out.println("Screen: " + shown.getClass().getSimpleName() + "\n" + AppDriver.visibleText(shown));
        View root = shown.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly the bitmap's size, 1080×1920, so that
        // it fills the canvas it is drawn on.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog has a window of its own, apart from the activity's decor view, so it is drawn
        // separately onto the same canvas.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            // The fixed width of 960 leaves 60 px on each side of 1080, and AT_MOST lets the
            // height follow the content. The translate then centres the dialog: one 600 px tall
            // starts at (1920 − 600) / 2 = 660.
            box.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
            canvas.translate(60, (1920 - box.getMeasuredHeight()) / 2f);
            box.draw(canvas);
        }
        File png = new File("target/screenshots/start.png");
        // Creates target/screenshots when it is missing; the path is relative to the working
        // directory of the run.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        stub.stop();
    }
}
