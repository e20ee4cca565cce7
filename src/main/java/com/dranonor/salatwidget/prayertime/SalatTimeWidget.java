/*
 * Home-screen widget that fills each instance from stored preferences. It shows the city and
 * country label with six prayer times from PrayerTimeProvider, or "00:00" placeholders when no
 * city is stored. Tapping the label opens ActivityTimeSetting. onUpdate redraws the widgets and
 * schedules a daily repeating alarm that starts SalatTimeUpdateService. The save listener also
 * calls updateWidgets, so the widgets pick up new settings right away.
 */
package com.dranonor.salatwidget.prayertime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.dranonor.salatwidget.prayertime.model.PrayerTimes;
import com.dranonor.salatwidget.prayertime.settings.PrayerTimeProvider;
import com.dranonor.salatwidget.prayertime.settings.Preferences;

import java.util.Calendar;

public class SalatTimeWidget extends AppWidgetProvider {

        
    /**
     * Redraws every instance of this provider, not only the ids passed to onUpdate. Preferences
     * are read for each instance, so all instances show the same city.
     */
    public static void updateWidgets(Context context) {
        
        AppWidgetManager appWidgetManager = 
                AppWidgetManager.getInstance(context);
        int[] appWidgetIdList = appWidgetManager.getAppWidgetIds(
                new ComponentName(context.getApplicationContext(), SalatTimeWidget.class));
        for(int id : appWidgetIdList) {
            RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.widget_layout);
            String cityStr = Preferences.getString(context,"city");
            String countryStr = Preferences.getString(context,"selected_country");
            
            String lat = Preferences.getString(context,"selected_lat");
            String lang = Preferences.getString(context,"selected_lang");
            String gmt = Preferences.getString(context,"selected_gmt");
            
            boolean isWinter = Preferences.getBoolean(context, "use_winter");
            int aheadWinter = Preferences.getInt(context, "ahead_winter_time",60);
            
            // With no stored city, the label says so and every time shows "00:00".
            if(cityStr == null) {
                rv.setTextViewText(R.id.tvinfo, "No City Selected");
                
                rv.setTextViewText(R.id.time_fajr,"00:00");
                rv.setTextViewText(R.id.time_sunrise,"00:00");
                rv.setTextViewText(R.id.time_duhr,"00:00");
                rv.setTextViewText(R.id.time_asr,"00:00");
                rv.setTextViewText(R.id.time_magrib,"00:00");
                rv.setTextViewText(R.id.time_isha,"00:00");
            }
            else {
                // Times and label are set only when both lat and lang are stored.
                if(lat != null && lang != null) {            
                    PrayerTimes prayTime = PrayerTimeProvider.getPrayerTimes(context,lat,lang,gmt,isWinter,aheadWinter);
                    rv.setTextViewText(R.id.tvinfo, cityStr +", "+countryStr);
                    rv.setTextViewText(R.id.time_fajr, prayTime.fajr);
                    rv.setTextViewText(R.id.time_sunrise, prayTime.sunrise);
                    rv.setTextViewText(R.id.time_duhr, prayTime.duhr);
                    rv.setTextViewText(R.id.time_asr, prayTime.asr);
                    rv.setTextViewText(R.id.time_magrib, prayTime.magrib);
                    rv.setTextViewText(R.id.time_isha, prayTime.isha);
                }            
            }
            
            Intent configIntent = new Intent(context, ActivityTimeSetting.class);
            configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Add Intent Flag
            // Request code 0 with the same intent yields the same PendingIntent for every
            // instance.
            PendingIntent configPendingIntent = 
                    PendingIntent.getActivity(context, 0, configIntent, 0);
            rv.setOnClickPendingIntent(R.id.tvinfo, configPendingIntent);
            appWidgetManager.updateAppWidget(id, rv);
        }
    }    
    
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        updateWidgets(context);
        
        // Create a new PendingIntent and add it to the AlarmManager
        Intent intent = new Intent(context.getApplicationContext(),
                SalatTimeUpdateService.class);
        // The same intent and request code give the same PendingIntent each time, so each onUpdate
        // replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(context
                .getApplicationContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // The first trigger is 01:05:05.005 today. If onUpdate runs after that time, for example
        // at 14:00, the alarm fires at once and then repeats at 01:05 each following day.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());
        time.set(Calendar.HOUR_OF_DAY, 1);
        time.set(Calendar.MINUTE, 5);
        time.set(Calendar.SECOND, 5);
        time.set(Calendar.MILLISECOND, 5);
        Log.d("SalatTimeWidget","Schedule current time = "+System.currentTimeMillis());
        Log.d("SalatTimeWidget","Schedule calendar time = "+time.getTimeInMillis());
        Log.d("SalatTimeWidget","Scheduling update");
        // RTC_WAKEUP wakes the device at the wall-clock time, and INTERVAL_DAY repeats it every 24
        // hours.
        am.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);// set the alarm manager                
    }
}
