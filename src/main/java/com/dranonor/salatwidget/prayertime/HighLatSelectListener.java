/*
 * Stores the chosen spinner position under "key_lat_method", which ActivityMoreSetting reads back
 * (default 1) to restore the spinner.
 */
package com.dranonor.salatwidget.prayertime;

import android.view.View;
import android.widget.AdapterView;

import com.dranonor.salatwidget.prayertime.settings.Preferences;

final class HighLatSelectListener implements AdapterView.OnItemSelectedListener {
    final ActivityMoreSetting activity;

    HighLatSelectListener(ActivityMoreSetting activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        // The raw position is stored with no check. onNothingSelected leaves the stored value
        // unchanged.
        Preferences.setInt(activity.getApplicationContext(),
                "key_lat_method", position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}
