/*
 * Maps the checked radio button to a stored jurisdiction value under "key_jur_method".
 */
package com.dranonor.salatwidget.prayertime;

import android.widget.RadioGroup;

import com.dranonor.salatwidget.prayertime.settings.Preferences;

final class JurisdictionRadioListener implements RadioGroup.OnCheckedChangeListener {
    final ActivityMoreSetting activity;

    JurisdictionRadioListener(ActivityMoreSetting activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checking the first child stores 0, and checking any other child stores 1. This matches
        // the child index used to restore the group only for two-button groups.
        if(checkedId == group.getChildAt(0).getId()) {
            Preferences.setInt(activity.getApplicationContext(),"key_jur_method",0);                            
        }
        else {
            Preferences.setInt(activity.getApplicationContext(),"key_jur_method",1);
        }

    }
}
