/*
 * Runs the app under Robolectric as a JUnit test. It starts StandInServer and points NativeHelper
 * at it through the laxmim.server property. It then launches whichever activity the manifest marks
 * as the launcher and lets the main looper run for about a second. Finally it prints every visible
 * text and renders the window to a PNG. The server is stopped in finally even when a step throws.
 */
package com.zenvetec.laxmim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: the stand-in server on port 8080 (or -Dport), and the manifest's launcher
 * activity under Robolectric against it. Prints the texts on the screen and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads a system property, so -Dport=9090 selects port 9090; with no
        // property the port is 8080.
        StandInServer server = StandInServer.start(Integer.getInteger("port", 8080));
        // The property is set before any activity is built, so the first call to
        // RetrofitClient.getRetrofit already uses this URL.
        System.setProperty("laxmim.server", server.url());
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The activity is resolved from the manifest instead of being named, so this launch
            // follows whatever activity is declared as the launcher.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
            // setup drives the activity through create, start, resume and visible, so the views
            // are laid out before the drawing step.
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                    .setup().get();
            // Twenty rounds of idling with a 50 ms sleep give background network calls about a
            // second to finish. idle then runs the callbacks they posted to the main looper.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + info.activityInfo.name);
            printTexts(screen);
            // The bitmap takes the decor view's laid-out size. A width or height of zero would
            // make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative, so a target directory must already exist under the working
            // directory, or FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Any view that is not VISIBLE, whether INVISIBLE or GONE, is skipped together with all
        // its children, because the return comes before the recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are also TextViews, so their texts print too; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
