/*
 * Empties cityEntries first and then runs LoadCitiesTask with the selected country, so the list is
 * rebuilt from scratch on each tap.
 */
package com.dranonor.salatwidget.prayertime;

import android.view.View;

final class SelectCityClickListener implements View.OnClickListener {
    final ActivityTimeSetting activity;

    SelectCityClickListener(ActivityTimeSetting activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.cityEntries.clear();
        LoadCitiesTask loader = new LoadCitiesTask(activity);
        loader.execute(new String[] {activity.selectedCountry});
    }
}
