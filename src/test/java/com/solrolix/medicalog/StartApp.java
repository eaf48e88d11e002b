/*
 * Launches the app in Robolectric by following its own start requests, then records the screen it
 * ends on. The intent and top are the only state shared between iterations, and printTexts walks
 * the final decor view recursively. NATIVE graphics mode is what makes draw produce real pixels
 * for the PNG.
 */
package com.solrolix.medicalog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part of starting the app, as a device does on a fresh install. It
 * starts the activity that the manifest declares for MAIN/LAUNCHER through the launcher intent,
 * starts each activity that the app asks for in turn, lets them settle, prints the texts the top
 * window shows and writes a PNG of it to target/start.png. Not a test: the README's start command
 * runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity top = null;
        // The loop ends only when the newest activity has asked to start nothing, and that
        // activity is the one that is dumped.
        while (intent != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            // The class name comes from the manifest entry that resolveActivity matched, and
            // asSubclass throws if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            top = Robolectric.buildActivity(type, intent).setup().get();
            // Idling the main looper runs posted work, which may be what starts the next activity.
            ShadowLooper.idleMainLooper();
            intent = shadowOf(top).getNextStartedActivity();
        }
        View window = top.getWindow().getDecorView();
        System.out.println("Screen: " + top.getClass().getSimpleName());
        printTexts(window);
        // The decor view already has its size from the layout done during setup.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Views that are not shown or not on screen are skipped along with all of their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Only non-empty texts are printed, each indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
