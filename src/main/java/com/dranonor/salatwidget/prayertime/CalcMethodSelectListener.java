/*
 * Stores the chosen spinner position under "key_calc_method", the key ActivityMoreSetting reads
 * back (default 2) to restore the spinner.
 */
package com.dranonor.salatwidget.prayertime;

import android.view.View;
import android.widget.AdapterView;

import com.dranonor.salatwidget.prayertime.settings.Preferences;

    final class CalcMethodSelectListener implements AdapterView.OnItemSelectedListener {
        final ActivityMoreSetting activity;

        CalcMethodSelectListener(ActivityMoreSetting activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The raw position is stored, so the order of the spinner items defines what each
            // value means.
            Preferences.setInt(activity.getApplicationContext(),"key_calc_method",position);
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent) {

        }
    }
