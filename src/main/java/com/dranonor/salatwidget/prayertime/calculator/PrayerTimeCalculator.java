/*
 * Turns a place's latitude, longitude and GMT offset strings into one day's six times as HH:mm.
 * calculate finds the sun's declination and equation of time once, at the place's local noon,
 * through julianDay and sunPosition, then places noon. It sets each other time off from noon by
 * hourAngle for that time's altitude. The instance holds only the three method codes, which
 * calculate reads directly. A time the sun never reaches is NaN and prints as NO_TIME unless the
 * high-latitude rule supplies it.
 */
package com.dranonor.salatwidget.prayertime.calculator;

import com.dranonor.salatwidget.prayertime.model.PrayerTimes;

import java.util.Calendar;
import java.util.Locale;

/**
 * Computes a day's prayer times from the sun's declination and the equation of time (the
 * Astronomical Almanac's approximate solar coordinates), then the hour angle at which the sun
 * reaches each time's altitude.
 */
public class PrayerTimeCalculator {

    /** Stands for a time that does not occur on that day at that place. */
    public static final String NO_TIME = "--:--";

    // By calculation method: Jafari 0, Karachi 1, ISNA 2, MWL 3, Makkah 4, Egypt 5, Tehran 6.
    private static final double[] FAJR_ANGLES = {16, 18, 15, 18, 18.5, 19.5, 17.7};
    private static final double[] ISHA_ANGLES = {14, 18, 15, 17, 0, 17.5, 14};
    // Where not 0, Isha is this many minutes after Maghrib instead of at an angle.
    private static final double[] ISHA_MINUTES = {0, 0, 0, 0, 90, 0, 0};

    // High-latitude methods: None 0, Middle of the night 1, One-seventh of the night 2,
    // Angle-based 3.
    private static final int NONE = 0, MIDDLE_OF_NIGHT = 1, ONE_SEVENTH = 2;

    /**
     * Index into FAJR_ANGLES, ISHA_ANGLES and ISHA_MINUTES, so it must be 0 to 6; the default 2 is
     * ISNA.
     */
    private int calcMethod = 2;
    /**
     * Added to 1 to give the shadow factor for Asr: 0 gives 1, 1 gives 2.
     */
    private int jurMethod = 0;
    /**
     * Any value other than 0, 1 or 2 takes the angle-based branch of nightPortion.
     */
    private int latMethod = MIDDLE_OF_NIGHT;

    public int getCalcMethod() {
        return calcMethod;
    }

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public int getJurMethod() {
        return jurMethod;
    }

    public void setJurMethod(int jurMethod) {
        this.jurMethod = jurMethod;
    }

    public int getLatMethod() {
        return latMethod;
    }

    public void setLatMethod(int latMethod) {
        this.latMethod = latMethod;
    }

    /**
     * Today's times for a place given as degrees of latitude and longitude and its offset from GMT
     * in hours. A value that does not parse throws.
     */
    public static PrayerTimes calculate(String lat, String lng, String gmt, PrayerTimeCalculator calculator) {
        return calculate(lat, lng, gmt, calculator, Calendar.getInstance());
    }

    static PrayerTimes calculate(String lat, String lng, String gmt, PrayerTimeCalculator calculator, Calendar date) {
        double phi = Math.toRadians(Double.parseDouble(lat));
        double longitude = Double.parseDouble(lng);
        double zone = Double.parseDouble(gmt);
        int method = calculator.calcMethod;

        // The sun at the place's noon of that date.
        double[] sun = sunPosition(julianDay(date) + 0.5 - longitude / 360);
        double decl = sun[0];
        // Cairo at GMT+2: 12 + 2 - 31.2357/15 = 11.918 h, less the equation of time.
        double noon = 12 + zone - longitude / 15 - sun[1];

        // NaN when the sun never reaches this altitude that day, which makes sunrise, sunset and
        // the night length NaN too.
        double halfDay = hourAngle(-0.833, phi, decl);
        double sunrise = noon - halfDay;
        double sunset = noon + halfDay;
        double fajr = noon - hourAngle(-FAJR_ANGLES[method], phi, decl);
        double isha = ISHA_MINUTES[method] != 0 ? sunset + ISHA_MINUTES[method] / 60
                : noon + hourAngle(-ISHA_ANGLES[method], phi, decl);
        // Asr: an object's shadow is its noon shadow plus 1 (Shafi'i) or 2 (Hanafi) times its length.
        double asrAltitude = Math.toDegrees(Math.atan(1 / (calculator.jurMethod + 1 + Math.tan(Math.abs(phi - decl)))));
        double asr = noon + hourAngle(asrAltitude, phi, decl);

        // Fajr no earlier, and Isha no later, than the method's portion of the night allows.
        if (calculator.latMethod != NONE) {
            // Night from sunset to the next sunrise: sunrise 5 and sunset 19 give 10 h, so the
            // middle-of-night limit of 5 h puts Fajr no earlier than 0:00.
            double night = 24 + sunrise - sunset;
            double fajrLimit = night * nightPortion(calculator.latMethod, FAJR_ANGLES[method]);
            if (Double.isNaN(fajr) || sunrise - fajr > fajrLimit) {
                fajr = sunrise - fajrLimit;
            }
            double ishaLimit = night * nightPortion(calculator.latMethod, ISHA_ANGLES[method]);
            if (ISHA_MINUTES[method] == 0 && (Double.isNaN(isha) || isha - sunset > ishaLimit)) {
                isha = sunset + ishaLimit;
            }
        }

        PrayerTimes times = new PrayerTimes();
        times.fajr = format(fajr);
        times.sunrise = format(sunrise);
        times.duhr = format(noon);
        times.asr = format(asr);
        times.magrib = format(sunset);
        times.isha = format(isha);
        return times;
    }

    /** Julian day at 0h UT of the calendar date (Meeus, Astronomical Algorithms, ch. 7). */
    private static double julianDay(Calendar date) {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;
        // January and February count as months 13 and 14 of the year before, so a leap day falls
        // at the end of the counted year.
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        int century = year / 100;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1))
                + date.get(Calendar.DAY_OF_MONTH) + 2 - century + century / 4 - 1524.5;
    }

    /** The sun's declination (radians) and the equation of time (hours) at a Julian day. */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double rightAscension = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double equation = q / 15 - rightAscension;
        // The wrap keeps the equation of time between -12 and 12 hours, because q grows by nearly
        // a degree a day.
        return new double[] {Math.asin(Math.sin(e) * Math.sin(l)), equation - 24 * Math.floor(equation / 24 + 0.5)};
    }

    /** Hours between noon and the sun's centre at the altitude (degrees); NaN when it never is. */
    private static double hourAngle(double altitude, double phi, double decl) {
        double cos = (Math.sin(Math.toRadians(altitude)) - Math.sin(phi) * Math.sin(decl))
                / (Math.cos(phi) * Math.cos(decl));
        // acos returns NaN when cos lies outside -1 to 1, as for deep twilight angles at high
        // latitude in summer.
        return Math.toDegrees(Math.acos(cos)) / 15;
    }

    private static double nightPortion(int latMethod, double angle) {
        // Angle-based gives angle/60 of the night: a 15 degree Fajr allows a quarter of it.
        if (latMethod == MIDDLE_OF_NIGHT) {
            return 1.0 / 2;
        } else if (latMethod == ONE_SEVENTH) {
            return 1.0 / 7;
        }
        return angle / 60;
    }

    private static String format(double hours) {
        if (Double.isNaN(hours)) {
            return NO_TIME;
        }
        // Round to whole minutes, then wrap into one day: 25.5 h gives 1530, wrapped to 90,
        // "01:30"; -0.25 h gives -15, wrapped to 1425, "23:45".
        long minutes = Math.floorMod(Math.round(hours * 60), 24 * 60);
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
