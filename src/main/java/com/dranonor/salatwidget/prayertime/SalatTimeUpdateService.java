/*
 * Does all its work in onStartCommand on the main thread: one redraw of every widget, then
 * stopSelf with this start's id.
 */
package com.dranonor.salatwidget.prayertime;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the daily alarm that SalatTimeWidget.onUpdate sets: redraws every widget with the
 * day's times, then stops.
 */
public class SalatTimeUpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SalatTimeWidget.updateWidgets(this);
        stopSelf(startId);
        // Not restarted if killed; the next alarm starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
