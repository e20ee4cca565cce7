/*
 * Loads one country's cities for ActivityTimeSetting: onPreExecute opens the progress dialog on
 * the UI thread, doInBackground calls activity.loadCities with the country given to execute, and
 * onPostExecute swaps the progress dialog for the city dialog.
 */
package com.dranonor.salatwidget.prayertime;

import android.os.AsyncTask;

/**
 * Reads the given country's city list off the UI thread while the progress dialog (id 2) is shown,
 * then opens the city dialog (id 1).
 */
final class LoadCitiesTask extends AsyncTask {
    final ActivityTimeSetting activity;

    LoadCitiesTask(ActivityTimeSetting activity) {
        super();
        this.activity = activity;
    }

    /**
     * The failure is returned instead of thrown, so onPostExecute still runs and closes the
     * progress dialog.
     */
    @Override
    protected final Object doInBackground(Object... params) {
        Exception ie = null;
        try {
            activity.loadCities((String) params[0]);
        } catch(Exception e) {
            ie = e;
            e.printStackTrace();
        }
        return ie;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The returned failure is not inspected, so the city dialog opens after a failed load too.
        activity.dismissDialog(2);
        activity.showDialog(1);
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.showDialog(2);
    }
}
