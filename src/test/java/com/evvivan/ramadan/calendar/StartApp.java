/*
 * Walks the app's screens one after another in a single test. Each activity is shown, then the
 * looper is advanced by a fixed time. Whatever activity it asked to start is then built and set up
 * with that exact intent. The walk ends at the first screen that asks for nothing.
 */
package com.evvivan.ramadan.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvivan.ramadan.calendar.views.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its users do, from the launcher activity, with Robolectric as the Android
 * host: the host's clock passes the splash delay and each activity that the app asks for is
 * started in turn. Each screen's visible text is printed and its picture saved under target/.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int screen = 0;
        while (activity != null) {
            show(activity, ++screen);
            // 1600 ms is longer than the splash delay, which MainScreenTest bounds at 1400 to 1500
            // ms, so the splash's request exists before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Building with the started intent passes its extras along. Class.forName on the
            // component name lets any activity the app requests be created.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private void show(Activity activity, int screen) throws Exception {
        // Runs pending layout and posts first so the decor view has its final size; a zero width
        // or height would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("== Screen " + screen + ": " + name);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist. The
        // screen number keeps file names apart when the same activity appears twice.
        File file = new File("target/screen-" + screen + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    private void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped along with all its text. Visible text prints in depth-first order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
