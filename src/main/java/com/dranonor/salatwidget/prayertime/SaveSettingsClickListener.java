/*
 * When Save is tapped and a city is chosen, persists the screen's state. This covers the displayed
 * time strings, the winter flag and offset, the country and city names with their list positions,
 * and the coordinates. It then redraws the widgets and closes the activity. Without a city it
 * shows a toast and writes nothing.
 */
package com.dranonor.salatwidget.prayertime;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dranonor.salatwidget.prayertime.settings.Preferences;

final class SaveSettingsClickListener implements View.OnClickListener {
    final ActivityTimeSetting activity;

    SaveSettingsClickListener(ActivityTimeSetting activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A null city means no city has been picked or restored, so there are no coordinates to
        // save.
        if (activity.selectedCity == null) {
            Toast.makeText(activity, "Select City First", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Log.i("", "saving Fajr = " + activity.fajrTime + " Duhr = "
                    + activity.duhrTime + " Asr = " + activity.asrTime
                    + " Magrib = " + activity.magribTime + " Isha = "
                    + activity.ishaTime);
            // The times are saved as the trimmed text the views currently show, not recomputed
            // here.
            Preferences.setString(activity.getApplicationContext(),
                    "key_fajr_time", activity.fajrText.getText()
                            .toString().trim());
            Preferences.setString(activity.getApplicationContext(),
                    "key_sunrise_time", activity.sunriseText
                            .getText().toString().trim());
            Preferences.setString(activity.getApplicationContext(),
                    "key_duhr_time", activity.duhrText.getText()
                            .toString().trim());
            Preferences.setString(activity.getApplicationContext(),
                    "key_asr_time", activity.asrText.getText()
                            .toString().trim());
            Preferences.setString(activity.getApplicationContext(),
                    "key_magrib_time", activity.magribText.getText()
                            .toString().trim());
            Preferences.setString(activity.getApplicationContext(),
                    "key_isha_time", activity.ishaText.getText()
                            .toString().trim());

            // This flag goes through a SharedPreferences editor, not through Preferences. commit
            // writes synchronously, so the value is stored before updateWidgets runs.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
            editor.putBoolean("use_winter", activity.useWinter);
            editor.commit();
            Preferences.setInt(activity.getApplicationContext(), "ahead_winter_time", activity.aheadWinterMinutes);

            Preferences.setString(activity.getApplicationContext(), "selected_country", activity.selectedCountry);
            Preferences.setString(activity.getApplicationContext(), "city", activity.selectedCity);
            
            // These keys must match the ones onCreate reads to restore the pre-checked rows.
            Preferences.setInt(activity.getApplicationContext(), "key_contry_position", activity.countryPosition.get());
            Preferences.setInt(activity.getApplicationContext(), "key_city_position", activity.cityPosition.get());
            
            
            Preferences.setString(activity.getApplicationContext(), "selected_lat", activity.selectedLat);
            Preferences.setString(activity.getApplicationContext(), "selected_lang", activity.selectedLang);
            Preferences.setString(activity.getApplicationContext(), "selected_gmt", activity.selectedGmt);
            // Runs after every write, so the widgets read the new values, and then the activity
            // closes.
            SalatTimeWidget.updateWidgets(activity.getApplicationContext());
            activity.finish();
        }
    }

}
