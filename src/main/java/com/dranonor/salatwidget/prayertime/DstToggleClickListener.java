/*
 * Flips the winter toggle's selected state and copies it into useWinter. It enables the offset
 * button only while winter time is on, then recomputes the displayed times.
 */
package com.dranonor.salatwidget.prayertime;

import android.view.View;

final class DstToggleClickListener implements View.OnClickListener {
    final ActivityTimeSetting activity;

    DstToggleClickListener(ActivityTimeSetting activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dstButton.setSelected(!activity.dstButton.isSelected());
        if(activity.dstButton.isSelected()) {
            activity.useWinter = true;
        }
        else {
            activity.useWinter = false;
        }
        activity.dstTimeButton.setEnabled(activity.useWinter);
        activity.refreshTimes();
    }
}
