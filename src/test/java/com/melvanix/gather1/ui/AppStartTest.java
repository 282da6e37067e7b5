/*
 * Checks that the manifest's launch intent opens MainActivity with the app name as title and both
 * bar buttons visible. Also checks that SettingsActivity shows its version, opens the dialer,
 * clears data with a toast and closes from the left button.
 */
package com.melvanix.gather1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melvanix.gather1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launchIntentOpensMainScreenWithTitleAndBothButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launch intent, so changing the manifest's launcher
        // activity fails the instanceof check.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

        assertTrue(activity instanceof MainActivity);
        assertEquals(app.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_bar_left_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_bar_right_btn).getVisibility());
    }

    @Test
    public void settingsShowsVersionDialsClearsAndGoesBack() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.version_code)).getText().toString());

        activity.findViewById(R.id.phone).performClick();
        // Robolectric records rather than starts the dial intent, which lets its action and tel:
        // number be checked.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-0000-000", dial.getData().toString());

        activity.findViewById(R.id.clear_data).performClick();
        // Clearing is checked only through the toast text it shows.
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.action_bar_left_btn).performClick();
        // The left bar button closes settings by finishing it.
        assertTrue(activity.isFinishing());
    }
}
