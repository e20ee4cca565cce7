/*
 * Starts a fresh LoadCountriesTask on each tap and keeps it in countryLoader. An AsyncTask
 * instance can only be executed once.
 */
package com.dranonor.salatwidget.prayertime;

import android.view.View;

final class SelectCountryClickListener implements View.OnClickListener {
    final ActivityTimeSetting activity;

    SelectCountryClickListener(ActivityTimeSetting activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.countryLoader = new LoadCountriesTask(activity);
        activity.countryLoader.execute(new String[0]);
    }
}
