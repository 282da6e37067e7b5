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
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CrashRestartTest {

    private SharedPreferences crashPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("crash", Context.MODE_PRIVATE);
    }

    @Test
    public void uncaughtExceptionIsSavedFlaggedScheduledAndPassedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.set(ex));
        try {
            // The app installs its handler over the one in place, as at its start.
            app.onCreate();
            RuntimeException crash = new RuntimeException("crash for the report");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, passedOn.get());
            File[] reports = StorageUtil.getLogDir().listFiles();
            assertEquals(1, reports.length);
            assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("crash for the report"));
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            assertTrue(ApiResponder.idleUntil(() -> alarms.peekNextScheduledAlarm() != null, 3000));
            assertTrue(crashPreferences().getBoolean("iscrash", false));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void activityCreatedAfterACrashClearsTheFlagAndOpensAFreshMainScreen() {
        crashPreferences().edit().putBoolean("iscrash", true).commit();
        MainActivity relaunched = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFalse(crashPreferences().getBoolean("iscrash", true));
        assertTrue(relaunched.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(relaunched).getNextStartedActivity().getComponent().getClassName());
    }
}
