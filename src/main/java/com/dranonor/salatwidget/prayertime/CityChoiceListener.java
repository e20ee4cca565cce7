/*
 * Handles a tap in the city dialog. It records the city name, its list position and the
 * coordinates from the cityEntries entry at the same index, then shows that city's times at once.
 * Nothing is persisted until Save is tapped.
 */
package com.dranonor.salatwidget.prayertime;

import android.content.DialogInterface;
import android.util.Log;

import com.dranonor.salatwidget.prayertime.model.CityEntry;
import com.dranonor.salatwidget.prayertime.model.PrayerTimes;
import com.dranonor.salatwidget.prayertime.settings.PrayerTimeProvider;

final class CityChoiceListener implements DialogInterface.OnClickListener {
    final ActivityTimeSetting activity;
    
    /**
     * Built in the same loop as cityEntries, so both are indexed alike.
     */
    private final CharSequence[] cityNames;

    CityChoiceListener(ActivityTimeSetting activity,final CharSequence[] cityNames) {
        this.activity = activity;
        this.cityNames = cityNames;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing only hides the dialog, which stays cached for the next showDialog(1).
        activity.dismissDialog(1);
        activity.selectedCity = cityNames[which].toString();
        Log.d("ll", "======mSelectedCity=== " + activity.selectedCity);
        activity.cityButton.setText("Area: "+activity.selectedCity);
        activity.cityPosition.set(which);
        CityEntry data = activity.cityEntries.get(which);
        if (data != null) {
            activity.selectedLat = data.lat;
            activity.selectedLang = data.lang;
            activity.selectedGmt = data.gmt;
            Log.d("ll", "======data.cityName=== " + data.name);
            // Computed with winter time off and a zero offset, whatever the toggle state. Later
            // refreshTimes calls use useWinter and aheadWinterMinutes.
            PrayerTimes prayTime = PrayerTimeProvider.getPrayerTimes(activity.getApplicationContext(),data.lat, data.lang,
                    data.gmt,false,0);
            
            // A city is now known, so the winter toggle becomes usable.
            activity.dstButton.setEnabled(true);

            activity.fajrText.setText(""+prayTime.fajr);
            activity.sunriseText.setText(""+prayTime.sunrise);
            activity.duhrText.setText(""+prayTime.duhr);
            activity.asrText.setText(""+prayTime.asr);
            activity.magribText.setText(""+prayTime.magrib);
            activity.ishaText.setText(""+prayTime.isha);            
        }
    }
}
