/*
 * Drives ActivityTimeSetting through Robolectric as a user would: it clicks the buttons, chooses
 * items in the AlertDialogs they open and enters a minute offset, then reads the six time views.
 * Expected times come from PrayerTimeCalculator for today's Cairo, shifted by the offset, so the
 * tests compare the screen with the calculator and hold on any day. The paused main looper must be
 * idled after a click before dialogs or loaded lists appear. One test clears the activity's static
 * selection fields to imitate a fresh process.
 */
package com.dranonor.salatwidget.prayertime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranonor.salatwidget.prayertime.calculator.PrayerTimeCalculator;
import com.dranonor.salatwidget.prayertime.model.PrayerTimes;
import com.dranonor.salatwidget.prayertime.settings.Preferences;
import com.dranonor.salatwidget.prayertime.settings.PrayerTimeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityTimeSettingTest {

    /**
     * Same order as the PrayerTimes fields and cairoToday's array, because whole arrays are
     * compared as strings.
     */
    static final int[] TIME_VIEWS = {R.id.edit_fajar, R.id.edit_sunrise, R.id.edit_dhohor,
            R.id.edit_asar, R.id.edit_magrib, R.id.edit_esha};

    @Before
    public void runTasksAtOnce() {
        // The list loaders read the assets at once; their results still come back through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs everything queued on the paused main looper, such as a dialog being shown or a loader's
     * onPostExecute.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(ActivityTimeSetting activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String[] times(ActivityTimeSetting activity) {
        String[] times = new String[TIME_VIEWS.length];
        for (int i = 0; i < times.length; i++) {
            times[i] = text(activity, TIME_VIEWS[i]);
        }
        return times;
    }

    /**
     * The shift is added to each time's minutes with no wrap at midnight: 04:50 shifted by 60 is
     * 290 + 60 = 350, "05:50".
     */
    static String[] cairoToday(int shiftMinutes) {
        return cairoToday(new PrayerTimeCalculator(), shiftMinutes);
    }

    static String[] cairoToday(PrayerTimeCalculator calculator, int shiftMinutes) {
        // The default calculator is used, so these are the activity's times before More settings
        // are changed.
        PrayerTimes t = PrayerTimeCalculator.calculate("30.0444", "31.2357", "2", calculator);
        String[] times = {t.fajr, t.sunrise, t.duhr, t.asr, t.magrib, t.isha};
        for (int i = 0; i < times.length; i++) {
            int minutes = Integer.parseInt(times[i].substring(0, 2)) * 60 + Integer.parseInt(times[i].substring(3)) + shiftMinutes;
            times[i] = String.format("%02d:%02d", minutes / 60, minutes % 60);
        }
        return times;
    }

    /**
     * Picks by label, not position, so the text must match a dialog item exactly.
     */
    static void choose(int buttonId, ActivityTimeSetting activity, String item) {
        activity.findViewById(buttonId).performClick();
        // For the city button this lets the loader's result open the city dialog.
        idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(item));
        idle();
    }

    static ActivityTimeSetting pickCairo(ActivityTimeSetting activity) {
        choose(R.id.select_country, activity, "Egypt");
        choose(R.id.select_city, activity, "Cairo");
        return activity;
    }

    static void enterOffset(ActivityTimeSetting activity, String minutes) {
        // enable_dst_time is enabled only while enable_dst is selected, so callers select that
        // first.
        activity.findViewById(R.id.enable_dst_time).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_time_setting)).setText(minutes);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void pickingACountryResetsTheCity() {
        ActivityTimeSetting activity = Robolectric.buildActivity(ActivityTimeSetting.class).setup().get();
        assertFalse(activity.findViewById(R.id.select_city).isEnabled());

        activity.findViewById(R.id.select_country).performClick();
        idle();
        ShadowAlertDialog countries = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The four countries come in this order, so index 1 below is India.
        assertEquals("[Egypt, India, Norway, Pakistan]", Arrays.toString(countries.getItems()));
        countries.clickOnItem(1);
        idle();

        assertEquals("Country: India", text(activity, R.id.select_country));
        // A new country clears any earlier city, and the times show Not set until a city is
        // picked.
        assertEquals("--Select city--", text(activity, R.id.select_city));
        assertTrue(activity.findViewById(R.id.select_city).isEnabled());
        assertEquals("[Not set, Not set, Not set, Not set, Not set, Not set]", Arrays.toString(times(activity)));
    }

    @Test
    public void pickingACityShowsItsTimesForToday() {
        ActivityTimeSetting activity = pickCairo(Robolectric.buildActivity(ActivityTimeSetting.class).setup().get());

        assertEquals("Area: Cairo", text(activity, R.id.select_city));
        assertEquals(Arrays.toString(cairoToday(0)), Arrays.toString(times(activity)));
        // The offset toggle becomes usable only once a city is chosen.
        assertTrue(activity.findViewById(R.id.enable_dst).isEnabled());
    }

    @Test
    public void winterToggleShiftsTheTimesByTheOffset() {
        ActivityTimeSetting activity = pickCairo(Robolectric.buildActivity(ActivityTimeSetting.class).setup().get());
        View dst = activity.findViewById(R.id.enable_dst);

        dst.performClick();
        // The first click selects the toggle and applies the default 60-minute offset without any
        // entry.
        assertTrue(dst.isSelected());
        assertTrue(activity.findViewById(R.id.enable_dst_time).isEnabled());
        assertEquals(Arrays.toString(cairoToday(60)), Arrays.toString(times(activity)));

        // A second click turns the shift off and restores the unshifted times.
        dst.performClick();
        assertFalse(activity.findViewById(R.id.enable_dst_time).isEnabled());
        assertEquals(Arrays.toString(cairoToday(0)), Arrays.toString(times(activity)));

        // At the pole the sun neither rises nor sets; the times that do occur are still shifted.
        PrayerTimes pole = PrayerTimeProvider.getPrayerTimes(activity, "90", "0", "0", true, 60);
        assertEquals(PrayerTimeCalculator.NO_TIME, pole.sunrise);
        // LocalTime.toString prints HH:mm when the seconds are zero and wraps past midnight,
        // matching the provider's format.
        assertEquals(LocalTime.parse(PrayerTimeProvider.getPrayerTimes(activity, "90", "0", "0", false, 60).duhr)
                .plusMinutes(60).toString(), pole.duhr);
    }

    @Test
    public void offsetFrom1To200IsAppliedAndOthersRefused() {
        ActivityTimeSetting activity = pickCairo(Robolectric.buildActivity(ActivityTimeSetting.class).setup().get());
        activity.findViewById(R.id.enable_dst).performClick();

        enterOffset(activity, "90");
        // 90 minutes is shown as 1 Hr 30 Min, and every time moves by 90.
        assertEquals("1 Hr 30 Min", text(activity, R.id.enable_dst_time));
        assertEquals(Arrays.toString(cairoToday(90)), Arrays.toString(times(activity)));

        // 0 and 201 lie outside 1 to 200 and the empty entry is no number; each brings the toast
        // and leaves the label at 90.
        for (String wrong : new String[] {"0", "", "201"}) {
            ShadowToast.reset();
            enterOffset(activity, wrong);
            assertEquals("Please enter correct number", ShadowToast.getTextOfLatestToast());
            assertEquals("1 Hr 30 Min", text(activity, R.id.enable_dst_time));
        }
        // A refused entry leaves the offset in use as it was.
        activity.findViewById(R.id.enable_dst).performClick();
        activity.findViewById(R.id.enable_dst).performClick();
        assertEquals(Arrays.toString(cairoToday(90)), Arrays.toString(times(activity)));
    }

    @Test
    public void formatMinutesNamesMinutesHoursOrBoth() {
        // Under an hour only minutes, a whole hour "Hour", otherwise "Hr" and "Min": 135 is 2 Hr
        // 15 Min.
        assertEquals("45 Min", ActivityTimeSetting.formatMinutes(45));
        assertEquals("1 Hour", ActivityTimeSetting.formatMinutes(60));
        assertEquals("2 Hr 15 Min", ActivityTimeSetting.formatMinutes(135));
    }

    @Test
    public void saveNeedsACity() {
        ActivityTimeSetting activity = Robolectric.buildActivity(ActivityTimeSetting.class).setup().get();
        activity.findViewById(R.id.btn_save).performClick();

        // Without a city, save only shows a toast: the activity stays open and no city key is
        // written.
        assertEquals("Select City First", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(null, Preferences.getString(activity, "city"));
    }

    @Test
    public void savedSettingsShowAgainOnReopen() {
        ActivityTimeSetting activity = pickCairo(Robolectric.buildActivity(ActivityTimeSetting.class).setup().get());
        activity.findViewById(R.id.enable_dst).performClick();
        enterOffset(activity, "30");
        activity.findViewById(R.id.btn_save).performClick();
        assertTrue(activity.isFinishing());

        // A new process starts with the shared selection empty.
        ActivityTimeSetting.selectedLat = ActivityTimeSetting.selectedLang = ActivityTimeSetting.selectedGmt = null;
        ActivityTimeSetting reopened = Robolectric.buildActivity(ActivityTimeSetting.class).setup().get();
        // Restored labels have no space after the colon, unlike those set by a fresh pick.
        assertEquals("Country:Egypt", text(reopened, R.id.select_country));
        assertEquals("Area:Cairo", text(reopened, R.id.select_city));
        // The times come back shifted by the saved 30 minutes, read from preferences because the
        // static fields were cleared.
        assertEquals(Arrays.toString(cairoToday(30)), Arrays.toString(times(reopened)));
        assertTrue(reopened.findViewById(R.id.enable_dst).isSelected());
        assertEquals("30 Min", text(reopened, R.id.enable_dst_time));
    }

    @Test
    public void moreSettingsAreStoredAndChangeTheTimes() {
        // The controller is kept so this activity can be paused and resumed around the More
        // settings screen.
        ActivityController<ActivityTimeSetting> controller = Robolectric.buildActivity(ActivityTimeSetting.class).setup();
        ActivityTimeSetting activity = pickCairo(controller.get());
        String shafiiAsr = text(activity, R.id.edit_asar);

        ArrayList<View> more = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(more, "More", View.FIND_VIEWS_WITH_TEXT);
        more.get(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMoreSetting.class.getName(), started.getComponent().getClassName());

        // Pausing here and resuming after the changes makes the time screen pick up the new
        // methods before the times are read.
        controller.pause();
        ActivityMoreSetting settings = Robolectric.buildActivity(ActivityMoreSetting.class, started).setup().get();
        RadioGroup jurisdiction = settings.findViewById(R.id.jur_radio);
        // Child 1 is the Hanafi choice, matching setJurMethod(1) below.
        jurisdiction.getChildAt(1).performClick();
        ((Spinner) settings.findViewById(R.id.calc_spinner)).setSelection(4);
        ((Spinner) settings.findViewById(R.id.high_lat_spinner)).setSelection(3);
        // Lets the spinners' selection callbacks run before the resume.
        idle();
        controller.resume();

        PrayerTimeCalculator hanafi = new PrayerTimeCalculator();
        hanafi.setJurMethod(1);
        hanafi.setCalcMethod(4);
        hanafi.setLatMethod(3);
        // Spinner positions equal the method codes: position 4 is calcMethod 4 and position 3 is
        // latMethod 3.
        assertEquals(Arrays.toString(cairoToday(hanafi, 0)), Arrays.toString(times(activity)));
        assertFalse(shafiiAsr.equals(text(activity, R.id.edit_asar)));

        // A second screen opened without the intent shows the stored choices, so they outlived the
        // first screen.
        ActivityMoreSetting reopened = Robolectric.buildActivity(ActivityMoreSetting.class).setup().get();
        RadioGroup group = reopened.findViewById(R.id.jur_radio);
        assertEquals(group.getChildAt(1).getId(), group.getCheckedRadioButtonId());
        assertEquals(4, ((Spinner) reopened.findViewById(R.id.calc_spinner)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) reopened.findViewById(R.id.high_lat_spinner)).getSelectedItemPosition());
    }
}
