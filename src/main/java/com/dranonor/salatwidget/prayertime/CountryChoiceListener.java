/*
 * Resets everything that depends on the city when a country is picked: it clears the city and its
 * position, sets the six times to "Not set", switches the winter toggle off and enables the city
 * button.
 */
package com.dranonor.salatwidget.prayertime;

import android.content.DialogInterface;

final class CountryChoiceListener implements DialogInterface.OnClickListener {
    final ActivityTimeSetting activity;

    CountryChoiceListener(ActivityTimeSetting activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(0);
        activity.countryPosition.set(which);
        activity.cityPosition.set(-1);
        activity.selectedCountry = activity.countryNames.get(which);
        activity.countryButton.setText("Country: "+activity.selectedCountry);
        activity.selectedCity = null;
        activity.cityButton.setText("--Select city--");
        activity.fajrText.setText("Not set");
        activity.sunriseText.setText("Not set");
        activity.duhrText.setText("Not set");
        activity.asrText.setText("Not set");        
        activity.magribText.setText("Not set");
        activity.ishaText.setText("Not set");
        activity.cityButton.setEnabled(true);
        activity.dstButton.setSelected(false);
        activity.useWinter = false;
        // Dropping the cached city dialog makes onCreateDialog rebuild it from the new country's
        // cityEntries the next time it opens.
        activity.removeDialog(1);
    }
}
