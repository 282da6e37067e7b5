/*
 * Boots the app through its manifest launcher entry and waits for the first API answer. It then
 * prints the main screen's title, tabs, loaded page and latest toast before opening settings.
 * Screenshots come from drawing each activity's decor view into a bitmap, which relies on the
 * native graphics mode.
 */
package com.melvanix.gather1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app on Robolectric as Android would, against the API server that api.url names, prints
 * what the main screen shows and saves screenshots of it and of the settings screen under target/.
 * Run: mvn -q test -Dtest=AppLauncher -Dapi.url=http://127.0.0.1:PORT
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity is looked up from the manifest rather than named, so the run
        // follows whatever screen Android would open.
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tab_host);
        System.out.println("API: " + Constant.API_URL_PREFIX);
        // Either tabs appearing or any toast (the way request failures surface) ends the wait;
        // after 10 s the dump still runs on whatever is shown.
        if (!ApiResponder.idleUntil(() -> tabs.getChildCount() > 0 || ShadowToast.shownToastCount() > 0, 10000))
            System.out.println("No answer from the API within 10 s");

        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.action_bar_title)).getText());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each tab child wraps its label as its first child; "* " marks the selected tab, and
            // its tag is printed after the arrow.
            View tab = ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
            System.out.println((tab.isSelected() ? "* " : "  ") + "Tab: " + ((TextView) tab).getText() + " -> " + tab.getTag());
        }
        System.out.println("WebView loaded: " + shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        System.out.println("Latest toast: " + ShadowToast.getTextOfLatestToast());
        screenshot(activity, "main.png");

        // Robolectric only records the intent the left button starts, so the settings activity is
        // built from that intent by hand.
        activity.findViewById(R.id.action_bar_left_btn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(settings.getComponent().getClassName());
        screenshot(Robolectric.buildActivity(next, settings).setup().get(), "settings.png");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the test run.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
