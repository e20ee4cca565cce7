/*
 * Reads the minutes typed into the offset dialog. On valid input it updates the offset, the button
 * label and the displayed times, and otherwise it shows a toast.
 */
package com.dranonor.salatwidget.prayertime;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class TimeInputListener implements DialogInterface.OnClickListener {
    final ActivityTimeSetting activity;
    
    private final EditText timeInput;
    private final int dialogId;

    TimeInputListener(ActivityTimeSetting activity,final EditText timeInput,final int dialogId) {
        this.activity = activity;
        this.timeInput = timeInput;
        this.dialogId = dialogId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int minutes;
        try {
            // Empty or non-numeric input becomes 0, which is out of range and triggers the toast.
            // For example, "90" is accepted and labelled "1 Hr 30 Min".
            minutes = Integer.parseInt(timeInput.getText().toString().trim());
        } catch(NumberFormatException ne) {
            minutes = 0;
            ne.printStackTrace();
        }
        
        // The accepted range is 1 to 200 minutes. Only then are the offset, button label and
        // times updated.
        if(minutes > 0 && minutes <= 200) {
            activity.aheadWinterMinutes = minutes;
            activity.dstTimeButton.setText(ActivityTimeSetting.formatMinutes(activity.aheadWinterMinutes));
            activity.refreshTimes();                    
        } else {
            Toast.makeText(activity.getApplicationContext(),"Please enter correct number",Toast.LENGTH_SHORT).show();
        }
        
        // The dialog is removed in both cases, so the next open rebuilds it pre-filled with the
        // current offset.
        activity.removeDialog(dialogId);
        
    }

}
