/*
 * Opens dialog 5, which onCreateDialog builds as the offset entry pre-filled with the current
 * minutes.
 */
package com.dranonor.salatwidget.prayertime;

import android.view.View;

final class TimeSettingClickListener implements View.OnClickListener {
    final ActivityTimeSetting activity;

    TimeSettingClickListener(ActivityTimeSetting activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDialog(5);
    }
}
