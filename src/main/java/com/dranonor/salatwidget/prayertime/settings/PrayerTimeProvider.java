/*
 * Builds one day's prayer times for a location. Each call makes a fresh PrayerTimeCalculator, sets
 * its calculation, juristic and latitude methods from Preferences, and runs it. A missing result
 * becomes "00:00" placeholders, and when winter time is on each of the six times is pushed forward
 * through adjustTime. Nothing is kept between calls.
 */
package com.dranonor.salatwidget.prayertime.settings;

import android.content.Context;
import android.util.Log;

import com.dranonor.salatwidget.prayertime.calculator.PrayerTimeCalculator;
import com.dranonor.salatwidget.prayertime.model.PrayerTimes;

public final class PrayerTimeProvider {

    public static PrayerTimes getPrayerTimes(Context context, String lat, String lang, String gmt, boolean useWinter, int aheadWinterMinutes) {
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();

        // Each stored choice falls back to the calculator's own default, so unset preferences keep
        // the calculator's built-in behaviour.
        int calcMethod = Preferences.getInt(context, "key_calc_method", calculator.getCalcMethod());
        int jurMethod = Preferences.getInt(context, "key_jur_method", calculator.getJurMethod());
        int latMethod = Preferences.getInt(context, "key_lat_method", calculator.getLatMethod());

        Log.d("", "Settings calc = " + calcMethod);
        Log.d("", "Settings jur = " + jurMethod);
        Log.d("", "Settings latMethod = " + latMethod);

        // The methods must be set before calculate runs, because the configured calculator
        // instance is what gets passed in.
        calculator.setLatMethod(latMethod);
        calculator.setJurMethod(jurMethod);
        calculator.setCalcMethod(calcMethod);

        PrayerTimes daily = null;


        // Any exception is only printed. If calculate throws, daily stays null and null is
        // returned. If adjustTime throws on an unparsable time, the fields set before it are
        // already shifted and the later ones are not.
        try {
            if (lat != null) {
                daily = PrayerTimeCalculator.calculate(lat, lang, gmt, calculator);
            }
            // Daily is null here when lat is null or the calculation returned null, so callers get
            // "00:00" for every time.
            if (daily == null) {
                // No calculation possible: fall back to placeholder times
                daily = new PrayerTimes();
                daily.fajr = "00:00";
                daily.asr = "00:00";
                daily.sunrise = "00:00";
                daily.magrib = "00:00";
                daily.duhr = "00:00";
                daily.isha = "00:00";
            } else {
                // Placeholder times never reach this branch, so they are never shifted.
                if (useWinter) {
                    Log.d("ll", "=================== ");
                    daily.fajr = adjustTime(daily.fajr, aheadWinterMinutes);
                    daily.sunrise = adjustTime(daily.sunrise, aheadWinterMinutes);
                    daily.duhr = adjustTime(daily.duhr, aheadWinterMinutes);
                    daily.asr = adjustTime(daily.asr, aheadWinterMinutes);
                    daily.magrib = adjustTime(daily.magrib, aheadWinterMinutes);
                    daily.isha = adjustTime(daily.isha, aheadWinterMinutes);
                    Log.d("ll", "=================== ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return daily;
    }

    // Shifts an "HH:mm" time forward by the given number of minutes
    private static String adjustTime(String timeString, int winterAhead) {
        Log.d("ll", "timeString " + timeString);
        // A time that does not occur that day has nothing to shift.
        if (PrayerTimeCalculator.NO_TIME.equals(timeString)) {
            return timeString;
        }
        int hour = Integer.parseInt(timeString.split(":")[0]);
        int min = Integer.parseInt(timeString.split(":")[1]);
        Log.d("ll", "winterAhead=== " + winterAhead);
        Log.d("ll", "hour=== " + hour);
        Log.d("ll", "min " + min);

        // Exactly 60 only moves the hour. Above 60, whole hours and leftover minutes are added
        // separately: 05:50 with 75 becomes hour 6, min 65, then "07:05". Below 60, only minutes
        // are added, with one carry.
        if (winterAhead == 60) {
            hour += 1;
        } else if (winterAhead > 60) {
            hour += winterAhead / 60;
            min += winterAhead % 60;
            if (min >= 60) {
                hour += 1;
                min = min % 60;
            }
        } else {
            min += winterAhead;
            if(min >= 60){
                hour += 1;
                min = min % 60;
            }
        }
        // Wraps past midnight: 23:30 with 60 gives "00:30".
        hour = hour % 24;
        String h = "" + hour;
        String m = "" + min;
        // Zero-pads both parts so the result keeps the "HH:mm" shape it was parsed from.
        if (hour < 10) {
            h = "0" + h;
        }
        if (min < 10) {
            m = "0" + m;
        }
        Log.d("ll", "h " + h + ":m " + m);

        return h + ":" + m;
    }
}
