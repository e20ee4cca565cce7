/*
 * Checks PrayerTimeCalculator on a fixed day in three ways: against independently computed Cairo
 * times, against the direction in which each method moves its times, and at a high latitude where
 * twilight times fail. It also checks that PrayerTimeProvider returns null or zeros when its
 * inputs cannot be used. Times are compared as minutes after midnight.
 */
package com.dranonor.salatwidget.prayertime.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranonor.salatwidget.prayertime.model.PrayerTimes;
import com.dranonor.salatwidget.prayertime.settings.PrayerTimeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimeCalculatorTest {

    /**
     * A fixed day near midsummer keeps results repeatable and keeps twilight from ending at
     * Bergen.
     */
    static final Calendar JUNE_21 = new GregorianCalendar(2026, Calendar.JUNE, 21);

    static PrayerTimeCalculator method(int calc, int jur, int lat) {
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setCalcMethod(calc);
        calculator.setJurMethod(jur);
        calculator.setLatMethod(lat);
        return calculator;
    }

    static int minutes(String time) {
        // Parses HH:mm into minutes; NO_TIME would throw here.
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    @Test
    public void cairoTimesMatchTheSolarEquations() {
        PrayerTimes t = PrayerTimeCalculator.calculate("30.0444", "31.2357", "2", new PrayerTimeCalculator(), JUNE_21);
        // Minutes after midnight at GMT+2 for Cairo on 2026-06-21, ISNA (15 degrees), Shafi'i: worked out
        // apart from the app in Python from NOAA's solar calculator equations (Meeus, Astronomical
        // Algorithms), with the sun's position taken again at each time.
        double[] expected = {215.93, 294.37, 716.86, 932.39, 1139.36, 1217.79};
        String[] actual = {t.fajr, t.sunrise, t.duhr, t.asr, t.magrib, t.isha};
        for (int i = 0; i < expected.length; i++) {
            // Each time must lie within 2 minutes of its expected value, and the time string is
            // the failure message.
            assertEquals(actual[i], expected[i], minutes(actual[i]), 2);
        }
    }

    @Test
    public void methodsMoveTheirTimes() {
        PrayerTimes isnaShafii = PrayerTimeCalculator.calculate("30.0444", "31.2357", "2", method(2, 0, 1), JUNE_21);
        PrayerTimes egyptHanafi = PrayerTimeCalculator.calculate("30.0444", "31.2357", "2", method(5, 1, 1), JUNE_21);
        PrayerTimes makkah = PrayerTimeCalculator.calculate("30.0444", "31.2357", "2", method(4, 0, 1), JUNE_21);

        // Hanafi's doubled shadow puts Asr over 30 minutes later, and Egypt's 19.5 degrees puts
        // Fajr over 15 minutes before ISNA's 15.
        assertTrue(minutes(egyptHanafi.asr) > minutes(isnaShafii.asr) + 30);
        assertTrue(minutes(egyptHanafi.fajr) < minutes(isnaShafii.fajr) - 15);
        // Makkah's Isha is exactly 90 minutes after Maghrib.
        assertEquals(minutes(makkah.magrib) + 90, minutes(makkah.isha));
    }

    @Test
    public void highLatitudeMethodGivesTheTimesThatTwilightDoesNot() {
        // Bergen, 60.4 N: in June the sun never goes 15 degrees below the horizon.
        PrayerTimes none = PrayerTimeCalculator.calculate("60.3913", "5.3221", "1", method(2, 0, 0), JUNE_21);
        PrayerTimes middle = PrayerTimeCalculator.calculate("60.3913", "5.3221", "1", method(2, 0, 1), JUNE_21);

        assertEquals(PrayerTimeCalculator.NO_TIME, none.fajr);
        assertEquals(PrayerTimeCalculator.NO_TIME, none.isha);
        // With the middle of the night, Fajr is sunrise minus half of (sunrise + 24 h - maghrib),
        // within a minute.
        assertEquals(middle.fajr, minutes(none.sunrise) - (minutes(none.sunrise) + 24 * 60 - minutes(none.magrib)) / 2.0,
                minutes(middle.fajr), 1);
        assertTrue(middle.isha.matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void providerFallsBackWhenNoTimesCanBeComputed() {
        // An unparseable latitude yields null.
        assertNull(PrayerTimeProvider.getPrayerTimes(RuntimeEnvironment.getApplication(), "north", "31", "2", false, 0));
        // Null inputs yield zeros, and the 60-minute shift is not added to them.
        assertEquals("00:00", PrayerTimeProvider.getPrayerTimes(RuntimeEnvironment.getApplication(), null, null, null, true, 60).isha);
    }
}
