/*
 * Checks the crash path the app installs when it starts. An uncaught exception must be written to
 * the log directory, set iscrash in the "crash" preferences and schedule an alarm back to
 * MainActivity, all before the earlier handler receives it. A second test checks that a main
 * screen created while the flag is set clears the flag, finishes and starts a fresh one.
 */
package com.melvanix.gather1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.melvanix.gather1.ui.MainActivity;
import com.melvanix.gatherlibrary.utils.StorageUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CrashRestartTest {

    private SharedPreferences crashPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("crash", Context.MODE_PRIVATE);
    }

    @Test
    public void uncaughtExceptionIsSavedFlaggedScheduledAndPassedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Saved so the finally block can put it back; otherwise later tests in the same JVM would
        // inherit the app's handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        AtomicBoolean restartReadyWhenPassedOn = new AtomicBoolean();
        // Plays the handler that existed before the app. It records what the app passes on and
        // whether the restart was already prepared at that moment.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            passedOn.set(ex);
            // The previous handler usually ends the process, so the flag and the alarm must be set by now.
            restartReadyWhenPassedOn.set(crashPreferences().getBoolean("iscrash", false) && alarms.peekNextScheduledAlarm() != null);
        });
        try {
            // The app installs its handler over the one in place, as at its start.
            app.onCreate();
            RuntimeException crash = new RuntimeException("crash for the report");
            // Calling the handler directly instead of throwing keeps the test thread alive to
            // check the results.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, passedOn.get());
            // The handler writes one report file into the log directory, and its text includes the
            // exception's message.
            File[] reports = StorageUtil.getLogDir().listFiles();
            assertEquals(1, reports.length);
            assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("crash for the report"));
            assertTrue(restartReadyWhenPassedOn.get());
            // The alarm's PendingIntent must target MainActivity, the screen the app reopens.
            assertEquals(MainActivity.class.getName(),
                    shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void activityCreatedAfterACrashClearsTheFlagAndOpensAFreshMainScreen() {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        crashPreferences().edit().putBoolean("iscrash", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity relaunched = controller.get();

        assertFalse(crashPreferences().getBoolean("iscrash", true));
        // The flagged launch finishes itself and starts a new MainActivity.
        assertTrue(relaunched.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(relaunched).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
    }
}
