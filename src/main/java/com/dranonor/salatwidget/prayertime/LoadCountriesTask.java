/*
 * Loads the country list off the main thread. onPreExecute shows progress dialog 2, doInBackground
 * runs loadCountries, and onPostExecute closes the progress dialog and opens country dialog 0.
 */
package com.dranonor.salatwidget.prayertime;

import android.os.AsyncTask;

final class LoadCountriesTask extends AsyncTask {
    final ActivityTimeSetting activity;

    LoadCountriesTask(ActivityTimeSetting activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns the caught exception, or null on success. onPostExecute opens the country dialog
     * whatever this result is.
     */
    private Exception runLoad() {
        Exception ie = null;
        try {
            activity.loadCountries();
        } catch(Exception e) {
            ie = e;
            e.printStackTrace();
        }
        return ie;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return runLoad();
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.dismissDialog(2);
        activity.showDialog(0);
        super.onPostExecute(result);

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.showDialog(2);
    }
}
