/*
 * Checks the home-screen widget end to end under Robolectric. Widgets are created through
 * ShadowAppWidgetManager and read back as rendered views, while a save, the update broadcast, the
 * refresh service and a tap drive them. Each drawn widget is compared as one array string: the
 * info line, then the six times in TIME_VIEWS order. Cairo's expected times are taken from
 * ActivityTimeSettingTest.cairoToday, so both suites agree on today's values.
 */
package com.dranonor.salatwidget.prayertime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dranonor.salatwidget.prayertime.settings.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SalatTimeWidgetTest {

    static final int[] TIME_VIEWS = {R.id.time_fajr, R.id.time_sunrise, R.id.time_duhr,
            R.id.time_asr, R.id.time_magrib, R.id.time_isha};

    Application app;
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * The first element is the info line and the times follow, so the result lines up with
     * withCity's output.
     */
    String[] shown(int widgetId) {
        View view = widgets.getViewFor(widgetId);
        String[] texts = new String[TIME_VIEWS.length + 1];
        texts[0] = ((TextView) view.findViewById(R.id.tvinfo)).getText().toString();
        for (int i = 0; i < TIME_VIEWS.length; i++) {
            texts[i + 1] = ((TextView) view.findViewById(TIME_VIEWS[i])).getText().toString();
        }
        return texts;
    }

    /**
     * Builds the same text that Arrays.toString gives for the info line followed by the times.
     */
    static String withCity(String info, String[] times) {
        return "[" + info + ", " + String.join(", ", times) + "]";
    }

    @Test
    public void widgetWithoutACityShowsZeros() {
        // Creating the widget draws it at once; with nothing stored it shows placeholders.
        int id = widgets.createWidget(SalatTimeWidget.class, R.layout.widget_layout);

        assertEquals("[No City Selected, 00:00, 00:00, 00:00, 00:00, 00:00, 00:00]", Arrays.toString(shown(id)));
    }

    @Test
    public void saveRedrawsTheWidgetWithTheCityTimes() {
        int id = widgets.createWidget(SalatTimeWidget.class, R.layout.widget_layout);
        ActivityTimeSetting activity = ActivityTimeSettingTest.pickCairo(
                Robolectric.buildActivity(ActivityTimeSetting.class).setup().get());
        activity.findViewById(R.id.enable_dst).performClick();
        // Saving with the toggle selected redraws existing widgets with the default 60-minute
        // shift.
        activity.findViewById(R.id.btn_save).performClick();

        assertEquals(withCity("Cairo, Egypt", ActivityTimeSettingTest.cairoToday(60)), Arrays.toString(shown(id)));
    }

    @Test
    public void updateBroadcastSetsTheDailyRefreshAlarm() {
        // As the launcher asks: the broadcast reaches the receiver that the manifest declares.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
        // The receiver runs only when the looper idles.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm, repeated daily, firing a PendingIntent that starts
        // SalatTimeUpdateService.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(SalatTimeUpdateService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void refreshServiceRedrawsWithTheStoredCity() {
        int id = widgets.createWidget(SalatTimeWidget.class, R.layout.widget_layout);
        // These five keys are enough for the service to draw Cairo.
        Preferences.setString(app, "city", "Cairo");
        Preferences.setString(app, "selected_country", "Egypt");
        Preferences.setString(app, "selected_lat", "30.0444");
        Preferences.setString(app, "selected_lang", "31.2357");
        Preferences.setString(app, "selected_gmt", "2");

        // startCommand(0, 1) passes no flags and start id 1.
        SalatTimeUpdateService service = Robolectric.buildService(SalatTimeUpdateService.class).create().startCommand(0, 1).get();

        assertEquals(withCity("Cairo, Egypt", ActivityTimeSettingTest.cairoToday(0)), Arrays.toString(shown(id)));
        // The service stops itself after one redraw.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tapOnTheCityOpensTheSettings() {
        int id = widgets.createWidget(SalatTimeWidget.class, R.layout.widget_layout);
        // The info line carries a click that opens the settings screen.
        widgets.getViewFor(id).findViewById(R.id.tvinfo).performClick();

        assertEquals(ActivityTimeSetting.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
